/*
 * Checks the ad flow through MeldeVik under Robolectric. The banner is requested at launch, and
 * NativeHandler's call puts the engine view and a visible banner in place. A GLES 1 device gets no
 * banner, and each resume starts a fresh interstitial request.
 */
package com.meldevik.suave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utility.javanative.NativeHandler;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void bannerIsRequestedAndShowAdmobPutsLayoutMainUp() throws Exception {
		MeldeVik activity = Start.launch().get();
		// The launch layout puts the engine view first and the banner second under the content
		// view.
		AdView banner = (AdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(activity.getString(R.string.adMobKey), banner.getAdUnitId());
		assertTrue(banner.isLoading());

		NativeHandler.sShowAdmob();
		// The switch lands on the main thread later, so the looper runs until the engine view
		// appears.
		assertTrue(Start.until(() -> activity.findViewById(R.id.game_gl_surfaceview) != null));
		assertTrue(activity.findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
		AdView adView = activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertTrue(adView.isLoading());
	}

	@Test
	public void olderGlEsGetsNoBanner() throws Exception {
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x10000 is GLES 1.0 and
		// the launch adds only the engine view.
		MeldeVik activity = Start.launch(0x10000).get();
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void eachResumeRequestsAnInterstitialAndNoneShowsBeforeItLoads() throws Exception {
		ActivityController<MeldeVik> controller = Start.launch();
		InterstitialAd first = MeldeVik.end_ad;
		assertEquals("ca-app-pub-0000000000000000/0000000000", first.getAdUnitId());
		assertTrue(first.isLoading());

		// Each resume gives a new InterstitialAd object that is already loading.
		controller.pause().resume();
		assertNotSame(first, MeldeVik.end_ad);
		assertTrue(MeldeVik.end_ad.isLoading());

		MeldeVik.showInterstitialAds();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Because it has not loaded yet, the interstitial opens no screen when asked to show.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
