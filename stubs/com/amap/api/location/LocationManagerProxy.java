// Stand-in for the AMap SDK (com.amap.api.location), which cannot be had here. It hands on to
// Android's own LocationManager ("gps" -> GPS_PROVIDER, "lbs" -> NETWORK_PROVIDER) and wraps each
// platform fix in an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();

	private LocationManagerProxy(LocationManager manager) {
		this.manager = manager;
	}

	/** One proxy per application, as AMap's singleton; destory() drops it. */
	public static LocationManagerProxy getInstance(Context context) {
		LocationManager manager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		if (instance == null || instance.manager != manager) {
			instance = new LocationManagerProxy(manager);
		}
		return instance;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		LocationListener platform = listeners.get(listener);
		if (platform == null) {
			platform = location -> listener.onLocationChanged(new AMapLocation(location));
			listeners.put(listener, platform);
		}
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER, minTime, minDistance, platform);
	}

	/** The provider named in requestLocationUpdates decides here, so this changes nothing. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = listeners.remove(listener);
		if (platform != null) {
			manager.removeUpdates(platform);
		}
	}

	/** Drops the shared proxy; the next getInstance makes a new one. */
	public void destory() {
		if (instance == this) {
			instance = null;
		}
	}
}
