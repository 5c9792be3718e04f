package com.tibco.copybook.controlvalues;

import com.tibco.copybook.parser.ParserUtils;

import java.util.Arrays;

/** Matches a control value against a specific hex string.
 * Stores the hex value in the form of a byte array.
 *
 */
class HexControlValueMatcher<A> extends ControlValueMatcherBase<A>
{
	private byte[] expectedBytes;
	private int hash;

	/** Constructor. */
	HexControlValueMatcher( String sourceString )
	{
		super( sourceString );
		// Parsing happens at construction, so a bad hex value fails when the matcher is built.
		parseHex( sourceString );
	}

	/** Translates a hex string (after removing spaces and expanding repetition factors) and stores the resulting byte stream. */
	private void parseHex( String sourceString )
	{
		// remove spaces and expand repetition factors
		final StringBuilder hexBuilder = new StringBuilder(); 
    	// Takes two characters per segment, so "(3)0F" expands to 0F0F0F before conversion.
    	new SegmentParser( 2 )
    		{
    			protected void onSegment( String conditionHex ) throws IllegalArgumentException
				{
    				hexBuilder.append(conditionHex);
				} 						
    		}.parse(sourceString);
    	String hex = hexBuilder.toString().toUpperCase();
    	// The hash comes from the upper-cased hex, so "0f" and "0F" hash alike, matching the
    	// byte-array equality.
    	this.hash = hex.hashCode();

        // translate
        try
        {
			expectedBytes = ParserUtils.getBytesFromHex( hex );
		}
		catch ( IllegalArgumentException e )
		{
			// add original string to exception's message
			throw new IllegalArgumentException( "\"" + sourceString + "\", " + e.getMessage() );
		}
	}

	@Override
	public boolean match( A object, byte[] b )
	{
		// This is a prefix match: data longer than the expected bytes still matches when its first
		// bytes agree.
		if ( expectedBytes.length > b.length )
			return false;

		for ( int i = 0; i < expectedBytes.length; i++ )
		{
			if ( b[i] != expectedBytes[i] )
				return false;
		}
		return true;
	}
	
	@Override
	public boolean equals( Object o )
	{
		if ( o == null || !( o instanceof HexControlValueMatcher ) )
			return false;
		HexControlValueMatcher<A> m = (HexControlValueMatcher<A>)o;
		return Arrays.equals( this.expectedBytes, m.expectedBytes );
	}

	@Override
	public boolean needsValidValue()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return ParserUtils.getHexFromBytes( expectedBytes );
	}

	@Override
    public int hashCode()
    {
		return this.hash;
    }	
}
