package com.drabetro.common;

import android.content.Context;

/**
 * Stand-in for the video player's event asking playing videos to pause; no video plays here.
 */
public class EBVideoPlayStatusEntity {
    public final Context context;

    public EBVideoPlayStatusEntity(Context context) {
        this.context = context;
    }
}
