package com.mirotor.koshk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.metaio.cloud.plugin.MetaioCloudPlugin;
import com.metaio.cloud.plugin.util.MetaioCloudUtils;
import com.metaio.cloud.plugin.view.ARMetaioCloudPluginManager;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.MetaioWorldPOIManagerCallback;
import com.metaio.sdk.jni.DataSourceEvent;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.Vector3d;

import java.io.File;
import java.util.Date;

/**
 * Hosts the AR view. It finishes with SCAN and a "url" extra, or with CANCEL.
 */
public class MainActivity extends MetaioCloudPluginBaseActivity {

	
	static
	{
		IMetaioSDKAndroid.loadNativeLibs();
	}
	
	
	/**
	 * These are result codes read by AR.onActivityResult. SCAN is also the request code in
	 * AR.startChannel.
	 */
	public final static int SCAN = 1;
	public final static int CANCEL = 0;
	public final static int MANUAL = 2;
	
	/**
	 * the main view, containing the Renderer & a progressbar
	 */
	private RelativeLayout mGUIView;
	
	/**
	 * progress bar view used to indicate loading & long running processes
	 */
	private ProgressBar progressView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// mark that the app is debuggable
		MetaioCloudPlugin.isDebuggable = BuildConfig.DEBUG;
		
		// start junaio
		int result = MetaioCloudPlugin.startJunaio(null, getApplicationContext());
		
		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// get the GUI
		if(mGUIView == null)
		{
			// Inflated only while null, so the same view object is reused.
			mGUIView = (RelativeLayout)getLayoutInflater().inflate(R.layout.arview, null);
		}		
		// get progress bar
		progressView = mGUIView.findViewById(R.id.progressBar);
	
		// connect WebView with ARELRenderer
		mMetaioCloudPluginManager.initARELWebView(mGUIView);
		
		// Javascript interface
		mMetaioCloudPluginManager.mWebview.addJavascriptInterface(new WebAppInterface(this), "Koshk");
		
		mMetaioCloudPluginManager.mIsInLiveMode = true;
	
