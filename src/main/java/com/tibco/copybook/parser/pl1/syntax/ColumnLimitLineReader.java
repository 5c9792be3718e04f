/*
 * Reads text line by line through the inherited reader; after setTruncate(true), each line read is
 * cut to its first 72 characters.
 */
package com.tibco.copybook.parser.pl1.syntax;

import com.tibco.copybook.parser.StringLineReader;

class ColumnLimitLineReader extends StringLineReader
{
	/**
	 * False until setTruncate is called, so lines pass through whole by default.
	 */
	private boolean truncate;

	public ColumnLimitLineReader(String text)
	{
		super(text);
	}

	public void setTruncate(boolean truncate)
	{
		this.truncate = truncate;
	}

	@Override
	public boolean readNextLine()
	{
		if (!super.readNextLine())
			return false;
		// only the first 72 columns of a source line are significant
		if (truncate && line.length() > 72)
			line = line.substring(0,72);
		return true;
	}

}
