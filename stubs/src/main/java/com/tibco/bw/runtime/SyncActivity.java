// Stand-in for the process engine's synchronous activity base class (the engine is not available):
// the engine hands the activity its context, injects the @Property fields and calls execute.
package com.tibco.bw.runtime;

public abstract class SyncActivity<N> {

	private ActivityContext<N> activityContext;

	/** Called by the engine before the activity runs. */
	public void setActivityContext(ActivityContext<N> activityContext) {
		this.activityContext = activityContext;
	}

	public ActivityContext<N> getActivityContext() {
		return activityContext;
	}

	public abstract N execute(N input, ProcessContext<N> processContext) throws ActivityFault;
}
