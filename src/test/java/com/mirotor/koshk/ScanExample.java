/*
 * Walks one scan end to end and prints each step. The channel id comes from the "channel"
 * property; its default is empty, which opens no view. An "url" property makes the user pick that
 * product; without it, the user presses back. It uses ARTest's helpers in their required order and
 * ends with what the JavaScript callback received.
 */
package com.mirotor.koshk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: a JavaScript caller scans a channel and the user picks a product (-Durl) or presses
 * back. mvn -q test -Dtest=ScanExample -Dchannel=42 -Durl=https://example.com/p/1
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

	@Test
	public void scan() throws Exception {
		String channel = System.getProperty("channel", ""), url = System.getProperty("url");
		// Sends Robolectric's log to standard output, so the stub engine's lines appear alongside
		// the printed steps.
		ShadowLog.stream = System.out;
		CordovaActivity host = ARTest.host(true);
		System.out.println("cordova.exec(win, fail, \"AR\", \"scan\", [\"" + channel + "\"])");
		ARTest.Caller caller = ARTest.exec(host, "scan", channel);
		System.out.println("Cordova shows: " + shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		IntentForResult started = ARTest.started(host);
		// Null when the id does not parse or the engine cannot start; the run then ends with no
		// answer printed.
		if (started == null) {
			System.out.println("No AR view opened");
			return;
		}
		System.out.println("AR opens the AR view on channel " + started.intent.getIntExtra("com.mirotor.koshk.CHANNELID", -1));
		MainActivity main = ARTest.open(started);
		if (url != null) {
			System.out.println("The user picks " + url);
			((MainActivity.WebAppInterface) shadowOf(main.mMetaioCloudPluginManager.mWebview).getJavascriptInterface("Koshk")).showProduct(url);
		} else {
			System.out.println("The user presses back");
			main.onBackPressed();
		}
		// Handing the result back produces ["success <url>"] after a pick, or ["error Canceled"]
		// after back.
		shadowOf(host).receiveResult(started.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		System.out.println("The JavaScript callback got: " + caller.got);
	}
}
