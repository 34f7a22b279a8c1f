/*
 * One typed piece of a contribution body. type is fixed at construction, while setValue replaces
 * value in place, so every holder of the same item sees the change.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 投稿正文的一段：p 文字、img 图片、video 视频
 */
public class ContributeContentItem implements Serializable {
    private String type;
    private String value;

    public ContributeContentItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
