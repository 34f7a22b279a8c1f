package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * 应用首页，本模块之外实现，这里只是被打开的入口
 */
public class HomeAppFiveActivity extends Activity {
}
