/*
 * Holds one detail row; setters fill the action, instruction and icon, and
 * WalkStepInfoListAdapter.getView reads them into the row's views.
 */
package com.lanvevik.ma.bluei.android.route;

import android.graphics.drawable.Drawable;

/**
 * 路线详情列表的一行：动作、说明和图标
 */
public class WalkStepInfo {
	private String action;
	private String instruction;
	private Drawable icon;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
