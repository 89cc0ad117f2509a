package com.zenvinix.taojin91.data;

/** Reply of an award's detail. */
public class NewAwardDetailData {
	public int AwardId;
	public int Type;
	public String Name;
	public String Img;
	public String Info;
	public String IntroduceUrl;
	public int NeedBean;
	/** -1 when the award is not discounted. */
	public int OriginalBean;
	/** End of the discount in seconds, -1 when none. */
	public long DiscountDate;
	public int Stock;
	public int Perman;
	public int UserResidue;
	public int AppId;
	public String AppName;
	public String AppPicUrl;
}
