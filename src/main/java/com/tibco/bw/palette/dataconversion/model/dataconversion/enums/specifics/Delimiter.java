/*
 * Option set for the record delimiter. None is the default for empty text, and a shared instance
 * is kept for lookups.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics;

import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumCollection;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;

public class Delimiter extends EnumCollection
{

	public static final EnumMember NONE 						 = new EnumMember(new String[]
	{ "none" }								, "none"	, "None");

	public static final EnumMember NEW_LINE 					 = new EnumMember(new String[]
	{ "nl" }								, "nl"		, "New Line");

	/**
	 * Both "cret" and "cr" resolve to this member, while "cret" is the value stored and mapped to
	 * the label.
	 */
	public static final EnumMember CARRIAGE_RETURN 				 = new EnumMember(new String[]
	{ "cret", "cr" }						, "cret"	, "Carriage Return");

	public static final EnumMember CARRIAGE_RETURN_LINE_FEED 	 = new EnumMember(new String[]
	{ "crlf" }								, "crlf"	, "Carriage Return/Line Feed (Windows)");

	public Delimiter()
	{
		// This builds the valid-value list "none", "nl", "New Line", "cret", "cr", "Carriage
		// Return", "crlf", "Carriage Return/Line Feed (Windows)", since only the None label
		// repeats an alias.
		super("Record Delimiter", NONE, new EnumMember[] { NONE, NEW_LINE, CARRIAGE_RETURN, CARRIAGE_RETURN_LINE_FEED });
	}

	public static Delimiter instance = new Delimiter();
}
