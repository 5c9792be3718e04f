/*
 * Matches a quoted literal at the start of the reader's region, using the first character as the
 * quote and treating a doubled quote as an escaped one.
 */
package com.tibco.copybook.parser.pl1.syntax;

import java.util.ResourceBundle;

public class QuotedStringPartReader extends PartReaderBase
{
	public QuotedStringPartReader(SyntaxElement syntaxElement, int part, ResourceBundle bundle)
	{
		super(syntaxElement,part,bundle);
	}

	@Override
	public String read(SyntaxReader channel)
	{
		String area = channel.getRegion();
		char type = area.charAt(0);
		// Only a single or double quote can open a literal; any other start means no match.
		if (type != '\'' && type != '"') return null;
		for (int i = 1; i < area.length(); i++)
		{
			if (area.charAt(i) != type) continue;
			// a doubled quote is an escaped quote inside the string
			if (i < area.length() - 1)
				if (area.charAt(i + 1) == type)
				{
					i++;
					continue;
				}
			// For the region 'it''s' x the quote at index 3 is doubled and skipped, so the quote
			// at index 6 closes and 'it''s' is returned; with no closing quote the result is null.
			return area.substring(0,i + 1);
		}
		return null;
	}

}
