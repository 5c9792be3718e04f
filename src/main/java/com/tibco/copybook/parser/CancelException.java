package com.tibco.copybook.parser;

/**
 * Thrown when the cancel listener of a parse reports that the user cancelled it.
 */
public class CancelException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no message, because the parse only needs to know that it stopped.
	 */
	public CancelException() {
		super();
	}
}
