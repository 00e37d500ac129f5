/*
 * Static helpers for short toasts and for logging under one fixed tag; the debug flag, set true
 * here, gates both log methods, and the one-argument toast uses the application instance as its
 * context.
 */
package com.beldabex.parkingfee.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.beldabex.parkingfee.ParkApplication;

public class TagUtil {
	private static boolean debug = true;
	private static final String TAG = "tag";
	public static void showToast(Context context, String msg)
	{
	    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	public static void showToast(String msg)
	{
	    Toast.makeText(ParkApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
	public static void showLogDebug( String msg){
		if (debug == true){
			Log.i(TAG, msg);
		}
	}
	public static void showLogError( String msg){
		if (debug == true){
			Log.e(TAG, msg);
		}
	}
}
