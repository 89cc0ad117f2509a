package com.fclib.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST 请求: 应答为 {"flag":1,"msg":"","data":{...}}, flag 为 1 时 data 交给 onSuccess
 */
public class HttpClient {
    private static HttpClient instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * context 为页面时, 页面结束后回调不再执行
     */
    public void post(final Context context, String url, final RequestParams params,
            final HttpCallback callback) {
        params.url = url;
        params.callback = callback;
        params.api = apiOf(url);
        if (callback != null) {
            callback.onStart();
        }
        executor.execute(new Runnable() {
            public void run() {
                final Object[] result = request(params);
                handler.post(new Runnable() {
                    public void run() {
                        if (callback == null || (context instanceof Activity
                                && ((Activity) context).isFinishing())) {
                            return;
                        }
                        if (result[0] == null) {
                            callback.onSuccess(result[2]);
                        } else {
                            callback.onFailure((Integer) result[0], (String) result[1], params);
                        }
                    }
                });
            }
        });
    }

    public void resend(Context context, RequestParams params) {
        params.countRetry();
        post(context, params.url, params, params.callback);
    }

    /** {code or null, msg, data} */
    private Object[] request(RequestParams params) {
        String reply;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(("PARAM=" + URLEncoder.encode(params.param, "UTF-8")).getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            reply = buf.toString("UTF-8");
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            return new Object[]{51, "网络异常，请稍后重试", null};
        }
        try {
            JSONObject json = new JSONObject(reply);
            int flag = json.getInt("flag");
            if (flag != 1) {
                return new Object[]{flag, json.optString("msg"), null};
            }
            JSONObject data = json.optJSONObject("data");
            return new Object[]{null, null, data != null ? data : new JSONObject()};
        } catch (Exception e) {
            params.errorResult = reply;
            return new Object[]{53, "数据解析错误", null};
        }
    }

    /** "http://host/apptask/index" gives "apptask/index" */
    private static String apiOf(String url) {
        String path;
        try {
            path = new URL(url).getPath();
        } catch (Exception e) {
            path = url;
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
