package com.tibco.copybook.parser.cobol.picture;

/**
 * DBCS picture (G): the positions of a USAGE DISPLAY-1 item, two bytes each by its usage.
 */
public class PictureDBCS extends Picture {

	/**
	 * Each G contributes one unit; the usage turns the units into bytes.
	 */
	public PictureDBCS(String aPictureString) {
		super(aPictureString);
	}
}
