/*
 * Runs on the loader's pool and sends one multipart POST. Its PARAM part is the params map as
 * JSON, passed through Utils.encryptDes with a session token, and up to three files go in as
 * userfile1 to userfile3 by list index. A response flag of 1 sends the body object to onSuccess;
 * any other flag sends the server message to onFailure, and any exception reports mode 1. Results
 * go into fields that the notifiers read later on the handler thread.
 */
package com.zenvinix.taojin91.image;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.event.HttpRequestTask;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

public final class UploadTask implements Runnable {
	final ImageLoader loader;

	Map<String, String> params;
	private List<String> files;
	private String url;
	int requestId;
	int mode;
	UploadCallback callback;
	String message;
	JSONObject result;

	public UploadTask(ImageLoader loader, Map<String, String> map, List<String> files, String url, int requestId,
			UploadCallback callback) {
		this.loader = loader;
		params = map;
		this.files = files;
		this.url = url;
		this.requestId = requestId;
		// Mode 2 is the code UploadCallback gives for a server error message.
		mode = 2;
		this.callback = callback;
	}

	public final void run() {
		HttpClient httpClient = null;
		try {
			// List index i selects the field name, so a file at index 3 or above throws and is
			// reported as mode 1.
			final String imgParams[] = { "userfile1", "userfile2", "userfile3" };
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			// Both timeouts are in milliseconds: 5 s for the socket read, 15 s to connect.
			httpClient.getParams().setIntParameter("http.socket.timeout", 5000);
			httpClient.getParams().setIntParameter("http.connection.timeout", 15000);
			HttpPost httpPost = new HttpPost(url);
			if (HttpRequestTask.session != null)
				httpPost.setHeader("Cookie", HttpRequestTask.session);

			MultipartEntity multipartRequestEntity = new MultipartEntity();
			String params = new JSONObject(this.params).toString();
			String token = AppConfig.sessionToken;
			// Token order: AppConfig.sessionToken, then the stored "cache_token" (copied back into
			// AppConfig), then a fixed literal.
			if (TextUtils.isEmpty(token)) {
				token = SettingStore.getInstance().getString2("cache_token", "");
				if (TextUtils.isEmpty(token))
					token = "12345678";
				else
					AppConfig.sessionToken = token;
			}

			DebugLog.logLong("tag", "up pic updata==" + params);
			params = Utils.encryptDes(token, params);
			multipartRequestEntity.addPart("PARAM", new StringBody(params));
			int i = 0;
			// Skipping "" entries keeps each file on its original index, so ["", "b.jpg"] sends
			// b.jpg as userfile2.
			for (; i < files.size(); i++) {
				if (files.get(i).equals(""))
					continue;
				File file1 = new File(files.get(i));
				FileBody fileBody = new FileBody(file1);
				multipartRequestEntity.addPart(imgParams[i], fileBody);
			}
			httpPost.setEntity(multipartRequestEntity);

			System.out.println((new StringBuilder("executing request ")).append(httpPost.getRequestLine()).toString());
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			System.out.println(httpResponse.getStatusLine());
			String result = EntityUtils.toString(httpEntity, "UTF-8").trim();
			// A leading byte-order mark is removed, because JSONObject will not parse text that
			// begins with one.
			if (result != null && result.startsWith("\uFEFF"))
				result = result.substring(1);
			DebugLog.logDebug((new StringBuilder("CALL BACK DATA==")).append(result).toString());
			this.result = new JSONObject(result);
			// getInt throws when "flag" is missing, which ends in the catch block as mode 1.
			if (this.result.getInt("flag") != 1) {
				message = this.result.getString("message");
				loader.handler.post(new UploadMessageNotifier(this));
			} else {
				this.result = this.result.getJSONObject("body");
				DebugLog.logDebug((new StringBuilder("upload data==")).append(this.result.toString()).toString());
				if (httpEntity != null)
					httpEntity.consumeContent();
				loader.handler.post(new UploadResultNotifier(this));
			}
		} catch (Exception e) {
			loader.handler.post(new UploadErrorNotifier(this));
			e.printStackTrace();
		}
		// Runs after both the success and the failure path and releases the client's connections.
		httpClient.getConnectionManager().shutdown();
	}
}
