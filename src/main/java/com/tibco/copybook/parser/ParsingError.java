/*
 * Checked exception carrying an optional message, with no added state.
 */
package com.tibco.copybook.parser;

public class ParsingError extends Exception {
    private static final long serialVersionUID = 1911782647069588480L;

    public ParsingError() {
    }

    public ParsingError(String message) {
        super(message);
    }
}
