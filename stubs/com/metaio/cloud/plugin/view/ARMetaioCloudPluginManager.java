// Stand-in for the Metaio SDK: joins an activity to the engine. With no camera, renderer or channel
// server, it logs what would reach the engine, and the AREL web view's size stands in for the surface.
package com.metaio.cloud.plugin.view;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.metaio.sdk.MetaioWorldPOIManagerCallback;
import com.metaio.sdk.jni.DataSourceEvent;
import com.metaio.sdk.jni.Vector3d;

public class ARMetaioCloudPluginManager {

	private static final String TAG = "ARMetaioCloudPlugin";

	public WebView mWebview;
	public boolean mIsInLiveMode;
	public boolean saveToGalleryWithoutDialogFlag;
	private final Activity activity;

	public ARMetaioCloudPluginManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Adds the AREL web view, with JavaScript on, under the GUI's own views.
	 */
	public void initARELWebView(ViewGroup guiView) {
		mWebview = new WebView(activity);
		mWebview.getSettings().setJavaScriptEnabled(true);
		guiView.addView(mWebview, 0);
		guiView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onSurfaceChanged(right - left, bottom - top));
	}

	public void setChannel(int channelId) {
		Log.i(TAG, "setChannel " + channelId);
	}

	public void setRadarProperties(int anchor, Vector3d translation, Vector3d scale) {
		Log.i(TAG, "setRadarProperties " + anchor + " " + translation + " " + scale);
	}

	public MetaioWorldPOIManagerCallback getMetaioWorldPOIManagerCallback() {
		return null;
	}

	public void showProgress(boolean showProgress) {
	}

	public void showProgressBar(float percent, boolean showProgress) {
	}

	public void onSceneReady() {
	}

	public void onSurfaceChanged(int width, int height) {
	}

	public void onSurfaceCreated() {
	}

	public void onSurfaceDestroyed() {
	}

	public void onServerEvent(DataSourceEvent event) {
	}

	public void onBackPressed() {
		activity.finish();
	}
}
