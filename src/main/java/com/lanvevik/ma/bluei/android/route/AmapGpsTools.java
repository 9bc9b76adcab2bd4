/*
 * Receives AMap network location fixes and passes each one on three ways: a toast plus
 * mother.setLocation through updateView, a Handler message that is only logged, and the
 * cur_location field. createGps must run first, because it sets both the context the toast needs
 * and the location manager. pause stops updates but keeps the manager. destroy also releases the
 * manager, and after that only a new createGps restarts fixes.
 */
package com.lanvevik.ma.bluei.android.route;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * Takes AMap network location fixes, keeps the latest one for getCurLocation, toasts each
 * update and hands it to the route screen (mother).
 */
public class AmapGpsTools implements AMapLocationListener {
	
	private String TAG = AmapGpsTools.class.getSimpleName();
	private Context mContext = null;
	
	private AMapLocation cur_location = null;
	/**
	 * Null until the first callback, and set back to null whenever a callback delivers null.
	 */
	public  Location getCurLocation(){
		return cur_location;
	}
	
	private RouteActivity mother = null;
	
	/**
	 * A second call finds the manager null and only assigns null again.
	 */
	public void destroy(){
		if(locationManager != null)
		{
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}
	
	public void pause(){
		if(locationManager != null)
		{
			locationManager.removeUpdates(this);	
		}
	}
	
	public AmapGpsTools(RouteActivity _mother){
		mother = _mother;
	}
	
	public void createGps(Activity cxt){
		
		mContext = cxt;	
		locationManager = LocationManagerProxy.getInstance(mContext);
		//lbs表示高德网络定位，每5秒或移动10米更新一次
		locationManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 5000, 10, this);
	}
	private LocationManagerProxy locationManager;


	/**
	 * Only logs the message text. The Bundle with lng and lat is attached to the message but is
	 * not read here.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			String gps_info = (String)msg.obj;		
			Log.d(TAG,"...handle gps:"+gps_info);
		}
	};
	private void updateView(AMapLocation location)
	{
		if(location != null)
		{
			Log.d(TAG,"设备位置信息" + "\n\n经度：");

			Log.d(TAG,String.valueOf(location.getLongitude()));
			Log.d(TAG,"\n纬度：");
			Log.d(TAG,String.valueOf(location.getLatitude()));

			// Uses mContext, so this depends on createGps having run before any fix arrives.
			Toast.makeText(mContext, "native: locaiont is update."
					 + "(" + location.getLongitude() + "," + location.getLatitude() + ")"
					,Toast.LENGTH_SHORT).show();
			mother.setLocation(location);

		}
	}
	/**
	 * The plain platform callback is left empty. Only the AMapLocation overload acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	
	@Override
	public void onLocationChanged(AMapLocation location) 
	{
		// A null fix skips the toast, the hand-off to mother and the message, but it still
		// overwrites cur_location below.
		if(location != null)
		{
			Double geoLat = location.getLatitude();
		    Double geoLng = location.getLongitude();


			String str = ("定位成功:(" + geoLng + ","
					+ geoLat + ")");

			Bundle bu = new Bundle();
			bu.putString("lng", String.valueOf(geoLng));
			bu.putString("lat", String.valueOf(geoLat));	
			
			updateView(location);
			
			Message msg = new Message();
			msg.obj = str;
			msg.setData(bu);			
			if(handler != null){
				handler.sendMessage(msg);
			}
			
		}
		cur_location = location;
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}


	
}
