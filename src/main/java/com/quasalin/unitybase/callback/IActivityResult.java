package com.quasalin.unitybase.callback;

import android.content.Intent;

/**
 * Listener that BaseActivity forwards every onActivityResult call to, after ICenter.instance.
 */
public interface IActivityResult {

	/**
	 * 与 {@link Activity#onActivityResult(int, int, Intent)} 同名方法一致
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
