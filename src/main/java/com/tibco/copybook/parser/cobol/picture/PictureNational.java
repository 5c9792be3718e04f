/*
 * Picture subclass PictureFactory builds for PIC_NATIONAL matches; it only passes the string up.
 */
package com.tibco.copybook.parser.cobol.picture;

public class PictureNational extends Picture {

	public PictureNational(String aPictureString) {
		super(aPictureString);
	}
}
