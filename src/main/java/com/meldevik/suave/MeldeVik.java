/*
 * Hosts a Cocos2d-x game in a single activity and supplies the Java side of its services: ads, a
 * rate prompt, a two-step email and promo-code dialog, sharing and link intents, and background
 * sound. onCreate and onCreateView store the activity in the static fields `_appActivity` and
 * `context`, and every static helper reads them, so those helpers work only after the activity has
 * been created. All sounds share the one static `MediaPlayer` in `mediaPlayerForBackGround`, and
 * each start method releases or stops whatever that field held before. Each onResume builds and
 * loads a fresh interstitial, which `showInterstitialAds` shows only if loading has finished by
 * then.
 */
package com.meldevik.suave;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevik.suave.globals.AppConstants;
import com.meldevik.suave.globals.StaticFinalMethods;
import com.meldevik.suave.web.LoadingDialog;
import com.meldevik.suave.web.Webservices;
import com.facebook.UiLifecycleHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utility.javanative.IabHelper;
import com.utility.javanative.NativeHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class MeldeVik extends Cocos2dxActivity {
	/**
	 * Set in onCreate and used by the static methods to post work to the UI thread; they fail if
	 * they are called before any instance exists.
	 */
	private static MeldeVik _appActivity;
	public static UiLifecycleHelper uiHelper;
	static String ITEM_SKU = "android.test.purchased";
    static final String TAG = "MeldeVik";
    static InterstitialAd end_ad;
    private IabHelper mHelper;
    protected boolean isFirstTime = true;
    static boolean isEmail = true;
    static String emailAddress = "";
    static String promoCode = "";
    private static boolean responseValue = false;
    /**
     * Read by isShowing and cleared on every path that closes the promo dialog.
     */
    static boolean isDialogShowing = true;
    /**
     * Set in onCreate and again in onCreateView; the static helpers use it for preferences,
     * assets, toasts and startActivity.
     */
    public static Context context;
    private Cocos2dxGLSurfaceView mGLView;
    /**
     * The one player shared by the welcome sound, the theme sounds and the looping background
     * track; starting any of them replaces the player the others were using.
     */
    static MediaPlayer mediaPlayerForBackGround;
    String email , coupon ;
    private AdView adView;
    /**
     * Counter for the rate prompt, read from preferences in onCreate.
     */
    int count;


    static {
        // Runs once, when the class is initialized and before any instance is created, so the
        // native game library is loaded before the GL view can start.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _appActivity = this;
        context = this;
        // Gets the lifecycle calls onCreate here, then onSaveInstanceState, onPause and onDestroy
        // further down.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
        // onResume replaces this ad with a new one that is configured and loaded, so this first
        // instance is never shown.
        end_ad=new InterstitialAd(context);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If the "never" preference is true, the counter is neither read nor changed.
        boolean neverShow = StaticFinalMethods.readPreferences(context, AppConstants.DIALOG_DISPLAY_NEVER_KEY, false);

        if (!neverShow) {
             count = StaticFinalMethods.readPreferences(context, AppConstants.DIALOG_DISPLAY_COUNT_KEY, 0);
            Log.d("count: ", "" + count);
            // showRateDialog resets the counter to 1, so the prompt appears on launches 1, 6, 11
            // and so on. Launch 1 reads 0 and shows the prompt. Launches 2 to 5 raise the counter
            // from 1 to 5. Launch 6 reads 5 and shows it again.
            if (count == 0 || count == 5) {
                showRateDialog();
            } else {
                StaticFinalMethods.savePreferences(context, AppConstants.DIALOG_DISPLAY_COUNT_KEY, count + 1);
            }
        }
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The uppercased hex MD5 of ANDROID_ID is only logged; the ad request built below does not
        // use it.
        String deviceId = md5(android_id).toUpperCase();
        Log.v(TAG, "is Admob Test Device ? " + deviceId + " ");

        // The banner is added only on devices that report OpenGL ES 2.0 or higher; on other
        // devices onCreate just logs.
        if (detectOpenGLES20()) {

            int width = getApplicationContext().getResources()
                    .getDisplayMetrics().widthPixels;
            int height = getApplicationContext().getResources()
                    .getDisplayMetrics().heightPixels;
            // The banner spans the full screen width in pixels and is as tall as its content
            // needs.
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    width, LinearLayout.LayoutParams.WRAP_CONTENT);

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.adMobKey));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);

            adView.setBackgroundColor(Color.BLACK);
            adView.setBackgroundColor(Color.TRANSPARENT);
            // addContentView adds the banner on top of the existing content rather than replacing
            // the game view.
            addContentView(adView, adParams);
        } else {
            Log.d("Acitivity", "don't support qles2.0");
        }

    }

    public static boolean isOpened()
    {
        // True only after a promo code has been redeemed, because the success branch of showDialog
        // stores the flag.
        return StaticFinalMethods.readPreferences(context, AppConstants.IS_OPENED, false);
    }

    public static boolean isShowing()
    {
        return isDialogShowing;
    }

    public static void showDialog()
    {
        // Dialog views must be created on the UI thread, so the work is posted there. _appActivity
        // and context must already be set by onCreate.
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new fullscreen, translucent dialog is built on each call; the static flags
                // carry the email or code step between calls.
                Dialog dialog =new Dialog(context ,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_promo);
                dialog.setCancelable(true);
                isDialogShowing = true;

                TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                final EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail);
                Typeface type = Typeface.createFromAsset(context.getAssets(), "LuckiestGuy.ttf");

                tvMessage.setTypeface(type);
                btnSubmit.setTypeface(type);
                btnCancel.setTypeface(type);
                RelativeLayout relMain = (RelativeLayout) dialog.findViewById(R.id.relMain);

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = etEmail.getText().toString();
                        String params = "";
                        // The static isEmail keeps a two-step flow. The first submit sends an
                        // email address to request a coupon, and on success the same dialog
                        // switches to promo-code entry. The second submit redeems the code.
                        // isEmail goes back to true when the dialog closes, by a successful
                        // redemption, Cancel or Back.
                        if (isEmail) {
                            emailAddress = text;
                            if (!isValidEmail(emailAddress) || emailAddress.isEmpty()) {
                                Toast.makeText(context, "Please enter an vaild email" , Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        else {
                            promoCode = text;
                            if(promoCode.isEmpty())
                            {
                                Toast.makeText(context, "Enter promo code emailed to you" , Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // The loading dialog stays open until the response or failure callback
                        // cancels it, or the user presses Cancel.
                        LoadingDialog.showLoadingDialog(context, "Loading...");
                        if(isEmail) {
                            emailAddress =  Uri.encode(emailAddress);
                            params = "https://coupons.example/redeemAppCoupon/requestCoupon.php?emailAddress=" + emailAddress + "&appName=" + context.getResources().getString(R.string.app_name);
                        }
                        else
                        {
                            // emailAddress is already encoded by the coupon request
                            params = "https://coupons.example/redeemAppCoupon/redeemCoupon.php?coupon=" + Uri.encode(promoCode) + "&emailAddress=" + emailAddress + "&appName=" + context.getResources().getString(R.string.app_name);
                        }
                        Webservices.getDataFrom(context, params, new Webservices.OnPerformNetworkTask() {
                            @Override
                            public void onWebserviceResponse(String url, JSONObject serverResponse) {
                                try {
                                    // A missing or non-boolean "status" throws JSONException,
                                    // which is caught: the loading dialog is cancelled and the
                                    // error printed.
                                    if (serverResponse.getBoolean("status")) {
                                        // The same views are reused for the second step: the text
                                        // is cleared, the hint and button label change, and
                                        // isEmail becomes false so the next submit sends the code.
                                        if (isEmail) {
                                            Toast.makeText(context, serverResponse.optString("message"), Toast.LENGTH_LONG).show();
                                            tvMessage.setText("Enter promo code emailed to you");
                                            etEmail.setText("");
                                            etEmail.setHint("Promo Code");
                                            btnSubmit.setText("Verify");
                                            isEmail = false;
                                        } else {
                                            // The stored flag is what isOpened reports afterwards.
                                            StaticFinalMethods.savePreferences(context, AppConstants.IS_OPENED, true);
                                            Toast.makeText(context, "Thank you for subscribing", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                            isDialogShowing = false;
                                            isEmail = true;
                                        }
                                    } else {
                                        // After a false status the dialog stays on its current
                                        // step, so the user can correct the input and submit
                                        // again.
                                        if (isEmail) {
                                            Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, "Incorrect promo code entered", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    LoadingDialog.cancelLoadingDialog();
                                } catch (JSONException e) {
                                    LoadingDialog.cancelLoadingDialog();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String url, JSONObject serverResponse) {
                                // A failed request only hides the loading dialog; the step and the
                                // text entered stay as they were.
                                LoadingDialog.cancelLoadingDialog();
                            }
                        });
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.cancelLoadingDialog();
                        dialog.dismiss();
                        isDialogShowing = false;
                        isEmail = true;
                    }
                });

                relMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // consumes clicks on the dialog background
                    }
                });

                // The dialog is cancelable, so this also covers dismissal by Back and clears
                // isDialogShowing and the step on every path.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialogShowing = false;
                        isEmail = true;
                    }
                });
                dialog.show();

            }
        });

    }

    /**
     * Returns false for null or empty input; otherwise the whole sequence must match the
     * platform's email pattern.
     */
    final static public boolean isValidEmail( CharSequence target)
    {
        if (target == null) {
            return false;
        } else {
            return !TextUtils.isEmpty( target ) && android.util.Patterns.EMAIL_ADDRESS.matcher( target ).matches();
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset. Each byte is written as two
     * lowercase hex digits, so a 16-byte digest gives 32 characters. For example byte 0x0A gives
     * "a", which is padded to "0a". Returns an empty string if MD5 is unavailable.
     */
    public static final String md5(final String text) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }


	public boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		Log.d("OpenGL Ver:", info.getGlEsVersion());

		// reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its
		// lower 16 bits. So 0x20000 is 2.0, and a 3.1 device reporting 0x30001 also passes.
		return (info.reqGlEsVersion >= 0x20000);
	}

	/**
	 * Opens the string as a URI through any app that handles ACTION_VIEW, then returns the input
	 * with "from" appended; "abc" returns "abcfrom".
	 */
	public static String likeOnFacebook(String str) {

		Log.e("In Java", str);

		Intent iFb = new Intent(Intent.ACTION_VIEW);

		iFb.setData(Uri.parse(str));
		context.startActivity(iFb);

		return str + "from";

	}

	/**
	 * Does the same as likeOnFacebook: it opens the string as a URI and returns it with "from"
	 * appended.
	 */
	public static String moreGames(String str) {

		Log.e("In Java", str);

		Intent iFb = new Intent(Intent.ACTION_VIEW);
		iFb.setData(Uri.parse(str));
		context.startActivity(iFb);
		return str + "from";

	}

	/**
	 * Opens the URI without returning anything; an unparsable or unhandled URI surfaces as the
	 * exception startActivity throws.
	 */
	public static void openUrl(String str) {

		Log.e("In Java", str);

		Intent iFb = new Intent(Intent.ACTION_VIEW);
		iFb.setData(Uri.parse(str));
		context.startActivity(iFb);

	}

	/**
	 * For opening intent..
	 * 
	 * @param link
	 */
	public static void openIntent(String link) {

		// Shares plain text made of a fixed prefix, the link and a newline through the system
		// chooser, with a fixed subject line.
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		String shareText = "Check this game \n" + link + "\n";

		share.putExtra(Intent.EXTRA_TEXT, shareText);
		share.putExtra(Intent.EXTRA_SUBJECT,
				"Amazing Junior Maze Game");
		context.startActivity(Intent.createChooser(share, "Share Via"));
	}

	public static boolean isLollipop() {
		int androidVersion = android.os.Build.VERSION.SDK_INT;
		Log.d("androidVersion ", String.valueOf(androidVersion));
		// True on API level 21 or higher.
		return androidVersion >= Build.VERSION_CODES.LOLLIPOP;

	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The config asks for 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(
				this);
		// MeldeVik should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		context = this;

		// NativeHandler is given this activity here and then receives the start, stop, pause,
		// resume and activity-result callbacks below.
		NativeHandler.shared().setParentActivity(this);

		return glSurfaceView;
	}

	public static void void2void() {
		Log.i("C++->Java", "Call void2void");
	}

	/**
	 * Logs its argument and always returns true.
	 */
	public static boolean string2string(String str) {
		Log.i("C++->Java", "Call string2string: " + str);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to super only when mHelper exists and does not handle it; NativeHandler
		// receives every result either way.
		if (mHelper != null
				&& !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		NativeHandler.shared().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		NativeHandler.shared().onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		NativeHandler.shared().onResume();
        // A new interstitial is created and loaded on every resume, and it replaces the one from
        // the last resume; the listener only logs load success or failure.
        end_ad=new InterstitialAd(context);

		end_ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        end_ad.loadAd(adRequest);

        end_ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG,"onAdFailedLoad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG,"onAdLoaded");
            }
        });
	}
    /**
     * Can be called from any thread, because the check and the show run on the UI thread. If the
     * ad has not finished loading, the call does nothing.
     */
    public static void showInterstitialAds()
    {
        Log.e(TAG,"in Java showInterstitialAds");
        _appActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (end_ad.isLoaded()) {
                    end_ad.show();
                }
            }
        });
    }
	@Override
	public void onDestroy() {
		super.onDestroy();

		uiHelper.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics session tracking is opened here and closed in onStop, so the two calls stay
		// paired with the activity's visible lifetime.
		EasyTracker.getInstance().activityStart(this);
		NativeHandler.shared().onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		NativeHandler.shared().onStop();
	}

	/**
	 * Starts background music afresh unless the player is already playing. Exceptions are logged
	 * and swallowed.
	 */
	public static void playBackGroundSound()
	{
		try {
			// A player that exists but is stopped or finished is rebuilt from the asset rather
			// than restarted, because initializeBgMusic always creates a new player.
			if(mediaPlayerForBackGround != null)
			{
				Log.d("1 AlarmReciever playSound()", "After mediaPlayer start");
				if(!mediaPlayerForBackGround.isPlaying()) {
					initializeBgMusic();
					Log.d("2 AlarmReciever playSound()", "After mediaPlayer start");
				}
			}
			else {
				initializeBgMusic();
				Log.d("3 AlarmReciever playSound()", "After mediaPlayer start");
			}

		} catch (Exception e) {
			Log.e("4 IOException playBeep ", "" + e);
		}
	}
    /**
     * Plays the welcome asset once on a new player. When it completes, the track loops only if
     * isMusic is true, and this value is taken when the call is made.
     */
    public static void playWelcomeSound(boolean isMusic) {

        try {

            // The descriptor is opened before the old player is released, so a missing asset
            // throws first and leaves the current sound playing.
            AssetFileDescriptor afd = context.getAssets().openFd("wlecom_sound.mp3");

            if(mediaPlayerForBackGround != null)
                mediaPlayerForBackGround.release();
            mediaPlayerForBackGround = new MediaPlayer();
            mediaPlayerForBackGround.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayerForBackGround.setLooping(false);
            mediaPlayerForBackGround.prepare();
            mediaPlayerForBackGround.setVolume(1f, 1f);
            mediaPlayerForBackGround.start();
            mediaPlayerForBackGround.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayerForBackGround.stop();
                    if(isMusic){
                        initializeBgMusic();
                    }
                }
            });
            Log.d("3 AlarmReciever playSound()", "After mediaPlayer start");
        } catch (Exception e) {
            Log.e("4 IOException playBeep ", "" + e);
        }
    }

	/**
	 * Releases any existing player and starts bg_music.mp3 looping on a new one. On an IOException
	 * the new, unprepared player stays in the field and nothing plays.
	 */
	private static void initializeBgMusic()
	{
		if(mediaPlayerForBackGround != null)
			mediaPlayerForBackGround.release();
		mediaPlayerForBackGround = new MediaPlayer();
		AssetFileDescriptor afd ;
		try {
			afd = context.getAssets().openFd("bg_music.mp3");
			mediaPlayerForBackGround.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayerForBackGround.setLooping(true);
			mediaPlayerForBackGround.prepare();
			mediaPlayerForBackGround.setVolume(1f, 1f);
			mediaPlayerForBackGround.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stops the current sound if it is playing. Then, only if isMusic is true, it starts the
	 * looping background track on a new player.
	 */
	public static void stopOtherAndStartBgMusic(boolean isMusic)
	{
		if(mediaPlayerForBackGround!=null && mediaPlayerForBackGround.isPlaying())
		{
			mediaPlayerForBackGround.stop();
		}
		if(isMusic){
			initializeBgMusic();
		}
	}
	/**
	 * Stops the player without releasing it, so a later playBackGroundSound sees it is not playing
	 * and builds a new one.
	 */
	public static void stopMusic()
	{
		// for stopping music
		if(mediaPlayerForBackGround!=null && mediaPlayerForBackGround.isPlaying())
		{
			mediaPlayerForBackGround.stop();
		}
	}
    /**
     * Plays a one-shot asset named by themeSound, then returns to the background loop on
     * completion if isMusic is true. Neither branch runs when no player exists yet, so nothing
     * plays in that case.
     */
    public static void playThemeMessage(String themeSound , boolean isMusic) {

        try {

			if(mediaPlayerForBackGround!=null && mediaPlayerForBackGround.isPlaying())
			{
				mediaPlayerForBackGround.stop();
				mediaPlayerForBackGround.release();
				mediaPlayerForBackGround = new MediaPlayer();
				AssetFileDescriptor afd = context.getAssets().openFd(themeSound);

				mediaPlayerForBackGround.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayerForBackGround.setLooping(false);
				mediaPlayerForBackGround.prepare();
				mediaPlayerForBackGround.setVolume(1f, 1f);
				mediaPlayerForBackGround.start();
			}
			else if(mediaPlayerForBackGround != null)
			{
				mediaPlayerForBackGround.release();
				mediaPlayerForBackGround = new MediaPlayer();
				AssetFileDescriptor afd = context.getAssets().openFd(themeSound);

				mediaPlayerForBackGround.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayerForBackGround.setLooping(false);
				mediaPlayerForBackGround.prepare();
				mediaPlayerForBackGround.setVolume(1f, 1f);
				mediaPlayerForBackGround.start();
			}
            // The completion listener is attached after start; a very short clip could complete
            // before it is in place.
            mediaPlayerForBackGround.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayerForBackGround.stop();
                    if(isMusic){
                        initializeBgMusic();
                    }
                }
            });
            Log.d("3 AlarmReciever playSound()", "After mediaPlayer start");
        } catch (Exception e) {
            Log.e("4 IOException playBeep ", "" + e);
        }
    }
	/**
	 * Acts as a toggle: a playing sound is stopped, and otherwise, including when no player
	 * exists, the looping background track starts.
	 */
	public static void lolliPopMusicControl()
	{
		try {
			if(mediaPlayerForBackGround != null && mediaPlayerForBackGround.isPlaying())
			{
				mediaPlayerForBackGround.stop();
			}
			else {
				initializeBgMusic();
				Log.d("3 AlarmReciever playSound()", "After mediaPlayer start");
			}

		} catch (Exception e) {
			Log.e("4 IOException playBeep ", "" + e);
		}
	}
	private static void initMediaPlayer(String mediafile) {
		try {
			if(mediaPlayerForBackGround!=null)
				mediaPlayerForBackGround.reset();
			mediaPlayerForBackGround = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd(mediafile);
			mediaPlayerForBackGround.setDataSource(afd.getFileDescriptor(),  afd.getStartOffset(), afd.getLength());
			mediaPlayerForBackGround.prepare();
			mediaPlayerForBackGround.setVolume(1.0f, 1.0f);
			mediaPlayerForBackGround.start();
		} catch (IllegalStateException e) {
			Log.d("MeldeVik", "IllegalStateException: " + e.getMessage());
		} catch (IOException e) {
			Log.d("MeldeVik", "IOException: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.d("MeldeVik", "IllegalArgumentException: " + e.getMessage());
		} catch (SecurityException e) {
			Log.d("MeldeVik", "SecurityException: " + e.getMessage());
		}

		mediaPlayerForBackGround.prepareAsync();
		mediaPlayerForBackGround.setLooping(true);
	}

	/**
	 * The dialog cannot be cancelled, so Back does not close it; only the like, rate and cancel
	 * choices dismiss it.
	 */
	public void showRateDialog()
	{
		final Dialog dialog =new Dialog(this ,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
		dialog.setCancelable(false);

		TextView tvLikeOnfb = (TextView) dialog.findViewById(R.id.tvLikeOnfb);
		TextView tvRate = (TextView) dialog.findViewById(R.id.tvRate);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		// Writing 1 here, rather than incrementing, restarts the cycle that onCreate counts toward
		// the next showing.
		StaticFinalMethods.savePreferences(context, AppConstants.DIALOG_DISPLAY_COUNT_KEY, 1);

        tvLikeOnfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean neverShow = StaticFinalMethods.readPreferences(context, AppConstants.DIALOG_DISPLAY_NEVER_KEY, true);
                String url = "https://www.facebook.com/ExampleGamePage";

                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(i);
                dialog.dismiss();
            }
        });
		tvRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                boolean neverShow = StaticFinalMethods.readPreferences(context, AppConstants.DIALOG_DISPLAY_NEVER_KEY, true);
				Intent intentR = new Intent(Intent.ACTION_VIEW);
				// The market URI names this app's own package, so the store opens on this app's
				// page.
				intentR.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(intentR);
				dialog.dismiss();

			}
		});
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

		dialog.show();
	}
}
