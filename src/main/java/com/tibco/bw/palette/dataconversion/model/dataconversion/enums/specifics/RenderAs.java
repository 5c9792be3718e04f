/*
 * Option set for the form rendered output takes, defaulting to bytes.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics;

import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumCollection;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;

public class RenderAs extends EnumCollection
{

	public static final EnumMember BYTES 			 = new EnumMember(new String[]
	{ "bytes" }									, "bytes"	, "Bytes");

	/**
	 * The stored value is "str", but the label "String" is accepted too, and both appear in the
	 * valid-value list.
	 */
	public static final EnumMember STRING 			 = new EnumMember(new String[]
	{ "str" }									, "str"		, "String");

	public RenderAs()
	{
		super("Render As", BYTES, new EnumMember[] { BYTES, STRING });
	}

	public static RenderAs instance = new RenderAs();
}
