/*
 * Wraps FacebookHelper for one Activity: it forwards lifecycle calls and offers login, logout,
 * sharing, invites and friend or user info requests. Getting friends info takes two steps.
 * getFriendsInfo stores its callback and loading flag and then requests the friend count. The
 * internal count callback saves the total into the static FRIENDS_COUNT and then fetches friends
 * info with the stored callback. The invite and feed dialogs use the SDK's active session directly
 * and report their outcomes as toasts.
 */
package com.utility.javanative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

public class FacebookController {

	private enum PendingAction {
		NONE, GET_USER_INFO, GET_FRIENDS_INFO, GET_FRIENDS_COUNT, POST_PHOTO_FROM_LINK
	}

	/**
	 * Static, so it is shared by all instances; only the internal count callback writes it, on
	 * each successful count.
	 */
	public static int FRIENDS_COUNT = 0;
	// Required objects
	FacebookHelper fbHelper = null;
	Activity context = null;
	FacebookHelper.FriendsInfoRequestCallback friendsInfoRequestCallback = null;
	PendingAction pendingAction = PendingAction.NONE;
	/**
	 * Holds the last loading-message flag passed to any fetch method; the count callback reuses it
	 * for the follow-up friends fetch.
	 */
	public boolean showLoadingMessage = false;

	/**
	 * On success, records the count and, if getFriendsInfo left a callback, chains into
	 * fetchFriendsInfo. On failure, it forwards the error to that callback, so a failed count
	 * shows up as a failed friends-info request. The stored callback is never cleared, so a later
	 * getFriendsCount(boolean) also triggers a friends fetch.
	 */
	private FacebookHelper.FriendsCountRequestCallback friendsCountRequestCallback = new FacebookHelper.FriendsCountRequestCallback() {

		public void onSuccess(int count) {
			FRIENDS_COUNT = count;
			if (friendsInfoRequestCallback != null) {
				fbHelper.fetchFriendsInfo(friendsInfoRequestCallback,
						showLoadingMessage);
			}
		}

		@Override
		public void onFailure(String error) {
			if (friendsInfoRequestCallback != null) {
				friendsInfoRequestCallback.onFailure(error);
			}
		}
	};

	/**
	 * fbLogout always passes this callback, so logout results are ignored.
	 */
	private FacebookHelper.LogoutRequestCallback logoutRequestCallback = new FacebookHelper.LogoutRequestCallback() {

		@Override
		public void onLogoutSuccess() {

		}

		@Override
		public void onLogoutFailure(String error) {
		}
	};

	/**
	 * Default handler for postPhotoFromLink: on success it shows a toast on the controller's
	 * Activity; failures are ignored.
	 */
	private FacebookHelper.PostPhotoFromLinkRequestCallback postPhotoFromLinkRequestCallback = new FacebookHelper.PostPhotoFromLinkRequestCallback() {

		public void onSuccess() {
			Toast.makeText(context, "Shared successfully", Toast.LENGTH_SHORT).show();
		};

		public void onFailure(String error) {

		};
	};

	/**
	 * postToFriendsWallPhotoFromLink uses this only when the caller passes a null callback.
	 */
	private FacebookHelper.PostPhotoOnFriendsWallRequestCallback postPhotoOnFriendsWallRequestCallback = new FacebookHelper.PostPhotoOnFriendsWallRequestCallback() {

		public void onSuccess() {
			Toast.makeText(context, "Shared successfully", Toast.LENGTH_SHORT).show();
		};

		public void onFailure(String error) {

		};
	};

	/**
	 * Keeps the Activity for the toasts shown by the default share callbacks, and asks for the
	 * email permission only.
	 */
	public FacebookController(Activity context) {
		this.context = context;
		fbHelper = new FacebookHelper(context);
		List<String> permissions = new ArrayList<String>();
		permissions.add("email");
		fbHelper.setPermissions(permissions);
	}

	/**
	 * This and the other lifecycle forwarders do nothing until the helper reports that a session
	 * exists.
	 */
	public void onStart() {
		if (fbHelper != null && fbHelper.sessionExists())
			fbHelper.onStart();

	}

