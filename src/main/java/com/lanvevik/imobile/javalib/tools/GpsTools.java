/*
 * Tracks position through Android's LocationManager and reports a lost position to the owning
 * CommonAPI. createGps first checks that the GPS provider is enabled. If it is not, createGps
 * shows a toast, opens the location settings screen and returns null. Otherwise it reads a cached
 * fix from the best provider matching getCriteria, records it, and registers locationListener and
 * the GPS status listener. Every position reaches updateView, and destroy unregisters both
 * listeners. Progress text goes through setLog, which prefixes each entry with the current time.
 */
package com.lanvevik.imobile.javalib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.lanvevik.imobile.javalib.jsapi.CommonAPI;

import java.util.Calendar;
import java.util.Iterator;

/**
 * @des 关于gps定位
 */
@SuppressWarnings("unused")
public class GpsTools {
    private String TAG = "GpsTools";

    /**
     * Null until createGps runs, so destroy does nothing before then.
     */
    private LocationManager lm = null;
    private Context mContext;
    private CommonAPI mother;

    private Location cur_location = null;

    public GpsTools(CommonAPI _mother) {
        this.mother = _mother;
    }

    public Location getCurLocation() {
        return cur_location;
    }

    /**
     * 销毁定位.
     */
    public void destroy() {
        // locationListener is set by a field initializer, so in practice only lm decides whether
        // unregistering happens.
        if (null != lm && null != locationListener) {
            lm.removeUpdates(locationListener);
            lm.removeGpsStatusListener(listener);
        }
    }

    /**
     * 获取gps定位
     *
     * @return location
     */
    public Location createGps(Activity cxt) {
        Location location = null;
        mContext = cxt;
        // Assigned before the provider check, so lm is set even on the settings path.
        lm = (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);

        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(cxt, "请开启GPS导航...", Toast.LENGTH_SHORT).show();

            //返回开启GPS导航设置界面
            setLog("请开启GPS导航...");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 0. The result goes to the Activity's onActivityResult, not to this
            // class.
            cxt.startActivityForResult(intent, 0); //此为设置完成后返回到获取界面
        } else {
            // 根据设置的Criteria对象，获取最符合此标准的provider对象
            String strLocationProvider = lm.getBestProvider(getCriteria(), true);

            // This can be null when the provider has no cached fix. updateView then reports null
            // to mother.
            location = lm.getLastKnownLocation(strLocationProvider);

            updateView(location);

            //设置监听器，最小间隔1秒或最小位移1米
            lm.addGpsStatusListener(listener);
            // Updates always come from GPS_PROVIDER, whichever provider getBestProvider chose for
            // the initial fix.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
        }

        // Returns the cached fix, or null when GPS was off or nothing was cached.
        return location;
    }

    /**
     * 构造定位数据信息
     *
     * @param location 位置信息对象
     */
    private void updateView(Location location) {
        // Every position is kept for getCurLocation. Only the null case reaches mother from here;
        // a real position is logged and shown in a toast.
        cur_location = location;
        if (location != null) {
            Log.d(TAG, "设备位置信息\n\n经度：");
            Log.d(TAG, String.valueOf(location.getLongitude()));
            Log.d(TAG, "\n纬度：");
            Log.d(TAG, String.valueOf(location.getLatitude()));

            // mContext is set in createGps, so updateView relies on createGps having run first.
            Toast.makeText(this.mContext, "native: locaiont is update.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.mContext, "native: updateView(location is null)", Toast.LENGTH_SHORT).show();

            this.mother.setLocation(null);
        }
    }

    /**
     * 返回查询条件
     */
    private Criteria getCriteria() {
        // Fine accuracy with low power and no cost, speed, bearing or altitude. getBestProvider
        // picks the enabled provider that fits these best.
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    // 位置监听器状态变化LocationListener
    private LocationListener locationListener = new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        public void onLocationChanged(Location location) {
            //位置信息变化触发事件
            updateView(location);
            // getTime is in milliseconds since the Unix epoch.
            Log.i(TAG, "时间：" + location.getTime());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "海拔：" + location.getAltitude());

            //显示
            setLog("时间：" + location.getTime());
            setLog("经度：" + location.getLongitude());
            setLog("纬度：" + location.getLatitude());
            setLog("海拔：" + location.getAltitude());
        }

        //provider的在可用、暂时不可用和无服务三个状态直接切换时触发此函数

        /**
         * GPS状态变化时触发
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status other than these three is ignored.
            switch (status) {
                //GPS状态为可见时
                case LocationProvider.AVAILABLE:
                    Log.i(TAG, "当前GPS状态为可见状态");
                    setLog("当前GPS状态为可见状态");
                    break;
                //GPS状态为服务区外时
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "当前GPS状态为服务区外状态");
                    setLog("当前GPS状态为服务区外状态");
                    break;
                //GPS状态为暂停服务时
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "当前GPS状态为暂停服务状态");
                    setLog("当前GPS状态为暂停服务状态");
                    break;
            }
        }

        /**
         * GPS开启时触发
         */
        public void onProviderEnabled(String provider) {
            // Uses the newly enabled provider's cached fix, which may be null and is then
            // forwarded to mother as null.
            Location location = lm.getLastKnownLocation(provider);
            //更新定位数据
            updateView(location);
        }

        /**
         * GPS禁用时触发
         */
        public void onProviderDisabled(String provider) {

            // Disabling the provider clears cur_location and tells mother that the position is
            // gone.
            updateView(null);
        }

    };

    //GPS状态监听GpsStatus.Listener
    GpsStatus.Listener listener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            // Events not listed below are ignored.
            switch (event) {
                //第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    setLog("第一次定位");
                    break;
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.i(TAG, "卫星状态改变");
                    setLog("卫星状态改变");
                    //获取当前状态
                    GpsStatus gpsStatus = lm.getGpsStatus(null);
                    //获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    //创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    // Counting stops once count exceeds maxSatellites. With maxSatellites 3 and
                    // ten satellites listed, the loop exits at count 4.
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        count++;
                        GpsSatellite s = iters.next();
                    }
                    setLog("搜索到：" + count + "颗卫星");
                    break;
                //定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i(TAG, "定位启动");
                    setLog("定位启动");
                    break;
                //定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i(TAG, "定位结束");
                    setLog("定位结束");
                    break;
            }
        }
    };

    private void printTime() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        // Calendar.MONTH is zero-based, so 1 is added to get months numbered 1 to 12.
        int month = ca.get(Calendar.MONTH) + 1;//获取月份
        int day = ca.get(Calendar.DATE);//获取日
        int minute = ca.get(Calendar.MINUTE);//分
        int hour = ca.get(Calendar.HOUR_OF_DAY);//小时
        int second = ca.get(Calendar.SECOND);//秒
        int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK);

        setLogInfo("当前日期：" + year + "年" + month + "月" + day + "日");
        setLogInfo(">>>" + hour + "时" + minute + "分" + second + "秒");
    }

    /**
     * Each message is preceded by two date and time entries from printTime.
     */
    private void setLog(String txt) {
        printTime();
        setLogInfo(txt);
    }

    private void setLogInfo(String txt) {

    }
}