		// report startup errors
		if (result != 0) {
			Utils.showErrorForCloudPluginResult(result, this);
		}
	}	
	
	@Override
	protected void onStart()
	{		
		super.onStart();
			
		// add the GUI View to the layout, once: a later onStart finds it there
		if(mGUIView != null && mGUIView.getParent() == null)
		{
			addContentView(mGUIView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		}
		
		// handle opening a channel from out of the app
		int channelID = getIntent().getIntExtra(getPackageName() + ".CHANNELID", -1);
		// Only positive ids open a channel. The -1 default means the intent carried none.
		if(channelID > 0)
		{
			// Removing the extra stops a later onStart from setting the same channel again.
			getIntent().removeExtra(getPackageName() + ".CHANNELID");
			mMetaioCloudPluginManager.setChannel(channelID);
		}
	}

	/**
	 *	Once a screenshot was taken, this is called.
	 *  Shows a share dialog, or if saveToGalleryWithoutDialogFlag is set
	 *  saves it to the gallery
	 */
	public void onScreenshot(Bitmap bitmap)
	{
		// "hh" is a 12-hour hour with no AM/PM marker.
		final String strFileName = "junaio-" + DateFormat.format("yyyyMMdd-hhmmss", new Date()) + ".jpg";
		
		try
		{
			// Written at JPEG quality 100 into the cache dir, which the share intent below points
			// at by file name.
			boolean saved = MetaioCloudUtils.writeToFile(bitmap, Bitmap.CompressFormat.JPEG, 100, MetaioCloudPlugin.mCacheDir, strFileName, false);
			
			if (saved)
			{
				if (!mMetaioCloudPluginManager.saveToGalleryWithoutDialogFlag)
				{
					// show a share menu
					Intent share = new Intent(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(MetaioCloudPlugin.mCacheDir, strFileName)));
					share.setType("image/jpeg");
					startActivity(Intent.createChooser(share, "Share"));
				}
				else
				{
					MetaioCloudUtils.saveScreenshot(bitmap, getApplicationContext());
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from saving or sharing ends up here. The screenshot is dropped and
			// nothing reaches the user.
			MetaioDebug.log(Log.ERROR, "onScreenshot: Error formatting date");
			MetaioDebug.printStackTrace(Log.ERROR, e);
		}
	}

	public void onConfigurationChanged(Configuration conf)
	{			
		super.onConfigurationChanged(conf);
	}	
	
	/**
	 * Exposed to the WebView's JavaScript under the name "Koshk".
	 */
	public class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    /** Return the product URL to the caller and close the activity */
	    @JavascriptInterface
	    public void showProduct(String url) {
	    		    	
	        Intent data = new Intent();
			data.putExtra("url", url);
			// The caller treats this as success and reads "url".
			setResult(SCAN, data);
			finish();
	    }
	}
	
	// customize some of the reactions of the Metaio Cloud Plugin

	@Override
	public MetaioWorldPOIManagerCallback getMetaioWorldPOIManagerCallback() {
		// Created once and reused. MyCloudPlugin also returns this same instance.
		if (mMetaioWorldPOIManagerCallback == null)
		{
			mMetaioWorldPOIManagerCallback = new MetaioPOIManager(this);
		}
		return mMetaioWorldPOIManagerCallback;
	}
	
	@Override
	public ARMetaioCloudPluginManager getARMetaioCloudPluginManagerInstance() {
		// Initialize the internal manager (connects the Renderer to the Activity)
		if(mMetaioCloudPluginManager == null)
		{		
			mMetaioCloudPluginManager = new MyCloudPlugin(this);
		}
		return mMetaioCloudPluginManager;
	}
	
	class MyCloudPlugin extends ARMetaioCloudPluginManager
	{
		public MyCloudPlugin(Activity activity) {
			super(activity);
		}
		
		@Override
		public MetaioWorldPOIManagerCallback getMetaioWorldPOIManagerCallback()
		{
			return MainActivity.this.getMetaioWorldPOIManagerCallback();
		}
		
		@Override
		public void showProgress(final boolean showProgress)
		{
			// post queues the change onto the view's UI thread, so these calls may come from any
			// thread.
			progressView.post(new Runnable()
			{	
				@Override
				public void run() {
					progressView.setIndeterminate(true);
					progressView.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);	
				}
			});
		}
		
		@Override
		public void showProgressBar(final float percent, final boolean showProgress)
		{
			progressView.post(new Runnable()
			{	
				@Override
				public void run() {
					progressView.setIndeterminate(false);
					// The cast truncates toward zero, so 42.9 shows as 42.
					progressView.setProgress((int)percent);
					progressView.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);	
				}		
			});	
		}
		
		@Override
		public void onSceneReady()
		{
			super.onSceneReady();		
		}
		
		@Override
		public void onSurfaceChanged(int width, int height)
		{
			Utils.log(getClass().getSimpleName() + ".onSurfaceChanged");
			super.onSurfaceChanged(width, height);
			
			float radarOffsetY = MainActivity.this.getResources().getDimension(R.dimen.radarTop);
			float radarOffsetX = MainActivity.this.getResources().getDimension(R.dimen.radarRight);
			float radarScale = MainActivity.this.getResources().getDimension(R.dimen.radarScale);
			// Offsets from the top-right anchor are negated. The z scale stays 1.
			mMetaioCloudPluginManager.setRadarProperties(
				IGeometry.ANCHOR_TOP | IGeometry.ANCHOR_RIGHT, 
				new Vector3d(-radarOffsetX, -radarOffsetY, 0),
				new Vector3d(radarScale, radarScale, 1));
		}
		
		@Override
		public void onSurfaceCreated()
		{
			super.onSurfaceCreated();
		}
		
		@Override
		public void onSurfaceDestroyed()
		{
			super.onSurfaceDestroyed();
		}
		
		@Override
		public void onServerEvent(DataSourceEvent event)
		{
			switch(event)
			{
			// no POI found, inform the user
			case DataSourceEventNoPoisReturned:
				MetaioCloudUtils.showToast(MainActivity.this, MainActivity.this.getString(R.string.MSGI_POIS_NOT_FOUND));
				break;
			// some server error occurred, inform the user to try again
			case DataSourceEventServerError:
				MetaioCloudUtils.showToast(MainActivity.this, MainActivity.this.getString(R.string.MSGE_TRY_AGAIN));
				break;
			// Both unreachable-server events share one message.
			case DataSourceEventServerNotReachable:
			case DataSourceEventCouldNotResolveServer:
				MetaioCloudUtils.showToast(MainActivity.this, MainActivity.this.getString(R.string.MSGW_SERVER_UNREACHABLE));
				break;
			default:
				break;
			}
		}
		
		public void didCancel() {
			// AR reports "Canceled".
			setResult(CANCEL);
			finish();
		}

		public void onBackPressed()
		{
			didCancel();
		}
	}
	
	public void onButtonClick(View v) 
	{
		setResult(CANCEL);
		finish();
	}
	
	

	class MetaioPOIManager extends MetaioWorldPOIManagerCallback
	{
		public MetaioPOIManager(Activity activity) {
			super(activity);
		}

		@Override
		public void onRadarPicked()
		{
			super.onRadarPicked();
		}
		
		@Override
		protected void onSaveScreenshot(Bitmap screenshot)
		{
			onScreenshot(screenshot);
		}
	}
}
