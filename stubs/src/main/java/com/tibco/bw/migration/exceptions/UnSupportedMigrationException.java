// Stand-in for the migration tool's exception for a resource or activity it cannot migrate (the
// tool is not available).
package com.tibco.bw.migration.exceptions;

public class UnSupportedMigrationException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnSupportedMigrationException(String message) {
		super(message);
	}
}
