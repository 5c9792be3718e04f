/*
 * Fault raised when data cannot be rendered into copybook form; it carries the same location as
 * the base class but no raw bytes.
 */
package com.tibco.bw.palette.dataconversion.runtime.exceptions;

import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.neo.localized.BundleMessage;

import javax.xml.namespace.QName;

public class RenderException extends DataConversionException {


	private static final long serialVersionUID = -6581963336843156606L;
	
	public <N> RenderException(final ActivityContext<N> context,
            final BundleMessage bundleMessage, final Object... params) {
        super(context, bundleMessage, params);
    }

    public <N> RenderException(final ActivityContext<N> context,
            final String element, final int record, final int offset,
            final BundleMessage bundleMessage, final Object... params) {
        super(context, element, record, offset, bundleMessage, params);
    }
    
    /**
     * Uses the same namespace as the parse fault, so the local name is what tells a render failure
     * from a parse failure.
     */
    public QName getFaultElementQName() {
        return new QName("http://xmlns.tibco.com/dataconversion/exception", "RenderCopybookDataException");
    }
    
    @Override
    protected String getExtendedMessage(final String message) {
		// A negative record or offset prints as the NA text, and the element name is passed as is,
		// even when it is null.
		return Messages.RENDER_ERROR_ENVELOPE.format(message, getDecoratedNumber(record), element, getDecoratedNumber(offset), getActivityFaultLocalizedMessage());
	}

}
