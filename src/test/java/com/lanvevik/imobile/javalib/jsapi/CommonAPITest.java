/*
 * Checks the CommonAPI bridge that MainActivity registers on its WebView, under Robolectric with
 * the default locale set to China. Each test calls bridge methods as the page would. It reads back
 * the URL last loaded into the WebView, where callbacks arrive as javascript: URLs, or the
 * intents, popups and shadows the calls touched. Location and network are driven through
 * Robolectric's location and connectivity shadows, and a shadow subclass records GpsStatus
 * listeners so their removal on destroy can be checked.
 */
package com.lanvevik.imobile.javalib.jsapi;

import static com.lanvevik.ma.bluei.android.AppTestSupport.common;
import static com.lanvevik.ma.bluei.android.AppTestSupport.lastUrl;
import static com.lanvevik.ma.bluei.android.AppTestSupport.waitFor;
import static com.lanvevik.ma.bluei.android.AppTestSupport.waitForUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;

import com.lanvevik.imobile.javalib.tools.GpsTools;
import com.lanvevik.ma.bluei.R;
import com.lanvevik.ma.bluei.android.MainActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareAPIStandIn;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CommonAPITest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private CommonAPI common;
	private ShadowLocationManager locations;
	/**
	 * The first active NetworkInfo seen, kept so setNetwork(true) can restore it after
	 * setNetwork(false) cleared it.
	 */
	private NetworkInfo network;

	@Before
	public void start() {
		Locale.setDefault(Locale.CHINA);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		common = common(activity);
		locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	private static Location fix(double lat, double lng, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(time);
		return location;
	}

	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		// Turning the network off means no active NetworkInfo at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	@Test
	public void deviceInfoAndChecks() {
		assertEquals("Android", common.getAppType());
		// Expected values follow the build's version code and the CHINA default locale set in
		// start.
		assertEquals("1", common.getAppVersionCode());
		assertEquals("zh", common.getLanguage());
		assertEquals("CN", common.getCountry());

		setNetwork(true);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(common.isNetWorkAvabile());
		assertTrue(common.isGpsAvabile());
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(common.isGpsAvabile());
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		setNetwork(false);
		assertFalse(common.isNetWorkAvabile());
		// With the network off, isGpsAvabile is false although the GPS provider is enabled, so it
		// depends on both.
		assertFalse(common.isGpsAvabile());

		// Expects an intent to the system location-source settings screen.
		common.showGpsConfigraton();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** Android keeps GpsStatus listeners for apps that target SDK 16, as this one does; Robolectric refuses them past API 30. */
	@Implements(LocationManager.class)
	public static class TargetSdk16LocationManager extends ShadowLocationManager {
		/**
		 * Listeners added and not yet removed; the location test expects none left after destroy.
		 */
		final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			gpsStatusListeners.add(listener);
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
			gpsStatusListeners.remove(listener);
		}
	}

	@Test
	@Config(shadows = TargetSdk16LocationManager.class)
	public void locationReachesThePage() throws Exception {
		// Before any position, the no-argument getGps() returns null; the three-argument form
		// answers through page callbacks.
		assertNull(common.getGps());
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS off, the call both opens the location settings and calls the error callback
		// err().
		common.getGps("ok", "err", "");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
		waitForUrl(activity, "javascript:err()");

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.25, 121.5, 1000));
		common.getGps("ok", "err", "");
		// The callback gets a JSON object with lng before lat, e.g. latitude 31.25 and longitude
		// 121.5 become {"lng":121.5,"lat":31.25}.
		waitForUrl(activity, "javascript:ok({\"lng\":121.5,\"lat\":31.25})");

		// Later positions are pushed to the same ok callback without another getGps call, and
		// getGps() returns the newest.
		locations.simulateLocation(fix(31.5, 121.75, 100000));
		waitForUrl(activity, "javascript:ok({\"lng\":121.75,\"lat\":31.5})");
		assertEquals(31.5, common.getGps().getDouble("lat"), 0);

		// While paused a new position must not reach the page: after draining the main looper the
		// last URL is still the 31.5 one; after resume updates flow again.
		controller.pause();
		locations.simulateLocation(fix(32, 122, 200000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:ok({\"lng\":121.75,\"lat\":31.5})", lastUrl(activity));
		controller.resume();
		locations.simulateLocation(fix(32, 122, 300000));
		waitForUrl(activity, "javascript:ok({\"lng\":122,\"lat\":32})");

		// getGpsByNetwork with no active network calls its error callback; with one it first
		// answers with the last known position (122, 32), then follows network-provider positions.
		setNetwork(false);
		common.getGpsByNetwork("net", "netErr", "");
		waitForUrl(activity, "javascript:netErr()");
		setNetwork(true);
		common.getGpsByNetwork("net", "netErr", "");
		waitForUrl(activity, "javascript:net({\"lng\":122,\"lat\":32})");
		Location network = fix(30, 120, 400000);
		network.setProvider(LocationManager.NETWORK_PROVIDER);
		locations.simulateLocation(network);
		waitForUrl(activity, "javascript:net({\"lng\":120,\"lat\":30})");

		// A GpsTools created directly receives updates by itself; destroying it and the bridge
		// must leave no GpsStatus listener registered.
		GpsTools gps = new GpsTools(common);
		gps.createGps(activity);
		locations.simulateLocation(fix(33, 123, 500000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(33, gps.getCurLocation().getLatitude(), 0);
		gps.destroy();
		common.destory();
		// The cast holds because @Config makes TargetSdk16LocationManager the LocationManager
		// shadow for this test.
		assertTrue(((TargetSdk16LocationManager) locations).gpsStatusListeners.isEmpty());
	}

	@Test
	public void nativeMessagesReachThePage() throws Exception {
		// A message put into MessageManager reaches the page as onNotificationMessage(id, quoted
		// text); destory stops its thread, seen through FLAG_THREAD_RUN.
		MessageManager.getInstance().putMsg(7, "hello");
		waitForUrl(activity, "javascript:onNotificationMessage(7,\"hello\")");
		common.destory();
		assertFalse(MessageManager.FLAG_THREAD_RUN);
	}

	private PopupWindow showShare(String value) {
		common.showShare(value);
		// Draining the main looper lets the popup that showShare posts appear before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void shareSendsThroughWeiboAndWeChat() {
		WXAPIStandIn weixin = (WXAPIStandIn) MainActivity.api;
		WeiboShareAPIStandIn weibo = (WeiboShareAPIStandIn) MainActivity.mWeiboShareAPI;

		PopupWindow popup = showShare("hello");
		// A share button closes the popup and passes the text to that SDK object's list of sent
		// requests.
		popup.getContentView().findViewById(R.id.sinaShareBtn).performClick();
		assertFalse(popup.isShowing());
		assertEquals("hello", ((TextObject) ((SendMessageToWeiboRequest) weibo.sent.get(0)).message.mediaObject).text);

		showShare("friends").getContentView().findViewById(R.id.weixinShareBtn).performClick();
		showShare("moments").getContentView().findViewById(R.id.weixinCircleShareBtn).performClick();
		assertEquals(2, weixin.sent.size());
		SendMessageToWX.Req friends = (SendMessageToWX.Req) weixin.sent.get(0);
		// The two weixin buttons differ only in scene: session for friends, timeline for moments.
		assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
		assertEquals("friends", friends.message.description);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) weixin.sent.get(1)).scene);

		popup = showShare("none");
		// Cancel closes the popup and sends nothing, so both counts stay as they were.
		popup.getContentView().findViewById(R.id.cancelBtn).performClick();
		assertFalse(popup.isShowing());
		assertEquals(2, weixin.sent.size());
		assertEquals(1, weibo.sent.size());

		// shareInfo returns the transaction id it set on the request; the thumbnail bytes decode
		// to a bitmap THUMB_SIZE wide.
		String transaction = common.shareInfo("info", 0);
		SendMessageToWX.Req info = (SendMessageToWX.Req) weixin.sent.get(2);
		assertEquals(transaction, info.transaction);
		assertEquals(SendMessageToWX.Req.WXSceneSession, info.scene);
		assertEquals(MainActivity.THUMB_SIZE,
				BitmapFactory.decodeByteArray(info.message.thumbData, 0, info.message.thumbData.length).getWidth());

		Intent response = new Intent("weibo.response");
		// A new intent delivered to the activity is handed to the weibo API's handler.
		controller.newIntent(response);
		assertEquals(response, weibo.handled.get(weibo.handled.size() - 1));
	}
}
