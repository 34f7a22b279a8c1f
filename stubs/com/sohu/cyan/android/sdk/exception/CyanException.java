package com.sohu.cyan.android.sdk.exception;

/**
 * Stand-in for the comment service's refusal. error_code -1: the text holds forbidden words; 1: it
 * holds sensitive words and may be sent anyway; CE_NOT_LOGIN: no member is signed in. error_msg
 * lists the words, joined with "、".
 */
public class CyanException extends Exception {
    public static final int CE_NOT_LOGIN = 4;
    public int error_code;
    public String error_msg;

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        error_code = errorCode;
        error_msg = errorMsg;
    }
}
