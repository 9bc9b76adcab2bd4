// Stand-in for the AMap SDK (com.amap.api.services.route), which cannot be had here.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class WalkRouteResult implements Serializable {
	private List<WalkPath> paths;
	private LatLonPoint startPos;

	public List<WalkPath> getPaths() {
		return paths;
	}

	public void setPaths(List<WalkPath> paths) {
		this.paths = paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public void setStartPos(LatLonPoint startPos) {
		this.startPos = startPos;
	}
}
