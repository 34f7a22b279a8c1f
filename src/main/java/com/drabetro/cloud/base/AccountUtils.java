/*
 * Stores the logged-in account as one fastjson string under the key "account" in a private
 * preferences file. `getMemberId` yields "" when nobody is logged in.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * 登录账号，保存在 SharedPreferences 中
 */
public class AccountUtils {
    private static final String PREFS_NAME = "account";

    /**
     * @return 未登录时为 null
     */
    public static AccountEntity getAccountEntity(Context context) {
        String json = prefs(context).getString("account", null);
        // SupportNonPublicField lets the private fields of AccountEntity be filled from the stored
        // JSON.
        return json == null ? null : JSON.parseObject(json, AccountEntity.class, Feature.SupportNonPublicField);
    }

    public static void setAccountEntity(Context context, AccountEntity entity) {
        // Passing null stores null, which SharedPreferences treats as removing the key, so
        // `getAccountEntity` then returns null. `commit` writes synchronously before returning.
        prefs(context).edit().putString("account", entity == null ? null : JSON.toJSONString(entity)).commit();
    }

    public static String getMemberId(Context context) {
        AccountEntity entity = getAccountEntity(context);
        // Callers that need a member id get "" rather than null when no account is stored.
        return entity == null ? "" : entity.getMemberid();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
