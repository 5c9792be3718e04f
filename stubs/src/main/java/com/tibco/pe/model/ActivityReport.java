// Stand-in for the migration tool's report of one previous-version activity (the tool is not
// available): its name, its configuration and the input and output types of its signature.
package com.tibco.pe.model;

import com.tibco.xml.schema.SmParticleTerm;

public class ActivityReport {

	private final String name;

	private final Activity activity;

	private final SmParticleTerm inputType;

	private final SmParticleTerm outputType;

	public ActivityReport(String name, Activity activity, SmParticleTerm inputType, SmParticleTerm outputType) {
		this.name = name;
		this.activity = activity;
		this.inputType = inputType;
		this.outputType = outputType;
	}

	public String getName() {
		return name;
	}

	public Activity getActivity() {
		return activity;
	}

	/** Null when the activity has no input. */
	public SmParticleTerm getActivityInputType() {
		return inputType;
	}

	/** Null when the activity has no output. */
	public SmParticleTerm getActivityOutputType() {
		return outputType;
	}
}
