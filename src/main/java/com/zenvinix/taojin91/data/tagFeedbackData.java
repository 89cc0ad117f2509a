package com.zenvinix.taojin91.data;

/** Reply of the feedback settings: the hint and the QQ group to join. */
public class tagFeedbackData {
	public String feedBackTip;
	public String qqName;
	public String qqNumber;
	public String qqCode;
}
