package com.tibco.copybook.parser.cobol.picture;

/**
 * A PICTURE character-string. The string is kept as written and expanded: repetition
 * factors are written out and letters are upper case, e.g. s9(5)v99 gives S99999V99.
 * By default every position of the expanded string is one character of the item and
 * contributes one unit to its byte length.
 */
public abstract class Picture {

	/**
	 * the picture string as written in the copybook
	 */
	protected String mPictureString;

	/**
	 * the picture string with repetition factors expanded, upper case
	 */
	protected String mExpandedPicString;

	protected Picture(String aPictureString) {
		mPictureString = aPictureString;
		// Expanded once, here; a bad repetition factor makes the constructor throw
		// IllegalArgumentException.
		mExpandedPicString = expandPictureString(aPictureString);
	}

	/**
	 * Writes out the repetition factors of a picture string and upper-cases it: a symbol
	 * followed by (n) stands n times, e.g. X(3)B9(2) gives XXXB99 and $(4).99 gives $$$$.99.
	 * 
	 * @param aPictureString picture string as written
	 * @return the expanded picture string
	 * @throws IllegalArgumentException when a repetition factor is not a positive integer
	 * in parentheses after a symbol
	 */
	public static String expandPictureString(String aPictureString) {
		String pic = aPictureString.toUpperCase();
		StringBuilder sb = new StringBuilder(pic.length());
		int i = 0;
		while (i < pic.length()) {
			char c = pic.charAt(i);
			if (c != '(') {
				sb.append(c);
				i++;
				continue;
			}
			int close = pic.indexOf(')', i);
			// A factor needs a symbol before it and a closing parenthesis, so "(3)X" and "X(3" are
			// both rejected.
			if (sb.length() == 0 || close < 0) {
				throw new IllegalArgumentException(aPictureString);
			}
			int count;
			try {
				// The text in the parentheses is trimmed, so "X( 3 )" gives XXX; a number too
				// large for an int is rejected like a non-number.
				count = Integer.parseInt(pic.substring(i + 1, close).trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(aPictureString);
			}
			// X(0) and X(-1) are rejected, so every factor leaves at least its own symbol.
			if (count <= 0) {
				throw new IllegalArgumentException(aPictureString);
			}
			// the symbol already written stands for the first of the count
			char symbol = sb.charAt(sb.length() - 1);
			// Adds count - 1 copies because one is already in the buffer, so X(1) stays X.
			for (int n = 1; n < count; n++) {
				sb.append(symbol);
			}
			i = close + 1;
		}
		return sb.toString();
	}

	/**
	 * @return the picture string as written in the copybook
	 */
	public String getPictureString() {
		return mPictureString;
	}

	public String getExpandedPictureString() {
		return mExpandedPicString;
	}

	/**
	 * @return number of character positions of the item
	 */
	public int getStringLength() {
		return mExpandedPicString.length();
	}

	/**
	 * @return the share of the picture in the byte length of the item; the usage
	 * turns it into bytes
	 */
	public int getByteContribLength() {
		// By default this equals the expanded length, so S9(3) contributes 4 because the S is
		// counted.
		return getStringLength();
	}

	public Class<?> getJavaClass() {
		return String.class;
	}

	/**
	 * @return the class used when the item is given its alternative type, or null if it has none
	 */
	public Class<?> getAlternativeJavaClass() {
		return null;
	}

	public boolean isNumeric() {
		return false;
	}

	/**
	 * @return the error message when the picture is not valid, or null
	 */
	public String validate() {
		return null;
	}
}
