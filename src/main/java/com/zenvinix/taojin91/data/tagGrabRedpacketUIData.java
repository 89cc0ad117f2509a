package com.zenvinix.taojin91.data;

/** Reply of the red packet screen. */
public class tagGrabRedpacketUIData {
	public int status;
	public int userStatus;
	public int time;
	public String timeInfo;
	public int allGold;
	public int grabGold;
	public String rule;
	public String toast;
}
