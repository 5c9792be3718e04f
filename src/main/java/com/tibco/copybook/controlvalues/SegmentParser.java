package com.tibco.copybook.controlvalues;

/** Parses a condition value into discrete pieces, with a fixed width and an optional repetition for each segment. */
abstract class SegmentParser
{
	private int segmentLength;
	
	public SegmentParser(int segLength){
		segmentLength = segLength;
	}
	
	protected abstract void onSegment( String segment) throws IllegalArgumentException;	
	
	/** Splits the condition value into segments and passes each one to onSegment. */
	public void parse(String conditionValue)
    {
    	int repStart = -1;
    	int i = 0;
		int repFactor = -1;
    	// Collects characters until segmentLength is reached; spaces are skipped and never count.
    	StringBuilder segment = new StringBuilder(segmentLength);
    	while (i < conditionValue.length())
    	{
    		char ch = conditionValue.charAt(i);
    		switch (ch)
    		{
    		case ' ' : // ignore spaces
    			break;
    		case '(' : 
				// a repetition factor must come before any segment data
				if ( repFactor >= 0 || segment.length() > 0 )
					ControlValueMatcherFactory.error( conditionValue, "repFactor.invPos" );
				// Start new repFactor, should not be already started
				if ( repStart >= 0 )
					ControlValueMatcherFactory.error( conditionValue, "unexpected", "(" );
				// Save position of start of repFactor, for printing substring if error occurs
				repStart = i;
				break;
				
			case ')' :
				// Should have been started
				if ( repStart < 0 )
					ControlValueMatcherFactory.error( conditionValue, "unexpected", ")" );
				// Get substring inside of parentheses
				String repFactorStr = conditionValue.substring( repStart + 1, i ).trim();
				// Must not be empty
				if ( repFactorStr.length() == 0 )
					ControlValueMatcherFactory.error( conditionValue, "repFactor.empty" );
				// And must be a positive number
				try 
                {
					// error() always throws, so repFactor is never read after a failed parse.
					repFactor = Integer.valueOf( repFactorStr );
				}
                catch (NumberFormatException nfe)
                {
                	ControlValueMatcherFactory.error( conditionValue, "repFactor.nonDigit" );       	
                }
				if ( repFactor <= 0 ) 
					ControlValueMatcherFactory.error( conditionValue, "repFactor.notPositive" );
				// Reset repFactor marker...
				repStart = -1;
            	// check if there's enough data after the repFactor
				if ( i + segmentLength >= conditionValue.length() )
					ControlValueMatcherFactory.error( conditionValue, "repFactor.netEnoughDataAfter", segmentLength );
				break;
				
			default :
				
				if (repStart >= 0)
					break;  // in the middle of repFactor
				
				// it's actual data
				segment.append( ch );
				if ( segment.length() == segmentLength )
				{
					// Complete segment: send to subclass and reset data
					int segmentRepFactor = ( repFactor > 0 ? repFactor : 1 );
					// Sends the segment once, or repFactor times when a factor was given; the
					// factor then applies to no later segment.
					do {onSegment( segment.toString() );} while (--segmentRepFactor > 0);
					segment = new StringBuilder(segmentLength);
					repFactor = -1;
				}
				break;
    		}
    		i += 1;
    	}
	
    	// String should consume all characters
    	if (segment.length() > 0)
			ControlValueMatcherFactory.error( conditionValue, "unexpectedEnd" );

		// Error if RepFactor notClosed
		if (repStart >= 0 )
			ControlValueMatcherFactory.error( conditionValue, "missing", ")" );
    }
}
