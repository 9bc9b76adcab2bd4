/*
 * Drives the walking-route screen for RouteActivity. buildView must run first: it reads the
 * destination and the optional start from the intent, wires the buttons and registers this object
 * as the map's LocationSource. The map then calls activate and deactivate to start and stop
 * AmapGpsTools. Results reach the screen in two steps: onWalkRouteSearched stores the steps and
 * draws the line, and only after that does setLocation hand each fix to CaluSegment. The static
 * fields are shared by every instance and shown both here and on the detail screen.
 */
package com.lanvevik.ma.bluei.android.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.lanvevik.imobile.javalib.RouteParms;
import com.lanvevik.imobile.javalib.tools.LangeTools;
import com.lanvevik.ma.bluei.R;

import java.util.ArrayList;

/**
 * Builds the route screen: title bar, walk texts and map. Searches the walk route from Src (or the
 * first fix) to Des, and follows each fix along it with CaluSegment.
 */
public class RouteViewBuild implements LocationSource, RouteSearch.OnRouteSearchListener {
	// CaluSegment的计算结果，详情页使用
	private static int current_step = 0;
	/**
	 * Static, so they outlive the activity; the constructor resets them for each new screen.
	 */
	private static String walk_road = "";
	private static String remain_lengtime = "";

	public MapView mapView;
	private RouteActivity activity;
	private AMap aMap;
	private AMapEx aMapEx;
	private AmapGpsTools gpsTools;
	private OnLocationChangedListener mListener;
	private CaluSegment caluSegment = new CaluSegment();
	/**
	 * Non-null once a search has started, so setLocation starts at most one.
	 */
	private RouteSearch routeSearch;
	private LatLonPoint des;
	/**
	 * Null until the search succeeds.
	 */
	private ArrayList<WalkStep> steps;
	private String total_lengtime = "";
	/**
	 * Camera zoom for the route start, also passed to CaluSegment.
	 */
	private float zoom = 17;
	private TextView walk_instrus, currectInfo, extendContent;

	public RouteViewBuild(RouteActivity activity) {
		this.activity = activity;
		current_step = 0;
		walk_road = "";
		remain_lengtime = "";
	}

	/**
	 * Static setters let code without a reference to this object update the shared values.
	 */
	public static void setCurrentStep(int step) {
		current_step = step;
	}

	public static void setWalkRoad(String road) {
		walk_road = road;
	}

	public static void setRemainLengthTime(String remain) {
		remain_lengtime = remain;
	}

