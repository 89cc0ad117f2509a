package com.fc.zhuanke.api;

import static stub.zhuanke.StartZhuanke.await;
import static org.junit.Assert.assertEquals;

import com.fclib.http.HttpCallback;
import com.fclib.http.HttpClient;
import com.fclib.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    /** Posts jietu/info for task 201 encrypted with key; the reply's title, or the failure's code and message. */
    private static String post(String key) throws InterruptedException {
        final List<String> result = new ArrayList<String>();
        HttpClient.getInstance().post(null, ApiConfig.baseUrl + "jietu/info",
                RequestParams.encrypt(Collections.singletonMap("appId", "201"), key), new HttpCallback() {
                    public void onStart() {
                    }

                    public void onSuccess(Object data) {
                        result.add(((JSONObject) data).optString("Title"));
                    }

                    public void onFailure(int code, String msg, RequestParams params) {
                        result.add(code + " " + msg);
                    }
                });
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void theBackendReadsRequestsUnderEachKeyOfTheApp() throws Exception {
        for (String key : new String[]{"leeencry", "REQUEST_KEY_PLACEHOLDER", "YOUR_ENCRYPT_KEY", "ENCRYPT_KEY_PLACEHOLDER"}) {
            assertEquals(key, "注册记账本并截图", post(key));
        }
        assertEquals("0 bad request", post("otherkey"));
    }
}
