/*
 * Each request except uploadFile runs at once on the calling thread inside answer, and only its
 * callback is posted to the main thread. A client that went over the network could not do this,
 * since Android refuses network calls on the main thread.
 */
package com.drabetro.ctmediacloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Stand-in for the CMS server and its client. The server's data (members, consult groups, files,
 * contributions, questions, point rules, sensitive words) lives in memory here, seeded from the
 * JSON file that the system property "cms.seed" names; uploaded files are kept in the folder that
 * "cms.files" names (the temp folder by default). Answers come on the main thread, as the real
 * client's did. With "cms.offline" set to true every request fails with an IOException, as when
 * the server can't be reached.
 */
public class CTMediaCloudRequest {
    private static CTMediaCloudRequest instance;
    private final JSONObject data;

    private CTMediaCloudRequest() throws IOException {
        String seed = System.getProperty("cms.seed");
        data = seed == null ? new JSONObject()
                : JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        for (String list : new String[]{"groups", "files", "contributions", "questions", "sensitive"}) {
            if (!data.containsKey(list)) {
                data.put(list, new JSONArray());
            }
        }
        for (String map : new String[]{"members", "points"}) {
            if (!data.containsKey(map)) {
                data.put(map, new JSONObject());
            }
        }
    }

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            try {
                instance = new CTMediaCloudRequest();
            } catch (IOException e) {
                throw new IllegalStateException("cms.seed can't be read", e);
            }
        }
        return instance;
    }

    /** The server's data as it stands, as the server's own admin pages would show it. */
    public JSONObject getData() {
        return data;
    }

    public <T> void getMember(final String memberId, Class<T> cls, ErrorInfoSubscriber<T> subscriber) {
        answer(cls, subscriber, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return info(member(memberId));
            }
        });
    }

    public <T> void bindMobile(final String memberId, final String mobile, Class<T> cls, ErrorInfoSubscriber<T> subscriber) {
        answer(cls, subscriber, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!mobile.matches("1\\d{10}")) {
                    throw refusal("invalid mobile number");
                }
                JSONObject member = member(memberId);
                member.put("mobile", mobile);
                return info(member);
            }
        });
    }

    public <T> void getIntegral(final String memberId, final String action, Class<T> cls, ErrorInfoSubscriber<T> subscriber) {
        answer(cls, subscriber, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                JSONObject member = member(memberId);
                Integer points = data.getJSONObject("points").getInteger(action);
                if (points == null) {
                    throw refusal("no points for " + action);
                }
                member.put("points", member.getIntValue("points") + points);
                return new JSONObject().fluentPut("points", member.get("points"));
            }
        });
    }

    /**
     * Consult groups: departments when isConsult, else political official accounts.
     */
    public <T> void getConsultGroups(final boolean isConsult, Class<T> cls, ErrorInfoSubscriber<T> subscriber) {
        answer(cls, subscriber, new Callable<Object>() {
            @Override
            public Object call() {
                JSONArray list = new JSONArray();
                for (Object group : data.getJSONArray("groups")) {
                    if (((JSONObject) group).getString("type").equals(isConsult ? "department" : "account")) {
                        list.add(group);
                    }
                }
                return new JSONObject().fluentPut("list", list);
            }
        });
    }

    public <T> void submitQuestion(final String memberId, final Object question, Class<T> cls, ErrorInfoSubscriber<T> subscriber) {
        answer(cls, subscriber, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                member(memberId);
                JSONObject kept = (JSONObject) JSON.toJSON(question);
                if (!groupExists(kept.getString("groupId"))) {
                    throw refusal("unknown group " + kept.getString("groupId"));
                }
                data.getJSONArray("questions").add(kept.fluentPut("memberId", memberId));
                return new JSONObject().fluentPut("state", true);
            }
        });
    }

    /**
     * Keeps the file in the server's folder, reporting the bytes copied, and answers its id and
     * URL (and a vid for a video).
     */
    public <T> void uploadFile(final String type, final String path, int apiVersion, final Class<T> cls, final UploadSubscriber<T> subscriber) {
        // apiVersion is ignored here. The file is only copied into a local folder, so the url
        // answered is a file: URI on this device, not a web address.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    offline();
                    File source = new File(path);
                    final long total = source.length();
                    JSONArray files = data.getJSONArray("files");
                    File target = new File(System.getProperty("cms.files", System.getProperty("java.io.tmpdir")),
                            System.nanoTime() + "_" + source.getName());
                    target.getParentFile().mkdirs();
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[16 * 1024];
                        long sent = 0;
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            final long progress = sent += read;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    subscriber.onLoading(progress, total);
                                }
                            });
                        }
                    }
                    final JSONObject file = new JSONObject().fluentPut("id", String.valueOf(files.size() + 1))
                            .fluentPut("url", target.toURI().toString()).fluentPut("type", type);
                    if ("video".equals(type)) {
                        file.put("vid", "v" + file.getString("id"));
                    }
                    files.add(file);
                    deliver(handler, cls, subscriber, file, null);
                } catch (Exception e) {
                    deliver(handler, cls, subscriber, null, e);
                }
            }
        }).start();
    }

    public <T> void sendContribution(final String contributionId, final String sendType, final String title, final String content,
                                     final String type, final String thumb, final String memberId, Class<T> cls, ErrorInfoSubscriber<T> subscriber) {
        answer(cls, subscriber, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                member(memberId);
                for (Object word : data.getJSONArray("sensitive")) {
                    if (title.contains((String) word) || content.contains((String) word)) {
                        return new JSONObject().fluentPut("hasSensitive", 1).fluentPut("state", false);
                    }
                }
                JSONArray contributions = data.getJSONArray("contributions");
                JSONObject kept = new JSONObject().fluentPut("contribution_id",
                        contributionId != null ? contributionId : String.valueOf(contributions.size() + 1))
                        .fluentPut("sendType", sendType).fluentPut("title", title).fluentPut("type", type)
                        .fluentPut("content", JSON.parseArray(content)).fluentPut("thumb", thumb.isEmpty() ? null : JSON.parseArray(thumb))
                        .fluentPut("memberId", memberId);
                contributions.removeIf(c -> kept.get("contribution_id").equals(((JSONObject) c).get("contribution_id")));
                contributions.add(kept);
                return new JSONObject().fluentPut("state", true).fluentPut("hasSensitive", 0);
            }
        });
    }

    private JSONObject member(String memberId) throws CmsException {
        JSONObject member = data.getJSONObject("members").getJSONObject(memberId == null ? "" : memberId);
        if (member == null) {
            throw refusal("unknown member " + memberId);
        }
        return member;
    }

    private boolean groupExists(String groupId) {
        for (Object group : data.getJSONArray("groups")) {
            if (((JSONObject) group).getString("id").equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject info(JSONObject member) {
        return new JSONObject().fluentPut("info", member);
    }

    private static CmsException refusal(String error) {
        return new CmsException(new JSONObject().fluentPut("state", false).fluentPut("error", error).toJSONString());
    }

    private static void offline() throws IOException {
        // cms.offline is read on each request, and only before the work starts, so an upload here
        // never fails part way through as a dropped connection could.
        if (Boolean.getBoolean("cms.offline")) {
            throw new IOException("CMS server unreachable");
        }
    }

    private <T> void answer(final Class<T> cls, final ErrorInfoSubscriber<T> subscriber, final Callable<Object> request) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            offline();
            deliver(handler, cls, subscriber, request.call(), null);
        } catch (Exception e) {
            deliver(handler, cls, subscriber, null, e);
        }
    }

    private static <T> void deliver(Handler handler, final Class<T> cls, final ErrorInfoSubscriber<T> subscriber,
                                    Object answer, final Exception error) {
        final String json = answer == null ? null : JSON.toJSONString(answer);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    subscriber.onFailure(error);
                } else {
                    subscriber.onSuccess(JSON.parseObject(json, cls, Feature.SupportNonPublicField));
                }
            }
        });
    }
}
