/*
 * Drives NativeHandler's Facebook calls through MeldeVik without Facebook's servers. A login is
 * answered by feeding a granted token result straight back to the activity, and the game side's
 * replies are awaited through ShadowNativeHandler. It covers toggling in and out, a session
 * already open at launch, the share and invite dialogs, and the logout confirmation. It also
 * covers reads and posts that must fail back to their callers without replaying a login.
 */
package com.utility.javanative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.meldevik.suave.MeldeVik;
import com.meldevik.suave.Start;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * The active session is static SDK state, so closing and clearing it keeps one test's login
	 * out of the next.
	 */
	@After
	public void clearSession() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
	}

	/**
	 * A token valid for one more hour (3600000 ms), issued now from a test-user source, with the
	 * given permissions.
	 */
	private static AccessToken token(String... permissions) {
		return AccessToken.createFromExistingAccessToken("token", new Date(System.currentTimeMillis() + 3600000L),
				new Date(), AccessTokenSource.TEST_USER, Arrays.asList(permissions));
	}

	/**
	 * Facebook's sign-in service is not here: this answers the login screen that the game's call
	 * started, as that screen answers a granted login with these permissions, and hands the answer
	 * to the activity.
	 */
	private static void answerLoginScreen(MeldeVik activity, String... permissions) throws Exception {
		ShadowActivity screen = shadowOf(activity);
		// The login screen is started from the main thread, so the looper runs until it is queued.
		assertTrue(Start.until(() -> screen.peekNextStartedActivity() != null));
		Intent login = screen.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Result and its factory are not public, so reflection builds the token result the login
		// screen would return for the request it was given.
		Class<?> result = Class.forName("com.facebook.AuthorizationClient$Result");
		Method createTokenResult = result.getDeclaredMethod("createTokenResult",
				Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
		createTokenResult.setAccessible(true);
		// The request travels in the login intent's request extra and goes back inside the result,
		// which ties the answer to the call that started it.
		Intent answer = new Intent().putExtra("com.facebook.LoginActivity:Result",
				(Serializable) createTokenResult.invoke(null, login.getSerializableExtra("request"), token(permissions)));
		// Delivers the answer as the activity's result for the login intent, the same path a real
		// login screen's answer takes.
		screen.receiveResult(login, Activity.RESULT_OK, answer);
	}

	/** The failures that the helper's reads and posts answered. */
	private static class Heard implements FacebookHelper.UserInfoRequestCallback,
			FacebookHelper.FriendsInfoRequestCallback, FacebookHelper.PostStatusRequestCallback {
		/**
		 * Only failures are kept; the success callbacks do nothing.
		 */
		final List<String> failures = new CopyOnWriteArrayList<String>();

		public void onSuccess(GraphUser user) {
		}

		public void onSuccess(Response response) {
		}

		public void onSuccess() {
		}

		public void onFailure(String error) {
			failures.add(error);
		}
	}

	/** The page a dialog's web view loaded. */
	private static String loadedUrl(View view) {
		// Searches the tree depth-first and returns the last loaded URL of the first WebView
		// found, or null if there is none.
		if (view instanceof WebView) {
			return shadowOf((WebView) view).getLastLoadedUrl();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String url = loadedUrl(((ViewGroup) view).getChildAt(i));
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	@Test
	public void toggleLogsInThenOutAsTheGameDrivesIt() throws Exception {
		MeldeVik activity = Start.launch().get();
		assertFalse(NativeHandler.isFBUserLoggedIn());
		NativeHandler.toggleFBSession();
		answerLoginScreen(activity, "email");
		ShadowNativeHandler.await("refreshFBLoginState(true)");
		assertTrue(NativeHandler.isFBUserLoggedIn());

		NativeHandler.toggleFBSession();
		ShadowNativeHandler.await("refreshFBLoginState(false)");
		assertFalse(NativeHandler.isFBUserLoggedIn());
	}

	@Test
	public void sessionOpenAtLaunchIsWatched() throws Exception {
		// The session is open before the activity exists, so the launch must take it up and report
		// its state on refresh.
		Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), token("email"), null);
		Start.launch();
		NativeHandler.refreshFBUI();
		ShadowNativeHandler.await("refreshFBLoginState(true)");
		NativeHandler.toggleFBSession();
		ShadowNativeHandler.await("refreshFBLoginState(false)");
	}

	@Test
	public void toggleRefreshLogoutConfirmationShareAndInvite() throws Exception {
		MeldeVik activity = Start.launch().get();
		NativeHandler.refreshFBUI();
		ShadowNativeHandler.await("refreshFBLoginState(false)");
		NativeHandler.loginFacebook();
		answerLoginScreen(activity, "email");
		ShadowNativeHandler.await("refreshFBLoginState(true)");
		// Cleared so the next await matches only this refresh, not the login's earlier report.
		ShadowNativeHandler.calls.clear();
		NativeHandler.refreshFBUI();
		ShadowNativeHandler.await("refreshFBLoginState(true)");

		NativeHandler.shareOnFB("MeldeVik", "My score", "https://meldevik.example/");
		assertTrue(Start.until(() -> ShadowDialog.getLatestDialog() instanceof WebDialog));
		String feed = loadedUrl(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The feed dialog's URL carries the description percent-encoded.
		assertTrue(feed, feed.contains("/dialog/feed?") && feed.contains("description=My%20score"));
		// Dismissed so that the wait below is on the invite dialog instead.
		ShadowDialog.getLatestDialog().dismiss();
		NativeHandler.sendRequestDialog("Come and play");
		assertTrue(Start.until(() -> ShadowDialog.getLatestDialog().isShowing()));
		String invite = loadedUrl(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(invite, invite.contains("/dialog/apprequests?") && invite.contains("message=Come%20and%20play"));

		NativeHandler.logoutFacebook();
		// Logout asks first, and the positive button confirms.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Logged in using Facebook", shadowOf(confirm).getMessage().toString());
		assertEquals("Log out", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout completes later, so the state is polled.
		assertTrue(Start.until(() -> !NativeHandler.isFBUserLoggedIn()));

		// The closed session that logout leaves is not open, so a toggle starts the login screen.
		ShadowNativeHandler.calls.clear();
		NativeHandler.toggleFBSession();
		answerLoginScreen(activity, "email");
		ShadowNativeHandler.await("refreshFBLoginState(true)");
		NativeHandler.toggleFBSession();
		ShadowNativeHandler.await("refreshFBLoginState(false)");
		// A toggle while logged in leaves no active session at all.
		assertNull(Session.getActiveSession());
	}

	@Test
	public void readsAndPostsAnswerAndLeaveNoLoginToReplay() throws Exception {
		MeldeVik activity = Start.launch().get();
		Heard heard = new Heard();
		// Asked while logged out, a read logs in first, then runs. Facebook's servers are not here,
		// so each read and post fails, and the failure reaches its caller.
		NativeHandler.fbc.getUserInfo(heard, false);
		// The read asked for a login first; once that is answered, the read runs and fails.
		answerLoginScreen(activity, "email");
		assertTrue(Start.until(() -> heard.failures.size() == 1));
		NativeHandler.fbc.getFriendsInfo(heard, false);
		// Now logged in, the friends read runs without a login screen.
		assertTrue(Start.until(() -> heard.failures.size() == 2));

		// The next login is not taken for the read again: the game hears it.
		NativeHandler.toggleFBSession();
		ShadowNativeHandler.await("refreshFBLoginState(false)");
		NativeHandler.toggleFBSession();
		answerLoginScreen(activity, "email");
		ShadowNativeHandler.await("refreshFBLoginState(true)");

		// A status post asks for the publish permission, then posts.
		NativeHandler.fbc.fbHelper.postStatus("My score", heard);
		// The post asks for publish_actions, so the login is answered with that permission
		// granted.
		answerLoginScreen(activity, "email", "publish_actions");
		assertTrue(Start.until(() -> heard.failures.size() == 3));
		// The third failure is the post's own network failure, not the missing-permission refusal.
		assertNotEquals("You do not have publish permissions", heard.failures.get(2));
	}
}
