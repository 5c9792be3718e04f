/*
 * Option set for what missing numeric and date items default to, with type defaults as the default
 * member.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics;

import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumCollection;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;

public class RenderMissingNum extends EnumCollection
{

	public static final EnumMember TYPE_DEFAULTS 			 = new EnumMember(new String[]
	{ "typeDefaults" }										, "typeDefaults"	, "Type Defaults");

	/**
	 * "LOW-VALUES" is both an alias and, ignoring case, the label. So the valid-value list reads
	 * "typeDefaults", "Type Defaults", "lowValues", "LOW-VALUES".
	 */
	public static final EnumMember LOW_VALUES 				 = new EnumMember(new String[]
	{ "lowValues", "LOW-VALUES" }							, "lowValues"		, "LOW-VALUES");

	public RenderMissingNum()
	{
		super("Default Numeric and DATE items to", TYPE_DEFAULTS, new EnumMember[] { TYPE_DEFAULTS, LOW_VALUES });
	}

	public static RenderMissingNum instance = new RenderMissingNum();
}
