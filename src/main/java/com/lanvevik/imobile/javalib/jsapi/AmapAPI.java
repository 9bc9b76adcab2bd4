/*
 * Sends a route request either to the installed Amap app or to the wrapped WebView. The app path
 * fires a VIEW intent restricted to the Amap package. The browser path loads a URL into the
 * WebView. Both methods catch Exception, so a failure is logged and never reaches the caller.
 */
package com.lanvevik.imobile.javalib.jsapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvevik.imobile.javalib.Settings;

/**
 * @des 高德地图功能Api
 */
@SuppressWarnings("unused")
public class AmapAPI {
    private WebView mWebView;
    private Context cxt;
    private String TAG = "AmapAPI";

    @SuppressWarnings("unused")
	private AmapAPI() {
    }

    public AmapAPI(Context _cxt, WebView webView) {
        this.mWebView = webView;
        this.cxt = _cxt;
    }

    /**
     * 使用原生进行路由操作
     *
     * @param path
     */
    public void PathPlanByApp(String path) {
        try {
            // trim drops surrounding whitespace before parsing. A null path throws here, inside
            // the try, and ends in the toast branch.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path.trim()));
            // Restricting the intent to Amap's package means startActivity throws
            // ActivityNotFoundException when Amap is absent, which the catch turns into the toast
            // below.
            intent.setPackage(Settings.AMAP_PACKAGE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            cxt.startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);

            Toast toast = Toast.makeText(cxt, "检测是否安装了高德地图！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 使用浏览器进行路由操作
     *
     * @param url
     */
    public void PathPlanByBrowser(String url) {
        try {
            mWebView.loadUrl(url);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
    }

}
