// Stand-in for the design studio's registered activity model extension (the studio is not
// available): what an activity type registers for its configuration class.
package com.tibco.bw.core.model.registry.activitymodel;

import com.tibco.bw.design.api.BWActivityModelHelper;

public class BWActivityModelExtension {

	private final BWActivityModelHelper modelHelper;

	public BWActivityModelExtension(BWActivityModelHelper modelHelper) {
		this.modelHelper = modelHelper;
	}

	/** Null when the activity type registered no model helper. */
	public BWActivityModelHelper getModelHelper() {
		return modelHelper;
	}
}
