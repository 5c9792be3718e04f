package com.tibco.copybook.controlvalues;

/** Main exception thrown by this package.
 * Wraps an underlying cause and reuses its message.
 *
 */
public class ControlValueMatcherException extends Exception
{
	/**
	 * The message is taken from the cause, so a cause with a null message yields a null message
	 * here.
	 */
	public ControlValueMatcherException(Throwable cause)
    {
	    super(cause.getMessage(), cause);
    }
}
