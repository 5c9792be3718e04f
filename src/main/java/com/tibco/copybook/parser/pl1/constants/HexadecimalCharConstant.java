package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * This represents a Hexadecimal Character string.
 */
public class HexadecimalCharConstant extends StringConstant {
    /**
     * Constructs the constant
     *
     * @param value the value
     * @param reader the reader
     */
    public HexadecimalCharConstant(final String value,
	    final SyntaxReader reader) {
	super(value, reader);

	setEnableRepetitionFactor(true);
	setEnableBreak(true);
	xmlHex = true;
    }

    /**
     * Constructs the constant from a copy
     *
     * @param copy the constant to copy
     */
    public HexadecimalCharConstant(final BaseConstant copy) {
	super(copy);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# createCopy()
     */
    public BaseConstant createCopy() {
	return new HexadecimalCharConstant(this);
    }

    /**
     * Cleans the string
     *
     * @param value the value to clean
     * @return the cleaned value
     */
    protected String prepareXmlValue(final String value) {
        // Only the closing quote and a one-letter suffix follow the digits here, so two characters
        // are dropped at the end; 'C1C2'X yields C1C2.
        return value.substring(1, value.length() - 2);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# calculateXmlValue()
     */
    protected String calculateXmlValue(final String cleaned)
	    throws ParsingError {
	// Each character takes two hex digits, so an odd count is reported, yet the value is still
	// returned unchanged.
	if (cleaned.length() % 2 != 0) {
	    getReader().error(Messages.getMessage("pl1.copybook.error.oddHex", getConstantName(), getReportableCopybookValue()));
	}

	return cleaned;
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant#
     * getConstantName()
     */
    public String getConstantName() {
	return Messages.getMessage("pl1.copybook.constant.hexChar");
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.StringConstant# adjust(int)
     */
    public String adjust(final int min) {
	// The length arrives in characters while the value is hex digits, so it is doubled; 3
	// characters allow 6 digits.
	return super.adjust(min * 2);
    }
}
