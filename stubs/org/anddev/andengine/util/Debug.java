/* Stand-in for the AndEngine (GLES1) class of this name: only what this game calls; it draws nothing. */
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	private static final String TAG = "AndEngine";

	public static void d(String pMessage) {
		Log.d(TAG, pMessage);
	}

	public static void e(String pMessage, Throwable pThrowable) {
		Log.e(TAG, pMessage, pThrowable);
	}
}
