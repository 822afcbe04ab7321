/*
 * Adapts the project's Log interface to android.util.Log, forwarding each tag and message
 * unchanged at the matching level.
 */
package com.raldetix.util;

import android.util.Log;

/**
 * 把com.raldetix.http.Log的信息写到android.util.Log
 */
public class AndroidLog implements com.raldetix.http.Log {
	public void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
