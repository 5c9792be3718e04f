package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * Processing of binary floating point constants
 */
public class BinaryFloatingPointConstant extends BaseConstant {

	/**
	 * @param value
	 * @param reader
	 */
	public BinaryFloatingPointConstant(String value, SyntaxReader reader) {
		super(value, reader);
		setEnableBreak(true);
		setEnableRepetitionFactor(false);
		// Always unsupported, so process() returns at once and the two throwing methods below are
		// never called through it.
		supported = false;
	}

	public BinaryFloatingPointConstant(BaseConstant c) {
		super(c);
	}

	public BaseConstant createCopy() {
		return new BinaryFloatingPointConstant(this);
	}

	public String getConstantName() {
		return Messages.getMessage("pl1.copybook.constant.binaryFloat");
	}

	@Override
	protected String calculateXmlValue(String value) throws ParsingError {
		// unsupported constant, process returns before calling this
		throw new RuntimeException("Constant type is not supported");
	}

	@Override
	protected String prepareXmlValue(String stringOriginal) {
		// unsupported constant, process returns before calling this
		throw new RuntimeException("Constant type is not supported");
	}

}
