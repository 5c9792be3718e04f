package com.tibco.copybook.controlvalues;

/** Interface for a class that determines whether some data corresponds to a control value.
 * @see ControlValueMatcherFactory
 */
public interface IControlValueMatcher<A>
{
	/**
	 * The object is used by string matchers, the raw bytes by hex and bitmask matchers.
	 */
	boolean match( A object, byte[] b ) throws ControlValueMatcherException;

	@Override
	boolean equals( Object other );

	/**
	 * True only for matchers that compare against the object rather than the raw bytes.
	 */
	boolean needsValidValue();

	String getSourceString();

	@Override
	String toString();
};
