package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * Stand-in for the CMS client's callback: the answer, or what went wrong (a CmsException when the
 * server refused the request, any other Throwable when it could not be reached).
 */
public abstract class ErrorInfoSubscriber<T> {

    public ErrorInfoSubscriber(Context context) {
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable t);
}
