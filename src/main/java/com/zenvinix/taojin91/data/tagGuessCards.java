package com.zenvinix.taojin91.data;

/** Reply of the card guess: the levels, the opened cards and the big prize. */
public class tagGuessCards {
	public int[] SetList;
	public int[] Cards;
	public int GuessIndex;
	public String GuessTip;
	public String GuessExplain;
	public String GuessRightInfor;
	public int ResidueChance;
	public int PrizeGold;
	public int BigPrizeId;
	public String BigPrizeName;
	public String BigPrizeIconUrl;
	public String BigPrizeCondition;
}
