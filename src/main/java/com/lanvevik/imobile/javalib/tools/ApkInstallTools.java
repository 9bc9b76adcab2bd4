/*
 * Starts the system package installer on an APK by sending a VIEW intent that carries the file URI
 * and the APK MIME type. The two installApk overloads differ only in whether a directory and file
 * name are joined first. removeApp registers an AppInstallRecevier for package-removed and
 * data-cleared broadcasts, then asks the system to uninstall this app.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * @des 关于Apk安装
 */
@SuppressWarnings("unused")
public class ApkInstallTools {
    private String TAG = "ApkInstallTools";

    public void installApk(Context cxt, String path, String filename) {
        // Plain concatenation, so path must end with its own separator. For example, "/sdcard/dl/"
        // + "a.apk" gives "/sdcard/dl/a.apk".
        String fileName = path + filename;
        executeApk(cxt, fileName);
    }

    public void installApk(Context cxt, String filename) {
        executeApk(cxt, filename);
    }

    /**
     * 安装apk包
     *
     * @param cxt      上下文
     * @param fileName 包名
     */
    private void executeApk(Context cxt, String fileName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity succeed when cxt is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(
                    Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            Log.d(TAG, "apk path:" + fileName);
            cxt.startActivity(intent);
        } catch (Exception ex) {
            // A failure, such as no installer activity, is only logged.
            Log.e(TAG, "", ex);
        }
    }

    private void removeApp(Context cxt) {
        try {
            AppInstallRecevier mDeleteReceiver = new AppInstallRecevier();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_DATA_CLEARED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // These package broadcasts carry "package:" data URIs, so without this scheme the
            // filter would not match them.
            filter.addDataScheme("package");
            cxt.registerReceiver(mDeleteReceiver, filter);
            // Targets this app's own package, so the delete screen offers to uninstall the caller
            // itself.
            Uri packageURI = Uri.parse("package:" + cxt.getPackageName());
            Intent undeleteIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            cxt.startActivity(undeleteIntent);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
    }
}
