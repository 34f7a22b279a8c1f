package com.sohu.cyan.android.sdk.http.response;

/**
 * Stand-in for the comment service's answer to a comment: its id, and -1 in error_code when it
 * was kept although it holds sensitive words.
 */
public class SubmitResp {
    public long id;
    public int error_code;
}
