// Stand-in for the Metaio SDK: the engine's POI callbacks. There is no engine to call them.
package com.metaio.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

public abstract class MetaioWorldPOIManagerCallback {

	public MetaioWorldPOIManagerCallback(Activity activity) {
	}

	public void onRadarPicked() {
		Log.i("MetaioWorldPOIManager", "onRadarPicked");
	}

	protected abstract void onSaveScreenshot(Bitmap screenshot);
}
