package com.tibco.copybook.parser.cobol.picture;

/**
 * DBCS-edited picture (G with the insertion symbol B): the positions of a USAGE DISPLAY-1 item.
 */
public class PictureDBCSEdited extends Picture {

	/**
	 * G and B each contribute one unit; the usage turns the units into bytes.
	 */
	public PictureDBCSEdited(String aPictureString) {
		super(aPictureString);
	}
}
