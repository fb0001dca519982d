/*
 * Wraps the Facebook Android SDK's Session and Request APIs so an Activity can log in and out,
 * read the user's profile and friends, and post statuses, photos and dialog shares. Each public
 * request stores its callback and arguments in fields. If no session is open, it records one
 * PendingAction and calls login; when the status callback sees OPENED, facebookLogInSuccess
 * replays that request. Publish requests that lack publish_actions ask for it and resume in
 * handlePendingAction once the token is updated. The host Activity must forward onStart, onStop,
 * onActivityResult and onSaveInstanceState so the status callback is registered and login results
 * reach the session.
 */
package com.utility.javanative;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.meldevik.suave.R;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionAuthorizationType;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance belongs to one Activity; all state is per instance except the SDK's active Session,
 * which is static and shared by every helper.
 */
public class FacebookHelper {
	/**
	 * Arguments of the most recent request, kept so facebookLogInSuccess can replay it with the
	 * same values after login; each new call overwrites them.
	 */
	Bitmap photo;
	String statusMessage;
	String from;
	String to;
	String name;
	String caption;
	String description;
	String picture;
	String link;
	/**
	 * One progress dialog field shared by the three fetch methods; each response callback
	 * dismisses whichever dialog is stored here.
	 */
	ProgressDialog pd;
	/**
	 * One callback per request kind, overwritten by each new call of that kind and read both by
	 * the asynchronous responses and by facebookLogInSuccess when replaying.
	 */
	UserInfoRequestCallback userInfoRequestCallback;
	FriendsInfoRequestCallback friendsInfoRequestCallback;
	FriendsCountRequestCallback friendsCountRequestCallback;
	LoginRequestCallback loginRequestCallback;
	LogoutRequestCallback logoutRequestCallback;
	PublishPermissionRequestCallback publishPermissionRequestCallback;
	PostPhotoRequestCallback postPhotoRequestCallback;
	PostPhotoFromLinkRequestCallback postPhotoFromLinkRequestCallback;
	PostPhotoOnFriendsWallRequestCallback postPhotoOnFriendsWallRequestCallback;
	PostStatusRequestCallback postStatusRequestCallback;

	/**
	 * Used to build sessions, open requests and dialogs, and to read string resources.
	 */
	Activity context;

	/**
	 * onFailure receives the message of the response error's exception.
	 */
	public interface UserInfoRequestCallback {
		public void onSuccess(GraphUser user);

		public void onFailure(String error);
	}

	public interface FriendsInfoRequestCallback {
		public void onSuccess(Response response);

		public void onFailure(String error);
	}

	/**
	 * onSuccess receives the friend_count value parsed from the FQL result.
	 */
	public interface FriendsCountRequestCallback {
		public void onSuccess(int friendCount);

		public void onFailure(String error);
	}

	/**
	 * onLoginSuccess is called only when no request was pending; a pending request is replayed
	 * instead.
	 */
	public interface LoginRequestCallback {
		public void onLoginSuccess();

		public void onLoginFailure(String error);
	}

	public interface LogoutRequestCallback {
		public void onLogoutSuccess();

		public void onLogoutFailure(String error);
	}

	public interface PublishPermissionRequestCallback {
		public void onSuccess();

		public void onFailure(String error);
	}

	public interface PostPhotoRequestCallback {
		public void onSuccess();

		public void onFailure(String error);
	}

	public interface PostPhotoFromLinkRequestCallback {
		public void onSuccess();

		public void onFailure(String error);
	}

	public interface PostPhotoOnFriendsWallRequestCallback {
		public void onSuccess();

		public void onFailure(String error);
	}

	public interface PostStatusRequestCallback {
		public void onSuccess();

		public void onFailure(String error);
	}

	public FacebookHelper(Activity context) {
		this.context = context;

		// Field initializers run before this body, so this value is not overwritten by the null
		// default declared below; login builds new sessions with it.
		applicationId = context.getResources().getString(R.string.app_id);

		// check if session exists
		initializeActiveSessionWithCachedToken();
	}

