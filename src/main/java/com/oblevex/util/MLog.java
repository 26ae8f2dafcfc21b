/*
 * Wraps android.util.Log at four levels under the tag "hai"; clearing the static flag silences
 * every method.
 */
package com.oblevex.util;

import android.util.Log;

public class MLog {
	public static boolean flag = true;

	/**
	 * 信息Log
	 */
	public static void LogI(String info) {
		if (flag)
			Log.i("hai", info);
	}

	/**
	 * 错误Log
	 */
	public static void LogE(String info) {
		if (flag)
			Log.e("hai", info);
	}

	public static void LogD(String info) {
		if (flag)
			Log.d("hai", info);
	}

	/**
	 * 警告Log
	 */
	public static void LogW(String info) {
		if (flag)
			Log.w("hai", info);
	}
}
