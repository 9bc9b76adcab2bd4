/*
 * Reports whether the default locale's language code is "zh", so both zh_CN and zh_TW give true.
 * Any failure gives false.
 */
package com.lanvevik.imobile.javalib.tools;

import android.util.Log;

import java.util.Locale;

public class LangeTools {
	private static String TAG = "LangeTools";

	/**
	 * 返回当前环境是否为中文
	 * @return
	 */
	public static boolean isZhLanage() {
		boolean flag = false;
		try {
			String mLanguage = Locale.getDefault().getLanguage();
			if (mLanguage.equals("zh")) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return flag;
	}
}
