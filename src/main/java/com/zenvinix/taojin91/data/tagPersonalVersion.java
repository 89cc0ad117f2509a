package com.zenvinix.taojin91.data;

/** Reply of the version check. */
public class tagPersonalVersion {
	public tagLoginData.tagUpdate Update;
}
