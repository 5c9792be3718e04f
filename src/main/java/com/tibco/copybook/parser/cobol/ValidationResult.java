package com.tibco.copybook.parser.cobol;

/**
 * Outcome of a check of a COBOL data item: OK, or a warning or an error with its message.
 * Keys are COBOL message keys without their cobol.copybook.error. / .warning. prefix.
 */
public class ValidationResult {

	public enum ValidationStatus {
		OK, WARNING, ERROR
	}

	/**
	 * Both fields are final and set only through the factories, so a result never changes once
	 * created.
	 */
	public final ValidationStatus status;

	/**
	 * formatted message, null when the status is OK
	 */
	public final String message;

	private ValidationResult(ValidationStatus status, String message) {
		this.status = status;
		this.message = message;
	}

	/**
	 * @param message the message, already formatted
	 */
	public static ValidationResult create(ValidationStatus status, String message) {
		return new ValidationResult(status, message);
	}

	public static ValidationResult createOK() {
		return new ValidationResult(ValidationStatus.OK, null);
	}

	/**
	 * CobolParser formats the message from the key and arguments, so the key is passed without its
	 * error prefix.
	 */
	public static ValidationResult createError(String key, Object... args) {
		return new ValidationResult(ValidationStatus.ERROR, CobolParser.getErrorString(key, args));
	}

	public static ValidationResult createWarning(String key, Object... args) {
		return new ValidationResult(ValidationStatus.WARNING, CobolParser.getWarningString(key, args));
	}
}
