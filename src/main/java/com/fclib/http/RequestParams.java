package com.fclib.http;

import android.util.Base64;

import org.json.JSONObject;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 请求参数: JSON 经 DES/CBC 加密(密钥与向量均取 key 的前 8 字节)后以 Base64 放在 PARAM 字段中
 */
public class RequestParams {
    /** 请求的接口, 如 "apptask/index" */
    public String api;
    /** 无法解析的返回内容 */
    public String errorResult;

    final String param;
    String url;
    HttpCallback callback;
    private int retryCount;

    private RequestParams(String param) {
        this.param = param;
    }

    public static RequestParams encrypt(Map<String, ?> params, String key) {
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        try {
            return new RequestParams(Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key,
                    json.toString().getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] des(int mode, String key, byte[] data) throws Exception {
        byte[] k = new byte[8];
        byte[] kb = key.getBytes("UTF-8");
        System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
                new IvParameterSpec(k));
        return cipher.doFinal(data);
    }

    public int getRetryCount() {
        return retryCount;
    }

    void countRetry() {
        retryCount++;
    }
}