	public void buildView(Bundle savedInstanceState) {
		Intent intent = activity.getIntent();
		String toName = intent.getStringExtra(RouteParms.ToName);
		TextView title = (TextView) activity.findViewById(R.id.title);
		// Null when the page opened the route without a name.
		if (toName != null) {
			title.setText(toName);
		} else {
			title.setText(R.string.route_information);
		}
		Button goback = (Button) activity.findViewById(R.id.btn_goback);
		Button detail = (Button) activity.findViewById(R.id.btn_detail);
		// The button images depend on the language.
		if (LangeTools.isZhLanage()) {
			goback.setBackgroundResource(R.drawable.selector_goback_zh);
			detail.setBackgroundResource(R.drawable.selector_detail_zh);
		} else {
			goback.setBackgroundResource(R.drawable.selector_goback_en);
			detail.setBackgroundResource(R.drawable.selector_detail_en);
		}
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(activity, RouteDetailActivity.class);
				detailIntent.putExtra("walk_road", walk_road);
				detailIntent.putExtra("total_lengtime", total_lengtime);
				detailIntent.putExtra("remain_lengtime", remain_lengtime);
				detailIntent.putExtra("current_step", current_step);
				// Null until the search has answered.
				detailIntent.putExtra("current_walk_step", steps);
				activity.startActivity(detailIntent);
			}
		});
		walk_instrus = (TextView) activity.findViewById(R.id.walk_instrus);
		currectInfo = (TextView) activity.findViewById(R.id.currectInfo);
		extendContent = (TextView) activity.findViewById(R.id.extendContent);

		mapView = (MapView) activity.findViewById(R.id.map);
		// The MapView needs the activity's lifecycle forwarded, starting with onCreate.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMapEx = new AMapEx(activity, aMap);
		gpsTools = new AmapGpsTools(activity);
		// Read before any search, since searchRoute routes to des.
		des = getPoint(intent, RouteParms.DesLati, RouteParms.DesLong);
		// Registering as the location source makes the map call activate, which starts locating.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		// 没有起点时以第一次定位为起点
		LatLonPoint src = getPoint(intent, RouteParms.SrcLati, RouteParms.SrcLong);
		if (src != null) {
			searchRoute(src);
		}
	}

	/**
	 * The extras are Strings, as CommonAPI.openRouteActivity puts them; null when either is absent.
	 */
	private LatLonPoint getPoint(Intent intent, String lati, String lng) {
		String latitude = intent.getStringExtra(lati);
		String longitude = intent.getStringExtra(lng);
		if (latitude == null || longitude == null) {
			return null;
		}
		// LatLonPoint takes latitude first; text such as "39.9" parses to 39.9, and non-numeric
		// text throws NumberFormatException.
		return new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	private void searchRoute(LatLonPoint src) {
		routeSearch = new RouteSearch(activity);
		routeSearch.setRouteSearchListener(this);
		// Asynchronous; the result arrives in onWalkRouteSearched.
		routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(
				new RouteSearch.FromAndTo(src, des), RouteSearch.WalkDefault));
	}

	/**
	 * Error code 0 is success; a success without a path toasts no_result, any other code
	 * error_network.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		if (errorCode != 0) {
			Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
			return;
		}
		if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
			Toast.makeText(activity, R.string.no_result, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the first path is used, copied into an ArrayList for the detail intent.
		steps = new ArrayList<WalkStep>(result.getPaths().get(0).getSteps());
		float total = (float) new NavDistanceManager(steps).getAllDistance();
		// Shaped as label:distance(time), with both parts formatted by MapUtils.
		total_lengtime = activity.getString(R.string.route_total_length_time) + ":"
				+ MapUtils.convertDistance(total, activity)
				+ "(" + MapUtils.convertEraseTime(total, activity) + ")";
		extendContent.setText(total_lengtime);
		PolylineOptions polyline = new PolylineOptions();
		// The points of all steps are joined in order into one line.
		for (WalkStep step : steps) {
			for (LatLonPoint point : step.getPolyline()) {
				polyline.add(MapUtils.SearchPointConvert(point));
			}
		}
		aMap.addPolyline(polyline);
		// Centers the route start at zoom 17.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				MapUtils.SearchPointConvert(result.getStartPos()), zoom));
	}

	/**
	 * A fix from AmapGpsTools (through RouteActivity): shows it on the map, starts the search when
	 * there was no Src, and updates step, road, instruction and remaining length/time.
	 */
	public void setLocation(AMapLocation location) {
		// mListener is null while deactivated; fixes then feed only the route logic.
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
		if (routeSearch == null) {
			searchRoute(new LatLonPoint(location.getLatitude(), location.getLongitude()));
		}
		// Until the steps exist, only the map's location marker moves.
		if (steps == null) {
			return;
		}
		// CaluSegment updates the instruction view and the map directly; the next lines show the
		// road and remaining values.
		caluSegment.setRefreshLocation(location, steps, activity, walk_instrus, zoom, aMap);
		currectInfo.setText(walk_road);
		// This replaces the total length shown after the search.
		extendContent.setText(remain_lengtime);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		gpsTools.createGps(activity);
		// The map rotates with the sensor only while locating is active.
		aMapEx.setRotateWithSensor(true);
	}

	@Override
	public void deactivate() {
		mListener = null;
		gpsTools.pause();
		aMapEx.setRotateWithSensor(false);
	}
}
