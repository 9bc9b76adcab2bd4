/*
 * Starts MainActivity under Robolectric with a chosen default locale and checks what it sets up.
 * The checks cover the start page URL, the Common and Amap bridges, progress handling, the
 * back-key exit dialog, tel: links, the map bridge and hiding the launch image. Each test builds a
 * fresh activity and reads state through Robolectric shadows of the WebView, activity, dialogs and
 * toasts.
 */
package com.lanvevik.ma.bluei.android;

import static com.lanvevik.ma.bluei.android.AppTestSupport.common;
import static com.lanvevik.ma.bluei.android.AppTestSupport.lastUrl;
import static com.lanvevik.ma.bluei.android.AppTestSupport.waitFor;
import static com.lanvevik.ma.bluei.android.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvevik.imobile.javalib.jsapi.AmapAPI;
import com.lanvevik.imobile.javalib.jsapi.CommonAPI;
import com.lanvevik.imobile.javalib.jsapi.MessageManager;
import com.lanvevik.imobile.javalib.tools.SharedPreferencesTools;
import com.lanvevik.ma.bluei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The locale is set before setup because the start page is chosen while the activity is
	 * created.
	 */
	private MainActivity start(Locale locale) {
		Locale.setDefault(locale);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void start() {
		MainActivity activity = start(Locale.CHINA);
		ShadowWebView page = shadowOf(webView(activity));
		View mother = activity.findViewById(R.id.mother);
		View bar = activity.findViewById(R.id.proBar);
		System.out.println("MainActivity shows " + page.getLastLoadedUrl() + ", bridges Common="
				+ page.getJavascriptInterface("Common") + " Amap=" + page.getJavascriptInterface("Amap"));

		assertEquals("file:///android_asset/imobile/index_zh.html", page.getLastLoadedUrl());
		assertTrue(page.getJavascriptInterface("Common") instanceof CommonAPI);
		assertTrue(page.getJavascriptInterface("Amap") instanceof AmapAPI);
		// The page container stays invisible until loading completes: at 60 the progress bar
		// shows, and at 100 it is gone and the container visible.
		assertEquals(View.INVISIBLE, mother.getVisibility());
		page.getWebChromeClient().onProgressChanged(webView(activity), 60);
		assertEquals(View.VISIBLE, bar.getVisibility());
		page.getWebChromeClient().onProgressChanged(webView(activity), 100);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, mother.getVisibility());
	}

	@Test
	public void startPageFollowsLanguageAndSavedUpdate() {
		assertEquals("file:///android_asset/imobile/index_en.html", lastUrl(start(Locale.US)));
		SharedPreferencesTools.saveString(RuntimeEnvironment.getApplication(), "startup_index", "/x/y/index.html");
		assertEquals("file:///x/y/index_zh.html", lastUrl(start(Locale.CHINA)));
		assertEquals("file:///x/y/index_en.html", lastUrl(start(Locale.UK)));
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainActivity activity = start(Locale.CHINA);
		// Keys other than back are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_exit_prompt), shadowOf(dialog).getTitle().toString());
		// The negative button keeps the activity; the positive one finishes it, destroys the
		// WebView and stops the MessageManager thread.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(webView(activity)).wasDestroyCalled());
		assertFalse(MessageManager.FLAG_THREAD_RUN);
	}

	@Test
	public void telLinksOpenTheDialer() {
		MainActivity activity = start(Locale.CHINA);
		WebView page = webView(activity);
		WebViewClient client = shadowOf(page).getWebViewClient();

		// tel: URLs are consumed and become a dial intent; ordinary http URLs are left to the
		// WebView.
		assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(page, "http://localhost/next.html"));
	}

	@Test
	public void amapBridgeOpensMapAppOrBrowser() {
		MainActivity activity = start(Locale.CHINA);
		AmapAPI amap = (AmapAPI) shadowOf(webView(activity)).getJavascriptInterface("Amap");

		// The argument is trimmed before use as the data URI, and the intent is limited to the map
		// app's package.
		amap.PathPlanByApp(" androidamap://route?dlat=31.2&dlon=121.5 ");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("com.autonavi.minimap", intent.getPackage());
		assertEquals("androidamap://route?dlat=31.2&dlon=121.5", intent.getDataString());

		// With activity checking on, no app resolves the intent, so the bridge shows a toast
		// instead of starting one.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		amap.PathPlanByApp("androidamap://route");
		assertEquals("检测是否安装了高德地图！", ShadowToast.getTextOfLatestToast());

		// The browser path loads the URL into the page's own WebView.
		amap.PathPlanByBrowser("http://localhost/route.html");
		assertEquals("http://localhost/route.html", lastUrl(activity));
	}

	@Test
	public void hidelaunchimageShowsThePage() throws Exception {
		MainActivity activity = start(Locale.CHINA);
		View mother = activity.findViewById(R.id.mother);
		// The container becomes visible only after the main looper runs, hence the wait; the
		// progress bar ends gone as well.
		common(activity).hidelaunchimage();
		waitFor(() -> mother.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.proBar).getVisibility());
	}
}
