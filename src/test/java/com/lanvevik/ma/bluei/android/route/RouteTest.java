/*
 * Drives the walking-route screens under Robolectric in the zh-rCN locale and checks the resulting
 * titles, distance texts, polylines, camera, list rows and toasts. Simulated platform fixes go in
 * through the LocationManager shadow, and the stubbed RouteSearch answers each search with one
 * straight step between the two points. The shared time field rises by a minute on every fix.
 * Other tests call the distance manager, the segment refresher and the formatters directly, and
 * check that pausing stops sensor and location updates until resume.
 */
package com.lanvevik.ma.bluei.android.route;

import static com.lanvevik.ma.bluei.android.AppTestSupport.common;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.lanvevik.imobile.javalib.RouteParms;
import com.lanvevik.ma.bluei.R;
import com.lanvevik.ma.bluei.android.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RouteTest {
	/**
	 * Application context, reset before every test.
	 */
	private Context app;
	private ShadowLocationManager locations;
	/**
	 * Grows by 60000 ms on every fix, so each simulated location carries a later timestamp than
	 * the one before it in the same test.
	 */
	private long time = 0;

	@Before
	public void start() {
		// Sets the JVM default locale to match the zh-rCN resource qualifier on the class.
		Locale.setDefault(Locale.CHINA);
		app = RuntimeEnvironment.getApplication();
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/** A platform fix, a minute after the last one, handed to the LocationManager. */
	private void fix(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(time += 60000);
		locations.simulateLocation(location);
		// Runs the callbacks queued on the paused main looper, so listeners have seen the fix
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.map)).getMap();
	}

	/**
	 * Extras come as key, value pairs; an odd count throws at extras[i + 1]. Idling after setup
	 * delivers any route answer that the stubbed search posted to the main looper.
	 */
	private ActivityController<RouteActivity> route(String... extras) {
		Intent intent = new Intent(app, RouteActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		ActivityController<RouteActivity> controller = Robolectric.buildActivity(RouteActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Both polyline points lie on longitude 0. The instruction is the action joined to the float
	 * distance, so step("左转", ..., 200) reads "左转200.0".
	 */
	private static WalkStep step(String action, double fromLat, double toLat, float distance) {
		WalkStep step = new WalkStep();
		step.setAction(action);
		step.setInstruction(action + distance);
		step.setDistance(distance);
		step.setPolyline(new ArrayList<>(Arrays.asList(new LatLonPoint(fromLat, 0), new LatLonPoint(toLat, 0))));
		return step;
	}

	@Test
	public void routeFromTheCommonBridge() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// This GPS fix at 39.9 becomes the source latitude that the started intent is expected to
		// carry.
		fix(LocationManager.GPS_PROVIDER, 39.9, 116.4);
		// Arguments go longitude first, then latitude: the destination is 39.91, 116.4.
		common(main).openRouteActivity("116.4", "39.91", "故宫", "");
		// Robolectric only records the started intent, so the test builds RouteActivity from it
		// itself.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("39.9", intent.getStringExtra(RouteParms.SrcLati));

		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("故宫", text(route, R.id.title));
		// 0.01 degrees of latitude at a fixed longitude is about 1110 m, shown as 1.11 km.
		assertEquals("全程距离(时间):1.11公里(15分钟)", text(route, R.id.extendContent));
		assertEquals(2, map(route).getPolylines().get(0).getPoints().size());
		assertEquals(39.9, map(route).getCameraPosition().target.latitude, 1e-9);

		// A fix halfway along the single step still leaves the whole step, 1.11 km, as the
		// expected remainder.
		fix(LocationManager.NETWORK_PROVIDER, 39.905, 116.4);
		assertEquals("当前道路:无名道路", text(route, R.id.currectInfo));
		assertEquals("沿无名道路直行1110米", text(route, R.id.walk_instrus));
		assertEquals("剩余距离(时间):1.11公里(15分钟)", text(route, R.id.extendContent));

		route.findViewById(R.id.btn_detail).performClick();
		RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class,
				shadowOf(route).getNextStartedActivity()).setup().get();
		assertEquals("当前道路:无名道路", text(detail, R.id.walk_road));
		assertEquals("全程距离(时间):1.11公里(15分钟)", text(detail, R.id.total_lengtime));
		ListView list = (ListView) detail.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		// The only step's action is 直行, which maps to the up arrow; this first row is highlighted.
		assertEquals(R.drawable.route_up, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals(app.getResources().getColor(R.color.route_color), ((ColorDrawable) row.getBackground()).getColor());
		detail.findViewById(R.id.btn_goback).performClick();
		assertTrue(detail.isFinishing());
		route.findViewById(R.id.btn_goback).performClick();
		assertTrue(route.isFinishing());
	}

	@Test
	public void nearestStepGivesRemainderAndMovesCamera() {
		ArrayList<WalkStep> steps = new ArrayList<>(Arrays.asList(step("起点", 0, 0.01, 100),
				step("左转", 0.01, 0.02, 200), step("右转", 0.02, 0.03, 300)));
		NavDistanceManager manager = new NavDistanceManager(steps);
		// At 0.016 the nearest step is the second one (0.01 to 0.02), so the remainder is 200 +
		// 300 = 500. At 0.026 only the last step's 300 remains.
		assertEquals(500, manager.getRemainDistance(new LatLonPoint(0.016, 0)), 0);
		assertEquals(300, manager.getRemainDistance(new LatLonPoint(0.026, 0)), 0);
		// A null point gives 300, the same value as the call before it.
		assertEquals(300, manager.getRemainDistance(null), 0);
		// The total is 100 + 200 + 300.
		assertEquals(600, manager.getAllDistance(), 0);

		CaluSegment segment = new CaluSegment();
		TextView instruction = new TextView(app);
		AMap map = new AMap();
		Location location = new Location("network");
		location.setLatitude(0.016);
		segment.setRefreshLocation(new AMapLocation(location), steps, app, instruction, 17, map);
		assertEquals("左转200.0", instruction.getText().toString());
		// The camera goes to the first polyline point of the nearest step, 0.01, not to the fix
		// itself.
		assertEquals(0.01, map.getCameraPosition().target.latitude, 1e-9);

		// A step with an empty polyline still shows its instruction. An empty step list leaves the
		// previous text in place.
		WalkStep unmapped = step("终点", 0, 0, 50);
		unmapped.setPolyline(new ArrayList<LatLonPoint>());
		segment.setRefreshLocation(new AMapLocation(location), new ArrayList<>(Arrays.asList(unmapped)), app, instruction, 17, map);
		assertEquals("终点50.0", instruction.getText().toString());
		segment.setRefreshLocation(new AMapLocation(location), new ArrayList<WalkStep>(), app, instruction, 17, map);
		assertEquals("终点50.0", instruction.getText().toString());
	}

	@Test
	public void distanceAndTimeBoundaries() {
		// Below 1000 the value is given in metres with one decimal; at 1000 it switches to
		// kilometres with two decimals; 0 gives an empty string.
		assertEquals("999.0米", MapUtils.convertDistance(999, app));
		assertEquals("1.00公里", MapUtils.convertDistance(1000, app));
		assertEquals("", MapUtils.convertDistance(0, app));
		// 4199 and 4200 sit on either side of the switch from minutes to hours.
		assertEquals("59分钟", MapUtils.convertEraseTime(4199, app));
		assertEquals("1小时", MapUtils.convertEraseTime(4200, app));
	}

	@Test
	public void searchFromFirstFixAndNoRoute() {
		// With only a destination given, nothing is drawn until the first fix. The route then
		// starts at that fix's latitude.
		RouteActivity route = route(RouteParms.DesLati, "39.91", RouteParms.DesLong, "116.4").get();
		assertTrue(map(route).getPolylines().isEmpty());
		fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4);
		assertEquals(39.9, map(route).getPolylines().get(0).getPoints().get(0).latitude, 1e-9);

		ShadowToast.reset();
		// With no destination the expected toast is the network error. The stubbed search answers
		// any missing point with code 1.
		route(RouteParms.SrcLati, "39.9", RouteParms.SrcLong, "116.4");
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		// Code 0 with a result that has no paths gives the no-result toast.
		new RouteViewBuild(route).onWalkRouteSearched(new WalkRouteResult(), 0);
		assertEquals("没有找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailListMarksCurrentStepWithIcons() {
		Intent intent = new Intent(app, RouteDetailActivity.class);
		// Row index 2 is the current step, so only that row gets route_color; every other row
		// stays transparent.
		intent.putExtra("current_step", 2);
		intent.putExtra("current_walk_step", new ArrayList<>(Arrays.asList(step("起点", 0, 1, 1),
				step("向左转", 1, 2, 1), step("右转", 2, 3, 1), step("直行", 3, 4, 1), step("终点", 4, 5, 1))));
		RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.listview);
		// The expected icon follows each step's action text: 起点, 向左转, 右转, 直行 and 终点 in that order.
		int[] icons = {R.drawable.route_start, R.drawable.route_left, R.drawable.route_right, R.drawable.route_up, R.drawable.route_end};
		for (int i = 0; i < icons.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
			assertEquals(i == 2 ? app.getResources().getColor(R.color.route_color) : Color.TRANSPARENT,
					((ColorDrawable) row.getBackground()).getColor());
		}
	}

	@Test
	public void sensorTurnsMapAndPauseStopsUpdates() {
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		ActivityController<RouteActivity> controller = route(RouteParms.SrcLati, "39.9", RouteParms.SrcLong, "116.4",
				RouteParms.DesLati, "39.91", RouteParms.DesLong, "116.4");
		// An orientation event with azimuth 90 is expected to turn the map bearing to 90.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] {90, 0, 0}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(1).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90, map(controller.get()).getCameraPosition().bearing, 0);

		// While paused, the sensor listener is gone and a new fix leaves the road text empty.
		// After resume, the same fix fills it in.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		fix(LocationManager.NETWORK_PROVIDER, 39.905, 116.4);
		assertEquals("", text(controller.get(), R.id.currectInfo));
		controller.resume();
		assertFalse(sensors.getListeners().isEmpty());
		fix(LocationManager.NETWORK_PROVIDER, 39.905, 116.4);
		assertEquals("当前道路:无名道路", text(controller.get(), R.id.currectInfo));
	}
}
