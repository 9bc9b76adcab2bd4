/*
 * Full-screen route map activity that hands its work to RouteViewBuild. onCreate builds that
 * object after the layout is set, and each lifecycle callback is forwarded to its mapView.
 * Location fixes enter through setLocation.
 */
package com.lanvevik.ma.bluei.android.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.lanvevik.ma.bluei.R;

public class RouteActivity extends Activity {
	private RouteViewBuild viewBuild;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_activity);
		
		viewBuild = new RouteViewBuild(this);
		viewBuild.buildView(savedInstanceState);
	}
	
	/**
	 * Each fix from route.AmapGpsTools goes on to the RouteViewBuild.
	 */
	public void setLocation(AMapLocation location) {
		viewBuild.setLocation(location);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each forward is skipped while viewBuild or its mapView is still null.
		if(viewBuild != null && viewBuild.mapView != null)
			viewBuild.mapView.onResume();	
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(viewBuild != null && viewBuild.mapView != null)
		{
			viewBuild.mapView.onPause();
			// Pausing also calls deactivate on the view builder, after the map itself has paused.
			viewBuild.deactivate();
		}	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(viewBuild != null && viewBuild.mapView != null)
			viewBuild.mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(viewBuild != null && viewBuild.mapView != null)
			viewBuild.mapView.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
