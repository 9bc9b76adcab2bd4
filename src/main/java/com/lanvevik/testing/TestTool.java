/*
 * Logs, only when Settings.DEBUG is set, what a CommonAPI reports for app type, version code,
 * language and country, network and GPS availability, and the current GPS reading, under the tag
 * TestTool.
 */
package com.lanvevik.testing;

import android.util.Log;

import com.lanvevik.imobile.javalib.Settings;
import com.lanvevik.imobile.javalib.jsapi.CommonAPI;

/**
 * 测试程序：Settings.DEBUG打开时，像页面一样调用几个jsapi接口并记录结果
 */
public class TestTool {
	private static String TAG = "TestTool";

	public static void debug(CommonAPI api) {
		if (!Settings.DEBUG) {
			return;
		}
		Log.d(TAG, "getAppType:" + api.getAppType());
		Log.d(TAG, "getAppVersionCode:" + api.getAppVersionCode());
		Log.d(TAG, "getLanguage:" + api.getLanguage() + ",getCountry:" + api.getCountry());
		Log.d(TAG, "isNetWorkAvabile:" + api.isNetWorkAvabile() + ",isGpsAvabile:" + api.isGpsAvabile());
		Log.d(TAG, "getGps:" + api.getGps());
	}
}
