/*
 * Base fault for copybook data conversion, carrying an optional location (element name, record
 * index, byte offset) alongside a localized message. Constructors that take a location mark the
 * fault as located, and getMessage then hands the base text to the subclass's getExtendedMessage
 * to wrap it with that location. buildFault writes the location into the fault data element as
 * element, record and offset children.
 */
package com.tibco.bw.palette.dataconversion.runtime.exceptions;

import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public abstract class DataConversionException extends ActivityFault {

    private static final long serialVersionUID = 1L;

    protected static final String MSG = "msg"; //$NON-NLS-1$
    protected static final String CODE = "msgCode"; //$NON-NLS-1$
    protected static final String ELEMENT = "element"; //$NON-NLS-1$
    protected static final String RECORD = "record"; //$NON-NLS-1$
    protected static final String OFFSET = "offset"; //$NON-NLS-1$
    
    /**
     * Localized text that subclasses show when a detail, such as the fault bytes, is absent.
     */
    protected static String NOT_AVAILABLE = Messages.NOT_AVAILABLE.format();

    protected String element = null;
    /**
     * -1 means there is no record index; getDecoratedNumber prints it as the localized NA text.
     */
    protected int record = -1;
    protected int offset;
    
    /**
     * Set only through setLocation, so faults built with just a message keep the plain message
     * text.
     */
    private boolean located = false;

    public <N> DataConversionException(final ActivityContext<N> context, final BundleMessage bundleMessage,
            final Object... params) {
        super(context, new LocalizedMessage(bundleMessage, params));
    }

    public <N> DataConversionException(final ActivityContext<N> context, String element, int record,
            int offset, final BundleMessage bundleMessage, final Object... params) {
        super(context, new LocalizedMessage(bundleMessage, params));
        setLocation(element, record, offset);
    }

    public <N> DataConversionException(final ActivityContext<N> context, final String element, final int record,
            final int offset, final Throwable cause) {
        super(context, cause);
        setLocation(element, record, offset);
    }
    
    private void setLocation(final String element, final int record, final int offset) {
    	this.element = element;
    	this.record = record;
    	this.offset = offset;
    	this.located = true;
    }

	public String getMessage() {
		String message = super.getMessage();
		if (!located){
			return message;
		}
		return getExtendedMessage(message);
	}

    protected abstract String getExtendedMessage(String message);

    /**
     * Appends children in the order element, record, offset to the element returned by
     * createFaultMessageElement. A null element becomes empty text, and an unlocated fault writes
     * record -1 and offset 0.
     */
    public <N> void buildFault(final ProcessingContext<N> processingContext) {
        final Object faultDataElement = createFaultMessageElement(processingContext);

        MutableModel model = processingContext.getMutableContext().getModel();
        NodeFactory factory = model.getFactory(faultDataElement);

        Object elementElement = factory.createElement("", ELEMENT, "");
        model.appendChild(elementElement, factory.createText(element == null ? "" : element));
        model.appendChild(faultDataElement, elementElement);

        Object recordElement = factory.createElement("", RECORD, "");
        model.appendChild(recordElement, factory.createText(String.valueOf(record)));
        model.appendChild(faultDataElement, recordElement);
        setData(faultDataElement);

        Object offsetElement = factory.createElement("", OFFSET, "");
        model.appendChild(offsetElement, factory.createText(String.valueOf(offset)));
        model.appendChild(faultDataElement, offsetElement);

        setData(faultDataElement);

    }

    /**
     * Negative numbers mean the value is unknown: -1 gives the NA text, while 7 gives "7".
     */
    protected static String getDecoratedNumber(int number) {
        return (number < 0) ? Messages.NA.format() :  String.valueOf(number);
    }
}
