// Stand-in for the AMap SDK (com.amap.api.maps), which cannot be had here: a camera move.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
	private final CameraPosition position;
	private final boolean keepTiltBearing;

	CameraUpdate(CameraPosition position, boolean keepTiltBearing) {
		this.position = position;
		this.keepTiltBearing = keepTiltBearing;
	}

	/** The camera after this move from current: newLatLngZoom keeps tilt and bearing. */
	CameraPosition apply(CameraPosition current) {
		if (!keepTiltBearing) {
			return position;
		}
		return new CameraPosition(position.target, position.zoom, current.tilt, current.bearing);
	}
}
