// Stand-in for the AMap SDK (com.amap.api.maps), which cannot be had here: it draws nothing, but
// keeps the camera and the polylines, and runs the location source as AMap does.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
	private final List<PolylineOptions> polylines = new ArrayList<>();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean active;
	// The real map draws each fix as the my-location dot; the stand-in draws nothing.
	private final LocationSource.OnLocationChangedListener myLocationListener = location -> {
	};

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	/** The polylines added so far (the stand-in's way to show what was drawn). */
	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** True activates the location source, false deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activate();
		} else {
			deactivate();
		}
	}

	void activate() {
		if (myLocationEnabled && !active && locationSource != null) {
			active = true;
			locationSource.activate(myLocationListener);
		}
	}

	void deactivate() {
		if (active) {
			active = false;
			locationSource.deactivate();
		}
	}
}
