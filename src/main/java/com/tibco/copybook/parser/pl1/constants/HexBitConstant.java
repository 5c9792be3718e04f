package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * This represents a Hexadecimal bit string.
 */
public class HexBitConstant extends BitConstant {
    /**
     * Constructs the constant
     *
     * @param input the input string
     * @param reader the reader
     */
    public HexBitConstant(final String input, final SyntaxReader reader) {
	super(input, reader);

	setEnableRepetitionFactor(true);
	setEnableBreak(true);
    }

    /**
     * Constructs the constant from a copy
     *
     * @param copy the HexBitConstant
     * to copy.
     */
    public HexBitConstant(final BaseConstant copy) {
        super(copy);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant#
     * createCopy()
     */
    public BaseConstant createCopy() {
	return new HexBitConstant(this);
    }

    /**
     * Returns the name of this constant
     *
     * @return the name
     */
    public String getConstantName() {
	return Messages.getMessage("pl1.copybook.constant.hexBit");
    }

    /**
     * Cleans the string
     *
     * @param value the value to clean
     * @return the cleaned value
     */
    protected String prepareXmlValue(final String value) {
	// Strips the opening quote plus closing quote and a two-letter suffix; 'A7'B4 yields A7.
	return value.substring(1, value.length() - 3);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# calculateXmlValue()
     */
    protected String calculateXmlValue(final String cleaned)
	    throws ParsingError {
	// Pads on the right, not the left, so bits stay left-aligned; an odd count such as A7C is
	// expected to become A7C0.
	String cleaned2 = ParserUtils.addTrailingZeroesDiv(cleaned, 2);

	return cleaned2;
    }
}
