package com.zenvinix.taojin91.data;

/** The user's exchange details, prefilled in the award screens. */
public class tagUserInfor {
	public String name;
	public String area;
	public String address;
	public String phone_3;
	public String phoneNumber;
	public String qq;
	public String zhifubao;
}
