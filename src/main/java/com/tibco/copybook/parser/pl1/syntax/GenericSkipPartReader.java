/*
 * Part reader that consumes input up to a configured break string instead of capturing text. The
 * break string and its case rule come from this part's bundle attributes, and the SyntaxReader
 * does the skipping.
 */
package com.tibco.copybook.parser.pl1.syntax;

import com.tibco.copybook.parser.ParsingError;

import java.util.ResourceBundle;

public class GenericSkipPartReader extends PartReaderBase
{
	/**
	 * Field initializers run after the superclass constructor, so the element and part index
	 * needed to build the attribute key are already set.
	 */
	private String breakString = readAttribute("break");
	private boolean breakCaseSensitive;

	public GenericSkipPartReader(SyntaxElement syntaxElement,
			int partIndex, ResourceBundle bundle)
	{
		super(syntaxElement,partIndex,bundle);
		String caseSensitive = readAttribute("breakCaseSensitive");
		// Only "true" in any letter case turns case sensitivity on; a missing or other value
		// leaves it off.
		breakCaseSensitive = caseSensitive == null ? false : Boolean.valueOf(caseSensitive).booleanValue();
	}

	@Override
	public String read(SyntaxReader synReader) throws ParsingError
	{
		// A successful skip gives an empty string as the part's text; a failed skip throws a
		// ParsingError with no message.
		if (synReader.skipGenericTokens(true,breakString,true,breakCaseSensitive,syntaxElement.getCustomError()))
			return "";
		throw new ParsingError();
	}

}
