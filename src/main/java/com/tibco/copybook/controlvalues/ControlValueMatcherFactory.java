package com.tibco.copybook.controlvalues;

import com.tibco.copybook.parser.ParserUtils;

import java.util.ArrayList;
import java.util.List;

/** Creates control value matcher objects.
 * Each one stores the original text used to create it, and can be tested for equality (among other things).
 *
 */
public class ControlValueMatcherFactory<A>
{
	private enum State
	{
		/**
		 * skipWhitespace is between items; quotedString runs until the matching quote;
		 * unquotedString collects up to the next semicolon.
		 */
		skipWhitespace, unquotedString, quotedString
	}

	/** Constructs control value matcher objects for a string value.
	 * @param text String to be parsed
	 * @return list of matcher objects, or null if the text is null or blank. The list is guaranteed not to have nulls.
	 * @throws ControlValueMatcherException if the string is malformed.
	 */
	public List<IControlValueMatcher<A>> parse( String text )
			throws ControlValueMatcherException
	{
		// blank strings are equivalent to null strings
		if ( text == null || text.trim().length() == 0 )
			return null;

		List<IControlValueMatcher<A>> list = new ArrayList<IControlValueMatcher<A>>();
		State state = State.skipWhitespace;
		char quoteChar = 0;
		// Counts the characters of a leading quoted part, both quotes included, so addMatcher can
		// tell where a suffix begins.
		int quoteCount = -1;
		StringBuilder builder = null;

		int pos = 0;
		while ( pos < text.length() )
		{
			char ch = text.charAt( pos );
			switch ( state )
			{
			default:
			// Semicolons and whitespace between items are dropped here, so empty items such as
			// ";;" add nothing.
			case skipWhitespace:
				// does this start a quoted string?
				if ( ch == '\'' || ch == '"' )
				{
					state = State.quotedString;
					quoteChar = ch;
					quoteCount = 1;
				}
				// does this start an unquoted string?
				else if ( !Character.isWhitespace( ch ) && ch != ';' )
					state = State.unquotedString;

				// if not skipping whitespace, break up the text
				if ( state != State.skipWhitespace )
				{
					builder = new StringBuilder();
					builder.append( ch );
				}
				break;

			case unquotedString:
				// if this character terminates the string
				if ( ch == ';' )
				{
					// terminate and create the string
					addMatcher( list, builder.toString(), quoteCount );
					// back to skipping whitespace
					state = State.skipWhitespace;
					// clear start-quote flag
					quoteCount = 0;

				} else
				{
					// add character to string as-is
					builder.append( ch );
				}
				break;

			case quotedString:
				// Every character inside the quotes counts, so for 'AB' the count ends at 4, the
				// length of the quoted part.
				quoteCount++;
				// This character may terminate the string
				if ( ch == quoteChar )
				{
					// add char to string buffer
					builder.append( ch );

					// two quotes are equivalent to one quote char in the string
					if ( pos < text.length() - 1 && text.charAt( pos + 1 ) == quoteChar )
					{
						// A doubled quote stays doubled in the builder; unquoting is left to
						// ParserUtils.unquote, and the count grows by two.
						builder.append( ch );
						pos++;
						quoteCount++;
					} else
						state = State.unquotedString; // else end the quote segment
				} else
				{
					// last char in the string is not a quote, as expected
					builder.append( ch );
				}
				break;
			}

			pos++;
		}

		// The last item needs no trailing semicolon; it is flushed here when the loop ends.
		if ( state == State.unquotedString )
			addMatcher( list, builder.toString(), quoteCount );
		// A quote still open at the end of the text is an error, and the key depends on the quote
		// character.
		if (state == State.quotedString)
			error( builder.toString(), quoteChar == '\''?"quotes.unbalancedSingle":"quotes.unbalancedDouble");

		return list;
	}

	/** Used by graphical tools, checks a string representing control values.
	 * @param text String to be checked
	 * @return Error message, or null if no error.
	 */
	public String validate( String text )
	{
		// Bad content makes error() throw IllegalArgumentException, while matcher creation may
		// throw ControlValueMatcherException; both come back as a message.
		try
		{
			parse( text );
			return null;
		}
		catch ( IllegalArgumentException e )
		{
			return e.getMessage();
		}
		catch ( ControlValueMatcherException e )
		{
			return e.getMessage();
		}
	}

	/**
	 * Protected so a subclass can supply its own string matcher type.
	 */
	protected IControlValueMatcher<A> createStringMatcher( String s )
			throws ControlValueMatcherException
	{
		return new StringControlValueMatcher<A>( s );
	}

	private void addMatcher( List<IControlValueMatcher<A>> list, String item, int startQuoteCount )
			throws ControlValueMatcherException
	{
		// Leading and trailing whitespace is not part of a value, and an item that is only
		// whitespace adds nothing.
		item = item.trim();

		if ( item.length() == 0 )
			return;

		char startChar = item.charAt( 0 );
		if ( startChar == '\'' || startChar == '"' )
		{
			// if start quote count is == string length, text inside quotes
			// is the entire matcher
			if ( startQuoteCount == item.length() )
			{
				String unquoted = ParserUtils.unquote( item );
				list.add( createStringMatcher( unquoted ) );
				return;
			}
			// Whatever follows the closing quote. For '0F'X the count is 4, so rest is "X".
			String rest = item.substring( startQuoteCount );
			// the only accepted suffixes after the closing quote are "&" (bitmask) and "X" (hex)
			if ( rest.equals( "&" ) || rest.toUpperCase().equals( "X" ) )
				list.add( rest.equals( "&" ) ?
					new BitmaskControlValueMatcher<A>( item.substring( 1, item.length() - 2 ) ) :
					new HexControlValueMatcher<A>( item.substring( 1, item.length() - 2 ) ) );
			else
				error( item, "quotes.badContentAfter" );
		} else
		{
			list.add( createStringMatcher( item ) );
		}
	}

	/** Throws an exception about an erroneous value.
	 * @param sourceString Original string erroneously defining the control value.
	 * @param key Flag added to the error message. The control value keys are: bitmask.invalid, repFactor.invPos, unexpected,
	 * repFactor.empty, repFactor.nonDigit, repFactor.notPositive, repFactor.netEnoughDataAfter, unexpectedEnd,
	 * missing, quotes.badContentAfter, quotes.unbalancedSingle, quotes.unbalancedDouble.
	 * @throws IllegalArgumentException
	 */
	static void error( String sourceString, String key, Object... args )
	{
		// Builds the localized detail message and wraps it with the source text, then always
		// throws.
		String message = com.tibco.copybook.messages.Messages.getMessage( "controlvalue." + key, args );
		throw new IllegalArgumentException( com.tibco.copybook.messages.Messages.getMessage( "controlvalue.errorEnvelope",
				sourceString, message ) );
	}
}
