/*
 * Matches the start of the reader's region against a regular expression assembled from numbered
 * pattern attributes. The result is an optional length cap that changes how the match is searched.
 * A part with no patterns marks itself empty, which tells the part builder that the element has no
 * more parts.
 */
package com.tibco.copybook.parser.pl1.syntax;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexPartReader extends PartReaderBase
{
	private Pattern pattern;
	private int maxLen = -1;

	public RegexPartReader(SyntaxElement syntaxElement, int partIndex, ResourceBundle bundle)
	{
		super(syntaxElement,partIndex,bundle);
		compilePattern();
	}

	private void compilePattern()
	{
		StringBuilder sb = new StringBuilder();
		// Reads pattern.0, pattern.1 and so on until one is missing, so the numbering must have no
		// gaps.
		for (int i = 0; ;i++)
		{
			String pattern = readAttribute(new StringBuilder().append("pattern.").append(i).toString());
			if (pattern == null)
			{
				empty = i == 0;
				if (empty) return;
				// With patterns A and B the builder holds (A)|(B)| and the trailing bar is dropped
				// here.
				pattern = sb.substring(0, sb.length()-1);
				this.pattern = Pattern.compile(pattern);
				String maxLen = readAttribute("maxLen"); 
				if (maxLen != null)
					this.maxLen = Integer.parseInt(maxLen);
				return;
			}
			sb.append(new StringBuilder().append("(").append(pattern).append(")|").toString());
		}
	}

	@Override
	public String read(SyntaxReader channel)
	{
		String area = channel.getRegion();
		// Without a cap, lookingAt finds a match anchored at the start of the region and returns
		// that prefix.
		if (maxLen <= 0)
		{
			Matcher m = pattern.matcher(area);
			return m.lookingAt() ? area.substring(0,m.end()) : null;
		}
		// With a cap, prefixes are tried from longest to shortest and the first that matches in
		// full wins; for maxLen 3 and region ABCD the tries are ABC, AB, A.
		int len = Math.min(maxLen,area.length());
		while (len > 0)
		{
			String test = area.substring(0,len);
			if (pattern.matcher(test).matches())
				return test;
			len--;
		}
		return null;
	}

}
