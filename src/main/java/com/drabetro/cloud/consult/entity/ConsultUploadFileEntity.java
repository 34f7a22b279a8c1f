/*
 * Mutable, serializable holder of one question: each step fills its fields through setters, and
 * they are read back for submission.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * 提交的问题：提问对象（部门或政务号）、标题和内容
 */
public class ConsultUploadFileEntity implements Serializable {
    /**
     * Id of the chosen department or account; the submit step keeps canSubmit false while this is
     * empty.
     */
    private String groupId;
    private String title;
    private String content;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
