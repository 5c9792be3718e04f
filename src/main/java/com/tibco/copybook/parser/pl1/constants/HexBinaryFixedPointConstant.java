package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * A hex binary fixed point constant
 */
public class HexBinaryFixedPointConstant extends BaseConstant {
    /**
     * Constructs the constant
     *
     * @param input the input
     * @param reader the reader
     */
    public HexBinaryFixedPointConstant(final String input,
	    final SyntaxReader reader) {
	super(input, reader);

	setEnableBreak(true);
	setEnableRepetitionFactor(false);
	xmlHex = true;
    }

    /**
     * Constructs a copy of the constant
     *
     * @param copy the copy
     */
    public HexBinaryFixedPointConstant(final BaseConstant copy) {
	super(copy);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# createCopy()
     */
    public BaseConstant createCopy() {
	return new HexBinaryFixedPointConstant(this);
    }

    /**
     * Cleans the string
     *
     * @param value the value to clean
     * @return the cleaned value
     */
    protected String prepareXmlValue(final String value) {
        // Drops the opening quote and the last three characters, which are the closing quote and a
        // two-letter suffix; for 'FF'XN this leaves FF.
        return value.substring(1, value.length() - 3);
    }

    /**
     * @see com.tibco.copybook.parser.pl1.constants.BaseConstant# calculateXmlValue(String)
     */
    protected String calculateXmlValue(final String cleaned)
	    throws ParsingError {
	// The zero-stripped string is padded to whole bytes and becomes the value.
	String cleaned2 = ParserUtils.removeLeadingZeroes(cleaned);
	cleaned2 = ParserUtils.addLeadingZeroesDiv(cleaned2, 2);
	// The limit is 16 significant hex digits once leading zeroes are gone, so 0000FF counts as 2
	// digits.
	if (cleaned2.length() > 16) {
	    getReader().error(Messages.getMessage("pl1.copybook.error.noMoreThan16Hex", getConstantName()));
	}

        return cleaned2;
    }

    /**
     * Returns the name of the constant
     *
     * @return the name
     */
    public String getConstantName() {
	return Messages.getMessage("pl1.copybook.constant.hexBinFixed");
    }

    /**
     * Pads the value with leading zeroes to the given number of bytes.
     *
     * @param min the length in bytes
     * @return an error message if the value is too long, otherwise null
     */
    public String adjust(final int min) throws ParsingError {
	int minimum = min;
	// Two hex digits make one byte, so a 6-digit value is 3 bytes.
	int currentLength = xmlValue.length() / 2;
	if (minimum == currentLength) {
	    return null;
	} else if (minimum < currentLength) {
	    return Messages.getMessage("pl1.copybook.error.tooLong", getCopybookValue());
	}

	// Bytes are turned back into hex digits before padding; 4 bytes pads to 8 digits.
	minimum *= 2;
	xmlValue = ParserUtils.addLeadingZeroes(xmlValue, minimum);
	return null;
    }
}
