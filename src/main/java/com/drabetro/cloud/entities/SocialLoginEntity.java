/*
 * Holds only the account found under info, read through getInfo.
 */
package com.drabetro.cloud.entities;

/**
 * 会员信息接口的返回
 */
public class SocialLoginEntity {
    private AccountEntity info;

    public AccountEntity getInfo() {
        return info;
    }
}
