/*
 * Marshalling failure specific to binary content; it adds nothing beyond its localized message and
 * parameters.
 */
package com.tibco.bw.palette.dataconversion.runtime.exceptions.internal;

import com.tibco.neo.localized.BundleMessage;

public class BinaryContentException extends MarshallingException {

	private static final long serialVersionUID = -3214486081436557670L;

	public <N> BinaryContentException(final BundleMessage bundleMessage, final Object... params) {
		super(bundleMessage, params);
	}

}
