/*
 * Read-only submit result holding a boolean state, the sensitive-word flag and an error text, all
 * exposed through getters only.
 */
package com.drabetro.cloud.entities;

/**
 * 提交投稿的结果
 */
public class ContributionCommon {
    private boolean state;
    /**
     * 1 有敏感词，0 无敏感词
     */
    private int hasSensitive;
    private String error;

    public boolean isState() {
        return state;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public String getError() {
        return error;
    }
}
