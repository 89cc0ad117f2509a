/*
 * Holds one request's url, the server's reply text in params, and an optional listener.
 */
package com.zenvinix.taojin91.storage;

/**
 * 网络请求内容
 * 
 * 
 */
public final class RequestInfo
{
	/** 网络链接地址 */
	public String				  url;
	/** 服务器返回的数据 */
	public String				  params;
	public ResponseListener	  callback;

}
