/*
 * Bridges a native game layer and Android: static methods start purchases, ads, email, store
 * pages, sharing, dialogs and Facebook login, while native methods report results, dialog taps,
 * login state and music status back. setParentActivity must run first, because it fills the static
 * activity, context, handler, controller and objNative fields that most static entry points read.
 * UI work is posted to that handler, so it runs on the thread that called setParentActivity.
 * Lifecycle calls are forwarded to the Facebook controller and switch background music off and on
 * through a single worker thread.
 */
package com.utility.javanative;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.meldevik.suave.R;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class NativeHandler implements FacebookHelper.LoginRequestCallback , FacebookHelper.LogoutRequestCallback , InAppManager.InAppManagerCallBack {
	
	/**
	 * Replaced each time showAdmob rebuilds the content view.
	 */
	private Cocos2dxGLSurfaceView mGLView;

	/**
	 * Lazily created by shared(); it is a separate object from objNative, which is whatever
	 * instance setParentActivity was last called on.
	 */
	private static NativeHandler sharedInstance;
	private AdView adView;
	
	/**
	 * Static so the static entry points can reach them; all are set together in setParentActivity
	 * and stay null until then.
	 */
	static Activity objActivity;
	static Handler handler;
	static Context objcontext;
	static NativeHandler objNative;
    static FacebookController fbc;
	
    /**
     * Set by onPause and cleared by onResume, so the video-close callback fires only on a resume
     * that follows a pause.
     */
    protected boolean didPause = false;
    /**
     * One thread for the music status, so the game hears pause and resume in the order they came.
     */
    private static final ExecutorService bgMusicStatusThread = Executors.newSingleThreadExecutor();
    
	/**
	 * Logs the Base64 SHA-1 digest of each signing certificate of the named package under the tag
	 * "KeyHash:"; any failure, such as an unknown package name, is only logged.
	 */
	protected void logFBHashKey(String PackageName) {
		try {
			PackageInfo info = objcontext.getPackageManager()
					.getPackageInfo(PackageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A fresh digest per signature keeps one certificate's bytes out of the next hash.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

			}
		} catch (Exception e) {
			Log.e("NoSuchAlgorithmException", "" + e);
		}
	}
	public static NativeHandler shared() {
		if (sharedInstance == null) {
			sharedInstance = new NativeHandler();
		}
		return sharedInstance;
	}

	/**
	 * Passes objNative as the callback, so the result returns through purchasedStatus to the
	 * native side.
	 */
	public static void purchaseProduct(String productid){
		InAppManager.shared().purchaseProduct(productid, objNative);		
	}
	
	public  native static void nativePurchasedStatus(boolean status,String message,String productID);
	
	@Override
	public void purchasedStatus(boolean status,String message,String productID) {
		nativePurchasedStatus(status,message,productID);
	}

	public void setParentActivity(Activity parentAct) {
		objcontext = parentAct;
		objActivity = parentAct;
		// A Handler built with no Looper binds to the calling thread, which is where every posted
		// UI task later runs.
		handler = new Handler();
		objNative = this;
        fbc = new FacebookController(parentAct);
		
		InAppManager.shared().setContext(parentAct);
	}
	
	/**
	 * The spawned thread only posts, so showAdmob itself runs on the handler's thread, where view
	 * changes are allowed.
	 */
	public static void sShowAdmob() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						objNative.showAdmob();
					}
				});
			}
		};
		Thread thread = new Thread(run);
		thread.start();
	}

	/**
	 * Replaces the whole content view with R.layout.main, rebuilds the GL surface view with a new
	 * renderer, then shows the banner and loads an ad; nothing happens beyond a log line when ES
	 * 2.0 is missing.
	 */
	public void showAdmob()
	{
		
		if (detectOpenGLES20()) {
			
			objActivity.setContentView(R.layout.main);
			mGLView = (Cocos2dxGLSurfaceView) objActivity.findViewById(R.id.game_gl_surfaceview);
			// Requests an ES 2.0 context, matching the check in detectOpenGLES20.
			mGLView.setEGLContextClientVersion(2);
			mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		
			adView = (AdView)objActivity.findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);

			// The emulator and the listed device ID receive test ads instead of live ones.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("HASH_DEVICE_ID")
					.build();
			
			adView.loadAd(adRequest);
		} else {
			Log.d("Acitivity","don't support qles2.0");
		}
		
	}
	
	public boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) objActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		Log.d("OpenGL Ver:", info.getGlEsVersion());
		// reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
		// so 0x30000 (3.0) passes and 0x10001 (1.1) fails.
		return (info.reqGlEsVersion >= 0x20000);
	}
			
	public static void email(String emailTo, String subject, String emailBody) {
		Intent testIntent = new Intent(android.content.Intent.ACTION_VIEW);
		Uri data = Uri.parse("mailto:?subject=" + Uri.encode(subject) + "&to=" + emailTo);
		testIntent.setData(data);
		testIntent.putExtra(Intent.EXTRA_TEXT, emailBody + "\n");
		objcontext.startActivity(testIntent);
	}
	
	public static void rateAndReview(){
		
		Intent intentR = new Intent(Intent.ACTION_VIEW);
		// The market scheme opens the store page for this app's own package name.
		intentR.setData(Uri.parse("market://details?id="
				+  objcontext.getPackageName()));
		objcontext.startActivity(intentR);
		
	}
	
	public static void shareViaTwitter(final String message){
		Runnable run = new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						performShareViaTwitter(message);
					}
				});
			}
		};
		Thread thread = new Thread(run);
		thread.start();
	}
	/**
	 * The intent is limited to one package, so if that app is not installed startActivityForResult
	 * throws ActivityNotFoundException and a toast is shown instead; the result arrives with
	 * request code 5555.
	 */
	public static void performShareViaTwitter(String message){
		Intent appIntent = new Intent(android.content.Intent.ACTION_SEND);
		appIntent.setType("text/plain");
		appIntent.putExtra(android.content.Intent.EXTRA_TEXT,message);
		appIntent.setPackage("com.twitter.android");
		
			try
			{
				   objActivity.startActivityForResult(appIntent, 5555);
			}
			catch (ActivityNotFoundException ex)
			{
			    Toast.makeText(objcontext, "App not found.", Toast.LENGTH_LONG).show();
			}		
	}
	/**
	 * The dialog cannot be cancelled, so it closes only through a button; both buttons send the
	 * same tag, and the native side tells them apart by id, BUTTON_POSITIVE (-1) or
	 * BUTTON_NEGATIVE (-2).
	 */
	public static AlertDialog createDialog(String title,String message,String btnTitle1,String btnTitle2,final int  tag){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(objActivity);
		alertDialogBuilder.setTitle(title);
		 Log.d("java dialog tag is",""+tag);
		alertDialogBuilder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(btnTitle1,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Log.e("first button tag and id ", "tag " +tag +"id "+ id);
								dialog.dismiss();
							    clickedAlertButton(tag,id);	
							}
						})
				.setNegativeButton(btnTitle2,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Log.e("second button tag and id ", "tag " +tag +"id "+ id);
								dialog.dismiss();
								clickedAlertButton(tag,id);
							}
						});
	  
       return alertDialogBuilder.create();
	}
    public native static void clickedAlertButton(int tag , int button_id) ; 
	/**
	 * Building and showing happen inside the posted task, since the dialog needs the activity's
	 * thread.
	 */
	public static void showAlert(final String title,final String message,final String btnTitle1,final String btnTitle2,final int tag){
	
		Runnable run = new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						createDialog(title, message, btnTitle1, btnTitle2, tag).show();
						
					}
				});
			}
		};
		Thread thread = new Thread(run);
		thread.start();
		
		
	}
	public native static  void videoCloseCallback();
	/**
	 * Also called by onResume after a pause.
	 */
	public static void videoFinishCallBack(){
		
		videoCloseCallback();
	}

