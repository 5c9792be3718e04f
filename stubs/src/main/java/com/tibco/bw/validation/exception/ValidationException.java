// Stand-in for the design studio's validation exception (not available).
package com.tibco.bw.validation.exception;

public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;
}
