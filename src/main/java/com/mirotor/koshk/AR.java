/*
 * Exposes a Cordova "scan" action that starts the Metaio cloud plugin on a background task, then
 * opens MainActivity on a channel and reports its outcome to JavaScript. execute stores the
 * callback and calls scan. scan saves the channel ID and runs JunaioStarterTask. If startup
 * succeeds, launchLiveView picks the channel and startChannel launches the activity.
 * onActivityResult then completes the saved callback.
 */
package com.mirotor.koshk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.metaio.cloud.plugin.MetaioCloudPlugin;
import com.metaio.sdk.jni.IMetaioSDKAndroid;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class AR extends CordovaPlugin {

	public static final String SCAN = "scan";
	private String channelID;
	private ProgressDialog progressDialog;
	private CallbackContext mCallbackContext;
	static {
		IMetaioSDKAndroid.loadNativeLibs();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean valid = true;
		// Each call overwrites the stored callback, so only the most recent call receives the
		// activity result.
		mCallbackContext = callbackContext;
		if (action.equals(SCAN)) {

			String channelID = args.getString(0);
			this.scan(channelID, callbackContext);
			// NO_RESULT with keepCallback leaves the JavaScript callback open, so onActivityResult
			// can later complete it with success or error.
			PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
			r.setKeepCallback(true);
			callbackContext.sendPluginResult(r);
		} else {
			callbackContext.error("Invalid Action");
			valid = false;
		}

		return valid;
	}

	private void scan(String channelID, CallbackContext callbackContext) {
		this.channelID = channelID;
		new JunaioStarterTask().execute(1);
	}

	boolean tryParseInt(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	private void launchLiveView() {

		int myChannelId = cordova.getActivity().getResources()
				.getInteger(R.integer.channelid);

		// The argument overrides the resource value only when it parses as an int. For example,
		// "42" gives 42, while "abc" or an empty string keeps the resource value.
		if (this.channelID != null && !this.channelID.isEmpty()) {
			if (tryParseInt(this.channelID)) {
				myChannelId = Integer.parseInt(this.channelID);
			}
		}

		// A value of -1 suppresses the launch.
		if (myChannelId != -1) {
			this.startChannel(myChannelId, true);
		}
	}

	public void startChannel(int channelId, boolean andFinishActivity) {
		Intent intent = new Intent(cordova.getActivity(), MainActivity.class);
		intent.putExtra(
				cordova.getActivity().getPackageName() + ".CHANNELID",
				channelId);

		// Registering this plugin makes Cordova route the activity's result to onActivityResult
		// below.
		cordova.setActivityResultCallback(this);
		cordova.getActivity().startActivityForResult(intent, MainActivity.SCAN);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// This checks resultCode, which MainActivity sets to SCAN (1, with a "url" extra) or
		// CANCEL (0). Any other code leaves the callback open.
		if (resultCode == MainActivity.SCAN) {
			// Handle successful scan
			Bundle bundle = intent.getExtras();
			String url = bundle.getString("url");

			mCallbackContext.success(url);

		} else if (resultCode == MainActivity.CANCEL) {
			// Handle cancel
			mCallbackContext.error("Canceled");
		}
	}

	private class JunaioStarterTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			String myAppName = cordova.getActivity().getResources()
					.getString(R.string.app_name);
			progressDialog = ProgressDialog.show(cordova.getActivity(),
					myAppName, "Starting up...");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return MetaioCloudPlugin.startJunaio(this, cordova.getActivity()
					.getApplicationContext());
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}

			// Zero means startup succeeded. Any other code is shown to the user instead.
			if (result == 0) {
				launchLiveView();
			} else {
				Utils.showErrorForCloudPluginResult(result, cordova.getActivity());
			}
		}
	}
}
