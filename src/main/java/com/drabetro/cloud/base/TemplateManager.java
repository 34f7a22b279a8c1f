/*
 * Reads template-related colours and integer settings, mostly from the app settings file.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.wondertek.cj_yun.R;

/**
 * 应用模板的设置
 */
public class TemplateManager {

    /**
     * @return 渐变主题色的起止颜色
     */
    public static int[] getGradientThemeColor(Context context) {
        // Index 0 is the gradient's start colour and index 1 is the theme colour, which ends the
        // gradient.
        return new int[]{context.getResources().getColor(R.color.theme_color_start), ActivityUtils.getThemeColor(context)};
    }

    /**
     * @return 模板编号，5 为白色标题栏
     */
    public static int getTemplates(Context context) {
        // Defaults to 1 when the setting is absent.
        return XmlUtils.getInstance(context).getKeyIntValue("templates", 1);
    }

    public static int getApiVersion(Context context) {
        // Defaults to 1 when the setting is absent.
        return XmlUtils.getInstance(context).getKeyIntValue("api_version", 1);
    }
}
