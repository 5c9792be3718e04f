package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * This represents an Octal bit string.
 */
public class OctalBitConstant extends BitConstant {
    /**
     * Constructs the constant
     *
     * @param input the input string
     * @param reader the reader
     */
    public OctalBitConstant(final String input, final SyntaxReader reader) {
	super(input, reader);

	setEnableRepetitionFactor(true);
	setEnableBreak(true);
    }

    /**
     * Constructs the constant from a copy
     *
     * @param copy the constant
     * to copy.
     */
    public OctalBitConstant(final BaseConstant copy) {
        super(copy);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant#
     * createCopy()
     */
    public BaseConstant createCopy() {
	return new OctalBitConstant(this);
    }

    /**
     * Returns the name of this constant
     *
     * @return the name
     */
    public String getConstantName() {
	return Messages.getMessage("pl1.copybook.constant.octalBit");
    }

    /**
     * Cleans the string
     *
     * @param value the value to clean
     * @return the cleaned value
     */
    protected String prepareXmlValue(final String value) {
	// Same trimming as the other bit forms: opening quote, closing quote and a two-letter suffix.
	return value.substring(1, value.length() - 3);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# calculateXmlValue()
     */
    protected String calculateXmlValue(final String cleaned)
	    throws ParsingError {
	// Octal digits are first expanded into a bit string so the bit-string rules of the parent
	// apply; each octal digit gives three bits.
	return super.calculateXmlValue(ParserUtils.getBitsFromOctal(cleaned));
    }
}
