package com.tibco.copybook.parser.cobol.picture;

/**
 * Alphanumeric-edited picture (A, X, 9 with the insertion symbols B, 0 and /).
 */
public class PictureAlphaNumericEdited extends Picture {

	/**
	 * Insertion symbols count as positions, so XXBXX gives a string length of 5.
	 */
	public PictureAlphaNumericEdited(String aPictureString) {
		super(aPictureString);
	}
}
