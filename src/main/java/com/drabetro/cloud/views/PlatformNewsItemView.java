/*
 * A holder, not a view, that finds the thumbnail, title and summary views inside an item layout
 * once and fills them from a NewItem on each setData call.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.wondertek.cj_yun.R;

import app.core.common.utils.ImageLoaderUtils;

/**
 * 平台关注的新闻条目：图片、名称和简介
 */
public class PlatformNewsItemView {
    private final Context context;
    private final ImageView thumb;
    private final TextView title, summary;

    /**
     * The given view must contain platform_thumb, platform_title and platform_summary, or these
     * fields stay null and setData fails.
     */
    public PlatformNewsItemView(Context context, View view) {
        this.context = context;
        thumb = view.findViewById(R.id.platform_thumb);
        title = view.findViewById(R.id.platform_title);
        summary = view.findViewById(R.id.platform_summary);
    }

    public void setData(NewItem newItem) {
        ImageLoaderUtils.loadImage(context, newItem.getThumb(), thumb, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
        title.setText(newItem.getTitle());
        summary.setText(newItem.getSummary());
    }
}
