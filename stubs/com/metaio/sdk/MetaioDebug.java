// Stand-in for the Metaio SDK: writes to the Android log at the given level.
package com.metaio.sdk;

import android.util.Log;

public class MetaioDebug {

	private static final String TAG = "MetaioDebug";

	public static void log(int level, String message) {
		Log.println(level, TAG, message);
	}

	public static void printStackTrace(int level, Exception e) {
		Log.println(level, TAG, Log.getStackTraceString(e));
	}
}
