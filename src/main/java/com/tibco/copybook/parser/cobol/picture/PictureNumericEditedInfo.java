/*
 * Holds the result of parsing a numeric-edited picture: either the full digit, scale, sign and
 * editing-character settings, or an error text with only the character length.
 */
package com.tibco.copybook.parser.cobol.picture;

public class PictureNumericEditedInfo {

    public int charLen;
    /**
     * Null on success; when set, only charLen beside it carries a value.
     */
    public String error;

    // digits parsed from picture.
    public int totalDigits;
    public int fractionDigits;
    public int scale;
    public boolean zeroIsSpace;
    public String floatingInsChar;
    public String zeroSuppChar;
    public boolean signed;

    public PictureNumericEditedInfo(int charLen, int digits, int fractionDigits, int scale, boolean zeroSpace, String floatingInsChar,
                                    String zeroSuppChar, boolean signed) {
        this.charLen = charLen;
        this.error = null;
        this.totalDigits = digits;
        this.fractionDigits = fractionDigits;
        this.scale = scale;
        this.zeroIsSpace = zeroSpace;
        this.floatingInsChar = floatingInsChar;
        this.zeroSuppChar = zeroSuppChar;
        this.signed = signed;
        this.error = null;
    }

    /**
     * Used when parsing fails; digits, scale and flags keep their defaults of 0, false or null.
     */
    public PictureNumericEditedInfo(String error, int charLength) {
        this.error = error;
        this.charLen = charLength;
    }

}
