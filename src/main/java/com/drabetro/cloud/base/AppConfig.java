/*
 * Fixed media folders under the external storage root. Each path ends with '/', and the values are
 * computed once when the class is loaded.
 */
package com.drabetro.cloud.base;

import android.os.Environment;

public class AppConfig {
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cj_yun/";
    public static final String IMAGE_FOLDER_PATH = ROOT_PATH + "image/";
    public static final String VIDEO_FOLDER_PATH = ROOT_PATH + "video/";
}
