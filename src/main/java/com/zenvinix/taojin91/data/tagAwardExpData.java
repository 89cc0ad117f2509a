package com.zenvinix.taojin91.data;

import org.json.JSONObject;

/** Rates of one award type: the gold that each amount costs, and the account last used. */
public class tagAwardExpData {
	public int Arg0;
	public int Arg1;
	public int Arg2;
	public int Arg3;
	public String UserStr = "";

	public void SetQCData(JSONObject obj) {
		if (obj == null)
			return;
		Arg0 = obj.optInt("Arg0");
		Arg1 = obj.optInt("Arg1");
		Arg2 = obj.optInt("Arg2");
		Arg3 = obj.optInt("Arg3");
		UserStr = obj.optString("UserStr");
	}
}
