package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply that carries the novice guide. */
public class tagNoviceProc {
	public tagNoviceProcData Novice;

	public static class tagNoviceProcData {
		public int Percent;
		public int Number;
		public List<tagTaskNewInfo.tagTaskNewInfoTasks> Proc;
	}
}
