// Stand-in for the AMap SDK (com.amap.api.services.route), which cannot be had here.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class WalkPath implements Serializable {
	private List<WalkStep> steps;

	public List<WalkStep> getSteps() {
		return steps;
	}

	public void setSteps(List<WalkStep> steps) {
		this.steps = steps;
	}
}
