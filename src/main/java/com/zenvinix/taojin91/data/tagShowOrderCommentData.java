package com.zenvinix.taojin91.data;

public class tagShowOrderCommentData {
	public static class tagShowOrderComment {
	}
}
