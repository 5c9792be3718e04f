/*
 * Converts a quoted bit-string constant into hexadecimal text and sets xmlHex to mark the value as
 * hex. The quotes and suffix are stripped and underscores removed. Any repetition factor then
 * repeats the bits before they are packed into bytes.
 */
package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

public class BitConstant extends StringConstant {

	/**
	 * @param value
	 * @param reader
	 */
	public BitConstant(String value, SyntaxReader reader) {
		super(value, reader);
		setEnableBreak(true);
		setEnableRepetitionFactor(true);
		xmlHex = true;
	}

	public BitConstant(BaseConstant toCopy) {
		super(toCopy);
	}

	public BaseConstant createCopy() {
		return new BitConstant(this);
	}

	public String getConstantName() {
		return Messages.getMessage("pl1.copybook.constant.bit");
	}

	@Override
	protected String prepareXmlValue(String stringOriginal) {
		// Removes the opening quote and the closing quote with its one-character suffix, so
		// '1011'B becomes 1011.
		return stringOriginal.substring(1, stringOriginal.length() - 2);
	}

	@Override
	protected String calculateXmlValue(String value) throws ParsingError {
		// Runs after the repetition factor, so (2)'10'B arrives here as 1010; trailing zeroes are
		// dropped, then added back by addTrailingZeroesDiv with 8 before the hex conversion.
		String binary = ParserUtils.removeTrailingZeroes(value);
		String hex = ParserUtils.getHexFromBits(ParserUtils.addTrailingZeroesDiv(binary, 8));
		return hex;
	}

	@Override
	public String adjust(int length) {
		// The value is hex text with two digits per byte, so twice the length goes to the
		// inherited adjust.
		return super.adjust(length * 2);
	}

}
