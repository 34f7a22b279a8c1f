/*
 * Media entry pairing a type code with a file path. It has no setters and is Serializable, so it
 * can travel in an Intent or a Bundle.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * 内容编辑里的一个媒体条目：类型和文件路径
 */
public class BrokeMediaIndex implements Serializable {
    private int type;
    private String path;

    public BrokeMediaIndex(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
