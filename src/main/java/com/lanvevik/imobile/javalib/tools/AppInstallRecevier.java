/*
 * A broadcast receiver that only logs the action of each intent it receives, such as the package
 * broadcasts ApkInstallTools registers it for.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @des 应用安装跟踪
 */
@SuppressWarnings("unused")
public class AppInstallRecevier extends BroadcastReceiver {
    private String TAG = "AppInstallRecevier";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "receive action:" + intent.getAction());
    }
}
