/*
 * Static helpers for the route screens. They format a distance and an estimated walking time as
 * localized text, compute a great-circle distance in metres, and convert search-service points
 * into map points.
 */
package com.lanvevik.ma.bluei.android.route;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.lanvevik.ma.bluei.R;

import java.text.DecimalFormat;

public class MapUtils {
	/**
	 * Equatorial radius of the WGS84 ellipsoid in metres, used by gps2m.
	 */
	private static  final double EARTH_RADIUS = 6378137.0;
	/**
	 * Metres walked per minute. convertEraseTime divides a length by it.
	 */
	public final static int WALK_STEP_LENGH_MIN =70;
	/**
	 * Under 1000 m the result is raw metres. From 1000 up it is km with two decimals, so 2345 gives
	 * "2.35" and 1000 "1.00". Zero and negatives return "".
	 */
	public static String convertDistance(float  length,Context cxt){
		String info2 = ""; 
		if(length > 0 && length < 1000){
			// String.valueOf on a float keeps the decimal part, so 650 prints as 650.0.
			info2 = String.valueOf(length) + cxt.getString(R.string.unit_length_m);
		}else if(length >= 1000){
			float f_inf = length/1000;
			DecimalFormat decimal = new DecimalFormat("#.00");
			info2 = decimal.format(f_inf)+cxt.getString(R.string.unit_length_k);
		}
		return info2;
	}
	/**
	 * At 70 m per minute, 840 m gives 12 minutes. 6000 m (85.7 min) gives 1 hour, truncated.
	 * Exactly 4200 m (60 min) gives 1 hour.
	 */
	public static String convertEraseTime(float length,Context cxt){
		String info2 = "";
		//按步行每分钟70米估算
		float f_time = length/WALK_STEP_LENGH_MIN;
		if(f_time > 0 && f_time < 60 ){
			info2 =String.valueOf((int)f_time)+cxt.getString(R.string.unit_time_m);
		}else if(f_time >= 60){
			info2 =String.valueOf((int)(f_time/60))+cxt.getString(R.string.unit_time_h);
		}
		return info2;
	}
	/**
	 * Haversine distance in metres, rounded to four decimals. One degree of longitude along the
	 * equator gives 111319.4908.
	 */
	public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
	           double radLat1 = (lat_a * Math.PI / 180.0);
	           double radLat2 = (lat_b * Math.PI / 180.0);
	           double a = radLat1 - radLat2;
	           double b = (lng_a - lng_b) * Math.PI / 180.0;
	           double s = 2 * Math.asin(Math.sqrt(Math
	                      .pow(Math.sin(a / 2), 2)
	                      + Math.cos(radLat1)
	                      * Math.cos(radLat2)
	                      * Math.pow(Math.sin(b / 2), 2)));
	           s = s * EARTH_RADIUS;
	           s = Math.round(s * 10000) / 10000.0;
	           return s;
	 }
	/**
	 * Copies latitude and longitude unchanged from the search-service type into the map type.
	 */
	public static LatLng SearchPointConvert(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(),
				latLonPoint.getLongitude());
	}
}
