package com.zenvinix.taojin91.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagLoginData;
import com.zenvinix.taojin91.event.HttpRequestTask;
import com.zenvinix.taojin91.ui.taskhall.Backend;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	@Before
	public void setUp() throws Exception {
		Backend.reset();
	}

	/** The backend's side of PARAM: Base64, then DES/CBC with the key's bytes as key and IV. */
	private static String decrypt(String key, String param) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
				new IvParameterSpec(key.getBytes()));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(param)), StandardCharsets.UTF_8);
	}

	private static void send(HttpRequestTask task) {
		task.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paramIsDesOfTheParamsAndTheLoginCookieComesBack() throws Exception {
		final List<String> seen = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), 0), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String param = URLDecoder.decode(form.substring(form.indexOf("PARAM=") + 6), "UTF-8");
			String key = exchange.getRequestURI().getQuery().endsWith("m=Login") ? "12345678" : "tok3n678";
			String json;
			try {
				json = decrypt(key, param);
			} catch (Exception e) {
				json = "\"undecodable\"";
			}
			seen.add(json + " " + exchange.getRequestHeaders().getFirst("Cookie"));
			exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=s1");
			byte[] out = ("{\"flag\":1,\"body\":" + json + "}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		String host = AppConfig.serverHost;
		try {
			AppConfig.serverHost = server.getAddress().getHostString() + ":" + server.getAddress().getPort();
			final List<Message> replies = new ArrayList<Message>();
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					replies.add(Message.obtain(msg));
				}
			};
			Map<String, String> login = new HashMap<String, String>();
			login.put("imei", "x1");
			send(new HttpRequestTask(handler, 1, "c=LoginUI&m=Login", login));

			AppConfig.sessionToken = "tok3n678";
			Map<String, String> next = new HashMap<String, String>();
			next.put("sid", "tok3n678");
			send(new HttpRequestTask(handler, 5, "c=MyCenterUI&m=GetUserInfo", next));

			assertEquals("{\"imei\":\"x1\"} null", seen.get(0));
			assertEquals("{\"sid\":\"tok3n678\"} PHPSESSID=s1", seen.get(1));
			assertEquals(2, replies.get(1).arg1);
			assertEquals(5, replies.get(1).what);
			assertEquals("{\"flag\":1,\"body\":{\"sid\":\"tok3n678\"}}", ((RequestInfo) replies.get(1).obj).params);
		} finally {
			AppConfig.serverHost = host;
			server.stop(0);
		}
	}

	@Test
	public void parseResponseTakesTheBodyOrActsOnTheMessage() throws Exception {
		JSONObject body = (JSONObject) RequestManager.parseResponse(
				"{\"flag\":1,\"time\":7,\"body\":{\"k\":\"v\"}}", 3, "u");
		assertEquals("v", body.getString("k"));
		assertEquals(7L, AppConfig.startTime);
		assertNull(RequestManager.parseResponse("{\"flag\":1}", 3, "u"));
		assertNull(RequestManager.parseResponse("not json", 3, "u"));

		final int[] result = new int[1];
		RequestManager.getInstance().addCallback(new ResultCallback() {
			@Override
			public void onResult(int resultCode, int requestKey, Object data) {
				result[0] = resultCode;
			}
		});
		assertEquals("-00000001", RequestManager.parseResponse("{\"flag\":0,\"message\":\"-00000001\"}", 3, "u"));
		assertEquals(210, result[0]);

		assertNull(RequestManager.parseResponse("{\"flag\":0,\"message\":\"-1001\"}", 3, "u"));
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_simpleText);
		assertEquals("金豆不足", text.getText().toString());
	}

	@Test
	public void aLoginOutlivesARestart() {
		DM.LoginData = new tagLoginData();
		DM.LoginData.token = "tok3n678";
		DM.LoginData.InvCode = "88";
		SettingStore.getInstance().saveLoginData();

		DM.LoginData = null;
		AppConfig.sessionToken = "";
		AppConfig.nickName = "";
		AppConfig.userPassword = "";
		SettingStore.getInstance().init(RuntimeEnvironment.getApplication());
		SettingStore.getInstance().loadAppState();

		assertEquals("tok3n678", AppConfig.sessionToken);
		assertEquals("tok3n678", AppConfig.nickName);
		assertEquals("88", AppConfig.userPassword);
		assertEquals("tok3n678", SettingStore.getInstance().getString2("cache_token", ""));
	}
}
