package com.tibco.bw.palette.dataconversion.runtime.exceptions.internal;

import com.tibco.neo.localized.BundleMessage;

/*
 * This implements an Exception that can be used by internal exception handling logic.
 */
public class InternalException extends Exception {

	/**
	 * Checked exception carrying a bundle message and its arguments, not a formatted text.
	 */
	private static final long serialVersionUID = -4519623516379777926L;
	
	public final BundleMessage bundleMessage;
	public final Object[] params;
	
	public InternalException(final BundleMessage bundleMessage, final Object... params) {
		// No message or cause is passed up, so getMessage returns null and callers must format the
		// bundle message themselves.
		super();
		this.bundleMessage = bundleMessage;
		this.params = params;
	}

}
