/*
 * Fault raised when copybook data cannot be parsed, optionally keeping the raw bytes where parsing
 * failed. Those bytes are added to the fault data as a Base64 faultBytes child after the base
 * class's location children, and they are shown in hex in the extended message.
 */
package com.tibco.bw.palette.dataconversion.runtime.exceptions;

import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.neo.localized.BundleMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;

public class ParseException extends DataConversionException {

	private static final long serialVersionUID = 6372236738385185547L;

	private static final String FAULT_BYTES = "faultBytes";
	
	/**
	 * Null when the message-only constructor is used; both buildFault and getExtendedMessage check
	 * for that case.
	 */
	private byte[] bytes = null;

	public <N> ParseException(final ActivityContext<N> context,
			final BundleMessage bundleMessage, final Object... params) {
		super(context, bundleMessage, params);
	}

	public <N> ParseException(final ActivityContext<N> context,
			final String element, final byte[] bytes, final int record, final int offset,
			final BundleMessage bundleMessage, final Object... params) {
		super(context, element, record, offset, bundleMessage, params);
		this.bytes = bytes;
	}
	
	public <N> ParseException(final ActivityContext<N> context,
			final String element, final byte[] bytes, final int record, final int offset,
			final Throwable cause) {
		super(context, element, record, offset, cause);
		this.bytes = bytes;
	}
	
	public QName getFaultElementQName() {
		return new QName("http://xmlns.tibco.com/dataconversion/exception", "ParseCopybookDataException");
	}

	@Override
    public <N> void buildFault(final ProcessingContext<N> processingContext) {
        // The base call must run first, because it creates the fault data element and stores it
        // with setData, and getData reads it on the next line.
        super.buildFault(processingContext);
        final Object faultDataElement = getData();
        
        MutableModel model = processingContext.getMutableContext().getModel();
        NodeFactory factory = model.getFactory(faultDataElement);

        // With no bytes, the faultBytes child is left out entirely rather than written empty.
        if (bytes != null) {
            Object bytesElement = factory.createElement("", FAULT_BYTES, "");
            model.appendChild(bytesElement, factory.createText(Base64Codec.encodeBase64(bytes)));
            model.appendChild(faultDataElement, bytesElement);
        }
        setData(faultDataElement);
    }
	
	@Override
	protected String getExtendedMessage(String message) {
		// Hex keeps the failing bytes readable in the message, while the fault data uses Base64;
		// missing bytes show the NOT_AVAILABLE text.
		String byteStr = (bytes == null) ? NOT_AVAILABLE : ParserUtils.getHexFromBytes(bytes);
		return Messages.PARSE_ERROR_ENVELOPE.format(message, getDecoratedNumber(record), element, byteStr, getDecoratedNumber(offset), getActivityFaultLocalizedMessage());
	}
}
