package com.zenvinix.taojin91.data;

/** Reply of the personal centre: the user's account and balances. */
public class tagPersonalCenterData {
	public int Id;
	public String NickName;
	public String Icon;
	public int InvCode;
	public int Bean;
	public int Log;
	public int GiftGold;
	public int historyGold;
	public int MsgNum;
	public int followUs;
	public int hasNewSend;
	public int hasCompleteUserInfor;
	public int completeUserinforGold;
}
