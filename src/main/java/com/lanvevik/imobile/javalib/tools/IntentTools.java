/*
 * Opens the system dialer for a tel URI and wraps any launch failure in a checked Exception.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentTools {
	
	/**
	 * 拨打电话
	 * @param url
	 */
	public static void telDialPhone(Context cxt,String url) throws Exception{
		try {
			// ACTION_DIAL puts the number, e.g. from "tel:123", into the dialer without placing
			// the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			cxt.startActivity(callIntent);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
}
