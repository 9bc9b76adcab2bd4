/*
 * Static helpers that describe the device for the analytics requests. getUDID gives the OpenUDID
 * id. getMetrics gives a URL-encoded JSON object holding the model, OS, screen size, locale and
 * app version.
 */
package com.lanvevik.imobile.javalib.countly;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Locale;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONObject;

class DeviceInfo {

    private static String TAG = "DeviceInfo";

    /**
     * Before OpenUDID is ready this gives "REPLACE_UDID", which ConnectionQueue swaps for the id
     * before sending.
     */
    public static String getUDID() {
        return OpenUDID_manager.isInitialized() ? OpenUDID_manager.getOpenUDID() : "REPLACE_UDID";
    }

    public static String getMetrics(Context context) {
        // Stays empty if anything throws, so callers get "" and never a partial object.
        String result = "";
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            JSONObject json = new JSONObject();
            json.put("_device", Build.MODEL);
            json.put("_os", "Android");
            json.put("_os_version", Build.VERSION.RELEASE);
            // For example "1080x1920", measured in the current orientation.
            json.put("_resolution", metrics.widthPixels + "x" + metrics.heightPixels);
            // For example "zh_CN".
            json.put("_locale", Locale.getDefault().toString());
            json.put("_app_version", getAppVersion(context));

            // The whole JSON text is URL-encoded as UTF-8, so braces and quotes become %7B and
            // %22.
            result = URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    private static String getAppVersion(Context context) {
        try {
            // The versionName of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // 取不到版本名时不上报 _app_version
            Log.e(TAG, "", e);
            return null;
        }
    }
}
