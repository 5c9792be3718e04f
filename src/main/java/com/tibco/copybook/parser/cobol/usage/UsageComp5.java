/*
 * Handles COMP-5 binary usage whose value range follows the binary storage size rather than the
 * picture digits. setPicture runs validate and, if the picture is accepted, calcRange. calcRange
 * fills the cached Java class, the decimal count, the min/max checked by validateDefaultValue and
 * the inclusive bounds returned to callers. A scaled picture is swapped for one without P
 * positions, and the resulting warning is kept in scalingResult for later validate and
 * isScalingRemoved calls.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.ValidationResult;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureNumeric;
import com.tibco.copybook.parser.cobol.picture.PictureNumericBase;

import java.math.BigDecimal;
import java.math.BigInteger;

public class UsageComp5 extends UsageBinary {

    /**
     * Full storage range shifted by the decimal count; used only to check default values.
     */
    private BigDecimal maxValue;
    private BigDecimal minValue;
    private int decimalDigits;
    /**
     * Null until calcRange has run, so getJavaClass answers null before a valid picture is set.
     */
    private Class<?> javaClass;
    private BigDecimal minInclusive;
    private BigDecimal maxInclusive;
    private ValidationResult scalingResult = null;

    public static final String DESC = "COMP-5";

    UsageComp5(byte usageType) {
        super(usageType);
    }

    @Override
    public String getUsageString() {
        return DESC;
    }

    /**
     * The range comes from storage bytes, so no digit constraint is given.
     */
    @Override
    public int getTotalDigitsConstraint() {
        return -1;
    }

    @Override
    public int getDecimalDigits() {
        return decimalDigits;
    }

    @Override
    public Class<?> getJavaClass() {
        return javaClass;
    }

    @Override
    public void setPicture(Picture pic) {
        // Reset for the new picture; the base call still throws if one was already set.
        scalingResult = null;
        super.setPicture(pic);
        if (pic == null) {
            return;
        }

        // validate may swap mPic for an unscaled picture and run calcRange itself before this
        // point.
        ValidationResult vr = validate();

        if (vr == null && isPictureTypeValid()) {
            calcRange();
        }
    }

    private void calcRange() {
        // Requires a plain numeric picture; validateDefaultValue relies on the same cast.
        PictureNumeric pic = (PictureNumeric) mPic;
        // the range follows the binary storage size, not the picture digits
        boolean signed = this.isSigned();
        // getByteLength turns the picture digits into 2, 4 or 8 bytes, and the range then spans
        // that whole storage.
        int byteCount = getByteLength();

        String H = ParserUtils.getMaxNumeric(byteCount, signed);
        String L = ParserUtils.getMinNumeric(byteCount, signed);
        BigDecimal min = new BigDecimal(L);
        BigDecimal max = new BigDecimal(H);
        minValue = min;
        maxValue = max;
        decimalDigits = pic.getDecimals();
        // With 2 decimals a maximum of 12345 becomes 123.45.
        if (decimalDigits > 0) {
            minValue = minValue.movePointLeft(decimalDigits);
            maxValue = maxValue.movePointLeft(decimalDigits);
        }

        // The class follows the character length of the maximum text: up to 5 gives short, up to
        // 10 int, up to 19 signed or 20 unsigned long, else BigInteger.
        int digits = H.length();


        //leave these min/max inclusive fields null when the java class already covers the range;
        //with decimals the class is BigDecimal and the range stays bounded by the bits
        minInclusive = minValue;
        maxInclusive = maxValue;
        if (decimalDigits <= 0) {
            if (digits <= 5) {
                javaClass = short.class;
            } else if (digits <= 10) {
                javaClass = int.class;
            } else if ((signed && digits <= 19) || (!signed && digits <= 20)) {
                javaClass = long.class;
            } else {
                javaClass = BigInteger.class;
            }

            // short, int and long cover the storage range themselves, so only BigInteger keeps
            // explicit bounds.
            if (javaClass != BigInteger.class) {
                minInclusive = null;
                maxInclusive = null;
            }

            if (!signed) {
                minInclusive = null;
            }
        } else {
            // With decimals both bounds stay set because BigDecimal sets no limit of its own.
            javaClass = BigDecimal.class;
        }
    }

    /**
     * Needs calcRange to have run; returns the picture's message, or a message key when the value
     * lies outside the storage range.
     */
    public String validateDefaultValue(String value) {
        //Check the value.
        String result = ((PictureNumeric) mPic).validateNumericValue(value, false);
        if (result != null) {
            //problem.
            return result;
        }

        BigDecimal bv = new BigDecimal(value);
        if (bv.compareTo(maxValue) == 1) {
            return "value.valueOutOfRange";
        }
        if (bv.compareTo(minValue) == -1) {
            return "value.valueOutOfRange";
        }
        return null;
    }

    @Override
    public BigDecimal getMinInclusive() {
        return minInclusive;
    }

    @Override
    public BigDecimal getMaxInclusive() {
        return maxInclusive;
    }

    @Override
    public int getUnscaledDigits() {
        return -1;
    }
    
    @Override
    public ValidationResult validate() {
        ValidationResult result = super.validate();
        if (result != null) {
            return result;
        }

        // Later calls return the cached warning without rebuilding the picture again.
        if (scalingResult != null) {
            return scalingResult;
        }

        if (!isPictureTypeValid()) {
            return null;
        }
        PictureNumericBase pic = (PictureNumericBase) mPic;
        if (pic.getScale() != 0) {
            scalingResult = ValidationResult.createWarning("comp5WithScaling");
            // mPic is assigned directly rather than through setPicture, so the duplicate-picture
            // check is not hit, and calcRange recomputes the range from the unscaled picture.
            String picString = pic.getExpandedPictureString().toUpperCase().replace("P", "");
            mPic = new PictureNumeric(picString);
            calcRange();
            return scalingResult;
        }

        return null;
    }

    /**
     * True once validate has stripped scaling from the picture.
     */
    public boolean isScalingRemoved() {
        if (scalingResult != null) {
            return true;
        }
        return false;
    }
}
