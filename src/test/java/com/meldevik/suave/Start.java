/*
 * Every test builds MeldeVik through launch, which sets the device facts the app reads before it
 * creates the activity, and waits on background work with until. The class's own test prints the
 * launched view tree and any dialog shown over it.
 */
package com.meldevik.suave;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import example.coupons.CouponServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;

/**
 * The start: MeldeVik launched in Robolectric as a device launches it, with what a device gives
 * and the coupon stand-in serving; it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * 0x20000 is GLES 2.0 in reqGlEsVersion's encoding, so a plain launch gets the banner.
	 */
	public static ActivityController<MeldeVik> launch() throws Exception {
		return launch(0x20000);
	}

	/**
	 * What a device gives (an ANDROID_ID, its GLES version, media info and players that refuse
	 * calls out of turn), then the launch.
	 */
	public static ActivityController<MeldeVik> launch(int glEsVersion) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A fixed id, so the MD5 that the app logs for it is known to the tests.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		ConfigurationInfo gles = new ConfigurationInfo();
		gles.reqGlEsVersion = glEsVersion;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
		// Every media file reports a length of 1000 ms and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// EMULATE makes a call made in the wrong player state raise errors as a device does,
		// rather than be ignored.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		// Started on every launch so that the promo-code calls have a server to reach.
		CouponServer.start();
		// Runs create, start, resume and visible in turn, so views are attached when the
		// controller returns.
		return Robolectric.buildActivity(MeldeVik.class).create().start().resume().visible();
	}

	/**
	 * Runs the main looper, as a device's main thread does, until the condition holds (10 s at most).
	 */
	public static boolean until(BooleanSupplier condition) {
		// Runs at most 1000 rounds of idle plus a 10 ms sleep, about 10 s, and exits as soon as
		// the condition holds.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption ends the wait with false, whatever the condition.
				return false;
			}
		}
		// Checked once more, so a condition met during the last round still counts.
		return condition.getAsBoolean();
	}

	@Test
	public void start() throws Exception {
		MeldeVik activity = launch().get();
		System.out.println("\nMeldeVik shows:");
		print(activity.findViewById(android.R.id.content), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("and over it a dialog:");
			print(dialog.findViewById(android.R.id.content), "  ");
		}
	}

	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		// Views from com.google packages, such as the ad view, are printed but not descended into.
		if (view instanceof ViewGroup && !(view.getClass().getName().startsWith("com.google"))) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
