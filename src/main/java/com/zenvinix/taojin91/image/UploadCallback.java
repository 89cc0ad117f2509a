package com.zenvinix.taojin91.image;

import org.json.JSONObject;

public interface UploadCallback {

	void onSuccess(int requestId, JSONObject result);

	/**
	 *  @param mode 1: the request failed | 2: the server answered with an error message
	 * */
	void onFailure(int mode, String message);

}
