/*
 * Tracks which walking step the user is on and refreshes the route screen from it.
 * setRefreshLocation drives the work: caluateCurStepIndex calls getStepArray to measure each
 * step's nearer polyline end from the location and then picks the smallest. The result feeds
 * RouteViewBuild's current step, road and remaining distance and time, plus the instruction
 * TextView. cur_step and cur_step_tmp persist between calls, so the camera jumps only when the
 * step changes.
 */
package com.lanvevik.ma.bluei.android.route;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkStep;
import com.lanvevik.ma.bluei.R;

import java.util.List;

public class CaluSegment {
	private String TAG = CaluSegment.class.getSimpleName();
	/**
	 * Index of the nearest step from the latest call. It keeps its old value when the location or
	 * the list is null or the list is empty.
	 */
	private int cur_step = 0;
	/**
	 * Step the camera was last moved to. Because it starts at 0, no jump happens while the user
	 * stays on step 0.
	 */
	private int cur_step_tmp = 0;
	private float[] stepLenthArray;
	
	
	private void getStepArray(List<WalkStep> steplist,AMapLocation location) {
		if (location == null)
			return;
		if (steplist==null) return;
		
		LatLng loc = new LatLng(location.getLatitude(),location.getLongitude());
		Log.w(TAG, "getLoc:"+loc.toString());
		float step_len_s,step_len_e;
		
		stepLenthArray = new float[steplist.size()];
		for (int i = 0; i < steplist.size(); i++) {
			WalkStep step_inf = steplist.get(i);
			List<LatLonPoint> pointlist_step = step_inf.getPolyline();
			if(pointlist_step.size()>=2){
				step_len_s=AMapUtils.calculateLineDistance(loc, MapUtils.SearchPointConvert(pointlist_step.get(0)));
				step_len_e=AMapUtils.calculateLineDistance(loc, MapUtils.SearchPointConvert(pointlist_step.get(pointlist_step.size()-1 )));
				// Keeps the smaller of the two endpoint distances, so a step counts as near from
				// either end.
				if(step_len_s > step_len_e){
					stepLenthArray[i] = step_len_e;
				}else{
					stepLenthArray[i] = step_len_s;
				}				
			}else{
				// A step with fewer than two points is the farthest, so it is never nearer than a
				// measured step.
				stepLenthArray[i] = Float.MAX_VALUE;
				Log.w(TAG, "walkstep里的 points数组长度有问题");
			}
		}
		
	}
	
	private void caluateCurStepIndex(AMapLocation location, List<WalkStep> steplist){
		if (location == null)
			return;
		if (steplist==null) return;
		getStepArray(steplist,location);
		
		float temp = 0;
		String arrStr = "";
		if(stepLenthArray != null){
			for(int i = 0; i < stepLenthArray.length; i++){
				if(i == 0){
					temp = stepLenthArray[i];
					cur_step = 0;
				}else if(temp > stepLenthArray[i]){
					temp = stepLenthArray[i];
					cur_step = i;
				}
				arrStr += "["+i+"]:"+stepLenthArray[i]+",  ";
			}
		}
		Log.d(TAG, "-----获得当前的cur_step:"+cur_step+",temp:"+temp);
		Log.d(TAG, arrStr);
	}
	
	
	public void setRefreshLocation(AMapLocation location, List<WalkStep> steplist, Context cxt, TextView walk_instrus,
			float zoomLevel,AMap aMap)  {	
		
		if (steplist == null)
			return;

		caluateCurStepIndex(location,steplist);
		if (cur_step < steplist.size() && steplist.get(cur_step) != null) {
			// 导航路段道路
			RouteViewBuild.setCurrentStep(cur_step);
			RouteViewBuild.setWalkRoad(cxt.getResources().getString(R.string.route_cur_roadname) + ":"
					+ steplist.get(cur_step).getRoad());
			walk_instrus.setText(steplist.get(cur_step).getInstruction());
		}
		// Sums this step and every later one. For steps of 100, 250 and 400 m with cur_step 1 the
		// total is 650, shown as 650.0 plus the metre unit and 9 minutes (650/70 = 9.3,
		// truncated).
		float total_length = 0;
		if (cur_step >= 0 && cur_step < steplist.size()) {
			for (int i = cur_step; i < steplist.size(); i++) {
				total_length = total_length + steplist.get(i).getDistance();
			}
			String info2 = MapUtils.convertDistance(total_length, cxt)
					+ "(" + MapUtils.convertEraseTime(total_length, cxt) + ")";
			RouteViewBuild.setRemainLengthTime(cxt.getResources().getString(R.string.route_remainder_lenght_time)
					+ ":" + info2);
			List<LatLonPoint> polyline = steplist.get(cur_step).getPolyline();
			LatLonPoint point = polyline.isEmpty() ? null : polyline.get(0);
			
			//路段变化时将地图移到当前路段起点
			if(cur_step_tmp != cur_step && point != null){
				Log.d(TAG,"step is changed. move to step:"+cur_step);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapUtils
						.SearchPointConvert(point), zoomLevel));
				cur_step_tmp = cur_step;
			}
		}else   {
			Log.w(TAG, "cur_step 不合法");
		}
	
	}
	
	
	
	
}
