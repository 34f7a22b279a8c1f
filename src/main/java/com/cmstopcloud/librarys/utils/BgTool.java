/*
 * Styles a TextView used as a text icon: its typeface, its icon text and its colour.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * 文字图标：图标文字的字体和颜色
 */
public class BgTool {

    public static Typeface getTypeFace(Context context, boolean bold) {
        // The context is not read. The result is only the default or default-bold system typeface.
        return bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    /**
     * 以主题色显示图标
     */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconText) {
        // Always non-bold. `iconText` is a string resource id that `setText(int)` resolves.
        textView.setTypeface(getTypeFace(context, false));
        textView.setText(iconText);
        textView.setTextColor(ActivityUtils.getThemeColor(context));
    }

    public static void setTextColorAndIcon(Context context, TextView textView, int iconText, int colorRes, boolean bold) {
        textView.setTypeface(getTypeFace(context, bold));
        textView.setText(iconText);
        // `colorRes` is a colour resource id, not an ARGB value. It is resolved through the
        // context's resources.
        textView.setTextColor(context.getResources().getColor(colorRes));
    }
}
