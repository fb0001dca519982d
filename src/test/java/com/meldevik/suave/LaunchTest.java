/*
 * Checks what a launch sets up: the engine view with the banner, the screen kept on, the
 * test-device log line, analytics start and stop logging, and NativeHandler acting on this
 * activity.
 */
package com.meldevik.suave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.utility.javanative.NativeHandler;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static boolean logged(String tag, String message) {
		// True if any captured log line for the tag equals the message exactly.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
	}

	@Test
	public void launchShowsTheEngineViewWithTheBannerAndHandsTheActivityToNativeHandler() throws Exception {
		ActivityController<MeldeVik> controller = Start.launch();
		MeldeVik activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof AdView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The id is the ANDROID_ID that Start puts in place. Its MD5, upper-cased and followed by
		// one space, must appear in the log.
		assertTrue(logged("MeldeVik", "is Admob Test Device ? " + MeldeVik.md5("9774d56d682e549c").toUpperCase() + " "));
		assertTrue(logged("EasyTracker", "activityStart " + MeldeVik.class.getName()));

		// NativeHandler's entry points act on this activity.
		NativeHandler.rateAndReview();
		assertEquals("market://details?id=com.meldevik.suave", shadowOf(activity).getNextStartedActivity().getDataString());

		// Stopping the activity must log the analytics stop.
		controller.pause().stop();
		assertTrue(logged("EasyTracker", "activityStop " + MeldeVik.class.getName()));
	}
}
