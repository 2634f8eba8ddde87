/*
 * Static helpers that forward debug and error messages, with their tag, to Android's Log.
 */
package com.autonavi.angeo25d.api.ui;

import android.util.Log;

public class AnGeo25D {
	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}
}
