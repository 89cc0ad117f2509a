package com.zenvinix.taojin91.data;

/** Reply of a finished card guess: the new round and the gold now held. */
public class tagGuessOverData extends tagGuessCards {
	public int AllGold;
}
