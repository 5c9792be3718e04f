/*
 * Acts as the nameless top node of each PL/I copybook tree. It is named "copybook" internally, but
 * its full and original names are empty strings. It sets no alignment, has no simple or native
 * type, and does nothing when completed. Its foreign attributes describe the data that its first
 * child covers.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Implements the logic for the PL/I artificial root definition,
 * which is created for each copybook.
 */
public class ArtificialRoot extends Pl1DataDefinition {
	/**
	 * Constructor for the artificial root, which just initializes the name.
	 */
	public ArtificialRoot() {
		super();
		setName("copybook");
	}

	@Override
	public String getFullName() {
		return "";
	}

	@Override
	public String getOriginalName() {
		return "";
	}

	@Override
	public String getFullOriginalName() {
		return "";
	}

	@Override
	protected boolean defaultAligned() {
		return false;
	}

	@Override
	public int getAlignBytes() {
		return 0;
	}

	@Override
	public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
		return null;
	}

	@Override
	public void completeDefinition(Vector<String> warnings, Vector<String> errors,
			CopybookParserBase.CancelListener listener) throws CancelException {
	    // does nothing.
	}

	@Override
	public Map<String, String> getSmTypeForeignAttributes() {
		// Only the first child is read: its storage size becomes byteLength and its absolute
		// offset becomes byteOffset. LinkedHashMap keeps those two keys in insertion order.
		Pl1DataDefinition child = (Pl1DataDefinition) getFirstChild();
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		attrs.put("byteLength",
				String.valueOf(child.storageBytes));
		attrs.put("byteOffset",
				String.valueOf(child.absoluteOffset));
		return attrs;
	}

	@Override
	public String getNativeType() {
		return null;
	}
}
