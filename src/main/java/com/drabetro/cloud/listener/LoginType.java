/*
 * Holds the int codes that tell the sign-in screen which screen sent the user there.
 */
package com.drabetro.cloud.listener;

/**
 * 发起登录的页面
 */
public interface LoginType {
    int REPLYCOMMENT = 1;
}
