/*
 * Checks that the game's outward calls on MeldeVik and NativeHandler start the right intents and
 * dialogs, and that alert buttons report back to the game with their tag. It also checks the small
 * helpers: email validation, MD5 and the Lollipop check.
 */
package com.meldevik.suave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.utility.javanative.NativeHandler;
import com.utility.javanative.ShadowNativeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	@Test
	public void linksAndSharingOpenTheirIntents() throws Exception {
		// Started intents are taken from this queue in order, so each check below consumes the
		// intent its own call made.
		ShadowActivity screen = shadowOf(Start.launch().get());

		// likeOnFacebook returns the URL with from appended but opens the URL unchanged; moreGames
		// does the same.
		assertEquals("https://fb.example/gamefrom", MeldeVik.likeOnFacebook("https://fb.example/game"));
		assertEquals("https://fb.example/game", screen.getNextStartedActivity().getDataString());
		assertEquals("https://games.example/from", MeldeVik.moreGames("https://games.example/"));
		assertEquals("https://games.example/", screen.getNextStartedActivity().getDataString());
		MeldeVik.openUrl("https://meldevik.example/");
		assertEquals("https://meldevik.example/", screen.getNextStartedActivity().getDataString());

		MeldeVik.openIntent("https://meldevik.example/get");
		Intent chooser = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text puts the link between a fixed lead line and a trailing newline.
		assertEquals("Check this game \nhttps://meldevik.example/get\n", share.getStringExtra(Intent.EXTRA_TEXT));

		NativeHandler.email("friend@mail.example", "Hello", "Play this");
		Intent mail = screen.getNextStartedActivity();
		// The address goes into the mailto query after the subject, and the body gains a trailing
		// newline.
		assertEquals("mailto:?subject=Hello&to=friend@mail.example", mail.getDataString());
		assertEquals("Play this\n", mail.getStringExtra(Intent.EXTRA_TEXT));

		NativeHandler.rateAndReview();
		assertEquals("market://details?id=com.meldevik.suave", screen.getNextStartedActivity().getDataString());

		NativeHandler.shareViaTwitter("My score");
		// The Twitter intent is started later on the main thread, so the looper runs until one is
		// queued.
		assertTrue(Start.until(() -> screen.peekNextStartedActivity() != null));
		Intent tweet = screen.getNextStartedActivity();
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("My score", tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void alertButtonsReachTheGame() throws Exception {
		Start.launch();
		NativeHandler.showAlert("Quit?", "Leave the game", "Yes", "No", 7);
		assertTrue(Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the game", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The game receives the alert's tag and the button pressed: BUTTON_POSITIVE is -1 and
		// BUTTON_NEGATIVE is -2.
		ShadowNativeHandler.await("clickedAlertButton(7, -1)");
		assertFalse(alert.isShowing());

		NativeHandler.showAlert("Quit?", "Leave the game", "Yes", "No", 8);
		// Waits for the second alert, because the first one stays the latest until the new one is
		// built.
		assertTrue(Start.until(() -> ShadowAlertDialog.getLatestAlertDialog() != alert));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowNativeHandler.await("clickedAlertButton(8, -2)");
	}

	@Test
	public void smallCallsForTheGame() throws Exception {
		Start.launch();
		// This holds under the SDK level these tests run on.
		assertTrue(MeldeVik.isLollipop());
		assertTrue(MeldeVik.isValidEmail("player@mail.example"));
		assertEquals(32, MeldeVik.md5("player").length());
		assertTrue(MeldeVik.string2string("anything"));
		MeldeVik.void2void();
		assertFalse(MeldeVik.isOpened());
	}

	@Test
	public void twitterMissingEmailRulesAndMd5() throws Exception {
		Start.launch();
		// As on a device, an intent that no installed app takes is refused.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		NativeHandler.shareViaTwitter("My score");
		assertTrue(Start.until(() -> "App not found.".equals(ShadowToast.getTextOfLatestToast())));

		assertFalse(MeldeVik.isValidEmail(null));
		assertFalse(MeldeVik.isValidEmail(""));
		assertFalse(MeldeVik.isValidEmail("player@"));
		assertFalse(MeldeVik.isValidEmail("player.mail.example"));
		// These are the standard MD5 digests of hello and of the empty string, in lower-case hex.
		assertEquals("5d41402abc4b2a76b9719d911017c592", MeldeVik.md5("hello"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MeldeVik.md5(""));
	}
}
