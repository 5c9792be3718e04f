/*
 * Turns a binary fixed-point constant into hexadecimal text. BaseConstant.process first calls
 * prepareXmlValue, which drops the final suffix character. Underscores are then removed because
 * breaks are enabled. Last, calculateXmlValue either marks the value unsupported or packs the bits
 * into whole bytes.
 */
package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * Processing of binary fixed point constants
 */
public class BinaryFixedPointConstant extends HexBinaryFixedPointConstant {

	/**
	 * @param value
	 * @param reader
	 */
	public BinaryFixedPointConstant(String value, SyntaxReader reader) {
		super(value, reader);
		setEnableBreak(true);
		setEnableRepetitionFactor(false);
	}

	public BinaryFixedPointConstant(BaseConstant c) {
		super(c);
	}

	public BaseConstant createCopy() {
		return new BinaryFixedPointConstant(this);
	}

	@Override
	protected String prepareXmlValue(String stringOriginal) {
		// Drops the last character, so 1011B becomes 1011.
		return stringOriginal.substring(0, stringOriginal.length() - 1);
	}

	@Override
	protected String calculateXmlValue(String value) throws ParsingError {
		// A point anywhere marks the constant unsupported and returns the digits as they are;
		// because supported stays false, a later process call on this object returns at once.
		int pointPos = value.indexOf('.');
		if (pointPos != -1 && pointPos < value.length()) {// decimal point
			unsupportedMsg = Messages.getMessage("pl1.copybook.error.binaryPoint",
					getConstantName().toLowerCase());
			supported = false;
			return value;
		}

		String val = ParserUtils.removeLeadingZeroes(value);
		// Worked example: 1011 has length 4, so padding is 4 and the result is 00001011, one byte;
		// a length of 8 gives padding 8 and two bytes.
		int padding = 8 - val.length() % 8;
		if (padding > 0) { // leading zeroes, always 1 to 8 of them
			val = ParserUtils.addLeadingZeroes(val, val.length() + padding);
		}

		String hex = ParserUtils.getHexFromBits(val);
		return hex;
	}

	public String getConstantName() {
		return Messages.getMessage("pl1.copybook.constant.fixedPointBin");
	}

}
