package com.zenvinix.taojin91.data;

import com.zenvinix.taojin91.util2.DebugLog;

/** Reply of one opened card. */
public class tagGuessOneCard {
	public int GuessResult;
	public int GuessIndex;
	public int CardPoint;
	public int ResidueChance;
	public String GuessTip;
	public String GuessRightInfor;

	public void printStr() {
		DebugLog.logDebug("GuessResult=" + GuessResult + " GuessIndex=" + GuessIndex
				+ " CardPoint=" + CardPoint + " ResidueChance=" + ResidueChance);
	}
}
