// Stand-in for the Mob SMS verification SDK (cn.smssdk.SMSSDK): no SMS is sent. A code request
// makes a four-digit code for the number and answers it as sent (the code is logged and readable
// through lastCode()); a submitted code is checked against the one made for that number.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static String lastCode;

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static synchronized void getVerificationCode(String phone) {
		lastCode = Integer.toString(1000 + new Random().nextInt(9000));
		codes.put(phone, lastCode);
		Log.i("SMSSDK", "code for " + phone + ": " + lastCode);
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
	}

	/** A right code is used up; a wrong one answers an error whose message is {"status","detail"}. */
	public static synchronized void submitVerificationCode(String phone, String code) {
		if (code != null && code.equals(codes.get(phone))) {
			codes.remove(phone);
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":1,\"detail\":\"验证码错误\"}"));
		}
	}

	/** The code made for the last request: for tests, which receive no SMS. */
	public static synchronized String lastCode() {
		return lastCode;
	}

	private static void answer(int event, int result, Object data) {
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			handler.afterEvent(event, result, data);
		}
	}
}
