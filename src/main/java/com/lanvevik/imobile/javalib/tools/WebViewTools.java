/*
 * Configures a WebView for an app page. setWebViewSettings applies scrolling, JavaScript and cache
 * settings. It then installs a WebViewClient that routes tel links to the dialer through
 * IntentTools, and a WebChromeClient that drives a progress bar. The caller passes a ProgressBar
 * and a container layout; the chrome client hides the bar and shows the layout once loading
 * reaches 100. All logging goes under the caller's TAG.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewTools {
	
	/**
	 * 设置WebChromeClient，用来展示WebView页面中的信息
	 * @param cxt
	 * @param TAG
	 * @param mWebView
	 * @param motherLayout
	 * @param progress
	 */
	private static void setWebChromClient(final Context cxt,final String TAG,WebView mWebView,final LinearLayout motherLayout,final ProgressBar progress){
		mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                Log.d(TAG, "alert:" + "   message:" + message + ",result:"
                        + result);
                // Only logs the alert, then returns super's result so the default alert handling
                // still applies.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                Log.d(TAG, message + " -- From line " + lineNumber + " of "
                        + sourceID);
            }

            @Override
            public void onProgressChanged(WebView view, int progressValue) {
                // progressValue runs from 0 to 100. Every update moves the bar, and only exactly
                // 100 switches the views.
                progress.setProgress(progressValue);

                if (progressValue == 100) {
                    // 加载完毕直接隐藏进度条
                    progress.setVisibility(View.GONE);
                    Log.d(TAG, "..下载完毕");
                    motherLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, ".");
                }
            }
        });
	}
	
	/**
	 * 设置WebViewClient，用来处理网页内部事件
	 * @param cxt
	 * @param TAG
	 * @param mWebView
	 */
	private static void setWebViewClient(final Context cxt,final String TAG,WebView mWebView){
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading========url:" + url);
				boolean flag = false;
				// contains matches "tel:" anywhere in the URL, not only as the scheme. Returning
				// true stops the WebView from loading the URL even when dialing fails; false lets
				// the WebView load it itself.
				if(url.contains("tel:")){
					try{
						IntentTools.telDialPhone(cxt, url);
					}catch(Exception e){
						Log.e(TAG, "",e);
					}
					flag = true;
				}
				
				return flag;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Joins the error code, description and failing URL into one three-line log entry.
				StringBuffer error = new StringBuffer("errorCode:" + errorCode + "\n");
            	error.append("description:" + description + "\n");
            	error.append("failingUrl:" + failingUrl);
            	Log.e(TAG, "" + error.toString());
        	}
		});
	}
	
	
	/**
	 * 设置WebView参数
	 * @param cxt
	 * @param TAG
	 * @param mWebView
	 * @param progress
	 * @param motherLayout
	 * @param isEnableCache
	 * @return
	 */
	public static WebView setWebViewSettings(final Context cxt,final String TAG,WebView mWebView,final ProgressBar progress,final LinearLayout motherLayout,boolean isEnableCache){
		
		if(mWebView == null || cxt == null || TAG == null){
			mWebView = null;
		} else {
			mWebView.getSettings().setJavaScriptEnabled(true);//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setScrollbarFadingEnabled(true);
			mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

			mWebView.setVerticalScrollBarEnabled(true);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.getSettings().setLoadWithOverviewMode(true);// 是否使用概述模式——全屏（在加载页面时所有内容缩放到屏幕大小）
			
			Log.d(TAG, "isScrollbarFadingEnabled:" + mWebView.isScrollbarFadingEnabled());
			
			if(isEnableCache){
				mWebView.getSettings().setDatabaseEnabled(true);//设置保存数据库
				// Database files go under /data/data/<package>/databases/, with the package name
				// taken from the WebView's own context.
				mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
				
				mWebView.getSettings().setDomStorageEnabled(true);
				// Caps the app cache at 1024 * 1024 * 8 = 8,388,608 bytes (8 MB).
				mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);
				
				String appCachePath = cxt.getApplicationContext().getCacheDir().getAbsolutePath();
				mWebView.getSettings().setAppCachePath(appCachePath);
				mWebView.getSettings().setAllowFileAccess(true);
				mWebView.getSettings().setAppCacheEnabled(true);
				// LOAD_NORMAL serves cached content under normal HTTP rules. The other branch uses
				// LOAD_NO_CACHE to always fetch from the network, and it turns off DOM storage and
				// file access.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			} else{
				mWebView.getSettings().setDomStorageEnabled(false);
				mWebView.getSettings().setAllowFileAccess(false);
				mWebView.getSettings().setAppCacheEnabled(false);
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
			
			//设置WebViewClient，用来处理网页内部事件
			WebViewTools.setWebViewClient(cxt,TAG,mWebView);
			
			//设置WebChromeClient，用来展示WebView页面中的信息。
			WebViewTools.setWebChromClient(cxt,TAG, mWebView, motherLayout, progress);
		}
		return mWebView;
	}
}
