/*
 * Hosts a WebView-based app and the share SDK clients it needs. onCreate registers the share
 * clients, then buildView inflates the layout, hides the page container behind a progress bar, and
 * exposes CommonAPI as "Common" and AmapAPI as "Amap" to the page's JavaScript. initWebAppStartUp
 * then loads a start page chosen from the stored "startup_index" path and the language. Page code
 * reveals the container by way of dismissProgressDialog and the handler. Lifecycle events are
 * forwarded to commonApi, and Back asks for confirmation before finishing.
 */
package com.lanvevik.ma.bluei.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvevik.imobile.javalib.Settings;
import com.lanvevik.imobile.javalib.countly.Countly;
import com.lanvevik.imobile.javalib.jsapi.AmapAPI;
import com.lanvevik.imobile.javalib.jsapi.CommonAPI;
import com.lanvevik.imobile.javalib.tools.SharedPreferencesTools;
import com.lanvevik.imobile.javalib.tools.WebViewTools;
import com.lanvevik.ma.bluei.R;
import com.lanvevik.testing.TestTool;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MainActivity extends Activity implements IWeiboHandler.Response {
	private String TAG="MainActivity";
	private final String INDEX_ZH="index_zh.html";
	private final String INDEX_EN = "index_en.html";
	private WebView mWebView;
	private ProgressBar progress;
	private CommonAPI commonApi;
	private ProgressDialog progressDialog;
	
	/**
	 * The handler is created with the activity, so it is bound to that thread's looper. It hides
	 * the progress bar and shows the page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, " webapp loading is Completed!");
			progress.setVisibility(View.GONE);
			mother.setVisibility(View.VISIBLE);
		}		
	};
	
	/**
	 * Posts message 0 from a new thread; the handler then hides the progress bar and shows the
	 * page.
	 */
	public void dismissProgressDialog() {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private void buildView() {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		
		mother = (LinearLayout) findViewById(R.id.mother);
		// The container stays invisible until the handler receives a message, so a half-loaded
		// page is never shown.
		mother.setVisibility(View.INVISIBLE);
		
		progress = (ProgressBar) findViewById(R.id.proBar);
		progress.setMax(100);
		progress.setBackgroundColor(Color.BLUE);
		progress.setVisibility(View.VISIBLE);
		
		//webview初始化
		mWebView = (WebView) findViewById(R.id.webview);
		// The helper returns the WebView to use, so the field is reassigned from its result.
		mWebView = WebViewTools.setWebViewSettings(this, TAG,
				mWebView, progress, mother, true
		);
		
		// A null or empty value here means no updated webapp is stored, and the bundled asset page
		// is loaded instead.
		String startup = SharedPreferencesTools.getString(this, "startup_index");
		commonApi = new CommonAPI(this, mWebView, startup);
		
		
		mWebView.addJavascriptInterface(commonApi, "Common");
		
		AmapAPI amap = new AmapAPI(this, mWebView);
		mWebView.addJavascriptInterface(amap, "Amap");
		
		
		
		// The language comes from commonApi, so it can only be read after CommonAPI is constructed
		// above.
		String lang = commonApi.getLanguage();
		initWebAppStartUp(startup, lang);
	}
	
	/**
	 * 根据不同的语言环境加载不同首页面
	 * @param filepath
	 * @param iszh
	 */
	private String convertStartIndexPage(String filepath, boolean iszh){
		// Only the literal "index.html" is replaced, for example "/sdcard/app/index.html" with
		// iszh true becomes "/sdcard/app/index_zh.html"; a path without that name comes back
		// unchanged.
		if(iszh==true){
			return filepath.replace("index.html",INDEX_ZH);
		}else{
			return filepath.replace("index.html",INDEX_EN);
		}
	}
	
	/**
	 * webapp startup initialize 
	 * @param startup
	 * @param lang
	 */
	private void initWebAppStartUp(String startup, String lang) {
		boolean iszh = false;
		// Only an exact "zh" selects Chinese, so "zh-CN" gets the English page, and a null
		// language throws here.
		if(lang.equals("zh")){
			iszh = true;
		}
		
		if(startup != null && ! startup.equals("")){
			//启动OTA更新的webapp版本
			String startPage = convertStartIndexPage(startup, iszh);
			Log.w(TAG, "启动新版本:" + startPage);
			mWebView.loadUrl("file://" + startPage);
		}else{
			Settings.webapp_islocal = true;
			if(Settings.webapp_islocal){//本地
				String local_url = "file:///android_asset/imobile/index.html";
				local_url = convertStartIndexPage(local_url, iszh);
				Log.w(TAG, "webapp【本地】启动测试,加载index页面:" + local_url);
				mWebView.loadUrl(local_url );
			}else{//线上
				String web_url="http://10.10.65.100:8080/index.html";
				Log.w(TAG, "webapp【线上】启动测试,加载index页面:" + web_url);
				mWebView.loadUrl(web_url);
			}
		}
		
	}
	private LinearLayout mother;
	//应用程序获取的编号,APP ID
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * These clients are static, so they are shared by every instance of the activity and
	 * overwritten on each onCreate.
	 */
	public static IWXAPI api;                 
	
	public static final String APP_KEY="YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	
	/**
	 * The scopes are one comma-separated string and are handed to WeiboAuth in onCreate.
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"              +   
			"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +   
			"follow_app_official_microblog," + "invitation_write";
	public static WeiboAuth mWeiboAuth;
	public static IWeiboShareAPI mWeiboShareAPI;
	public static Oauth2AccessToken mAccessToken;
	public static SsoHandler mSsoHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);		
		mWeiboAuth = new WeiboAuth(this, APP_KEY, REDIRECT_URL, SCOPE);		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);			
		// A share response is read from the launching intent only when the activity is being
		// recreated; responses that arrive while it is running come through onNewIntent.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);				
		}
		
		buildView();
		TestTool.debug(commonApi);//测试程序，加载一个模拟invoke
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		mWeiboShareAPI.handleWeiboResponse(intent, this);
		
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
	}

	public static final int THUMB_SIZE = 150;
	
	
	
	/**
	 * commonApi is created only in buildView, so both it and the WebView are torn down only if
	 * view setup got that far.
	 */
	public void finish() {//destroy 
		Log.d(TAG, "...finish...");
		if(commonApi  != null){ 
			commonApi.destory();
			mWebView.destroy();
		}
		super.finish();
	}
	
	public void onPause () { 
		Log.d(TAG, "...pause...");
		if(commonApi  != null){
			// commonApi is paused before the platform pause, and in onResume it is resumed before
			// super.onResume.
			commonApi.pause();
		}
		super.onPause();
	}

	public void onResume() {
		if(commonApi != null){
			commonApi.resume();
		}
		super.onResume();
	}
	

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back is consumed (true) and only shows a confirmation dialog; other keys return
	        // false to mark them as not handled here.
	        boolean bRet = false;
	        switch (keyCode){

	        case KeyEvent.KEYCODE_BACK:
	        	
	            new AlertDialog.Builder(this)
	                .setTitle(getResources().getString(R.string.dialog_exit_prompt))
	                .setIcon(android.R.drawable.ic_dialog_info)
	                .setPositiveButton(getResources().getString(R.string.dialog_ok),
	                    new DialogInterface.OnClickListener(){
	                        @Override
	                        public void onClick(DialogInterface dialog, int which){
	                        	// Confirming calls the overridden finish, which releases commonApi
	                        	// and the WebView before closing.
	                        	finish();//退出处理
	                        }
	                    }
	                )
	                .setNegativeButton(getResources().getString(R.string.dialog_back),
	                    new DialogInterface.OnClickListener(){
	                        // Cancelling does nothing beyond the dialog dismissing itself, so the
	                        // app stays open.
	                        @Override
	                        public void onClick(DialogInterface dialog, int which){
	                        	
	                        }
	                    }
	                )
	                .show();
	            bRet = true;
	            break;

	        default:
	            bRet = false;
	            break;
	        }
	        return bRet;
	    }

	 @Override
	    public void onStart() {
	        super.onStart();
	    }
		
		@Override
	    public void onStop() {
			Log.d(TAG, "=========onStop==============");
	        // The analytics session is stopped before the platform stop callback runs.
	        Countly.sharedInstance().onStop();
	        super.onStop();
	    }
	
	
	 
}
