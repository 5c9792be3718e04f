/*
 * Maps an expanded picture string to the Picture subclass of its category by matching it against
 * the CobolToken picture patterns. Each match constructs that subclass with the same string, and a
 * string matching none is reported as an Error.
 */
package com.tibco.copybook.parser.cobol.picture;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.cobol.CobolToken;

public class PictureFactory {

    /**
     * Patterns are tried in a fixed order and the first match wins, so a string several patterns
     * accept gets the earliest class; alphanumeric is tried before alphanumeric-edited, numeric
     * before numeric-edited.
     */
    public static Picture getImpl(String aExpandedPicString) {

        if (CobolToken.matchToken(CobolToken.PIC_ALPHA, aExpandedPicString)) {
            return new PictureAlpha(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_ALPHANUMERIC, aExpandedPicString)) {
            return new PictureAlphaNumeric(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_ALPHANUMERIC_EDITED, aExpandedPicString)) {
            return new PictureAlphaNumericEdited(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_BOOLEAN, aExpandedPicString)) {
            return new PictureBoolean(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_DBCS, aExpandedPicString)) {
            return new PictureDBCS(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_DBCS_EDITED, aExpandedPicString)) {
            return new PictureDBCSEdited(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_EXTERNAL_FLOAT, aExpandedPicString)) {
            return new PictureExternalFloat(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_NATIONAL, aExpandedPicString)) {
            return new PictureNational(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_NUMERIC, aExpandedPicString)) {
            return new PictureNumeric(aExpandedPicString);

        } else if (CobolToken.matchToken(CobolToken.PIC_NUMERIC_EDITED, aExpandedPicString)) {
            return new PictureNumericEdited(aExpandedPicString);
        }

        // No picture category matched
        throw new Error(Messages.getMessage("cobol.copybook.error.picture.invaid"));
    }
}
