// Stand-in for the process engine's activity context (the engine is not available): what an
// activity gets from the engine about itself - its XML processing context, its input and output
// types and its logger.
package com.tibco.bw.runtime;

import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;

public interface ActivityContext<N> {

	ProcessingContext<N> getXMLProcessingContext();

	ElementDefinition getActivityInputType();

	ElementDefinition getActivityOutputType();

	ActivityLogger getActivityLogger(Class<?> activityClass);
}
