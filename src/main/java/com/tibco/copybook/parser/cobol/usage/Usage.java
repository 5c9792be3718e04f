/*
 * Models a COBOL USAGE clause as a type code plus at most one Picture. Size, Java class, digit
 * counts, sign and value bounds are delegated to the picture. With no picture they fall back to 0
 * bytes, String, -1 digits and null bounds. Subclasses override these for fixed-size storage or
 * stricter validation. A Usage is created first and then given its picture once through
 * setPicture.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.cobol.CobolParser;
import com.tibco.copybook.parser.cobol.ValidationResult;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureNumeric;
import com.tibco.copybook.parser.cobol.picture.PictureNumericBase;
import com.tibco.copybook.parser.cobol.picture.PictureNumericEdited;

import java.math.BigDecimal;

public abstract class Usage {

    /*
    * Byte values for internal usage type
    */
    public static final byte BINARY = 0;
    public static final byte COMP_1 = 5;
    public static final byte COMP_2 = 10;
    public static final byte COMP_5 = 15;
    public static final byte DISPLAY = 20;
    public static final byte DISPLAY_1 = 25;
    public static final byte FUNCTION_POINTER = 30;
    public static final byte INDEX = 35;
    public static final byte NATIONAL = 40;
    public static final byte PACKED_DECIMAL = 45;
    public static final byte POINTER = 50;
    public static final byte PROCEDURE_POINTER = 55;

    private byte usageType;

    /**
     * Null until setPicture; a subclass may later replace it with a rewritten picture.
     */
    protected Picture mPic;

    protected Usage(byte usageType) {
        this.usageType = usageType;
    }

    public int getByteLength() {
        return mPic != null ? mPic.getByteContribLength() : 0;
    }
    
    /**
     * -1 for missing or non-numeric pictures, so callers can tell them apart from zero fraction
     * digits.
     */
    public int getDecimalDigits() {
        return (mPic != null && mPic instanceof PictureNumericBase) ? ((PictureNumericBase) mPic).getDecimals() : -1;
    }

    public Class<?> getJavaClass() {
        return mPic != null ? mPic.getJavaClass() : String.class;
    }

    public int getStringLength() {
        return mPic != null ? mPic.getStringLength() : 0;
    }

    public Picture getPicture() {
        return mPic;
    }

    /**
     * Answers 0 for pictures that are neither plain nor edited numeric, while the numeric pictures
     * answer -1 when their bounds already constrain the digits.
     */
    public int getTotalDigitsConstraint() {
        if (mPic instanceof PictureNumeric) {
            return ((PictureNumeric) mPic).getTotalDigitsConstraint();
        } else if (mPic instanceof PictureNumericEdited) {
            return ((PictureNumericEdited) mPic).getTotalDigitsConstraint();
        }
        return 0;
    }

    public abstract String getUsageString();

    public byte getUsageType() {
        return this.usageType;
    }

    public boolean isNumeric() {
        return mPic != null ? mPic.isNumeric() : false;
    }

    public boolean isSigned() {
        if (mPic instanceof PictureNumeric) {
            return ((PictureNumeric) mPic).isSigned();
        } else if (mPic instanceof PictureNumericEdited) {
            return ((PictureNumericEdited) mPic).isSigned();
        }
        return false;
    }

    /**
     * A second picture raises an Error, so the first one set is kept.
     */
    public void setPicture(Picture pic) {
        if (mPic != null) {
            throw new Error(CobolParser.getErrorString("picture.duplicate"));
        }
        mPic = pic;
    }

    ////////////////////////////////////////////////////////////////
    // State methods
    ////////////////////////////////////////////////////////////////
    public boolean isPictureTypeValid() {
        return true;
    }

    public abstract boolean isPictureNeeded();

    public ValidationResult validate() {
        return null;
    }

    ////////////////////////////////////////////////////////////////
    // Auxiliary methods
    ////////////////////////////////////////////////////////////////
    public BigDecimal getMinInclusive() {
        return (mPic != null && mPic instanceof PictureNumericBase) ? ((PictureNumericBase) mPic).getMinInclusive() : null;
    }

    public BigDecimal getMaxInclusive() {
        return (mPic != null && mPic instanceof PictureNumericBase) ? ((PictureNumericBase) mPic).getMaxInclusive() : null;
    }

    /**
     * Matches the keyword exactly and case-sensitively against the binary, pointer, function
     * pointer, procedure pointer, index and COMP-5 descriptors.
     */
    public static boolean isBinary(String usage) {
        return usage.equals(UsageBinary.DESC) || usage.equals(UsagePointer.DESC) || usage.equals(UsageFunctionPointer.DESC) ||
                usage.equals("PROCEDURE-POINTER") || usage.equals(UsageIndex.DESC) || usage.equals(UsageComp5.DESC);
    }

    public static boolean isComp(String usage) {
        return UsageBinary.DESC.equals(usage);
    }

    /**
     * -1 for non-numeric pictures and, through the picture, for unscaled ones.
     */
    public int getUnscaledDigits() {
        return (mPic != null && mPic instanceof PictureNumericBase) ? ((PictureNumericBase) mPic).getUnscaledDigits() : -1;
    }
    
}
