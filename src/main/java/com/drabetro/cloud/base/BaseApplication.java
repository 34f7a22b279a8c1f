/*
 * Application subclass that initializes the global ImageLoader at startup.
 */
package com.drabetro.cloud.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口，初始化全局组件
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any ImageLoader display call, because ImageLoader refuses to display
        // until it has been given a configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
