/*
 * Receives Amap SDK location callbacks and hands each non-null fix to the owning CommonAPI through
 * setLocation. It also keeps the latest fix for getCurLocation. Either createGps overload creates
 * the LocationManagerProxy that pause and destroy act on, so those two do nothing before it runs.
 * After destroy, createGps must be called again to resume updates. Callbacks from the plain
 * Android Location interface have empty bodies, so only the AMapLocation overload of
 * onLocationChanged does work.
 */
package com.lanvevik.imobile.javalib.tools;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.lanvevik.imobile.javalib.jsapi.CommonAPI;

/**
 * @des 关于高德定位
 */
@SuppressWarnings("unused")
public class AmapGpsTools implements AMapLocationListener {
    private String TAG = "AmapGpsTools";

    private LocationManagerProxy locationManager;

    private Context mContext;
    private CommonAPI mother;

    /**
     * Overwritten on every Amap callback, including with null.
     */
    private AMapLocation cur_location = null;

    /**
     * The stored AMapLocation is returned as its Location supertype.
     */
    public Location getCurLocation() {
        return cur_location;
    }

    public AmapGpsTools(CommonAPI _mother) {
        this.mother = _mother;
    }

    @SuppressWarnings("unused")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * 销毁定位.
     */
    public void destroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }

        // Clearing the field makes later pause and destroy calls no-ops until createGps runs
        // again.
        locationManager = null;
    }

    /**
     * 停止定位
     */
    public void pause() {
        if (null != locationManager) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * 创建gps定位
     *
     * @param cxt: 上下文
     */
    public void createGps(Activity cxt) {
        mContext = cxt;
        locationManager = LocationManagerProxy.getInstance(mContext);

        // Updates arrive no more often than every 5000 ms and only after at least 10 metres of
        // movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);

        //添加GPS定位
        locationManager.setGpsEnable(true);
    }

    /**
     * 创建gps/网络定位根据传入参数
     *
     * @param cxt              上下文
     * @param isNetworkRequest isNetworkRequest(true->网络定位)
     */
    public void createGps(Activity cxt, boolean isNetworkRequest) {
        mContext = cxt;
        locationManager = LocationManagerProxy.getInstance(mContext);

        // Only true changes GPS enablement, switching it off. With false, the proxy keeps whatever
        // setting it had.
        if (isNetworkRequest) {
            //只有网络定位
            locationManager.setGpsEnable(false);
        }

        // The Amap network provider is requested whichever flag value was given.
        locationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, this);
    }

    /**
     * 构造定位数据信息
     *
     * @param location: 位置对象
     */
    private void updateView(AMapLocation location) {
        if (location != null) {
            // Both branches pass the argument through unchanged. From onLocationChanged it is
            // always non-null.
            this.mother.setLocation(location);
        } else {
            this.mother.setLocation(null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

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

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            // The text shows longitude first, e.g. "(116.4,39.9)".
            String str = "定位成功:(" + geoLng + "," + geoLat + ")";

            Bundle bu = new Bundle();
            bu.putString("lng", String.valueOf(geoLng));
            bu.putString("lat", String.valueOf(geoLat));

            // mother receives the fix before the handler message is built and sent.
            updateView(location);

            //发送数据
            Message msg = new Message();
            msg.obj = str;
            msg.setData(bu);
            if (null != handler) {
                handler.sendMessage(msg);
            }
        }

        // Stored even when null, so getCurLocation returns null after a null callback.
        cur_location = location;
    }
}