// Facebook Part
	//----- Facebook Login
	    @Override
		public void onLoginSuccess() {

			// The native refresh runs on a new thread, not through the handler, so it is off the
			// UI thread.
			Runnable run = new Runnable() {
				@Override
				public void run() {
					refreshFBLoginState(true);
				}
			};
			Thread thread = new Thread(run);
			thread.start();
			Log.d("onLoginSuccess", "onLoginSuccess");

		}


		@Override
		public void onLoginFailure(String message) {

			// Failure is only logged; the native login state is not refreshed.
			Log.e("onLoginFailure", "onLoginFailure");
		}
		
		//----- Facebook Logout
		@Override
		public void onLogoutSuccess() {
			// Unlike login success, this reports on the calling thread.
			refreshFBLoginState(false);
			Log.e("onLogoutSuccess", "onLogoutSuccess");
		}

		@Override
		public void onLogoutFailure(String message) {
			Log.e("onLogoutFailure", "onLogoutFailure");
		}
		
		public native static void refreshFBLoginState(boolean isLogin);
		
		public static void loginFacebook()
		{
			fbc.fbLogin(objNative);
		}
		
		public static void logoutFacebook()
		{
			fbc.fbLogout(true);
		}
		
		public static boolean isFBUserLoggedIn(){
			boolean status = false;
			// True only when an active session exists and is open.
			if(Session.getActiveSession()!=null && Session.getActiveSession().isOpened()){
				
				status = true;
			}
			return status;
		}
		
		
		
		public static void shareOnFB(final String name,final String description,final String link){
			
            Runnable run = new Runnable() {
				@Override
				public void run() {
				// The feed dialog is shown from the handler's thread.
				handler.post(new Runnable() {
				@Override
				public void run() {
				fbc.shareWithFeedDialog(objcontext,name,description,link);	
			}
		});
	}
};
Thread thread = new Thread(run);
thread.start();
			
		}
		
	//------- Facebook

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			try {
				// Exceptions are printed rather than thrown back into the activity's result
				// handling.
				fbc.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void toggleFBSession()
		{	Log.e("toggleFBSession static method","calling static");
			// objNative serves as both the login and logout callback.
			fbc.toggleSession(objNative,objNative);
		}

		
		private void onSessionStateChange(Session session, SessionState state,Exception exception) {
			if (state.isOpened()) {
			} else if (state.isClosed()) {
			}
		}

		public static void refreshFBUI() {
			// An open session reports true; a missing or not-open session reports false.
			if (Session.getActiveSession()!=null){
				
				if(Session.getActiveSession().isOpened()){
					refreshFBLoginState(true);	
				}
				else{
					refreshFBLoginState(false);
				}
				
			}
			else{
				refreshFBLoginState(false);
			}
		}
		
		public static void sendRequestDialog(final String message) {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
					@Override
					public void run() {
				// The invite dialog is opened from the handler's thread.
				fbc.inviteFriends(objActivity, message);
							}
						});
					}
				};
			Thread thread = new Thread(run);
			thread.start();
	
				}

