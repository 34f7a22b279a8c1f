/*
 * Mutable value pair; the constructor sets both public fields, and they can be changed directly.
 */
package com.drabetro.cloud.entities;

/**
 * 登录结果，登录后通过 EventBus 发出
 */
public class LoginAccountEntity {
    public int loginType;
    public boolean isSuccess;

    public LoginAccountEntity(int loginType, boolean isSuccess) {
        this.loginType = loginType;
        this.isSuccess = isSuccess;
    }
}
