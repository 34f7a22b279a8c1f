package com.drabetro.ctmediacloud.base;

/**
 * Stand-in for the CMS client's refusal: the server's error answer, as JSON, in info.
 */
public class CmsException extends Exception {
    private final String info;

    public CmsException(String info) {
        super(info);
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