	/**
	 * Stores both callbacks so the status callback can report the outcome; the logout branch takes
	 * the unconfirmed path, which also clears the active session.
	 */
	public void toggleSessionState(LoginRequestCallback callBackIn,
			LogoutRequestCallback callBackOut) {
		// An open session is logged out without a confirmation dialog; otherwise it logs in.
		if (openSessionExists()) {
			Log.e("logout", "toggleSessionState");
			logoutRequestCallback = callBackOut;
			logout(false, callBackOut);
		} else {
			Log.e("login", "toggleSessionState");
			loginRequestCallback = callBackIn;
			login(callBackIn);
		}
	}

	/**
	 * Registers the status callback on the current active session so OPENED, OPENED_TOKEN_UPDATED
	 * and CLOSED transitions reach this helper; onStop undoes it.
	 */
	public void onStart() {
		Session.getActiveSession().addCallback(sessionStatusCallback);
	}

	public void onStop() {
		Session.getActiveSession().removeCallback(sessionStatusCallback);
	}

	/**
	 * Forwards the login or permission activity result to the active session so it can finish
	 * opening and fire its status callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session.getActiveSession().onActivityResult(context, requestCode,
				resultCode, data);
	}

	/**
	 * Stores the active session in the bundle so it can be restored when the Activity is
	 * recreated.
	 */
	public void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	/**
	 * Null means no opened session, so callers can treat null as logged out.
	 */
	public String getAccessToken() {
		Session session = getOpenSession();
		return (session != null) ? session.getAccessToken() : null;
	}

	/**
	 * With an active session, returns whether it is opened; otherwise tries
	 * openActiveSessionFromCache, which yields a session only when a token was cached earlier. The
	 * constructor ignores the result.
	 */
	private boolean initializeActiveSessionWithCachedToken() {
		if (context == null) {
			return false;
		}

		Session session = Session.getActiveSession();
		if (session != null) {
			return session.isOpened();
		} else {
			String applicationId = context.getResources().getString(
					R.string.app_id);
			if (applicationId == null) {
				return false;
			}

			session = Session.openActiveSessionFromCache(context);
			return session != null;
		}
	}

	/**
	 * A session that exists but is not opened yet counts as absent here.
	 */
	public Session getOpenSession() {
		Session openSession = Session.getActiveSession();

		if (openSession != null && openSession.isOpened()) {
			return openSession;
		}

		return null;
	}

	public Session getSession() {
		return Session.getActiveSession();
	}

	/**
	 * True only for an opened session, unlike sessionExists, which is true for an active session
	 * in any state.
	 */
	public boolean openSessionExists() {
		return getOpenSession() != null;
	}

	public boolean sessionExists() {
		return getSession() != null;
	}

	/**
	 * The list is handed to the OpenRequest in login, so changes apply only to the next session
	 * open; setPermissions replaces the list object, the add methods modify whichever list is
	 * stored.
	 */
	public void setPermissions(List<String> perm) {
		this.permissions = perm;
	}

	public void addPermissions(List<String> perm) {
		this.permissions.addAll(perm);
	}

	public void addPermission(String perm) {
		this.permissions.add(perm);
	}

	// Show loadingMessage
	private boolean showLoadingMessage = false;

