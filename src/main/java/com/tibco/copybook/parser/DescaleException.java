package com.tibco.copybook.parser;

/*
 * Checked exception carrying an optional error description.
 */
public class DescaleException extends Exception {
	
	private static final long serialVersionUID = -3696784986691443905L;

	/**
	 * Creates an exception with no description, so its message is null.
	 */
	public DescaleException()	{}
	
	public DescaleException(String description) {
		super(description);
	}
	
}
