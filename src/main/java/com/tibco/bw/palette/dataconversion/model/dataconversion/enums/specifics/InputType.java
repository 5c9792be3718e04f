/*
 * Option set for the input type, with a shared instance for lookups.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics;

import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumCollection;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;

public class InputType extends EnumCollection
{

	public static final EnumMember FILE 		 = new EnumMember(new String[]
		{ "file" }						, "file"	, "File");

	public static final EnumMember BYTES 		 = new EnumMember(new String[]
		{ "bytes" }						, "bytes"	, "Bytes");

	public InputType()
	{
		// FILE is the default for empty text even though BYTES comes first in member order, so
		// getDefaultValues yields "bytes", "file".
		super("Input Type", FILE, new EnumMember[] { BYTES, FILE });
	}

	public static InputType instance = new InputType();
}
