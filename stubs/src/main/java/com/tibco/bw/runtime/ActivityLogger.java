// Stand-in for the process engine's activity logger (the engine is not available).
package com.tibco.bw.runtime;

import com.tibco.neo.localized.BundleMessage;

public interface ActivityLogger {

	void warn(BundleMessage message, Object... args);
}
