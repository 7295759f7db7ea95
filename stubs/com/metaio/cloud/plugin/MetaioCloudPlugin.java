// Stand-in for the Metaio SDK: the engine starts wherever the device has a camera.
package com.metaio.cloud.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.File;

public class MetaioCloudPlugin {

	public static boolean isDebuggable;
	public static File mCacheDir;

	/**
	 * Returns 0 when the engine can start, else a non-zero code.
	 */
	public static int startJunaio(AsyncTask task, Context context) {
		mCacheDir = context.getCacheDir();
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? 0 : 1;
	}
}
