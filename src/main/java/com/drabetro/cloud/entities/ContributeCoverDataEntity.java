/*
 * Immutable pair of an uploaded cover's id and url; the constructor fixes both and they have
 * getters only.
 */
package com.drabetro.cloud.entities;

/**
 * 投稿封面：上传文件的 id 和地址
 */
public class ContributeCoverDataEntity {
    private String id;
    private String url;

    public ContributeCoverDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
