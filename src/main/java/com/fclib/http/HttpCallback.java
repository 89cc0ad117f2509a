package com.fclib.http;

/**
 * 请求回调, 均在主线程上调用。code: 51 网络异常, 53 数据解析错误, 其余为服务端返回的 flag
 */
public interface HttpCallback {
    void onStart();

    void onSuccess(Object result);

    void onFailure(int code, String msg, RequestParams params);
}
