package com.zenvinix.taojin91.data;

/** The exchange order that the award screen fills and sends. */
public class tagSureExchangeDataModel {
	public int Type;
	public int Num;
	public int Bean;
	public int AwardId;
	public String QQ = "";
	public String Phone = "";
	public String account = "";
	public String Name = "";
	public String Area = "";
	public String Address = "";

	/** A QQ number: 5 to 11 digits. */
	public boolean checkQBParam() {
		return QQ != null && QQ.matches("[0-9]{5,11}");
	}

	public void clearData() {
		Type = Num = Bean = AwardId = 0;
		QQ = Phone = account = Name = Area = Address = "";
	}
}
