package com.quasalin.unitybase.callback;

/**
 * Result channel for permission requests and channel SDK operations; the meaning of resultCode is
 * set per caller.
 */
public interface IAndroidCallback {

	/**
	 *
	 * @param resultCode 当前回调结果，有正确错误，用户取消等，要根据具体情况而定
	 * @param result 回调结果或错误描述，发生错误时请把详细错误放到这里，以便于查找错误
	 */
	public void onResult(int resultCode, String result);

}
