/*
 * An image view for a news item's picture. setData loads the thumbnail with a loading placeholder,
 * and a tap is passed to the listener set through setOnNewsItemCenterViewCenterClickListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.wondertek.cj_yun.R;

import app.core.common.utils.ImageLoaderUtils;

/**
 * 新闻条目中部：图片，点击时通知监听
 */
public class NewsItemCenterView extends ImageView {
    private OnCenterClickListener onCenterClickListener;

    public NewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre-crop fills the whole view and trims whichever side overflows, so thumbnails of
        // any shape keep the cell's size.
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onCenterClickListener != null) {
                    onCenterClickListener.onNewsItemCenterViewCenterClickListener();
                }
            }
        });
    }

    public void setData(NewItem newItem, int position, ListView listView) {
        ImageLoaderUtils.loadImage(getContext(), newItem.getThumb(), this, R.drawable.card_loading_default_bg, ImageOptionsUtils.getListOptions(10));
    }

    public void setOnNewsItemCenterViewCenterClickListener(OnCenterClickListener onCenterClickListener) {
        this.onCenterClickListener = onCenterClickListener;
    }

    public interface OnCenterClickListener {
        void onNewsItemCenterViewCenterClickListener();
    }
}
