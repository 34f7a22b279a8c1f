/*
 * Builds a filled, bordered rounded-rectangle drawable.
 */
package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {

    /**
     * 带边框的圆角矩形
     */
    public static GradientDrawable createRectangleGradientDrawableWithBorder(int radius, int strokeColor, int fillColor, int strokeWidth) {
        // `radius` and `strokeWidth` are in pixels. Both colours are ARGB values, not resource
        // ids.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
