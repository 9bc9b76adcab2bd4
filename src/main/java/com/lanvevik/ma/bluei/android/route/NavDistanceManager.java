/*
 * Works out how much of a walking route remains, from a list of steps supplied from outside.
 * getRemainDistance finds the current step with getCurStep and sums step distances from there to
 * the end, while getAllDistance sums the whole list. cur_step is shared state: it survives between
 * calls, and setWalkStep does not reset it.
 */
package com.lanvevik.ma.bluei.android.route;

import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class NavDistanceManager {
	/*
	 * 类说明
	 * 该类主要计算导航过程中距离目的地的距离
	 * 从外部获得steplist目标集合
	 */
	private List<WalkStep> steplist = null;
	private int cur_step = 0;
	private String TAG = NavDistanceManager.class.getSimpleName();
	public NavDistanceManager(List<WalkStep> list) {
		steplist = list;
	}
	public void setWalkStep(List<WalkStep> list) {
		steplist = list;
	}
	/**
	 * The step nearest to cur, as CaluSegment finds it: the nearer end of each step's polyline
	 * counts, and a tie goes to the lowest index. Without a location the previous step stays.
	 */
	private int getCurStep(LatLonPoint cur) {
		if (cur == null)
			return cur_step;
		LatLng loc = MapUtils.SearchPointConvert(cur);
		float min = Float.MAX_VALUE;
		for (int i = 0; i < steplist.size(); i++) {
			List<LatLonPoint> points = steplist.get(i).getPolyline();
			// Steps with no points are skipped. If every step is empty, the earlier cur_step is
			// returned.
			if (points.isEmpty())
				continue;
			float len = Math.min(AMapUtils.calculateLineDistance(loc, MapUtils.SearchPointConvert(points.get(0))),
					AMapUtils.calculateLineDistance(loc, MapUtils.SearchPointConvert(points.get(points.size() - 1))));
			if (len < min) {
				min = len;
				cur_step = i;
			}
		}
		return cur_step;
	}
	/*
	 * 功能：获得从当前路段起到终点的剩余距离
	 */
	public double getRemainDistance(LatLonPoint cur) {
		double total_length = 0;
		try {
			// A null or empty list gives 0 and leaves cur_step untouched.
			if (steplist == null || steplist.size() <=0)
				return total_length;
			cur_step = getCurStep(cur);
			// With a null location, a cur_step left over from a longer list set through
			// setWalkStep falls outside this range and the result is 0.
			if (cur_step >= 0 && cur_step < steplist.size()) {
				for (int i = cur_step; i < steplist.size(); i++) {
					total_length = total_length + steplist.get(i).getDistance();
				}
			} else {
				Log.w(TAG, "cur_step 不合法");
			}

		} catch (Exception e) {
			// Any exception is logged, and the sum reached so far is returned.
			Log.e("routing", "", e);
		}
		return total_length;
	}
	/*
	 * 功能：导航规划路线总距离
	 */
	public double getAllDistance() {
		double length = 0;
		if (steplist == null)
			return 0;
		for (WalkStep step:steplist) {
			length += step.getDistance();
			Log.d(TAG, step.getInstruction());
		}
		return length;

	}

}
