package com.zenvinix.taojin91.data;

/** The user's own settings that the award screens prefill. */
public class tagMySetting {
	public String QQ = "";

	public String getQQ() {
		return QQ;
	}
}
