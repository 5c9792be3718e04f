package com.tibco.copybook.controlvalues;

import com.tibco.copybook.parser.ParserUtils;

import java.util.Arrays;

/** Tests a stream of data against a control value of the bitmask type (a quoted bit string followed by <code>&amp;</code>).
 *
 */
class BitmaskControlValueMatcher<A> extends ControlValueMatcherBase<A>
{
	/** Block size, in bytes, by which the internal bitmask array grows.
	 */
	public final int BLOCK_SIZE = 100;

	// the bitmask array.
	private byte[] mask = new byte[BLOCK_SIZE];
	// current bits index
	private int bitIndex = 0;
	// the length of data, in bytes, to test against the mask
	private int byteLength = 0;

	private int hash;

	/** Constructor. */
	BitmaskControlValueMatcher( String sourceString )
	{
		super( sourceString );
		parseSource( sourceString );
	}

	/** Replaces individual bit symbols by actual bits, to find out whether the control value holds actual bits. */
	private void parseSource( final String sourceString )
	{
        // Takes one character per segment; "(4)1" adds four set bits.
        SegmentParser parser = new SegmentParser(1)
    		{
    			protected void onSegment( String s) throws IllegalArgumentException
				{
    				boolean thisVal = s.equals("1");
    				if (!thisVal)
    					if (! s.equals("0"))
    						ControlValueMatcherFactory.error(sourceString, "bitmask.invalid", s);

    				addBit(thisVal);
				} 						
    		};
    	parser.parse(sourceString);

    	// The hash is taken from the whole buffer, trailing zero bytes included, to match equals,
    	// which compares the full arrays.
    	this.hash = ParserUtils.getHexFromBytes( mask ).hashCode();
	}
	
	private void addBit(boolean val)
	{
		// A zero bit only moves the index forward; the byte stays zero and byteLength does not
		// change.
		if (!val)
		{
			bitIndex++;
			return;
		}
		
		// val == true a.k.a. "1"
        int byteIndex = bitIndex / 8;
        // enlarge the array if the bit does not fit
        if (byteIndex >= mask.length)
        {
            // extend buffer, fill with zeros
            int minSize = byteIndex + 1;
            // Rounds up to a whole number of blocks. A bit in byte 100 gives minSize 101 and
            // newSize 200.
            int newSize = minSize / BLOCK_SIZE + (minSize % BLOCK_SIZE > 0 ? 1 : 0);
            newSize *= BLOCK_SIZE;
            
            byte[] tmpMask = new byte[newSize];
            System.arraycopy(mask, 0, tmpMask, 0, mask.length);
            for(int z = mask.length; z < newSize; z++)
            {
            	tmpMask[z] = 0;
            }
            mask = tmpMask;
        }

        // set bit
        if (val){
            // bits are stored most significant first
            int mod8 = bitIndex - byteIndex * 8;
            // The most significant bit comes first: mod8 0 sets 0x80 and mod8 7 sets 0x01.
            mask[byteIndex] |= 1<<7 >> mod8;	
        }
        
        bitIndex++;
        // Only counts up to the last set bit, so trailing zeros are never tested against the data.
        byteLength = byteIndex + 1;		
	}

	@Override
	public boolean match(A object,  byte[] bytes)
	{
		if ( byteLength > bytes.length )
			return false;

		for ( int i = 0; i < byteLength; i++ )
		{
			// Every bit set in the mask must be set in the data; bits that are clear in the mask
			// are ignored.
			if ( ( mask[i] & bytes[i] ) != mask[i] )
				return false;
		}
		return true;
	}
	
	@Override
	public boolean equals( Object o )
	{
		if ( o == null || !( o instanceof BitmaskControlValueMatcher ) )
			return false;
		BitmaskControlValueMatcher<A> m = (BitmaskControlValueMatcher<A>)o;
		// Compares whole buffers; "10" and "100" are equal because trailing zeros leave the buffer
		// unchanged.
		return Arrays.equals(this.mask, m.mask);
	}

	@Override
	public boolean needsValidValue()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return ParserUtils.getBitsFromBytes( mask, byteLength);
	}

	@Override
    public int hashCode()
    {
		return this.hash;
    }
}
