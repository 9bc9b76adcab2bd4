/*
 * Binds the WalkStepInfo list to ListView rows, reusing a recycled view when one is given and
 * repainting every row's background each time.
 */
package com.lanvevik.ma.bluei.android.route;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.ma.bluei.R;

import java.util.ArrayList;

/**
 * Rows of walkstep_listview_item; the row set with setItemId is the current step and gets the
 * route_color background, the others stay transparent.
 */
public class WalkStepInfoListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WalkStepInfo> list;
	/**
	 * -1 matches no position, so no row is highlighted before setItemId.
	 */
	private int current_item = -1;

	public WalkStepInfoListAdapter(Context context, ArrayList<WalkStepInfo> list) {
		this.context = context;
		// The list is held, not copied, so changes to the caller's list show after a refresh.
		this.list = list;
	}

	/**
	 * 标记当前路段
	 */
	public void setItemId(int n) {
		// Rows already on screen keep their color until the list redraws them.
		current_item = n;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view; attach is false because the ListView
			// adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.walkstep_listview_item, parent, false);
		}
		WalkStepInfo info = list.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(info.getIcon());
		((TextView) convertView.findViewById(R.id.action)).setText(info.getAction());
		((TextView) convertView.findViewById(R.id.instruction)).setText(info.getInstruction());
		// Both cases are set because a recycled view may still carry the highlight of another
		// position.
		convertView.setBackgroundColor(position == current_item
				? context.getResources().getColor(R.color.route_color) : Color.TRANSPARENT);
		return convertView;
	}
}
