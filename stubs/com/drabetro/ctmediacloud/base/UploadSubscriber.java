package com.drabetro.ctmediacloud.base;

/**
 * Stand-in for the CMS client's upload callback, which also reports the bytes sent so far.
 */
public abstract class UploadSubscriber<T> extends ErrorInfoSubscriber<T> {

    public UploadSubscriber() {
        super(null);
    }

    public abstract void onLoading(long progress, long total);
}
