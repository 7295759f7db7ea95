/*
 * Robolectric tests of MainActivity as the AR plugin opens it. Before each test, the full scan of
 * channel 7 runs through ARTest's helpers, and the controller and activity are kept. Each test
 * then drives the manager and POI callback that MainActivity created. It checks views, started
 * intents, written files, toasts, and the lines the stub manager writes to the log under its tag.
 */
package com.mirotor.koshk;

import static com.mirotor.koshk.ARTest.exec;
import static com.mirotor.koshk.ARTest.host;
import static com.mirotor.koshk.ARTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.metaio.cloud.plugin.MetaioCloudPlugin;
import com.metaio.sdk.jni.DataSourceEvent;

import org.apache.cordova.CordovaActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * What the AR view does, with MainActivity started by the intent AR builds and the engine's calls
 * played through the manager MainActivity made.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can move the activity through its lifecycle after setup, as the stop and
	 * restart check does.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void openTheView() throws Exception {
		CordovaActivity host = host(true);
		exec(host, "scan", "7");
		controller = Robolectric.buildActivity(MainActivity.class, started(host).intent).setup();
		main = controller.get();
		// Drops whatever MainActivity started during setup, so getNextStartedActivity sees only
		// intents caused by the test.
		shadowOf(main).clearNextStartedActivities();
	}

	/**
	 * The engine's lines to the Android log.
	 */
	List<String> engineLog() {
		// ShadowLog keeps the stub manager's Log.i lines in order, so the last element is the most
		// recent engine call.
		return ShadowLog.getLogsForTag("ARMetaioCloudPlugin").stream().map(item -> item.msg).toList();
	}

	@Test
	public void viewOpensTheChannelOnce() {
		assertTrue(main.findViewById(R.id.progressBar).isAttachedToWindow());
		assertTrue(shadowOf(main.mMetaioCloudPluginManager.mWebview).getJavascriptInterface("Koshk") instanceof MainActivity.WebAppInterface);
		assertTrue(main.mMetaioCloudPluginManager.mIsInLiveMode);
		// The channel extra is gone after launch.
		assertFalse(main.getIntent().hasExtra("com.mirotor.koshk.CHANNELID"));
		controller.stop().restart();
		// After a stop and restart, exactly one setChannel line exists, so the channel is set once
		// per launch rather than on every start.
		assertEquals(List.of("setChannel 7"), engineLog().stream().filter(line -> line.startsWith("setChannel")).toList());
	}

	@Test
	public void screenshotIsSharedOrSavedToTheGallery() throws Exception {
		MainActivity.MetaioPOIManager poiManager = (MainActivity.MetaioPOIManager) main.getMetaioWorldPOIManagerCallback();
		poiManager.onSaveScreenshot(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The stub's startJunaio set mCacheDir. The shared file is named "junaio-", then 8 digits,
		// a dash, 6 digits, and ".jpg".
		File[] shots = MetaioCloudPlugin.mCacheDir.listFiles((dir, name) -> name.matches("junaio-\\d{8}-\\d{6}\\.jpg"));
		assertEquals(1, shots.length);
		// By default the screenshot is offered through a chooser that wraps an image/jpeg share of
		// the cached file's URI.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(shots[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// With this flag set, the screenshot goes to the public Pictures folder and no chooser
		// opens. The folder starts empty, so one file proves one save.
		main.mMetaioCloudPluginManager.saveToGalleryWithoutDialogFlag = true;
		poiManager.onSaveScreenshot(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
	}

	@Test
	public void progressShowsOnTheBar() {
		ProgressBar bar = main.findViewById(R.id.progressBar);
		main.mMetaioCloudPluginManager.showProgress(true);
		// Each progress update is checked only after the main looper idles, which runs any work
		// posted to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.isIndeterminate());
		assertEquals(View.VISIBLE, bar.getVisibility());
		main.mMetaioCloudPluginManager.showProgressBar(42.9f, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bar.isIndeterminate());
		// A percent of 42.9 shows as progress 42: the fraction is dropped, not rounded.
		assertEquals(42, bar.getProgress());
		main.mMetaioCloudPluginManager.showProgress(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void radarSitsTopRight() {
		main.mMetaioCloudPluginManager.onSurfaceChanged(320, 480);
		List<String> log = engineLog();
		// Anchor 3 is ANCHOR_TOP (1) or'ed with ANCHOR_RIGHT (2). The offset is (-10, -60, 0) and
		// the scale is 1, for a 320 by 480 surface.
		assertEquals("setRadarProperties 3 (-10.0, -60.0, 0.0) (1.0, 1.0, 1.0)", log.get(log.size() - 1));
	}

	@Test
	public void serverEventsShowAToast() {
		// Indexed by each event's ordinal; the last two events share the same "not reachable"
		// text.
		String[] messages = { "Nothing found here.", "Server error, please try again.", "The server is not reachable.", "The server is not reachable." };
		for (DataSourceEvent event : DataSourceEvent.values()) {
			main.mMetaioCloudPluginManager.onServerEvent(event);
			assertEquals(messages[event.ordinal()], ShadowToast.getTextOfLatestToast());
			// The toast count grows by exactly one per event, so each event shows one toast.
			assertEquals(event.ordinal() + 1, ShadowToast.shownToastCount());
		}
	}
}
