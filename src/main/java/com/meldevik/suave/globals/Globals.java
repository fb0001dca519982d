/*
 * Static device-check helpers plus process-wide mutable fields shared by other classes.
 * isFacebookAppInstalled asks the PackageManager for the info of package com.facebook.katana and
 * maps NameNotFoundException to false. isNetworkAvailable reports whether the ConnectivityManager
 * has any active network.
 */
package com.meldevik.suave.globals;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Globals {

	
	/**
	 * Null until some other code assigns it, since nothing here initialises it.
	 */
	public static SharedPreferences sp;
	public static boolean successResult;
	public static boolean PathsuccessResult;
	public static String message;
	
	public static boolean isFacebookAppInstalled(Context context)
	{
		PackageManager pm = context.getPackageManager();
	    boolean app_installed = false;
	    try 
	    {
	        pm.getApplicationInfo("com.facebook.katana", 0);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) 
	    {
	        app_installed = false;
	    }
	    return app_installed ;
	}
	
	public static boolean isNetworkAvailable(Context ctx) {
	boolean activeNetwork=false;
	
	try{	
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		 // Any exception here, such as a null ConnectivityManager, is swallowed and leaves the
		 // result false.
		 activeNetwork = activeNetworkInfo != null;
		
		
	}catch(Exception ex){
		
	}
	return activeNetwork;
	}

	
}
