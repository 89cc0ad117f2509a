package com.zenvinix.taojin91.data;

public class tagShowOrderData {
	public static class tagOrderDetail {
	}
}
