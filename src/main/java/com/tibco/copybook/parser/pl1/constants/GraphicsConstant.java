/*
 * Handles a hexadecimal graphic constant on top of QuadByteCharConstant. calculateXmlValue only
 * runs checkLength on the text and returns it unchanged.
 */
package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

public class GraphicsConstant extends QuadByteCharConstant {

	/**
	 * @param value
	 * @param reader
	 */
	public GraphicsConstant(String value, SyntaxReader reader) {
		super(value, reader);
	}

	public GraphicsConstant(BaseConstant c) {
		super(c);
	}

	public BaseConstant createCopy() {
		return new GraphicsConstant(this);
	}

	@Override
	protected String calculateXmlValue(String value) throws ParsingError {
		checkLength(value);
		return value;
	}

	public String getConstantName() {
		return Messages.getMessage("pl1.copybook.constant.hexGraphic");
	}

	@Override
	public String adjust(int length) {
		// Passes twice the given length to the inherited adjust, as BitConstant also does.
		return super.adjust(length * 2);
	}

}
