package com.zenvinix.taojin91.data;

/** Reply of a reported share: the gold it earned. */
public class tagShareRewardShareData {
	public int Status;
	public int Gold;
	public int Chanal;
	public String Type;
	public tagNoviceProc.tagNoviceProcData Novice;
}
