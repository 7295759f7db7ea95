/*
 * An abstract activity base that, in onCreate, asks the subclass for its AR engine manager and
 * keeps it for the activity's life, then forwards the back key to it. The subclass supplies both
 * the manager and the POI callback through the two abstract getters. The manager field is null
 * until onCreate has run, so onBackPressed relies on onCreate having completed first.
 */
package com.mirotor.koshk;

import android.app.Activity;
import android.os.Bundle;

import com.metaio.cloud.plugin.view.ARMetaioCloudPluginManager;
import com.metaio.sdk.MetaioWorldPOIManagerCallback;

/**
 * Joins an activity to the AR engine's manager. Subclasses create the manager and the POI callback.
 */
public abstract class MetaioCloudPluginBaseActivity extends Activity {

	protected ARMetaioCloudPluginManager mMetaioCloudPluginManager;
	
	protected MetaioWorldPOIManagerCallback mMetaioWorldPOIManagerCallback;
	
	public abstract MetaioWorldPOIManagerCallback getMetaioWorldPOIManagerCallback();
	
	/**
	 * Called once in each onCreate; whatever it returns is what onBackPressed later forwards the
	 * back key to.
	 */
	public abstract ARMetaioCloudPluginManager getARMetaioCloudPluginManagerInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// the manager exists before the subclass's onCreate uses it
		mMetaioCloudPluginManager = getARMetaioCloudPluginManagerInstance();
	}
	
	/**
	 * The back key goes to the manager, which decides how the view closes.
	 */
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is never called, so the activity closes only if the manager itself
		// finishes it.
		mMetaioCloudPluginManager.onBackPressed();
	}
}
