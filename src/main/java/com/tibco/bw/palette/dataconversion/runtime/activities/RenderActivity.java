/*
 * Runs the Render activity for each engine call by handing the input and injected configuration to
 * a new RenderActivityBody, so no state is kept between calls.
 */
package com.tibco.bw.palette.dataconversion.runtime.activities;

import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;

/**
 * Render activity; delegates the work to {@link RenderActivityBody}.
 */
public class RenderActivity <N, A> extends SyncActivity<N> {

    /**
     * The BusinessWorks runtime fills this field with the activity's configuration before execute
     * is called.
     */
    @Property
    public RenderCopybookData activityConfig;

    public N execute(N input, ProcessContext<N> processContext) throws ActivityFault {
        ActivityContext<N> activityContext = getActivityContext();
        return new RenderActivityBody<N, A>(activityContext, activityConfig).execute(input, processContext);
    }
}