	/**
	 * Does nothing for a null callback. With an open session it runs a /me request; otherwise it
	 * records GET_USER_INFO and logs in, and facebookLogInSuccess calls this method again with the
	 * same callback and flag.
	 */
	public void fetchUserInfo(final UserInfoRequestCallback callback,
			boolean showLoadingMessage) {

		// Stored so a replay after login shows or hides the dialog the same way.
		this.showLoadingMessage = showLoadingMessage;

		if (callback != null) {
			userInfoRequestCallback = callback;
			final Session currentSession = getOpenSession();
			if (currentSession != null) {
				if (showLoadingMessage) {

					pd = ProgressDialog.show(context, "", "Loading...", true,
							true);

				}
				// currentSession is captured so the response can check that the same session is
				// still open.
				Request request = Request.newMeRequest(currentSession,
						new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser me, Response response) {
								if (pd != null) {
									pd.dismiss();
								}
								// An error goes to onFailure; a result is delivered only if the
								// session that sent the request is still the open one, so a
								// response after logout or a session switch reports nothing.
								if (response.getError() != null){
									userInfoRequestCallback.onFailure(response.getError().getException().getMessage());
								} else if (currentSession == getOpenSession()) {
									// Cached for the logout confirmation message, which shows the
									// user's name.
									user = me;
									userInfoRequestCallback.onSuccess(user);
								}
							}
						});
				// Returns at once; the callback above runs when the response arrives.
				Request.executeBatchAsync(request);
			} else {
				pendingAction = PendingAction.GET_USER_INFO;
				login(null);
			}
		}
	}

	public void fetchFriendsInfo(final FriendsInfoRequestCallback callback,
			boolean showLoadingMessage) {

		this.showLoadingMessage = showLoadingMessage;

		if (callback != null) {
			friendsInfoRequestCallback = callback;

			final Session currentSession = getOpenSession();
			if (currentSession != null) {
				if (showLoadingMessage) {
					pd = ProgressDialog.show(context, "", "Loading...", true,
							true);
				}
				
				// FQL over the friend table returning each friend's uid, name, square picture and
				// is_app_user flag; the raw Response goes to the caller to parse.
				String fqlQuery = "select uid, name, pic_square, is_app_user from user where uid in (select uid2 from friend where uid1 = me())";
				Bundle params = new Bundle();
				params.putString("q", fqlQuery);
				// Same object as currentSession in this branch, since getOpenSession returned the
				// active session.
				Session session = Session.getActiveSession();
				final Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
					
					@Override
					public void onCompleted(Response response) {
						if (pd != null) {
							pd.dismiss();
						}
						// Same error and session-match rule as in fetchUserInfo.
						if (response.getError() != null){
							friendsInfoRequestCallback.onFailure(response.getError().getException().getMessage());
						} else if (currentSession == getOpenSession()) {
							friendsInfo = response;
							friendsInfoRequestCallback.onSuccess(friendsInfo);
						}

					}
				});
				Request.executeBatchAsync(request);
			} else {
				pendingAction = PendingAction.GET_FRIENDS_INFO;
				login(null);
			}
		}
	}

	public void fetchFriendsCount(final FriendsCountRequestCallback callback,
			boolean showLoadingMessage) {

		this.showLoadingMessage = showLoadingMessage;

		if (callback != null) {
			friendsCountRequestCallback = callback;
			final Session currentSession = getOpenSession();
			if (currentSession != null) {
				if (showLoadingMessage) {
					pd = ProgressDialog.show(context, "", "Loading...", true,
							true);
				}
				
				// Selects one row for the current user, so the count is read from
				// data[0].friend_count.
				String fqlQuery = "SELECT friend_count FROM user WHERE uid = me()";
				Bundle params = new Bundle();
				params.putString("q", fqlQuery);
				Session session = Session.getActiveSession();
				final Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
					
					@Override
					public void onCompleted(Response response) {
						if (pd != null) {
							pd.dismiss();
						}
						if (response.getError() != null){
							friendsCountRequestCallback.onFailure(response.getError().getException().getMessage());
						} else {
							// Example: a graph object {"data":[{"friend_count":250}]} sets
							// friendsCount to 250 and calls onSuccess(250). If any step throws,
							// such as on an empty data array, friendsCount becomes 0 and neither
							// onSuccess nor onFailure is called.
							try {
								GraphObject go  = response.getGraphObject();
							    JSONObject  jso = go.getInnerJSONObject();
							    JSONArray arr  = jso.getJSONArray( "data" );
							    JSONObject jsonObject = arr.getJSONObject(0);
							    friendsCount = jsonObject.getInt("friend_count");
							   friendsCountRequestCallback.onSuccess(friendsCount);
							} catch (Exception e) {
								e.printStackTrace();
								friendsCount = 0;
							}
						}
					}
				});
				Request.executeBatchAsync(request);
			} else {
				pendingAction = PendingAction.GET_FRIENDS_COUNT;
				login(null);
			}
		}
	}

	/**
	 * Stored even when null, so a login started for a pending action replaces any earlier login
	 * callback and its failures are not reported to it.
	 */
	public void login(LoginRequestCallback callback) {
		this.loginRequestCallback = callback;

		Session openSession = getOpenSession();
		if (openSession == null) {
			Session currentSession = Session.getActiveSession();
			// A closed session cannot be reopened, so a fresh one is built with the configured
			// application id and made active.
			if (currentSession == null || currentSession.getState().isClosed()) {
				Session session = new Session.Builder(context).setApplicationId(
						applicationId).build();
				Session.setActiveSession(session);
				currentSession = session;
			}

			// Only an unopened session gets an open request; the status callback set on it reports
			// the outcome.
			if (!currentSession.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(
						context);

				if (openRequest != null) {
					openRequest.setDefaultAudience(defaultAudience);
					openRequest.setPermissions(permissions);
					openRequest.setLoginBehavior(loginBehavior);
					openRequest.setCallback(sessionStatusCallback);

					// authorizationType stays null in this class, so this test is false and the
					// session opens for read; publish rights are requested separately by
					// performPublish and requestPublishPermissions.
					if (SessionAuthorizationType.PUBLISH
							.equals(authorizationType)) {
						currentSession.openForPublish(openRequest);
					} else {
						currentSession.openForRead(openRequest);
					}
				}
			}
		} else {
			// Already logged in: replay any pending action or report success at once, with no
			// network round trip.
			facebookLogInSuccess();
		}
	}

	/**
	 * Returns without logging out when callback is null, even if a session is open. With
	 * confirmLogout the user decides in a dialog; otherwise the session is closed at once.
	 */
	public void logout(boolean confirmLogout, LogoutRequestCallback callback) {
		if (callback == null) {
			Log.e("callback null", "call back null");
			return;
		}

		logoutRequestCallback = callback;

		final Session session = getOpenSession();

		if (session != null) {
			if (confirmLogout) {
				String logout = context
						.getResources()
						.getString(R.string.com_facebook_loginview_log_out_action);
				String cancel = context
						.getResources()
						.getString(R.string.com_facebook_loginview_cancel_action);
				String message;
				// Uses the name from the last successful fetchUserInfo when there is one, else a
				// generic message.
				if (user != null && user.getName() != null) {
					message = String
							.format(context
									.getResources()
									.getString(
											R.string.com_facebook_loginview_logged_in_as),
									user.getName());
				} else {
					message = context
							.getResources()
							.getString(
									R.string.com_facebook_loginview_logged_in_using_facebook);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message)
						.setCancelable(true)
						.setPositiveButton(logout,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Closing moves the session to CLOSED, which the
										// registered status callback reports as onLogoutSuccess;
										// the closed session stays active, and login replaces it
										// with a new one.
										session.closeAndClearTokenInformation();
									}
								}).setNegativeButton(cancel, null);

				Log.e("if case", "show dialog");
				builder.create().show();
			} else {
				Log.e("Else case", "setting active sesion null");
				// Same object as session, since getOpenSession returned the active session.
				Session.getActiveSession().closeAndClearTokenInformation();
				// Clearing the active session makes the next login() build a fresh session.
				Session.setActiveSession(null);
			}

		}
	}

	/**
	 * With publish_actions already granted, the action runs now; otherwise it is recorded and the
	 * permission requested, and OPENED_TOKEN_UPDATED later runs it through handlePendingAction.
	 * Nothing happens without an active session.
	 */
	private void performPublish(PendingAction action) {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (hasPublishPermission()) {
				// We can do the action right away.
				pendingAction = action;
				handlePendingAction();
			} else {
				// We need to get new permissions, then complete the action when
				// we get called back.
				pendingAction = action;
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						context, PERMISSIONS));

			}
		}
	}

	public String className = "FacebookHelper: ";

	/**
	 * With an open session it asks for publish_actions, and OPENED_TOKEN_UPDATED leads
	 * handlePendingAction to call onSuccess. Without one it logs in first, and
	 * facebookLogInSuccess calls this method again.
	 */
	public void requestPublishPermissions(PublishPermissionRequestCallback callback) {

		if (callback != null) {
			publishPermissionRequestCallback = callback;

			Session currentSession = getOpenSession();
			if (currentSession != null) {
				pendingAction = PendingAction.GET_PUBLISH_PERMISSIONS;
				Session session = Session.getActiveSession();
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						context, PERMISSIONS));
			} else {
				pendingAction = PendingAction.GET_PUBLISH_PERMISSIONS;
				login(null);
			}
		}
	}

	/**
	 * The message is kept in statusMessage because the private postStatus reads it later, possibly
	 * after a login and a permission request.
	 */
	public void postStatus(String message, PostStatusRequestCallback callback) {
		if (callback != null) {
			statusMessage = message;
			postStatusRequestCallback = callback;
			Session currentSession = getOpenSession();
			if (currentSession != null) {
				performPublish(PendingAction.POST_STATUS_UPDATE);
			} else {
				pendingAction = PendingAction.POST_STATUS_UPDATE;
				login(null);
			}
		}
	}

	/**
	 * The bitmap is kept in photo because the private postPhoto uploads it later, possibly after a
	 * login and a permission request.
	 */
	public void postPhoto(Bitmap photo, PostPhotoRequestCallback callback) {
		if (callback != null) {
			this.postPhotoRequestCallback = callback;
			this.photo = photo;
			Session currentSession = getOpenSession();
			if (currentSession != null) {
				performPublish(PendingAction.POST_PHOTO);
			} else {
				pendingAction = PendingAction.POST_PHOTO;
				login(null);
			}
		}
	}

	/**
	 * The only permission the publish paths ask for.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Reads the active session's granted permissions, so it is false when there is no active
	 * session.
	 */
	public boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	/**
	 * No publish permission is checked here; the user posts through the feed dialog. The arguments
	 * are stored so a replay after login can pass them back.
	 */
	public void sharePhotoFromLink(String name, String caption,
			String description, String picture, String link,
			PostPhotoFromLinkRequestCallback callback) {
		if (callback != null) {
			postPhotoFromLinkRequestCallback = callback;
			this.name = name;
			this.caption = caption;
			this.description = description;
			this.picture = picture;
			this.link = link;
			Session currentSession = getOpenSession();
			if (currentSession != null) {
				Bundle params = new Bundle();
				params.putString("name", name);
				params.putString("caption", caption);
				params.putString("description", description);
				params.putString("link", link);
				params.putString("picture", picture);

				WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(context,
						Session.getActiveSession(), params))
						.setOnCompleteListener(
								new WebDialog.OnCompleteListener() {
									@Override
									public void onComplete(Bundle values,
											FacebookException error) {
										// Success is reported only when the result carries a
										// post_id; a result without one reports neither success
										// nor failure.
										if (error == null) {
											// When the story is posted, report
											// success.
											final String postId = values
													.getString("post_id");
											if (postId != null) {
												postPhotoFromLinkRequestCallback.onSuccess();
											}
										} else {
											postPhotoFromLinkRequestCallback.onFailure(error.getMessage());
										}
									}

								}).build();
				feedDialog.show();
			} else {
				pendingAction = PendingAction.POST_PHOTO_FROM_LINK;
				login(null);
			}
		}
	}

	/**
	 * Opens a requests dialog. Only from, to and description (sent as message) reach the dialog;
	 * the other arguments are stored only so a replay after login passes them back.
	 */
	public void sharePhotoFromLinkOnFriendsWall(String from, String to,
			String name, String caption, String description, String picture,
			String link, PostPhotoOnFriendsWallRequestCallback callback) {
		if (callback != null) {
			postPhotoOnFriendsWallRequestCallback = callback;
			this.from = from;
			this.to = to;
			this.name = name;
			this.caption = caption;
			this.description = description;
			this.picture = picture;
			this.link = link;
			Session currentSession = getOpenSession();
			if (currentSession != null) {
				Bundle params = new Bundle();

				params.putString("from", from);
				params.putString("to", to);
				params.putString("message", description);
				WebDialog feedDialog = (new WebDialog.RequestsDialogBuilder(context,
						Session.getActiveSession(), params))
						.setOnCompleteListener(
								new WebDialog.OnCompleteListener() {
									@Override
									public void onComplete(Bundle values,
											FacebookException error) {
										// Success requires a request id under the key request in
										// the result.
										if (error == null) {
											// When the request is sent, report
											// success.
											final String postId = values
													.getString("request");
											if (postId != null) {
												postPhotoOnFriendsWallRequestCallback.onSuccess();
											}
										} else {
											postPhotoOnFriendsWallRequestCallback.onFailure(error.getMessage());
										}
									}

								}).build();
				feedDialog.show();
			} else {
				pendingAction = PendingAction.POST_PHOTO_ON_FRIENDS_WALL;
				login(null);
			}
		}
	}

	/**
	 * One slot only: a second request made before login completes replaces the first.
	 */
	private enum PendingAction {
		NONE, GET_USER_INFO, GET_FRIENDS_INFO, GET_FRIENDS_COUNT, GET_PUBLISH_PERMISSIONS, POST_PHOTO, POST_PHOTO_FROM_LINK, POST_PHOTO_ON_FRIENDS_WALL, POST_STATUS_UPDATE;
	}

	/**
	 * Runs once new permissions are granted. Only GET_PUBLISH_PERMISSIONS, POST_PHOTO and
	 * POST_STATUS_UPDATE do work here; the other actions are replayed on login by
	 * facebookLogInSuccess, so here they are just cleared.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		// These actions may re-set pendingAction if they are still pending, but
		// we assume they
		// will succeed.
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case NONE:
			break;
		case GET_USER_INFO:
			break;
		case GET_FRIENDS_INFO:
			break;
		case GET_FRIENDS_COUNT:
			break;
		case GET_PUBLISH_PERMISSIONS:
			pendingAction = PendingAction.NONE;
			if(publishPermissionRequestCallback != null){
				publishPermissionRequestCallback.onSuccess();
			}
			break;
		case POST_PHOTO:
			postPhoto();
			break;
		case POST_PHOTO_FROM_LINK:
			break;
		case POST_PHOTO_ON_FRIENDS_WALL:
			break;
		case POST_STATUS_UPDATE:
			postStatus();
			break;
		}
	}

	/**
	 * Reads statusMessage and postStatusRequestCallback stored by the public postStatus. The
	 * permission is checked again before sending; without it onFailure gets a fixed message.
	 */
	private void postStatus() {

		if (hasPublishPermission()) {
			Request request = Request.newStatusUpdateRequest(
					Session.getActiveSession(), statusMessage,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							if (response.getError() != null) {
								if(postStatusRequestCallback != null){
									postStatusRequestCallback.onFailure(response.getError().getException().getMessage());
								}
							} else {
								if(postStatusRequestCallback != null){
									postStatusRequestCallback.onSuccess();
								}
							}
						}
					});
			request.executeAsync();
		} else {
			if(postStatusRequestCallback != null){
				postStatusRequestCallback.onFailure("You do not have publish permissions");
			}
		}
	}

	/**
	 * Reads photo and postPhotoRequestCallback stored by the public postPhoto, with the same
	 * permission recheck as postStatus.
	 */
	private void postPhoto() {

		if (hasPublishPermission()) {
			Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), photo, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					if (response.getError() != null) {
						if(postPhotoRequestCallback != null){
							postPhotoRequestCallback.onFailure(response.getError().getException().getMessage());
						}
					} else {
						if(postPhotoRequestCallback != null){
							postPhotoRequestCallback.onSuccess();
						}
					}
				}
			});
			request.executeAsync();
		} else {
			if(postPhotoRequestCallback != null){
				postPhotoRequestCallback.onFailure("You do not have publish permissions");
			}
		}
	}

	/**
	 * Last user from fetchUserInfo; null until one succeeds.
	 */
	private GraphUser user = null;
	private Response friendsInfo = null;
	/**
	 * -1 until a count is fetched, 0 after a parse failure.
	 */
	private int friendsCount = -1;
	private String applicationId = null;
	/**
	 * Audience and login behavior applied to each OpenRequest in login; SSO_WITH_FALLBACK tries
	 * single sign-on first and falls back to a web login.
	 */
	private SessionDefaultAudience defaultAudience = SessionDefaultAudience.FRIENDS;
	private List<String> permissions = new ArrayList<String>();
	private SessionAuthorizationType authorizationType = null;
	private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
	/**
	 * One status callback instance, used by the OpenRequest in login and by onStart and onStop.
	 */
	private Session.StatusCallback sessionStatusCallback = new SessionStatusCallBack();
	/**
	 * NONE means nothing waits for a login or a permission grant.
	 */
	PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Turns session state changes into helper callbacks. Any exception is reported as a login
	 * failure, whatever operation raised it.
	 */
	private class SessionStatusCallBack implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			if (exception != null) {
				if(loginRequestCallback != null){
					loginRequestCallback.onLoginFailure(exception.getMessage());
				}
			} else {

				switch (state) {
				case OPENED:
					// A fresh login: replay the pending request or report login success.
					facebookLogInSuccess();
					break;
				case OPENED_TOKEN_UPDATED:
					// New permissions were granted on the already open session, so an action
					// waiting in performPublish or requestPublishPermissions can run.
					handlePendingAction();
					break;
				case CLOSED:
					if(logoutRequestCallback != null){
						logoutRequestCallback.onLogoutSuccess();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Replays the request named by pendingAction using the stored arguments. pendingAction is
	 * cleared first, so a later login does not replay it again. The session is open by now, so
	 * each replay runs its request instead of calling login again. With no pending request (NONE),
	 * this reports plain login success instead.
	 */
	public void facebookLogInSuccess() {

		// Cleared before replaying because a replayed method may record a new pending action; for
		// example postPhoto without permission sets POST_PHOTO again through performPublish.
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;
		switch (previouslyPendingAction) {
		case GET_USER_INFO:
			if (userInfoRequestCallback != null) {
				fetchUserInfo(userInfoRequestCallback, showLoadingMessage);
			}
			break;
		case GET_FRIENDS_INFO:
			if (friendsInfoRequestCallback != null) {
				fetchFriendsInfo(friendsInfoRequestCallback, showLoadingMessage);
			}
			break;
		case GET_FRIENDS_COUNT:
			if (friendsCountRequestCallback != null) {
				fetchFriendsCount(friendsCountRequestCallback, showLoadingMessage);
			}
			break;
		case GET_PUBLISH_PERMISSIONS:
			if (publishPermissionRequestCallback != null) {
				requestPublishPermissions(publishPermissionRequestCallback);
			}
			break;
		case POST_PHOTO:
			if (postPhotoRequestCallback != null) {
				postPhoto(photo, postPhotoRequestCallback);
			}
			break;
		case POST_PHOTO_FROM_LINK:
			if (postPhotoFromLinkRequestCallback != null) {
				sharePhotoFromLink(name, caption, description, picture, link, postPhotoFromLinkRequestCallback);
			}
			break;
		case POST_PHOTO_ON_FRIENDS_WALL:
			if (postPhotoOnFriendsWallRequestCallback != null) {
				sharePhotoFromLinkOnFriendsWall(from, to, name, caption, description, picture, link, postPhotoOnFriendsWallRequestCallback);
			}
			break;
		case POST_STATUS_UPDATE:
			if (postStatusRequestCallback != null) {
				postStatus(statusMessage, postStatusRequestCallback);
			}
			break;
		// NONE lands here, the only case that reports plain login success.
		default:

			if(loginRequestCallback != null){
				loginRequestCallback.onLoginSuccess();
			}
			
			break;
		}
	}

	/**
	 * With GET_USER_INFO pending it starts a new login, whose success replays the user info fetch;
	 * otherwise it reports onLogoutSuccess.
	 */
	public void facebookLogoutSuccess() {

		if (pendingAction == PendingAction.GET_USER_INFO) {
			login(null);
		} else {
			if(logoutRequestCallback != null){
				logoutRequestCallback.onLogoutSuccess();
			}
		}
	}
}
