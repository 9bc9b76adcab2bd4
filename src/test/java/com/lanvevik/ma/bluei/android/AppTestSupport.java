package com.lanvevik.ma.bluei.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvevik.imobile.javalib.jsapi.CommonAPI;
import com.lanvevik.ma.bluei.R;

import java.util.concurrent.Callable;

/** Starts MainActivity as Android would and reads what it hands the page. */
public class AppTestSupport {

	public static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	/** The "Common" object that MainActivity registered on its WebView. */
	public static CommonAPI common(Activity activity) {
		return (CommonAPI) shadowOf(webView(activity)).getJavascriptInterface("Common");
	}

	public static String lastUrl(Activity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached in 10 s");
	}

	/** Waits until the page's last loaded URL is the expected one. */
	public static void waitForUrl(final Activity activity, final String expected) throws Exception {
		try {
			waitFor(() -> expected.equals(lastUrl(activity)));
		} catch (AssertionError e) {
			assertEquals(expected, lastUrl(activity));
		}
	}
}
