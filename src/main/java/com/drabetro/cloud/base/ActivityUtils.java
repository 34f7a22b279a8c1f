package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.login.LoginActivity;
import com.drabetro.cloud.login.VerifiedActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.iflytek.cloud.SpeechRecognizer;
import com.wondertek.cj_yun.R;

import app.core.common.log.LogUtils;

/**
 * Static helpers for activities. They read the top page from AppManager and flags from the app
 * settings file. They also open dialogs, the login and verification screens and the system
 * app-details page, turn speech results into text and request member points.
 */
public class ActivityUtils {

    /**
     * 该页面是否在最前面
     */
    public static boolean isActivityRunning(Context context, String localClassName) {
        Activity current = AppManager.getAppManager().currentActivity();
        // Compares against the top of the AppManager stack, so an activity that was never added
        // there is never reported as running.
        return current != null && current.getLocalClassName().equals(localClassName);
    }

    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        // Uses a null title and the default confirm and cancel labels from DialogUtils.
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(msgRes), null, null, listener).show();
    }

    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    public static SpeechRecognizer initAsr(Context context) {
        return SpeechRecognizer.createRecognizer(context);
    }

    /**
     * 语音识别结果 {"ws":[{"cw":[{"w":"词"}]}]} 中每个词的第一候选连成文字
     */
    public static String parseGrammarResult(Context context, String json) {
        StringBuilder text = new StringBuilder();
        // Concatenates the first candidate of each word. For example
        // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} yields "ab".
        for (Object word : JSON.parseObject(json).getJSONArray("ws")) {
            text.append(((JSONObject) word).getJSONArray("cw").getJSONObject(0).getString("w"));
        }
        return text.toString();
    }

    /**
     * 是否开启系统评论（表情）
     */
    public static boolean isOpenSysComment(Context context) {
        // The feature is on only when the stored value is exactly 1. A missing key defaults to 0,
        // which means off.
        return XmlUtils.getInstance(context).getKeyIntValue("sys_comment", 0) == 1;
    }

    /**
     * 评论前是否需要实名认证
     */
    public static boolean isOpenMemberCert(Context context) {
        // Same rule as above: the stored value must be exactly 1, and a missing key counts as off.
        return XmlUtils.getInstance(context).getKeyIntValue("member_cert", 0) == 1;
    }

    /**
     * 评论前是否需要绑定手机号
     */
    public static boolean isOpenMemberMobile(Context context) {
        // Same rule as above: the stored value must be exactly 1, and a missing key counts as off.
        return XmlUtils.getInstance(context).getKeyIntValue("member_mobile", 0) == 1;
    }

    public static void startLoginActivity(Activity activity, int loginType) {
        // `loginType` is passed to the login screen as the "loginType" extra.
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("loginType", loginType));
    }

    public static void startVerifiedActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VerifiedActivity.class));
    }

    /**
     * 会员完成某个操作后，在服务器上获得积分
     */
    public static void getIntegral(Context context, final String action) {
        // The member id is "" when nobody is logged in, and the request is sent anyway. Both
        // outcomes are only logged, and nothing is returned to the caller.
        CTMediaCloudRequest.getInstance().getIntegral(AccountUtils.getMemberId(context), action, JSONObject.class,
                new CmsSubscriber<JSONObject>(context) {
                    @Override
                    public void onSuccess(JSONObject data) {
                        LogUtils.log("ActivityUtils", action + " points: " + data.get("points"));
                    }

                    @Override
                    public void onFailure(String message) {
                        LogUtils.log("ActivityUtils", action + " no points: " + message);
                    }
                });
    }

    /**
     * 打开系统的应用详情设置页
     */
    public static void startApplicationManager(Activity activity) {
        // The "package:<name>" URI selects this app's own details page in the system settings.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
