/*
 * Turns the map so its bearing follows the device's orientation sensor. The constructor looks up
 * the sensor and seeds angle from the map's current bearing. setRotateWithSensor(true) then starts
 * readings, which the listener corrects for screen rotation and filters by accuracy and by size of
 * change. Accepted headings are posted through a Handler, whose handleMessage rebuilds the camera
 * with only the bearing changed.
 */
package com.lanvevik.ma.bluei.android.route;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;

/**
 * 通过地图对象方向与方向传感器的同步，实现地图随方向转动的效果
 */
public class AMapEx {
	private String TAG = AMapEx.class.getSimpleName();
	private Context context = null;
	private SensorManager mSensorManager;
	private Sensor mOrientationSensor;
	/**
	 * Last heading sent to the map, in degrees. Later readings within 1.5 of it are dropped.
	 */
	private float angle=0;
	private AMap aMap;

	public AMapEx(Context context, AMap map) {
		this.context = context;
		this.aMap=map;
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mOrientationSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		angle = map.getCameraPosition().bearing;
	}
	/**
	 * Does nothing when the device has no orientation sensor. Unregistering detaches this listener
	 * from every sensor it was registered for.
	 */
	public void setRotateWithSensor(boolean auto_rotate) {
		if (mOrientationSensor != null) {
			if (auto_rotate) {
				mSensorManager.registerListener(mSensorEventListener,
						mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
			} else {
				mSensorManager.unregisterListener(mSensorEventListener);
			}
		}
	}
	private SensorEventListener mSensorEventListener = new SensorEventListener(){
		@Override
		public void onAccuracyChanged(Sensor sensor, int arg1) {
		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int rotation = wm.getDefaultDisplay().getRotation();
			Log.d(TAG,"rotation: "+rotation);
			// Only MEDIUM or HIGH accuracy readings pass. The azimuth is then offset by the
			// display rotation, so 350 at ROTATION_90 becomes (350+90)%360 = 80.
			if (event.accuracy>SensorManager.SENSOR_STATUS_ACCURACY_LOW){
				if (rotation!=Surface.ROTATION_0){
					if (rotation==Surface.ROTATION_90){
						x=(x+90.0f)%360;
					}else if (rotation==Surface.ROTATION_180){
						x=(x+180.0f)%360;
					}else if (rotation==Surface.ROTATION_270){
						x=(x+270.0f)%360;
					}
				}
				if (Math.abs(angle-x)>1.5){
					angle = x;
					// The camera is moved in handleMessage, on the looper of the thread that built
					// this object, not inside the sensor callback.
					Message msg = handler.obtainMessage(1, Float.valueOf(x));
					msg.sendToTarget();
				}
			}
		}
	};
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Keeps the target, tilt and zoom of the current camera and replaces only the bearing.
			CameraPosition cameraPosition = aMap.getCameraPosition();
			Float angle = (Float) msg.obj;
			Log.d(TAG,"----++++++++++++111+++++++++++++++--");
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition
					.builder().target(cameraPosition.target).tilt(cameraPosition.tilt)
					.zoom(cameraPosition.zoom).bearing(angle).build()));
			Log.d(TAG,"------------------2---------------");
		}
	};
}
