/*
 * One option: its accepted aliases, the value stored for it, and its display label. match accepts
 * any alias or the label, ignoring case, so "New Line" matches the new-line delimiter.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums;

public class EnumMember
{

	public final String[]	values;
	public final String		defaultValue;
	public final String		label;

	public EnumMember(String[] values, String defaultValue, String label)
	{
		this.values = values;
		this.defaultValue = defaultValue;
		this.label = label;
	}

	public boolean match(String value)
	{
		for (String match : values)
		{
			if (match.equalsIgnoreCase(value))
				return true;
		}

		return label.equalsIgnoreCase(value);
	}

}
