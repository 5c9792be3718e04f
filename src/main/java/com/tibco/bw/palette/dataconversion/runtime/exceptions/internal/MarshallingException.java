/*
 * Internal failure during marshalling, which BinaryContentException narrows to binary content.
 */
package com.tibco.bw.palette.dataconversion.runtime.exceptions.internal;

import com.tibco.neo.localized.BundleMessage;

public class MarshallingException extends InternalException {

	private static final long serialVersionUID = -9107577758141036542L;

	public MarshallingException(BundleMessage bundleMessage, Object... params) {
		super(bundleMessage, params);
	}

}
