/*
 * id, url and vid have getters only, while path and file_identifier are set through setters.
 * file_identifier has no getter in this class.
 */
package com.drabetro.cloud.entities;

/**
 * 上传后的文件：服务器上的 id、地址（视频还有 vid），以及本地路径和类型
 */
public class FileEntity {
    private String id;
    private String url;
    private String vid;
    private String path;
    private String file_identifier;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
