/*
 * Immutable: the constructor fixes path, type and index and getters read them, so a queued file's
 * position can't shift later.
 */
package com.drabetro.cloud.entities;

/**
 * 待上传的文件：路径、类型（image 或 video）和它在附件中的序号
 */
public class UploadFileEntity {
    private String path;
    private String type;
    private int index;

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
