/*
 * Thin wrappers over Log.d: D logs under the app's fixed tag, logD under the caller's.
 */
package com.rentadex.android.medhelper;

import android.util.Log;

/**
 * Debug logging.
 */
public class D {
	private static final String TAG = "MedHelper";

	public static void D(String msg) {
		Log.d(TAG, msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}
}
