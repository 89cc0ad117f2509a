package com.zenvinix.taojin91.callback;

/**
 * 通用结果回调
 * 
 * 
 */
public interface ResultCallback
{
	/**
	 * 收到结果后被调用
	 * 
	 * @param resultCode
	 *        收到的结果代码
	 * @param requestKey
	 *        附加的整数参数
	 * @param data
	 *        结果数据
	 */
	public void onResult(int resultCode, int requestKey, Object data);
}
