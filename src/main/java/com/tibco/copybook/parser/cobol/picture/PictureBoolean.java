/*
 * Takes every behaviour from the base picture; adds nothing of its own.
 */
package com.tibco.copybook.parser.cobol.picture;

/**
 * Boolean picture (1).
 */
public class PictureBoolean extends Picture {

	public PictureBoolean(String aPictureString) {
		super(aPictureString);
	}
}
