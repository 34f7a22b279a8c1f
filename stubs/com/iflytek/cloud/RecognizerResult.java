package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech service's result: the recognised words as JSON.
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
