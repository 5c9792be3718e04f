package com.tibco.copybook.controlvalues;

/** Compares a value against a specific string.
 *
 */
public class StringControlValueMatcher<A> extends ControlValueMatcherBase<A>
{
	/** Constructor
	 * @param str Base string for comparison.
	 */
	StringControlValueMatcher( String str )
	{
		super( str );
	}

	@Override
	public boolean match(A a,  byte[] b)
	{
		// compare as string
		return sourceString.equals(a);
	}

	@Override
	public boolean equals( Object o )
	{
		if ( o == null || !( o instanceof StringControlValueMatcher ) )
			return false;
		return ((StringControlValueMatcher<?>)o).sourceString.equals( this.sourceString );
	}

	@Override
	public boolean needsValidValue()
	{
		return true;
	}

	@Override
    public int hashCode()
    {
	    // Consistent with equals, which compares only the source text.
	    return sourceString.hashCode();
    }
}
