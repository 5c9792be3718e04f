// Stand-in for the migration tool's NCName helper (the tool is not available): makes the names in
// a resource path valid XML NCNames, keeping the path separators and the file extension.
package com.tibco.bw.migration.util;

public class NCNameUtils {

	/**
	 * Each name between '/' or '\' separators becomes an NCName: a character that may not stand in
	 * an NCName becomes '_', and a name that may not start as it does gets a leading '_'. A '.' may
	 * stand in an NCName, so the extension is kept.
	 */
	public static String makeFilePathNCNameCompliant(String path) {
		StringBuilder out = new StringBuilder(path.length() + 4);
		boolean start = true;
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '/' || c == '\\') {
				out.append(c);
				start = true;
				continue;
			}
			if (start && !isNCNameStartChar(c)) {
				out.append('_');
			}
			out.append(isNCNameChar(c) ? c : '_');
			start = false;
		}
		return out.toString();
	}

	private static boolean isNCNameStartChar(char c) {
		return c == '_' || Character.isLetter(c);
	}

	private static boolean isNCNameChar(char c) {
		return isNCNameStartChar(c) || Character.isDigit(c) || c == '.' || c == '-' || c == '\u00B7'
				|| Character.getType(c) == Character.NON_SPACING_MARK
				|| Character.getType(c) == Character.COMBINING_SPACING_MARK
				|| Character.getType(c) == Character.LETTER_NUMBER;
	}
}
