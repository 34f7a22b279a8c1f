/*
 * Applies the app's horizontal slide transition for opening or closing a page.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import com.wondertek.cj_yun.R;

public class AnimationUtil {

    /**
     * @param style 0 打开页面，从右侧滑入；1 关闭页面，向右侧滑出
     */
    public static void setActivityAnimation(Activity activity, int style) {
        // Any style other than 0 or 1 leaves the default transition. It only takes effect when
        // called right after startActivity or finish.
        if (style == 0) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (style == 1) {
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }
}
