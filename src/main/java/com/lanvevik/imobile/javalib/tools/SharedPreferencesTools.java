/*
 * Stores and reads string values in one private SharedPreferences file named after the app's
 * package name. Both methods therefore share the same store across the app.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesTools {

	private static String TAG = "SharedPreferencesTools";

	/**
	 * 保存String数据
	 * @param cxt
	 * @param key
	 * @param value
	 */
	public static void saveString(Context cxt,String key,String value){
		try {
			String pkg = cxt.getPackageName();
			SharedPreferences sp = cxt.getSharedPreferences(pkg,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key,value);
			// commit writes synchronously before returning, and its boolean result is ignored.
			editor.commit();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}
	
	/**
	 * 获取String值
	 * @param cxt 上下文
	 * @param key 要获取值的键Tag
	 * @return 获取值的字符串。如果失败返回null；
	 */
	public static String getString(Context cxt,String key){
		String value = null;
		try {
			String pkg = cxt.getPackageName();
			SharedPreferences sp = cxt.getSharedPreferences(pkg,Context.MODE_PRIVATE);
			// A missing key yields "", so null is returned only when an exception occurs.
			value = sp.getString(key, "");
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return value;
	}
}
