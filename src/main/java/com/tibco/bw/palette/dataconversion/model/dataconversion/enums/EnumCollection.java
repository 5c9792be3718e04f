/*
 * Resolves free text to one member of a fixed option set. The constructor precomputes three
 * things: a map from each stored default value to its label, the default values in member order,
 * and a quoted list of accepted spellings that error messages use. find matches ignoring case and
 * returns the default member for null or empty text, or null when nothing matches. findOrThrow
 * turns that null into a checked exception.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums;

import com.tibco.bw.palette.dataconversion.model.dataconversion.Messages;

import java.util.HashMap;

public class EnumCollection
{

	private final String					name;
	private final EnumMember				defaultMember;
	private final EnumMember[]				members;
	private final String					validValues;
	private final HashMap<String, String>	defaultValueLabels;
	private final String[]					defaultValues;

	public EnumCollection(String name, EnumMember defaultMember, EnumMember[] members)
	{
		this.name = name;
		this.defaultMember = defaultMember;
		this.members = members;
		defaultValueLabels = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		defaultValues = new String[members.length];

		int index = 0;
		// HashMap allows a null key, so a missing stored value still maps to the default member's
		// label.
		defaultValueLabels.put(null, defaultMember.label);
		for (EnumMember member : members)
		{
			defaultValueLabels.put(member.defaultValue, member.label);
			defaultValues[index++] = member.defaultValue;
			boolean addLabel = true;

			for (String value : member.values)
			{
				sb.append("\"").append(value).append("\", ");

				// The label is listed only when no alias already equals it ignoring case. For
				// example, a member with alias "strict" and label "Strict" contributes only
				// "strict".
				if (addLabel && value.equalsIgnoreCase(member.label))
					addLabel = false;
			}

			if (addLabel)
				sb.append("\"").append(member.label).append("\", ");
		}

		// Drops the trailing ", ". This needs at least one member, because an empty builder would
		// give a negative start index.
		sb.replace(sb.length() - 2, sb.length(), "");
		validValues = sb.toString();
	}

	public String[] getDefaultValues()
	{
		return defaultValues;
	}

	public EnumMember find(String value)
	{
		if(value == null || value.isEmpty())
			return defaultMember;

		for (EnumMember member : members)
		{
			if (member.match(value))
				return member;
		}

		return null;
	}

	public EnumMember findOrThrow(String value) throws EnumMemberNotFoundException
	{
		EnumMember member = find(value);

		if (member == null)
		{
			String message = Messages.INVALID_ENUM.format(value, name, validValues);
			throw new EnumMemberNotFoundException(message);
		}

		return member;
	}

	public  HashMap<String, String> getDefaultValueLabelMap()
	{
		return defaultValueLabels;
	}
}
