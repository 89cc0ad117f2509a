package com.fc.zhuanke.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON 转对象, 失败时为 null
 */
public class JsonUtils {
    public static <T> T fromJson(JSONObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json.toString(), cls);
        } catch (Exception e) {
            return null;
        }
    }
}
