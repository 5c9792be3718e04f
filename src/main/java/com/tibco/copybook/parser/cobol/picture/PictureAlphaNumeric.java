package com.tibco.copybook.parser.cobol.picture;

import com.tibco.copybook.parser.cobol.CobolToken;

/**
 * Alphanumeric picture (X, or A and 9 mixed). Its statics check the VALUE of the
 * alphanumeric-like items (alphabetic, alphanumeric, alphanumeric-edited, numeric-edited).
 */
public class PictureAlphaNumeric extends Picture {

	public PictureAlphaNumeric(String aPictureString) {
		super(aPictureString);
	}

	/**
	 * An alphanumeric-like item takes an alphanumeric, null-terminated or hexadecimal
	 * literal or the figurative constants SPACE, ZERO, QUOTE, HIGH-VALUE and LOW-VALUE.
	 * 
	 * @param token the kind of the VALUE literal
	 * @return null when the literal fits, else the message key of the error
	 * (without its cobol.copybook.error. prefix; its argument is the item name)
	 */
	public static String validateDefaultValueTokenType(CobolToken token) {
		// Numeric literals and any other kind of literal fall to the default and are rejected.
		switch (token) {
		case LITERAL_ALPHANUMERIC:
		case LITERAL_NULLTERMINATED:
		case LITERAL_HEXADECIMAL:
		case LITERAL_SPACE:
		case LITERAL_ZERO:
		case LITERAL_QUOTE:
		case LITERAL_HIGH_VALUE:
		case LITERAL_LOW_VALUE:
			return null;
		default:
			return "value.notCorrespondToPicDefinition";
		}
	}

	/**
	 * Cuts a VALUE that is longer than the item: a hexadecimal value has two digits per
	 * character, a null-terminated value needs one more character for its terminator.
	 * 
	 * @param value the value as parsed (hexadecimal digits when hex is set)
	 * @param token the kind of the VALUE literal
	 * @param hex true when the value is given in hexadecimal digits
	 * @param nullTerminated true when the value is stored with a terminating null
	 * @param stringLength number of characters of the item
	 * @return the truncated value, or null when the value fits
	 */
	public static String truncateDefaultValue(String value, CobolToken token, boolean hex, boolean nullTerminated,
			int stringLength) {
		if (value == null) {
			return null;
		}
		// Hex digits count two per character, so a 4-character item takes at most 8 digits.
		int maxLength = hex ? stringLength * 2 : stringLength;
		// The terminator takes one place, so a 5-character value does not fit a 5-character
		// null-terminated item.
		int neededLength = nullTerminated ? value.length() + 1 : value.length();
		if (neededLength <= maxLength) {
			return null;
		}
		// A non-null result means the value was too long; a null-terminated ABCDE for 5 characters
		// comes back as ABCDE.
		return value.substring(0, Math.min(value.length(), maxLength));
	}
}
