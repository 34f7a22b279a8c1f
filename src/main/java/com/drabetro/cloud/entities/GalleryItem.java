/*
 * Serializable pair of a path and a type, whose identity is the path alone.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 相册里的一个文件：路径和类型（photo 或 video）；同一路径即同一文件
 */
public class GalleryItem implements Serializable {
    private String path;
    private String type;

    public GalleryItem(String path, String type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Type is ignored, so a photo and a video with the same path are equal; path must be
        // non-null or this throws.
        return o instanceof GalleryItem && path.equals(((GalleryItem) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the path only, which matches equals, so items work as set or map keys.
        return path.hashCode();
    }
}
