/*
 * Wraps the comment SDK's submit call. It packs the content id and app id into a JSON metadata
 * string and resets a shared retry counter whenever a submit succeeds.
 */
package app.core.common.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

/**
 * 向评论服务提交评论
 */
public class CommentSubmitter {
    /**
     * 未登录失败后已重试的次数，提交成功后清零
     */
    public static int retryCount;

    public static void submit(Activity activity, long topicId, String content, long replyId, String contentId, int appId,
                              String memberId, String allowSensitive, final CyanRequestListener<SubmitResp> listener) {
        // Produces, for example, {"contentId":"42","appId":3}. This string is passed to the SDK as
        // the comment's metadata.
        String metadata = new JSONObject().fluentPut("contentId", contentId).fluentPut("appId", appId).toJSONString();
        CyanSdk.getInstance().submitComment(topicId, content, replyId, metadata, memberId, allowSensitive,
                new CyanRequestListener<SubmitResp>() {
                    // Resets the shared counter before forwarding, so the caller's success handler
                    // already sees 0. `listener` must be non-null, because both paths call it
                    // unconditionally.
                    @Override
                    public void onRequestSucceeded(SubmitResp response) {
                        retryCount = 0;
                        listener.onRequestSucceeded(response);
                    }

                    // Failures are forwarded unchanged and leave `retryCount` as it was.
                    @Override
                    public void onRequestFailed(CyanException e) {
                        listener.onRequestFailed(e);
                    }
                });
    }
}
