package com.zenvinix.taojin91.data;

/** A picture of a reply: its address and its size in pixels. */
public class Pic {
	public String Url;
	public int Width;
	public int Height;
}
