package com.fc.zhuanke.api;

/**
 * 服务端地址
 */
public class ApiConfig {
    public static String baseUrl = "http://zhuanke.example/";
}
