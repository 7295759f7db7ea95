/*
 * Static helpers for the AR start path: an alert that reports a non-zero start result, and a
 * logger that writes only in debug builds, under one tag.
 */
package com.mirotor.koshk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/**
 * Shared by AR and MainActivity.
 */
public class Utils {

	public static final String TAG = "Koshk";
	
	/**
	 * Tells the user on that activity that the AR view could not start, with the code that
	 * MetaioCloudPlugin.startJunaio returned.
	 */
	public static void showErrorForCloudPluginResult(int result, Activity activity)
	{
		// The OK button has no listener, so it only dismisses the alert. For result 1 the message
		// reads "The AR view could not start (error 1)."
		new AlertDialog.Builder(activity)
			.setTitle(R.string.app_name)
			.setMessage("The AR view could not start (error " + result + ").")
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
	
	/**
	 * Writes a debug line to the log, in debug builds only.
	 */
	public static void log(String message)
	{
		// BuildConfig.DEBUG is fixed at build time, so release builds skip the log call, though
		// callers still build the message string.
		if (BuildConfig.DEBUG)
		{
			Log.d(TAG, message);
		}
	}
}
