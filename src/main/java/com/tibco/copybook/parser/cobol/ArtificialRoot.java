package com.tibco.copybook.parser.cobol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The root element of a COBOL copybook schema: holds the 01 records of the copybook.
 * Named "copybook" while the full and original names are empty, so it adds no prefix to
 * the qualified names of its descendants.
 */
public class ArtificialRoot extends CobolDataDefinition {

	public ArtificialRoot() {
		// Has no parent and level 0, one level above the 01 records it holds.
		super(null, 0, ROOT_NAME);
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

	/**
	 * @return length in bytes and offset of the records laid out under the root
	 */
	@Override
	public Map<String, String> getSmTypeForeignAttributes() {
		// Insertion order puts the length before the offset in the written attributes.
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		attrs.put(BYTE_LENGTH, String.valueOf(getByteLength()));
		attrs.put(BYTE_OFFSET, String.valueOf(getByteOffset()));
		return attrs;
	}
}
