// Stand-in for the AMap SDK (com.amap.api.maps), which cannot be had here.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
	/** Metres between the two points on the earth (the platform's WGS84 distance). */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		float[] results = new float[1];
		Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
		return results[0];
	}
}
