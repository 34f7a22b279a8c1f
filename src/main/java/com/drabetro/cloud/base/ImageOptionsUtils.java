/*
 * Builds ImageLoader display options for remote list images and for local gallery images. Each
 * call returns a new options object.
 */
package com.drabetro.cloud.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wondertek.cj_yun.R;

public class ImageOptionsUtils {

    /**
     * 列表图片：加载中和失败时显示占位图，圆角 radius
     */
    public static DisplayImageOptions getListOptions(int radius) {
        // Remote images are cached in memory and on disk. The same placeholder covers loading,
        // empty URIs and failures. `radius` is the corner radius in pixels.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.card_loading_default_bg)
                .showImageForEmptyUri(R.drawable.card_loading_default_bg)
                .showImageOnFail(R.drawable.card_loading_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
    }

    /**
     * 本机图片（相册）：加载中和无法解码时显示占位图
     */
    public static DisplayImageOptions getLocalOptions() {
        // Local images are not cached and get no empty-URI image, only the loading and failure
        // placeholders.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.card_loading_default_bg)
                .showImageOnFail(R.drawable.card_loading_default_bg)
                .build();
    }
}
