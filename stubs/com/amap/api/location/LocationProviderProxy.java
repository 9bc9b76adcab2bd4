// Stand-in for the AMap SDK (com.amap.api.location), which cannot be had here.
package com.amap.api.location;

public class LocationProviderProxy {
	/** AMap's network location; the stand-in maps it to the platform's network provider. */
	public static final String AMapNetwork = "lbs";
}
