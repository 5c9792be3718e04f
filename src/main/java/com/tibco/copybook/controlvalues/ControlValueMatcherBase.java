package com.tibco.copybook.controlvalues;

/** Base class for matchers
 * Stores the string passed to the factory, for error reporting.
 *
 */
public abstract class ControlValueMatcherBase<A> implements IControlValueMatcher<A>
{
	/**
	 * Raw text the matcher was built from, kept so error messages and equality checks can show the
	 * value as written.
	 */
	protected final String sourceString;

	protected ControlValueMatcherBase(String sourceString)
	{
		this.sourceString = sourceString;
	}

	@Override
	public String getSourceString()
	{
		return this.sourceString;
	}
}
