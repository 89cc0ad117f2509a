package com.zenvinix.taojin91.ui.login;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * One plain HTTP request outside the JSON/DES protocol (JsonPostTask builds it: GET without
 * params, else a POST of their JSON). A 200 reply hands its body to onFailure, whose listener
 * reads the "message" in it; no reply hands on onComplete.
 */
final class ApiRequest {
	final String url;
	Map<String, String> params;
	private final LoginStatusListener listener;

	ApiRequest(String url, LoginStatusListener listener) {
		this.url = url;
		this.listener = listener;
	}

	final void send(HttpUriRequest request) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				listener.onFailure(EntityUtils.toString(response.getEntity(), "UTF-8"));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		listener.onComplete();
	}
}
