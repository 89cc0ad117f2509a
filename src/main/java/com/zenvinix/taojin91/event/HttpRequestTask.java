/*
 * Sends one encrypted form POST to the server on an executor thread and hands the reply to a
 * Handler. The constructor picks the base URL and builds the request at once, encrypting the
 * params JSON with the session token and attaching the shared session cookie. run executes the
 * request, stores any new cookie after the request with code 1, and posts a Message with the body.
 * At the end run tells RequestManager the task is done, so the next queued task can start.
 */
package com.zenvinix.taojin91.event;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestInfo;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;
import com.zalneren.file.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpRequestTask implements Runnable {
	/**
	 * Cookie string shared by all tasks. It is filled from Set-Cookie on requests with code 1,
	 * saved as cache_session, and sent on every non-login request.
	 */
	public static String session;
	private Handler handler;
	private HttpPost post;
	private String path = "";
	private String baseUrl;
	private int state = -1;
	private Map<?, ?> params;
	private RequestInfo result;
	private int requestCode;
	private String key;

	public HttpRequestTask(Handler handler, int requestCode, String path, Map<?, ?> params) {
	    result = new RequestInfo();
		this.handler = handler;
		this.requestCode = requestCode;
		this.state = 0;
		// Codes of 300 and above go to the API base URL, lower ones to the server URL.
		if (requestCode >= 300) {
            this.baseUrl = AppConfig.getApiBaseUrl();
        } else {
            this.baseUrl = AppConfig.getServerUrl();
        }
		this.path = path;
		this.params = params;
		// The same path-plus-params key that RequestManager.submit uses to spot duplicates and to
		// cancel by; params must not be null here.
		this.key = path + params.toString();
        result.url = key;

		buildRequest();
	}

	public HttpRequestTask(Handler handler, int requestCode, String path, Map<?, ?> params, ResponseListener listener) {
        result = new RequestInfo();
		this.handler = handler;
		this.requestCode = requestCode;
		this.state = 0;
        if (requestCode >= 300) {
            this.baseUrl = AppConfig.getApiBaseUrl();
        } else {
            this.baseUrl = AppConfig.getServerUrl();
        }
		this.path = path;
		this.params = params;
        this.key = path + params.toString();
        result.url = key;
        result.callback = listener;

		buildRequest();
	}

	private boolean buildRequest() {

		boolean result = true;

		try {
			if(params == null)
			{
				params = new HashMap();
			}


			String url = baseUrl + path;

			post = new HttpPost(url);

			JSONObject json = null;
			json = new JSONObject(params);
			String jsonString = json.toString();

			// The login call always uses this default key. Other calls use AppConfig.sessionToken,
			// falling back to the cache_token setting, which is then copied into sessionToken.
			// They use the default only when both are empty.
			String key = "12345678";
			if (path.equals("c=LoginUI&m=Login"))
			{
				key = "12345678";
			}
			else
			{
				if(TextUtils.isEmpty(AppConfig.sessionToken))
				{
					String token = SettingStore.getInstance().getString2("cache_token","");
					if(TextUtils.isEmpty(token))
					{
						key = "12345678";
					}
					else
					{
						key = token;
						AppConfig.sessionToken = token;
					}
				}
				else
				{
					key = AppConfig.sessionToken;
				}
			}

            String crypted = Utils.encryptDes(key,jsonString);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The whole params JSON travels as one encrypted form field named PARAM.
            nameValuePairs.add(new BasicNameValuePair("PARAM", crypted));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// The login call carries no cookie. Other calls send session, loading it from the
			// cache_session setting when it is null.
			if (!path.equals("c=LoginUI&m=Login"))
			{
				if(session != null)
				{
					post.setHeader("Cookie", session);
				}
				else
				{
					DebugLog.logLong("tag","session is null");
					DebugLog.logLong("tag","get session from pres");
					session = SettingStore.getInstance().getString2("cache_session", "");
					post.setHeader("Cookie", session);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

    private static HttpClient sharedClient;

	/**
	 * Each call builds a new client with its own connection manager and also stores it in
	 * sharedClient; run shuts that manager down after one request.
	 */
	private static synchronized HttpClient createClient() {
	    HttpParams httpParams = new BasicHttpParams();
		// Waits up to 2 s for a pooled connection, 10 s to connect and 10 s between reads;
		// connection limits are 10 per route and 30 in all.
		ConnManagerParams.setTimeout(httpParams, 2000); // 2s
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000); // 10s
		HttpConnectionParams.setSoTimeout(httpParams, 10000); // 10s
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(httpParams, 30);// 最大连接数为30个
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		// Set the version to HttpVersion.HTTP_1_1. (default)
		// HTTP/1.1 版本可以享受Keep-Alive
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

		// Redirects are not followed, so a 3xx reply reaches the handler as its status code.
		HttpClientParams.setRedirecting(httpParams, false);

		HttpProtocolParams
				.setUserAgent(
						httpParams,
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
		// Disable Nagle algorithm
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		// Set buffer size to 8192
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		SchemeRegistry schemeRegistry = new SchemeRegistry();

		schemeRegistry
				.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

        sharedClient = new DefaultHttpClient(connectionManager, httpParams);

        return sharedClient;

	}

	public final String getKey() {
		return key;
	}

	/**
	 * Aborting the post makes an execute in progress fail, which run reports as an error message.
	 */
	public final void abort() {
		if (post != null) {
			post.abort();
		}
	}

	public final void run() {

        String data = "reqCode==" + requestCode + "--url==" + baseUrl + path + "--postData-->" + params.toString();
        DebugLog.logLong("tag", data);
        FileUtils.appendLog(data);

		// Only the login call may go out without a session token. Otherwise no request is sent and
		// the storage RequestManager is notified with code 210.
		if (path.equals("c=LoginUI&m=Login") || AppConfig.sessionToken != null) {

                int resultCode = 0;
                HttpClient httpClient = null;
                try {

                    httpClient = createClient();
                    HttpResponse resp = httpClient.execute(post);

                    resultCode = resp.getStatusLine().getStatusCode();


                    String data2 = "request code==" + requestCode + "  HttpResponse.StatusCode()==" + resultCode;
                    DebugLog.logLong("tag", data2);
                    FileUtils.appendLog(data2);

                    // Code 1 is the request whose Set-Cookie headers replace session; with several
                    // such headers the last one wins.
                    if (requestCode == 1) {
                        Header[] headers = resp.getAllHeaders();


                        for (int i = 0; i < headers.length; i++) {
                            if (headers[i].getName().equalsIgnoreCase("Set-Cookie")) {

                                session = headers[i].getValue();

                                SettingStore.getInstance().putString("cache_session", session + "");
                                DebugLog.logLong("tag", "session updated");
                            }
                        }
                    }

                    String data3 = EntityUtils.toString(resp.getEntity(), "UTF-8");
                    data3 = data3.trim();
                    // The body is trimmed, and a leading byte order mark is removed before it is
                    // handed on.
                    if (data3 != null && data3.startsWith("\ufeff")) {
						data3 = data3.substring(1);
					}

                    // Leaving the running list before the reply is posted lets the same key be
                    // submitted again while the handler handles it; finish below tolerates the
                    // task being gone already.
                    RequestManager.getInstance().removeRunning(this);

                    result.params = data3;

                    // In the Message, what is the request code. arg1 is 2 for a reply of any HTTP
                    // status and 1 for an exception. arg2 is the status code, or 0 if none was
                    // read. obj is result, carrying the body, or "error", in params.
                    Message message = Message.obtain(handler, requestCode, 2, resultCode, result);

                    String data1 = "back data infor: requestCode=" + requestCode + "--data==" + data3;
                    DebugLog.logLong("Tag", data1);

                    FileUtils.appendLog(data1);

                    handler.sendMessage(message);

            } catch (Exception e) {
                     e.printStackTrace();
                     result.params = "error";
                     Message message = Message.obtain(handler, requestCode, 1, resultCode, result);

					handler.sendMessage(message);
				} finally {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}




        } else {
            DebugLog.logLong("tag", "token  is null");
            com.zenvinix.taojin91.storage.RequestManager.getInstance().notifyCallbacks(210, 0, null);
        }

		// Runs on every path, including the missing-token one, and starts the next pending task.
		RequestManager.getInstance().finish(this);
	}
}
