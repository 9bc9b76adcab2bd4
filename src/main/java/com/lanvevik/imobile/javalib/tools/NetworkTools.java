/*
 * Reports whether the device has a usable network by asking ConnectivityManager for the active
 * network.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkTools {

	private static String TAG = "NetworkTools";
	/**
	 * 检查网络可用性
	 * 
	 * @param cxt
	 * @return
	 */
	public static boolean isNetwork(Context cxt) {
		boolean netSataus = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) cxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo;
			networkInfo = conManager.getActiveNetworkInfo();
	        // With no active network the result is null and the method returns false. Otherwise
	        // isAvailable decides, and any exception also yields false.
	        if (networkInfo != null)
	            netSataus = networkInfo.isAvailable();
		} catch (Exception e) {
			Log.e(TAG, "", e);
			netSataus = false;
		}
		return netSataus;
	}

}