	public void onStop() {
		if (fbHelper != null && fbHelper.sessionExists())
			fbHelper.onStop();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fbHelper != null && fbHelper.sessionExists())
			fbHelper.onActivityResult(requestCode, resultCode, data);

	}

	public void onSaveInstanceState(Bundle outState) {
		if (fbHelper != null && fbHelper.sessionExists())
			fbHelper.onSaveInstanceState(outState);

	}

	// send facebook requests
	public void inviteFriends(final Activity objAct, String msg) {
		// The dialog takes the SDK's active session, not anything held by fbHelper.
		Bundle params = new Bundle();

		params.putString("message", msg);
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(objAct,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(
										objAct.getApplicationContext(),
										"Request cancelled",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										objAct.getApplicationContext(),
										"Network Error",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// A request id in the result means the request was sent. No id and no
							// error counts as a cancel, the same as an explicit cancel exception;
							// any other error shows Network Error.
							final String requestId = values.getString("request");
							if (requestId != null) {
								Toast.makeText(
										objAct.getApplicationContext(),
										"Request sent",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										objAct.getApplicationContext(),
										"Request cancelled",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).build();
		requestsDialog.show();
	}

	// is facebook session valid
	public boolean isFacebookSessionValid() {
		// The session counts as valid whenever the helper returns a non-null open session.
		return fbHelper.getOpenSession() != null;

	}

	public void connect() {
	}

	public void fbLogin(FacebookHelper.LoginRequestCallback callBack) {
		fbHelper.login(callBack);
	}

	public void toggleSession(FacebookHelper.LoginRequestCallback callBackIn,
			FacebookHelper.LogoutRequestCallback callBackOut) {
		fbHelper.toggleSessionState(callBackIn, callBackOut);

	}

	public void shareWithFeedDialog(final Context objcontext, String name,
			String description, String link) {

		Bundle params = new Bundle();

		params.putString("name", name);
		params.putString("description", description);
		params.putString("link", link);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(objcontext,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Only a result that carries post_id shows the success toast; Cancel,
						// closing the dialog and other errors stay silent.
						if (error == null) {
							// When the story is posted, echo the success
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(objcontext,
										"Shared successfully",
										Toast.LENGTH_SHORT).show();
							} else {
								// User clicked the Cancel button

							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button

						} else {
							// Generic, ex: network error
						}
					}

				}).build();
		feedDialog.show();
	}

	public void fbLogout(boolean withMainThread) {
		fbHelper.logout(withMainThread, logoutRequestCallback);
	}

	/**
	 * Starts the count-then-info chain. The callback passed here stays stored, and later count
	 * results reuse it.
	 */
	public void getFriendsInfo(FacebookHelper.FriendsInfoRequestCallback callback,
			boolean showLoadingMessage) {

		this.showLoadingMessage = showLoadingMessage;
		friendsInfoRequestCallback = callback;
		getFriendsCount(showLoadingMessage);
	}

	public void getUserInfo(FacebookHelper.UserInfoRequestCallback callback,
			boolean showLoadingMessage) {

		this.showLoadingMessage = showLoadingMessage;
		fbHelper.fetchUserInfo(callback, showLoadingMessage);
	}

	/**
	 * Uses the internal count callback, so the result updates FRIENDS_COUNT and can chain into a
	 * friends fetch.
	 */
	public void getFriendsCount(boolean showLoadingMessage) {
		this.showLoadingMessage = showLoadingMessage;
		fbHelper.fetchFriendsCount(friendsCountRequestCallback,
				showLoadingMessage);
	}

	/**
	 * With a caller-supplied callback, the count bypasses FRIENDS_COUNT and the friends-info
	 * chain.
	 */
	public void getFriendsCount(FacebookHelper.FriendsCountRequestCallback callback,
			boolean showLoadingMessage) {
		this.showLoadingMessage = showLoadingMessage;
		fbHelper.fetchFriendsCount(callback, showLoadingMessage);
	}

	public void postPhotoFromLink(String title, String desc, String message,
			String picturePath, String fbPageLink) {
		fbHelper.sharePhotoFromLink(title, desc, message, picturePath,
				fbPageLink, postPhotoFromLinkRequestCallback);

	}

	public void postToFriendsWallPhotoFromLink(String fbid, String title,
			String desc, String message, String picturePath, String fbPageLink,
			String summary,
			FacebookHelper.PostPhotoOnFriendsWallRequestCallback callback) {
		// A null callback falls back to the controller's default, which shows a toast on success.
		if (callback == null)
			fbHelper.sharePhotoFromLinkOnFriendsWall(fbid, title, desc,
					message, picturePath, fbPageLink, summary,
					postPhotoOnFriendsWallRequestCallback);
		else
			fbHelper.sharePhotoFromLinkOnFriendsWall(fbid, title, desc,
					message, picturePath, fbPageLink, summary, callback);
	}

}
