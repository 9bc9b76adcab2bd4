// Stand-in for the AMap SDK (com.amap.api.services.route), which cannot be had here. The route
// server is replaced by a plain answer on the main looper: one straight step from start to end.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;

public class RouteSearch {
	public static final int WalkDefault = 0;
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/** Answers with error code 0 and the route, or a non-zero code when a point is missing. */
	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		new Handler(Looper.getMainLooper()).post(() -> {
			LatLonPoint from = query.getFromAndTo().getFrom();
			LatLonPoint to = query.getFromAndTo().getTo();
			if (from == null || to == null) {
				listener.onWalkRouteSearched(null, 1);
				return;
			}
			float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
					new LatLng(to.getLatitude(), to.getLongitude()));
			WalkStep step = new WalkStep();
			step.setPolyline(new ArrayList<>(Arrays.asList(from, to)));
			step.setDistance(distance);
			step.setRoad("无名道路");
			step.setAction("直行");
			step.setInstruction("沿无名道路直行" + Math.round(distance) + "米");
			WalkPath path = new WalkPath();
			path.setSteps(new ArrayList<>(Arrays.asList(step)));
			WalkRouteResult result = new WalkRouteResult();
			result.setPaths(new ArrayList<>(Arrays.asList(path)));
			result.setStartPos(from);
			listener.onWalkRouteSearched(result, 0);
		});
	}

	public interface OnRouteSearchListener {
		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}
}
