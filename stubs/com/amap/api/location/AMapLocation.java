// Stand-in for the AMap SDK (com.amap.api.location), which cannot be had here: a platform fix as AMap hands it on.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
