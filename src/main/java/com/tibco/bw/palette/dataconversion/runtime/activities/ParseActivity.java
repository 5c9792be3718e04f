/*
 * Runs the Parse activity for each engine call by building a new ParseActivityBody from the
 * injected configuration, so no parse state is kept between calls.
 */
package com.tibco.bw.palette.dataconversion.runtime.activities;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.runtime.SyncActivity;
import com.tibco.bw.runtime.annotation.Property;

/**
 * Parse activity; delegates the work to {@link ParseActivityBody}.
 */
public class ParseActivity <N, A> extends SyncActivity<N> {

    /**
     * The BusinessWorks runtime fills this field with the activity's configuration before execute
     * is called.
     */
    @Property
    public ParseCopybookData activityConfig;

    public N execute(N input, ProcessContext<N> processContext) throws ActivityFault {
        ActivityContext<N> activityContext = getActivityContext();
        return new ParseActivityBody<N, A>(activityContext, activityConfig).execute(input, processContext);
    }
}
