/*
 * Checked exception that carries an optional message or wraps another exception as its cause.
 */
package com.tibco.copybook.parser;

public class ParsingException extends Exception {
    private static final long serialVersionUID = -469647288701906923L;

    public ParsingException() {
    }

    public ParsingException(String string) {
        super(string);
    }

    public ParsingException(Exception e) {
        super(e);
    }
}