// Facebook Part ends
		public void onStart() {
			// Forwards the activity's start to the Facebook controller.
			fbc.onStart();
		}

		public void onStop() {

			// Forwards the activity's stop to the Facebook controller.
			fbc.onStop();
		}

// Respawn BGM on return Start
		

		public void onResume() {
			// set the BG music in sound background
			if(didPause) {
				System.out.print("inside didpause condition");
				// Tells the native side a video closed when returning from a pause.
				videoFinishCallBack();
			}
			// Music is switched on at every resume, whether or not a pause came first.
			setBGMusicStatusOnSeparateThread(true);
			System.out.print("outside didpause condition");
			didPause = false;
		}
		public native static void setBGMusicStatus(boolean state);
		
		/**
		 * Marks the pause so the next onResume sends the video-close callback, then switches music
		 * off.
		 */
		public void onPause() {
			// suspend background music also
			// for init.
			didPause = true;
			setBGMusicStatusOnSeparateThread(false);
			System.out.print("paused for first time");
		}
		protected void setBGMusicStatusOnSeparateThread(final boolean status){
			
			Runnable run = new Runnable() {
			@Override
			public void run() {
			setBGMusicStatus(status);	
			}
			};
			// The single executor runs tasks one at a time in order, so a pause then resume
			// reaches native code as false then true.
			bgMusicStatusThread.execute(run);

		}

}
