/*
 * Serializes any object to a JSON string with fastjson's defaults.
 */
package com.cmstopcloud.librarys.utils;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
