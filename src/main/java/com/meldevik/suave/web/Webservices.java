/*
 * Sends HTTP requests through one lazily created AsyncHttpClient that all calls share, and turns
 * JSON replies into callbacks. Request URLs are built by appending a service name and an optional
 * query string to BASE_URL. Most calls check the network first; with no connection, noNetwork
 * shows an error toast and nothing is sent. Replies parsed as JSONObject go either to a
 * caller-supplied OnPerformNetworkTask or, for the type-only overloads, to the static
 * responselistner through onResponse, so that listener must be set before those replies arrive.
 * cancelRequests stops the pending requests tied to a context.
 */
package com.meldevik.suave.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meldevik.suave.R;
import com.meldevik.suave.globals.Globals;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Webservices {

	/**
	 * Created by the first request and reused afterwards; each request also resets its timeout to
	 * the current value of timeout.
	 */
	static AsyncHttpClient client;
	public static final String PROFILE_IMAGE_URL = "http://203.0.113.10/~appuser/app/photos/user/";
	public static final String POLL_IMAGE_URL = "http://203.0.113.10/~appuser/app/photos/Poll/";
	public static final String POLL_CHOICE_IMAGE_URL = "http://203.0.113.10/~appuser/app/photos/PollChoices/";

	public static final String BASE_URL = "http://coupons.example/redeemAppCoupon/requestCoupon.php?";
	
	static String TAG = "Webservices";
	/**
	 * Timeout in milliseconds (15000 = 15 s), applied before every request, so a change takes
	 * effect on the next call.
	 */
	public static int timeout = 15000;
	/**
	 * Service names passed as the type argument and appended to BASE_URL; they are public and
	 * non-final, so any class can reassign them.
	 */
	public static String activityHistory = "activityHistory";
	public static String historyDetail = "historyDetail";
	public static String forgotPassword = "forgotPassword";
	public static String login = "login";
	public static String getAllCampaigns = "getAllCampaigns";
	public static String getSchedule = "getSchedule";
	public static String startActivity = "startActivity";
	public static String endActivity = "endActivity";
	public static String userImagesReply = "userImagesReply";
	public static String userReply = "userReply";
	public static String gpsLog = "gpsLogByScheduleId";
	public static String addScheduleVillage = "addScheduleVillage";
	public static String syncActivity = "syncActivity";

	/**
	 * URL-encodes a value as UTF-8 for use inside param strings, e.g. "a b&c" becomes "a+b%26c".
	 * Returns null if the charset is refused, so callers must be ready for null.
	 */
	public static String encodeThis(String param) {
		try {
			param=URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			param = null;
		} 
		return param;
	}

	/**
	 * GET whose parsed reply goes to the static responselistner under the given type. A transport
	 * failure and an unparseable body both end in the network-error toast, so the listener hears
	 * only about replies that parsed.
	 */
	public static void getDataFrom(final Context context, final String type, String param) {
		if (!Globals.isNetworkAvailable(context)) {
			noNetwork(context);
			return;
		}
		if (client == null) client = new AsyncHttpClient();
		client.setTimeout(timeout);

		// BASE_URL already ends in '?', so type becomes the first query token. For example, type
		// login with param a=1 gives BASE_URL + "login&a=1".
		String URL= BASE_URL+ type;
		// TextUtils.isEmpty also returns true for null, so a null or empty param adds nothing and
		// no trailing '&' appears.
		if (param != null && !TextUtils.isEmpty(param)) {
			URL+="&"+param;
		}

		Debuger.e(TAG, " URL " + URL);
		client.get(context, URL, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					Debuger.e(TAG, " response " + response);
					JSONObject json = new JSONObject(response);
					onResponse(type, json);
				} catch (JSONException e) {
					Writer writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					String stacktrace = writer.toString();
					printWriter.close();
					noNetwork(context);

					e.printStackTrace();
				} 
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				noNetwork(context);
			}
		});
	}
	/**
	 * POSTs one file as the multipart field photo to the type URL and reports to responseHandle
	 * with type as the task name. With no network only the toast appears and responseHandle is not
	 * called.
	 */
	public static void postWithOneImage(final Context context, final String type, String param, final OnPerformNetworkTask responseHandle, File file) {
		if (!Globals.isNetworkAvailable(context)) {
			noNetwork(context);
			return;
		}
		if (client == null) client = new AsyncHttpClient();
		client.setTimeout(timeout);

		String URL= BASE_URL+ type;
		if (param != null && !TextUtils.isEmpty(param)) {
			URL+="&"+param;
		}

		Debuger.e(TAG, " URL " + URL);

		RequestParams params=new RequestParams();
		try {
			// put throws FileNotFoundException for a file that cannot be found, so that failure is
			// reported through onFailure with a null response before any request is made.
			params.put("photo", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("File Image: ", ""+e.toString());
			if(responseHandle!=null){
				responseHandle.onFailure(type, null);
			}
			return;
		}
		client.post(context, URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(responseHandle!=null){
					responseHandle.onFailure(type, null);
				}else{
					Debuger.e(TAG, "No response handler associated.");
				}
			}
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					Debuger.e(TAG, " response " + response);
					JSONObject json = new JSONObject(response);
					if(responseHandle!=null){
						responseHandle.onWebserviceResponse(type, json);
					}else{
						Debuger.e(TAG, "No response handler associated.");
					}
				} catch (JSONException e) {
					Writer writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					String stacktrace = writer.toString();
					printWriter.close();
					// A body that is not a JSON object is reported the same way as a transport
					// failure, with a null response.
					if(responseHandle!=null){
						responseHandle.onFailure(type, null);
					}else{
						Debuger.e(TAG, "No response handler associated.");
					}
					e.printStackTrace();
				} 
			}
		});
	}

	/**
	 * GET to a complete URL built by the caller. The URL string itself is the task name given to
	 * responseHandle, so a handler shared by several requests can tell them apart by URL.
	 */
	public static void getDataFrom(final Context context, String url, final OnPerformNetworkTask responseHandle) {
		if (!Globals.isNetworkAvailable(context)) {
			noNetwork(context);
			return;
		}

		if (client == null) client = new AsyncHttpClient();
		client.setTimeout(timeout);

		Debuger.e(TAG, " URL " + url);
		client.get(context, url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(responseHandle!=null){
					responseHandle.onFailure(url, null);
				}else{
					Debuger.e(TAG, "No response handler associated.");
				}
			}
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					Debuger.e(TAG, " response " + response);
					JSONObject json = new JSONObject(response);
					if(responseHandle!=null){
						responseHandle.onWebserviceResponse(url, json);
					}else{
						Debuger.e(TAG, "No response handler associated.");
					}
				} catch (JSONException e) {
					Writer writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					String stacktrace = writer.toString();
					printWriter.close();
					if(responseHandle!=null){
						responseHandle.onFailure(url, null);
					}else{
						Debuger.e(TAG, "No response handler associated.");
					}
					e.printStackTrace();
				} 
			}
		});
	}

	/**
	 * Calls LoadingDialog.cancelLoadingDialog whatever the context type, then posts the
	 * network-error toast on the UI thread. A context that is not an Activity fails the cast with
	 * ClassCastException, and the toast is skipped.
	 */
	private static void noNetwork(final Context context) {
		LoadingDialog.cancelLoadingDialog();
		try{
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, 
							context.getString(R.string.network_error),
							Toast.LENGTH_LONG).show();
				}
			});
		}catch(ClassCastException ex){
			// Not an Activity: no toast can be shown on the UI thread
		}


	}
	/**
	 * GET variant that reports every outcome to responselistner under type2 instead of type: the
	 * parsed JSON on success, and null on a transport or parse failure. It does not check the
	 * network first, so when offline the listener receives a null response instead of a toast
	 * being shown.
	 */
	public static void getDataFrom(final Context context, String type,
			String param, final String type2) {
		if (client == null) client = new AsyncHttpClient();
		client.setTimeout(timeout);

		String URL = BASE_URL + type;
		if (param != null && !TextUtils.isEmpty(param)) {
			URL += "&" + param;
		}

		Debuger.e(TAG, " URL " + URL);
		client.get(context, URL, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				onResponse(type2, null);
			}
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					Debuger.e(TAG, " response " + response);
					JSONObject json = new JSONObject(response);
					onResponse(type2, json);

				} catch (JSONException e) {
					Writer writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					String stacktrace = writer.toString();
					printWriter.close();
					onResponse(type2, null);

					e.printStackTrace();
				}
			}
		});
	}	

	/**
	 * Does nothing if no request has been made yet, because only a request creates client.
	 */
	public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		if(client!=null){
			client.cancelRequests(context, mayInterruptIfRunning);
		}
	}

	/*
	 * Interface to callback the response listener.
	 */
	public interface OnPerformNetworkTask {
		/**
		 * task is the service type for the type-based calls and the full URL for the URL-based
		 * call.
		 */
		void onWebserviceResponse(String task, JSONObject response);
		/**
		 * Every failure path shown passes null as the response.
		 */
		void onFailure(String task, JSONObject response);
	}
	/*
	 * Listener notified by onResponse.
	 */
	public static OnPerformNetworkTask responselistner;
	
	/**
	 * Hands a result to the static listener; if none is set, the result is only logged and
	 * dropped.
	 */
	static void onResponse(String type, JSONObject response){
		if(responselistner!=null){
			responselistner.onWebserviceResponse(type, response);
		}else{
			Debuger.e(TAG, "No response handler associated.");
		}
	}
	
}
