package com.tibco.copybook.parser.pl1.syntax;

import com.tibco.copybook.parser.ParsingError;

import java.util.ResourceBundle;

/**
 * One part of a syntax element; attributes come from bundle keys shaped as
 * "<ELEMENT>.part.<index>.<attr>".
 */
public abstract class PartReaderBase
{
	protected SyntaxElement syntaxElement;
	private int partIndex;
	private ResourceBundle bundle;
	protected boolean empty = false;
	protected String readAttribute(String attrName)
	{
		String key = new StringBuilder().append(syntaxElement.toString()).append(".part.")
			.append(partIndex).append(".").append(attrName).toString();
		return SyntaxElement.getStringForKeySilent(bundle,key);
	}
	public PartReaderBase(SyntaxElement syntaxElement, int partIndex, ResourceBundle bundle)
	{
		this.syntaxElement = syntaxElement;
		this.partIndex = partIndex;
		this.bundle = bundle;
	}
	/**
	 * 
	 * @param channel reader positioned at the text to match
	 * @return null in case of fail
	 * @throws ParsingError when fail, is no custom error
	 */
	public abstract String read(SyntaxReader channel) throws ParsingError;
	/**
	 * True when the bundle defines no content for this part index, which createParts takes as the
	 * end of the part list.
	 */
	public boolean isEmpty()
	{
		return empty;
	}
}
