/*
 * Internal failure during initialization, holding a localized message key and its parameters for
 * later reporting.
 */
package com.tibco.bw.palette.dataconversion.runtime.exceptions.internal;

import com.tibco.neo.localized.BundleMessage;

public class InitException extends InternalException {

	private static final long serialVersionUID = 5782670379277123063L;

	public InitException(final BundleMessage bundleMessage, final Object... params) {
		super(bundleMessage, params);
	}

}
