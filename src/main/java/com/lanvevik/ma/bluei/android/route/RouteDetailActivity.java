/*
 * Shows the step-by-step detail of a walking route. Everything comes from the launching Intent's
 * extras: three text lines, the current step index and a serialized list of WalkStep. Each step
 * becomes a WalkStepInfo with an icon picked from its action text, and the list adapter is told
 * which index is current. initView must run before the rest of onCreate, because it assigns every
 * view field used afterwards.
 */
package com.lanvevik.ma.bluei.android.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkStep;
import com.lanvevik.imobile.javalib.tools.LangeTools;
import com.lanvevik.ma.bluei.R;

import java.util.ArrayList;

public class RouteDetailActivity extends Activity {
	private TextView total_lengtime = null;
	private TextView remain_lengtime = null;
	private TextView walk_road = null;
	private ListView listview = null;
	private WalkStepInfoListAdapter adapter = null;
	private Button goback, detail;
	/**
	 * Index passed to the adapter's setItemId. Bundle.getInt gives 0 when the extra is absent.
	 */
	private int current_step = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_detail_activity);
		initView();

		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			walk_road.setText(bundle.getString("walk_road"));
			total_lengtime.setText(bundle.getString("total_lengtime"));
			remain_lengtime.setText(bundle.getString("remain_lengtime"));
			current_step = bundle.getInt("current_step");

			ArrayList<WalkStep> currentWalkStepList = (ArrayList<WalkStep>) bundle
					.getSerializable("current_walk_step");
			ArrayList<WalkStepInfo> walkStepInfoList = new ArrayList<WalkStepInfo>();
			// Without the step list no adapter is set, and the list view stays empty.
			if (currentWalkStepList != null) {
				for (WalkStep step : currentWalkStepList) {
					WalkStepInfo info = new WalkStepInfo();
					info.setAction(step.getAction());
					info.setInstruction(step.getInstruction());
					// Branches are tried in order and the first match wins: an exact,
					// case-insensitive match with the start point or end point string, then an
					// action containing 左 or 右, and otherwise route_up.
					if (step.getAction().equalsIgnoreCase(
							getResources().getString(R.string.route_start_ponit))) {
						info.setIcon(getResources().getDrawable(
								R.drawable.route_start));
					} else if (step.getAction().equalsIgnoreCase(
							getResources().getString(R.string.route_end_ponit))) {
						info.setIcon(getResources().getDrawable(
								R.drawable.route_end));
					} else if (step.getAction().contains("左")) {
						info.setIcon(getResources().getDrawable(
								R.drawable.route_left));
					} else if (step.getAction().contains("右")) {
						info.setIcon(getResources().getDrawable(
								R.drawable.route_right));
					} else {
						info.setIcon(getResources().getDrawable(
								R.drawable.route_up));
					}
					walkStepInfoList.add(info);
				}
				adapter = new WalkStepInfoListAdapter(this, walkStepInfoList);
				listview.setAdapter(adapter);
				adapter.setItemId(current_step);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.title))
				.setText(R.string.route_path_detail);
		goback = (Button) findViewById(R.id.btn_goback);
		detail = (Button) findViewById(R.id.btn_detail);
		// The detail button is hidden here. Only goback gets a click listener, which closes the
		// screen.
		detail.setVisibility(View.GONE);
		if (LangeTools.isZhLanage()) {
			goback.setBackgroundResource(R.drawable.selector_goback_zh);
		} else {
			goback.setBackgroundResource(R.drawable.selector_goback_en);
		}
		walk_road = (TextView) findViewById(R.id.walk_road);
		total_lengtime = (TextView) findViewById(R.id.total_lengtime);
		remain_lengtime = (TextView) findViewById(R.id.remain_lengtime);
		listview = (ListView) findViewById(R.id.listview);
	}

}
