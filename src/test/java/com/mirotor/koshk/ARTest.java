/*
 * Robolectric tests of the Cordova "AR" plugin. host() builds a CordovaActivity with or without a
 * camera and swaps AsyncTask's executor for a paused one. exec() calls the plugin's execute with
 * an action and a one-element JSON array. started() drains the queued task and the main looper,
 * then takes the activity started for result, and open() builds MainActivity from that intent.
 * Answers reach the JavaScript side when MainActivity's result is handed to the host through
 * receiveResult, and Caller records them. The calls must run host, exec, started, open in that
 * order, because host() sets the shared executor that started() drains.
 */
package com.mirotor.koshk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * What the plugin does, with AR as Cordova finds it through config.xml and results handed back through
 * the Cordova host.
 */
@RunWith(RobolectricTestRunner.class)
public class ARTest {

	/**
	 * Replaced on every host() call and read by started(). It holds the start task exec() queued,
	 * so a test can check the progress dialog before the task runs.
	 */
	static PausedExecutorService tasks;

	/**
	 * Records what cordova.exec hands to the caller's success or error callback.
	 */
	static class Caller extends CallbackContext {
		/**
		 * Each answer, in order, as "success <message>" or "error <message>".
		 */
		final List<String> got = new ArrayList<>();
		/**
		 * The boolean execute returned; false means the plugin refused the action.
		 */
		boolean valid;

		Caller() {
			// The web view passed here is null; sendPluginResult is overridden without calling
			// super, so it is never used.
			super("AR0", null);
		}

		@Override
		public void sendPluginResult(PluginResult result) {
			// getStatus returns an int, hence the comparison by ordinal. NO_RESULT carries no
			// answer and is dropped.
			if (result.getStatus() != PluginResult.Status.NO_RESULT.ordinal()) {
				got.add((result.getStatus() == PluginResult.Status.OK.ordinal() ? "success " : "error ") + result.getStrMessage());
			}
		}
	}

	/**
	 * The Cordova activity with its page loaded, on a device with or without a camera.
	 */
	static CordovaActivity host(boolean camera) {
		// The stub's startJunaio returns 0 when this feature is present and 1 when it is absent,
		// so host(false) makes every start fail with code 1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		CordovaActivity host = Robolectric.setupActivity(CordovaActivity.class);
		host.loadUrl("about:blank");
		// Installed after setup, so only AsyncTasks queued later, such as the plugin's start task,
		// wait for runAll.
		ShadowPausedAsyncTask.overrideExecutor(tasks = new PausedExecutorService());
		return host;
	}

	/**
	 * Runs cordova.exec(win, fail, "AR", action, [id]) on the host's AR. The start task waits for
	 * started().
	 */
	static Caller exec(CordovaActivity host, String action, String id) throws JSONException {
		// The view is cast to the engine's view to reach the CordovaWebView, whose plugin manager
		// looks up the plugin registered as "AR".
		CordovaWebView webView = ((CordovaWebViewEngine.EngineView) host.findViewById(100)).getCordovaWebView();
		Caller caller = new Caller();
		// execute returns at once. The id is the only argument, passed as a string, and the start
		// work waits on the paused executor.
		caller.valid = webView.getPluginManager().getPlugin("AR").execute(action, new JSONArray().put(id), caller);
		return caller;
	}

	/**
	 * Lets the start task finish, and returns what AR started for result, or null.
	 */
	static IntentForResult started(CordovaActivity host) {
		// runAll does the background work; the looper idle then runs what the task posted back,
		// such as dismissing the dialog and starting the activity.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when nothing was started for result, and consumes the entry, so a second
		// call returns null.
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/**
	 * The AR view, as it comes up for the intent AR started.
	 */
	static MainActivity open(IntentForResult started) {
		// setup() runs the activity through create, start, resume and visible, as a real launch
		// would.
		return Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
	}

	@Test
	public void scanOpensTheViewOnTheChannel() throws Exception {
		CordovaActivity host = host(true);
		Caller caller = exec(host, "scan", "42");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog is already showing before the start task has run, because the executor is
		// paused.
		assertEquals("Starting up...", shadowOf(dialog).getMessage());
		IntentForResult started = started(host);
		assertFalse(dialog.isShowing());
		assertTrue(caller.valid);
		assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(MainActivity.SCAN, started.requestCode);
		// The string "42" arrives as the int extra 42; -1 would mean the extra is missing.
		assertEquals(42, started.intent.getIntExtra("com.mirotor.koshk.CHANNELID", -1));
	}

	@Test
	public void emptyOrNonNumberIdOpensNoView() throws Exception {
		CordovaActivity host = host(true);
		// Neither "" nor "abc" parses as a number, so no activity is started for either.
		exec(host, "scan", "");
		assertNull(started(host));
		exec(host, "scan", "abc");
		assertNull(started(host));
	}

	@Test
	public void otherActionIsInvalid() throws Exception {
		// Only "scan" is accepted; any other action makes execute return false and sends "Invalid
		// Action" to the error callback.
		Caller caller = exec(host(true), "open", "42");
		assertFalse(caller.valid);
		assertEquals(List.of("error Invalid Action"), caller.got);
	}

	@Test
	public void failedStartShowsTheCode() throws Exception {
		CordovaActivity host = host(false);
		exec(host, "scan", "42");
		// With no camera, startJunaio returns 1: no activity is started, and the alert shows that
		// code.
		assertNull(started(host));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The AR view could not start (error 1).", shadowOf(shown).getMessage());
		// MainActivity is launched directly on the same camera-less device. Afterwards the
		// plugin's alert is no longer the latest one, and the view's layout is still attached.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(main.findViewById(R.id.progressBar).isAttachedToWindow());
	}

	@Test
	public void productPickedAnswersTheUrl() throws Exception {
		CordovaActivity host = host(true);
		Caller caller = exec(host, "scan", "42");
		IntentForResult started = started(host);
		// The page reaches MainActivity through the interface registered as "Koshk" on the
		// manager's web view; the next line calls showProduct on it directly.
		MainActivity main = open(started);
		((MainActivity.WebAppInterface) shadowOf(main.mMetaioCloudPluginManager.mWebview).getJavascriptInterface("Koshk")).showProduct("https://example.com/p/1");
		assertTrue(main.isFinishing());
		// The host receives the finished activity's result code and intent; the plugin turns the
		// picked URL into a success answer.
		shadowOf(host).receiveResult(started.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		assertEquals(List.of("success https://example.com/p/1"), caller.got);
	}

	@Test
	public void backKeyAndCancelButtonAnswerCanceled() throws Exception {
		// Run 0 uses the back key and run 1 the cancel button. Each run builds a fresh host, so
		// the answers of the two runs never mix.
		for (int way = 0; way < 2; way++) {
			CordovaActivity host = host(true);
			Caller caller = exec(host, "scan", "42");
			IntentForResult started = started(host);
			MainActivity main = open(started);
			if (way == 0) {
				main.onBackPressed();
			} else {
				// The cancel button is found as the last child of the GUI view that holds the
				// progress bar. The AREL web view is inserted at index 0, so it never takes that
				// place, but any view added after the button would break this lookup.
				ViewGroup gui = (ViewGroup) main.findViewById(R.id.progressBar).getParent();
				gui.getChildAt(gui.getChildCount() - 1).performClick();
			}
			assertTrue(main.isFinishing());
			shadowOf(host).receiveResult(started.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
			assertEquals(List.of("error Canceled"), caller.got);
		}
	}
}
