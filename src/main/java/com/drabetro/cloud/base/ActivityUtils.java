package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;

import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.wondertek.cj_yun.R;

public class ActivityUtils {

    /**
     * 该页面是否在最前面
     */
    public static boolean isActivityRunning(Context context, String localClassName) {
        Activity current = AppManager.getAppManager().currentActivity();
        return current != null && current.getLocalClassName().equals(localClassName);
    }

    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(msgRes), null, null, listener).show();
    }

    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }
}
