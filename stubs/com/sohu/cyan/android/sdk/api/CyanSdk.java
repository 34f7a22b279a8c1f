package com.sohu.cyan.android.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the comment service. It keeps the comments it is sent, in memory, and checks them
 * against the words that the system properties "cyan.forbidden" and "cyan.sensitive" list
 * (comma-separated). Answers come on the main thread.
 */
public class CyanSdk {
    private static final CyanSdk instance = new CyanSdk();
    private final List<String[]> comments = new ArrayList<String[]>();

    public static CyanSdk getInstance() {
        return instance;
    }

    /**
     * @param allowSensitive "1" keeps a comment with sensitive words (error_code -1 in the answer)
     */
    public void submitComment(long topicId, String content, long replyId, String metadata, String memberId,
                              String allowSensitive, final CyanRequestListener<SubmitResp> listener) {
        final SubmitResp resp = new SubmitResp();
        CyanException refusal = null;
        String forbidden = wordsIn(content, "cyan.forbidden");
        String sensitive = wordsIn(content, "cyan.sensitive");
        if (TextUtils.isEmpty(memberId)) {
            refusal = new CyanException(CyanException.CE_NOT_LOGIN, "not signed in");
        } else if (!forbidden.isEmpty()) {
            refusal = new CyanException(-1, forbidden);
        } else if (!sensitive.isEmpty() && !"1".equals(allowSensitive)) {
            refusal = new CyanException(1, sensitive);
        } else {
            // Comments are kept only in this process's memory and are lost when it ends, whereas
            // the real SDK sends each comment to the comment service's server.
            comments.add(new String[]{String.valueOf(topicId), String.valueOf(replyId), memberId, content, metadata});
            resp.id = comments.size();
            resp.error_code = sensitive.isEmpty() ? 0 : -1;
        }
        final CyanException error = refusal;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onRequestFailed(error);
                } else {
                    listener.onRequestSucceeded(resp);
                }
            }
        });
    }

    /** The comments kept: topic id, reply id, member id, text and metadata each. */
    public List<String[]> getComments() {
        return comments;
    }

    private static String wordsIn(String content, String property) {
        StringBuilder found = new StringBuilder();
        for (String word : System.getProperty(property, "").split(",")) {
            if (!word.isEmpty() && content.contains(word)) {
                found.append(found.length() > 0 ? "、" : "").append(word);
            }
        }
        return found.toString();
    }
}
