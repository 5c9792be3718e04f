/*
 * Holds a named set of EnumMember values plus one member returned for null or empty input, and
 * builds three lookups once in the constructor: a default-value-to-label map, the array of default
 * values, and a quoted list of accepted spellings used in error text. find tests input against
 * members in array order, and findOrThrow turns a miss into EnumMemberNotFoundException.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion.enums;

import com.tibco.bw.palette.dataconversion.model.dataconversion.Messages;

import java.util.HashMap;

public class EnumCollection {

	private final String name;
	private final EnumMember emptyMember;
	private final EnumMember[] members;
	private final String validValuesString;
	private final HashMap<String, String> defaultValueLabelMap;
	private final String[] defaultValues;

	public EnumCollection(String name, EnumMember emptyMember, EnumMember[] members) {

		this.name = name;
		this.emptyMember = emptyMember;
		this.members = members;

		this.defaultValueLabelMap = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();

		this.defaultValues = new String[members.length];
		int index = 0;

		// The null key maps to the empty member's label, the same way find returns emptyMember for
		// null input.
		defaultValueLabelMap.put(null, emptyMember.label);
		for (EnumMember m : members) {

			defaultValueLabelMap.put(m.defaultValue, m.label);
			defaultValues[index++] = m.defaultValue;
			boolean addLabel = true;

			// list every accepted value, plus the label if it is not already among them
			for (String v : m.values) {

				sb.append("\"").append(v).append("\", ");
				// The label is listed only when no value equals it, ignoring case; for example,
				// values {"Y","yes"} with label "Yes" produce "\"Y\", \"yes\"" with no extra
				// label.
				if (addLabel && v.equalsIgnoreCase(m.label)) {

					addLabel = false;
				}
			}

			if (addLabel) {

				sb.append("\"").append(m.label).append("\", ");
			}
		}

		// drop the trailing ", "
		sb.replace(sb.length() - 2, sb.length(), "");

		this.validValuesString = sb.toString();
	}

	public String[] getDefaultValues() {

		return defaultValues;
	}

	public EnumMember find(String str) {

		if (str == null || str.isEmpty()) {

			return emptyMember;
		}

		for (EnumMember member : members) {

			// The first matching member wins, so array order decides overlapping spellings.
			if (member.match(str)) {

				return member;
			}
		}

		return null;
	}

	public EnumMember findOrThrow(String str) throws EnumMemberNotFoundException {

		EnumMember member = find(str);

		if (member == null) {

			String errMessage = Messages.INVALID_ENUM.format(str, name, validValuesString);
			throw new EnumMemberNotFoundException(errMessage);
		}

		return member;
	}

	public HashMap<String, String> getDefaultValueLabelMap() {

		return defaultValueLabelMap;
	}
}
