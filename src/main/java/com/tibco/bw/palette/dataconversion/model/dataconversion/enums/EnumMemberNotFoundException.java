/*
 * Checked exception raised by findOrThrow when no member matches the text; it carries the message
 * findOrThrow prepared.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums;

public class EnumMemberNotFoundException extends Exception
{

	private static final long	serialVersionUID	= 8987932912102005939L;

	public EnumMemberNotFoundException(String message)
	{
		super(message);
	}
}
