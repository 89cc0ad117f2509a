package com.zenvinix.taojin91.data;

/** Reply of a red packet grab. */
public class tagGrabRedpacketGrabData {
	public int status;
	public int time;
	public int grabGold;
}
