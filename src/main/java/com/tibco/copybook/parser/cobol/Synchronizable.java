package com.tibco.copybook.parser.cobol;

/**
 * A usage whose items are aligned on a boundary when they are SYNCHRONIZED.
 */
public interface Synchronizable {

	/**
	 * @return the alignment boundary of a synchronized item, in bytes
	 */
	byte getAlignmentBoundryBytes();
}
