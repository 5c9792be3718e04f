/*
 * Models a numeric-edited picture whose values stay Java Strings. The constructor parses the
 * expanded picture into a PictureNumericEditedInfo, so validate can report a parse error without
 * computing lengths. doCalcLengths parses it again and copies digits, fraction digits, scale,
 * character length and sign into the base fields. Default values are checked by running them
 * through PictureDeeditor.deedit with the parsed settings.
 */
package com.tibco.copybook.parser.cobol.picture;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.cobol.CobolToken;

public class PictureNumericEdited extends PictureNumericBase {

    private PictureNumericEditedInfo info = null;

    public PictureNumericEdited(String pic) {
        super(pic);
        info = PictureDeeditor.parsePicture(mExpandedPicString);
    }

    public Class<?> getJavaClass() {
        return String.class;
    }

    /**
     * Gives the numeric class the edited value could map to, chosen from total and fraction
     * digits, or null when the picture failed to parse.
     */
    public Class<?> getAlternativeJavaClass() {
        calcLengths();
        if (info.error != null) {
            return null;
        }
        return PictureNumeric.getJavaClass(digits, info.fractionDigits);
    }

    public String validate() {
        if (info.error != null) {
            return Messages.getMessage("cobol.copybook.error.deedit.numericXSDTypeNotAvailable", info.error);
        }
        return null;
    }

    public PictureNumericEditedInfo getInfo() {
        return info;
    }
    
    /**
     * Hexadecimal literals are left out of default-value checking.
     */
    public static boolean canValidateDefaultValue(CobolToken valueToken) {
        return valueToken != CobolToken.LITERAL_HEXADECIMAL;
    }

    /**
     * Validate edited picture default value
     * @param valueType the token type of the value
     * @param value the value text
     * @return error message or null
     */
    public String validateDefaultValue(CobolToken valueType, String value) {
        calcLengths();
        if (info.error != null) {
            // A parse failure surfaces through validate, so no second message is produced here.
            return null; // Punt
        }

        // Only alphanumeric, SPACE and ZERO literals can match an edited picture; any other
        // literal gets the generic mismatch message.
        if (valueType != CobolToken.LITERAL_ALPHANUMERIC && valueType != CobolToken.LITERAL_SPACE && valueType != CobolToken.LITERAL_ZERO) {
            return Messages.getMessage("cobol.copybook.error.value.notCorrespondToPicDefinitionNoParm");
        }
        
        if (value.length() > info.charLen) {
            // throw a hard error here, as this should have been handled by the parser
            throw new RuntimeException("the value is supposed to be truncated");            
        }

        try {
            // The deeditor is given the unscaled digit count, total digits minus the absolute
            // scale; any exception it throws becomes the returned message.
            PictureDeeditor.deedit(mExpandedPicString, info.floatingInsChar, info.zeroSuppChar, info.zeroIsSpace, info.scale, info.totalDigits - Math.abs(info.scale),
                                   value);            
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////
    // Override methods
    ////////////////////////////////////////////////////////////////
    /**
     * Get(nominal) picture byte length.
     * @return the byte length.
     */
    public int getByteContribLength() {
        // Equals the edited character length taken from the parse.
        calcLengths();
        return stringLen;
    }

    protected void doCalcLengths() {
        info = PictureDeeditor.parsePicture(mExpandedPicString);

        digits = info.totalDigits;
        decimals = info.fractionDigits;
        scale = info.scale;
        stringLen = info.charLen;
        signed = info.signed;
        
        // For 7 total digits and scale -2 this gives 5.
        unscaledDigits = info.totalDigits - Math.abs(info.scale);
    }
}
