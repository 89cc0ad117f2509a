package com.zenvinix.taojin91.data;

/** Reply of one scratch. */
public class tagJoinScratch {
	public int Gold;
	public int SNum;
}
