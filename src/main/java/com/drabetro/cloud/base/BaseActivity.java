package com.drabetro.cloud.base;

/**
 * 普通页面的基类
 */
public abstract class BaseActivity extends BaseFragmentActivity {
}
