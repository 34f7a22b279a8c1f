/*
 * Read-only member account with id, mobile and certification state; it has no setters, so these
 * values are only read here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 会员账号
 */
public class AccountEntity implements Serializable {
    private String memberid;
    private String mobile;
    /**
     * 实名认证状态，1 为已认证
     */
    private int cert_state;

    public String getMemberid() {
        return memberid;
    }

    public String getMobile() {
        return mobile;
    }

    public int getCert_state() {
        return cert_state;
    }
}
