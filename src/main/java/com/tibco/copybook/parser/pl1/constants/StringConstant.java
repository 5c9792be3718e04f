package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * The base class for all string constants.
 */
public abstract class StringConstant extends BaseConstant {
    /**
     * Constructs the constant
     *
     * @param value the value
     * @param reader the reader
     */
    public StringConstant(final String value, final SyntaxReader reader) {
	super(value, reader);
    }

    /**
     * Constructs the constant from a copy
     *
     * @param copy the StringConstant to
     * copy.
     */
    public StringConstant(final BaseConstant copy) {
        super(copy);
    }

    /**
     * Truncates the value to the given length.
     *
     * @param min the maximum length; negative leaves the value unchanged
     * @return a warning if the value was truncated, otherwise null
     */
    public String adjust(final int min) {
	// A negative length means no limit, and the value is kept as it is.
	if (min < 0) {
	    return null;
	} else if (xmlValue.length() > min) {
	    // Truncation keeps the leading part and drops the tail; shorter values are never padded.
	    xmlValue = xmlValue.substring(0, min);
	    return Messages.getMessage("pl1.copybook.warning.initial.truncated", getReportableCopybookValue());
	}

	return null;
    }
}
