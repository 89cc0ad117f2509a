package com.zenvinix.taojin91.data;

/** Reply of the last sign or task record: the gold it added. */
public class tagAddbeansData {
	public int id;
	public int type;
	public int gold;
}
