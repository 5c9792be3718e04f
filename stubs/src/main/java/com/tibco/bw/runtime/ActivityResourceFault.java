// Stand-in for the process engine's fault on releasing an activity resource (the engine is not
// available).
package com.tibco.bw.runtime;

public class ActivityResourceFault extends Exception {

	private static final long serialVersionUID = 1L;

	public ActivityResourceFault(String message, Throwable cause) {
		super(message, cause);
	}
}
