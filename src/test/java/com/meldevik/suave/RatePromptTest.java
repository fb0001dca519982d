/*
 * Checks the rate prompt shown at launch: which launches show it, what its choices open, and that
 * the never key stops both the prompt and the launch count kept in preferences.
 */
package com.meldevik.suave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.meldevik.suave.globals.AppConstants;
import com.meldevik.suave.globals.StaticFinalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

	private static Dialog ratePrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog counts, and only if it is showing and holds the rate view;
		// anything else reads as no prompt.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvRate) != null ? dialog : null;
	}

	@Test
	public void promptShowsOnLaunchesOneAndSixAndCancelClosesIt() throws Exception {
		// Preferences persist across launches within one test, so the count climbs and the prompt
		// shows on the first and sixth launches only.
		for (int launch = 1; launch <= 6; launch++) {
			Start.launch();
			Dialog dialog = ratePrompt();
			assertEquals("launch " + launch, launch == 1 || launch == 6, dialog != null);
			if (dialog != null) {
				dialog.findViewById(R.id.tvCancel).performClick();
				assertFalse(dialog.isShowing());
			}
		}
	}

	@Test
	public void likeOpensTheFacebookPageAndRateTheStore() throws Exception {
		MeldeVik activity = Start.launch().get();
		Dialog dialog = ratePrompt();
		dialog.findViewById(R.id.tvLikeOnfb).performClick();
		assertEquals("https://www.facebook.com/ExampleGamePage", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		activity.showRateDialog();
		dialog = ratePrompt();
		dialog.findViewById(R.id.tvRate).performClick();
		assertEquals("market://details?id=com.meldevik.suave", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void neverKeyStopsThePromptAndTheCount() throws Exception {
		StaticFinalMethods.savePreferences(RuntimeEnvironment.getApplication(), AppConstants.DIALOG_DISPLAY_NEVER_KEY, true);
		Start.launch();
		assertNull(ratePrompt());
		// The count stays at its default of 0, so launches are not counted once the never key is
		// set.
		assertEquals(0, StaticFinalMethods.readPreferences(RuntimeEnvironment.getApplication(), AppConstants.DIALOG_DISPLAY_COUNT_KEY, 0));
	}
}
