package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * This represents a Hexadecimal widechar constant string
 */
public class WidecharHexConstant extends QuadByteCharConstant {

    /**
     * Constructs the constant
     *
     * @param input the input
     * @param reader the reader
     */
    public WidecharHexConstant(final String input,
	    final SyntaxReader reader) {
	super(input, reader);
    }

    /**
     * Constructs the constant from a copy
     *
     * @param copy the constant
     */
    public WidecharHexConstant(final BaseConstant copy) {
	super(copy);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# createCopy()
     */
    public BaseConstant createCopy() {
	return new WidecharHexConstant(this);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# calculateXmlValue()
     */
    protected String calculateXmlValue(final String cleaned)
	    throws ParsingError {
	// Only the length is checked; the digits go through as they are.
	checkLength(cleaned);
	return cleaned;
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant#
     * getConstantName()
     */
    public String getConstantName() {
	return Messages.getMessage("pl1.copybook.constant.widecharHex");
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.StringConstant# adjust(int)
     */
    public String adjust(final int min) {
	// The length comes in bytes and each byte is two hex digits, so 4 bytes (two characters)
	// allow 8 digits.
	return super.adjust(min * 2);
    }
}
