package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * Base class for Quad Byte characters.
 */
public abstract class QuadByteCharConstant extends StringConstant {
    /**
     * Constructs the constant
     *
     * @param value the value
     * @param reader the reader
     */
    public QuadByteCharConstant(final String value, final SyntaxReader reader) {
	super(value, reader);

	xmlHex = true;
    }

    /**
     * Constructs from a copy
     *
     * @param copy the copy
     */
    public QuadByteCharConstant(final BaseConstant copy) {
        super(copy);
    }

    /**
     * Checks the length is divisible by 4
     *
     * @param cleaned the cleaned string
     */
    protected void checkLength(final String cleaned) throws ParsingError {
	// Every character here takes four hex digits, so the count must be a multiple of 4; the error
	// is reported through the reader.
	if (cleaned.length() % 4 != 0) {
	    getReader().error(Messages.getMessage("pl1.copybook.error.quadHex", getConstantName()));
	}
    }

    /**
     * Cleans the string
     *
     * @param value the value
     * @return the cleaned value
     */
    protected String prepareXmlValue(final String value) {
        // Removes the opening quote plus the closing quote and a two-letter suffix.
        return value.substring(1, value.length() - 3);
    }
}
