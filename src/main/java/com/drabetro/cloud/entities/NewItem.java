/*
 * Read-only news list entry in which every field has a getter only. thumb holds a single image
 * address and thumbs a list of them, beside the style code and the read-label flag explained
 * below.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表的一条
 */
public class NewItem implements Serializable {
    private int appid;
    private String title;
    private String summary;
    private String thumb;
    private List<String> thumbs;
    /**
     * 图片样式：0 图集，2 大图，其他为左图
     */
    private int thumb_ratio;
    /**
     * 是否在这条上显示"上次看到这里"
     */
    private boolean show_read_label;

    public int getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumb() {
        return thumb;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public boolean isShow_read_label() {
        return show_read_label;
    }
}
