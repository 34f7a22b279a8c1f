package com.drabetro.ctmediacloud.entity;

/**
 * Stand-in for the CMS client's answer entity; posted on EventBus when the account was signed in
 * elsewhere.
 */
public class BaseEntity {
    private String error;

    public BaseEntity() {
    }

    public BaseEntity(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
