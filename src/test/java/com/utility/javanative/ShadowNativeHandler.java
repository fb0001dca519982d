package com.utility.javanative;

import static org.junit.Assert.assertTrue;

import com.meldevik.suave.Start;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test-only: records what the native game hears through NativeHandler's native methods.
 */
@Implements(NativeHandler.class)
public class ShadowNativeHandler {

	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implementation
	public static void nativePurchasedStatus(boolean status, String message, String productID) {
		calls.add("nativePurchasedStatus(" + status + ", " + message + ", " + productID + ")");
	}

	@Implementation
	public static void clickedAlertButton(int tag, int buttonId) {
		calls.add("clickedAlertButton(" + tag + ", " + buttonId + ")");
	}

	@Implementation
	public static void videoCloseCallback() {
		calls.add("videoCloseCallback()");
	}

	@Implementation
	public static void refreshFBLoginState(boolean isLogin) {
		calls.add("refreshFBLoginState(" + isLogin + ")");
	}

	@Implementation
	public static void setBGMusicStatus(boolean state) {
		calls.add("setBGMusicStatus(" + state + ")");
	}

	/**
	 * Waits until the game has heard the call; the game's calls come from other threads.
	 */
	public static void await(String call) {
		assertTrue("the game never heard " + call + " in " + calls, Start.until(() -> calls.contains(call)));
	}

	@Resetter
	public static void reset() {
		calls.clear();
	}
}
