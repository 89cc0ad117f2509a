/*
 * Sends an ApiRequest on whichever thread runs it. With no params it issues a GET to the URL.
 * Otherwise the params map becomes a JSON string posted as one UTF-8 form field named "param". For
 * the recommend count endpoint that JSON is first encrypted with Utils.encryptDes and has '+' and
 * '/' swapped for '-' and '_'. Both paths end in ApiRequest.send.
 */
package com.zenvinix.taojin91.ui.login;

import java.util.ArrayList;
import java.util.List;

import com.zenvinix.taojin91.util2.Utils;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class JsonPostTask implements Runnable {
    final ApiRequest request;

    JsonPostTask(ApiRequest apiRequest) {
        request = apiRequest;
    }

    @Override
    public final void run() {
        if (request.params == null) {
            HttpGet getRequest = new HttpGet(request.url);
            request.send(getRequest);
            return;
        }
        HttpPost postRequest = new HttpPost(request.url);
        String json = new JSONObject(request.params).toString();
        try {
            if (request.url.contains("api/android/v1/recommend/count")) {
                json = Utils.encryptDes("12345678", json);
                json = json.replaceAll("\\+", "-").replaceAll("\\/", "_");
            }
            List pairs = new ArrayList();
            pairs.add(new BasicNameValuePair("param", json));
            postRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            request.send(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
