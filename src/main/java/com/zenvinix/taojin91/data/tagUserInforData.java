package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the user's profile with the choices for each item. */
public class tagUserInforData {
	/** 1 when the profile is complete. */
	public int status;
	public int awardGold;
	public String alterTip;
	public String headUrl;
	public String nick;
	public String nickAlterTip;
	public int smsReqTimes;
	public tagGenderData genderData;
	public tagBirthData birthData;
	public tagCareerData careerData;
	public tagHobbyData hobbyData;

	public static class arrayItem {
		public int id;
		public String name;
	}

	/** One profile item: its hint and whether it can still be changed. */
	public static class tagAlterData {
		public String alterTip;
		public int alterTimes;
	}

	public static class tagGenderData extends tagAlterData {
		public int gender;
		public List<arrayItem> sexArray;
	}

	public static class tagBirthData extends tagAlterData {
		public String birthYear;
		public String selectedYear;
		public int fromYear;
		public int toYear;
	}

	public static class tagCareerData extends tagAlterData {
		public int career;
		public List<arrayItem> categoryArray;
	}

	public static class tagHobbyData extends tagAlterData {
		public int leastSelectedCount;
		public List<arrayItem> categoryArray;
		public List<arrayItem> hobbyArray;
	}
}
