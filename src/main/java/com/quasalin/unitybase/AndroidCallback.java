package com.quasalin.unitybase;

/**
 * Result callback taking an int code and a string message.
 */
public abstract interface AndroidCallback {
	public abstract void OnResult(int paramInt, String paramString);
}
