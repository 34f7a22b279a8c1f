package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * Stand-in for the CMS client's callback that reports a failure as a message.
 */
public abstract class CmsSubscriber<T> extends ErrorInfoSubscriber<T> {

    public CmsSubscriber(Context context) {
        super(context);
    }

    public abstract void onFailure(String message);

    @Override
    public void onFailure(Throwable t) {
        onFailure(t instanceof CmsException ? ((CmsException) t).getInfo() : t.getMessage());
    }
}
