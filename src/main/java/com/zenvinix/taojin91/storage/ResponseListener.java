/*
 * Per-request result listener; ResponseHandler sends onError types 1, 2 or 3.
 */
package com.zenvinix.taojin91.storage;

public interface ResponseListener
{
	public void onSuccess(Object result);
	
	/**
	 * 
	 * @param type
	 *        1代表连接错误，2代表数据异常
	 */
	public void onError(int type);
}
