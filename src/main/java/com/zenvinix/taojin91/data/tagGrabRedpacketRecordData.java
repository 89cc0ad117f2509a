package com.zenvinix.taojin91.data;

public class tagGrabRedpacketRecordData {
	public static class GrabItem {
	}
}
