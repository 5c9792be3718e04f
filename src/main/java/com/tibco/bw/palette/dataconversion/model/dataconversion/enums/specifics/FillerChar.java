/*
 * Option set for the filler character, with NULL as the default. The NULL member stores the text
 * "null", not a null reference, and its label equals that key ignoring case, so the valid values
 * are "null", "space".
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics;

import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumCollection;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;

public class FillerChar extends EnumCollection
{

	public static final EnumMember NULL 		 = new EnumMember(new String[]
	{ "null" }						, "null"	, "NULL");

	public static final EnumMember SPACE 		 = new EnumMember(new String[]
	{ "space" }						, "space"	, "Space");

	public FillerChar()
	{
		super("Filler character", NULL, new EnumMember[] { NULL, SPACE });
	}

	public static FillerChar instance = new FillerChar();
}
