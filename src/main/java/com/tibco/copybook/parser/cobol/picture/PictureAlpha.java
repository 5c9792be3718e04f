/*
 * Takes every behaviour from the base picture; adds nothing of its own.
 */
package com.tibco.copybook.parser.cobol.picture;

/**
 * Alphabetic picture (A).
 */
public class PictureAlpha extends Picture {

	public PictureAlpha(String aPictureString) {
		super(aPictureString);
	}
}
