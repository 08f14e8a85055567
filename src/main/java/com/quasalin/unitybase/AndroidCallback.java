/*
 * Callback that receives an integer result code and a message string.
 */
package com.quasalin.unitybase;

public interface AndroidCallback {
	void OnResult(int code, String msg);
}
