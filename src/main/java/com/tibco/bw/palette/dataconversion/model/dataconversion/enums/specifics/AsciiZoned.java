/*
 * Option set for the ASCII zoned format. Strict is the default for empty text and modified is the
 * other choice, each matched by its lowercase key or its label. The valid-value list is only
 * "strict", "modified", because each label equals its key ignoring case.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics;

import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumCollection;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;

public class AsciiZoned extends EnumCollection
{

	public static final EnumMember STRICT 		= new EnumMember(new String[]
	{ "strict" }					, "strict"		, "Strict");

	public static final EnumMember MODIFIED		= new EnumMember(new String[]
	{ "modified" }					, "modified"	, "Modified");

	public AsciiZoned()
	{
		super("ASCII Zoned Format", STRICT, new EnumMember[] { STRICT, MODIFIED });
	}

	public static AsciiZoned instance = new AsciiZoned();
}
