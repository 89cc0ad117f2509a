package com.zenvinix.taojin91.data;

/** An app in the downloader's lists. */
public class tagAppItem {
	public int AppId;
	public String AppName;
	public String AppIcon;
	public String AppBao;
	public String AppUrl;
	public int appStatus;
	public int dealStatus;
	public boolean isHeader;
}
