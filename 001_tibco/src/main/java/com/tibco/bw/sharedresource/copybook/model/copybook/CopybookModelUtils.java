package com.tibco.bw.sharedresource.copybook.model.copybook;

/**
 * Helpers for the Copybook model.
 */
public class CopybookModelUtils {

	/**
	 * True for a character of the XML 1.0 Char production: #x9, #xA, #xD, #x20-#xD7FF and
	 * #xE000-#xFFFD. The check runs per char, so the two halves of a surrogate pair (#x10000 and
	 * above) are accepted too.
	 */
	public static boolean isValidXmlChar(char c) {
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
				|| Character.isSurrogate(c) || (c >= 0xE000 && c <= 0xFFFD);
	}
}
