/*
 * Derives a numeric picture's digit counts, scale, Java type and inclusive value bounds the first
 * time any of them is needed. Every public getter first calls calcLengths. On its first run it
 * lets the subclass's doCalcLengths fill digits, decimals, scale, stringLen, signed and
 * unscaledDigits, then picks the Java class and, for scaled pictures, builds the bounds as decimal
 * strings. doCalcLengths must leave digits non-negative, since that value alone marks the work as
 * done.
 */
package com.tibco.copybook.parser.cobol.picture;

import com.tibco.copybook.parser.ParserUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class PictureNumericBase extends Picture {

    protected int decimals = -1;

    // digits is either: total digits, max digits (in scale > 1 case)
    protected int digits = -1;

    protected int unscaledDigits = -1;

    protected int stringLen;

    /**
     * Positive values add trailing zeros to the maximum and negative values add leading zeros
     * after the decimal point; zero means no bounds are built.
     */
    protected int scale = 0;

    /**
     * Null unless the picture is scaled and signed (negated maximum) or unsigned with a BigDecimal
     * class (zero).
     */
    protected BigDecimal minInclusive;

    protected BigDecimal maxInclusive;

    protected boolean signed;

    // Cache it 
    protected Class<?> javaClass = null;

    public PictureNumericBase(String pic) {
        super(pic);
    }

    public int getStringLength() {
        calcLengths();
        return stringLen;
    }

    public int getDecimals() {
        calcLengths();
        return decimals;
    }
    
    public int getUnscaledDigits() {
        calcLengths();
        if (scale == 0) {
            return -1;
        }
        return unscaledDigits;
    }
    
    /**
     * A scaled picture that is not BigDecimal answers -1 because its bounds already fix the
     * digits; otherwise it answers the digit count.
     */
    public int getTotalDigitsConstraint() {
        calcLengths();
        if (javaClass == BigDecimal.class || maxInclusive == null) {
            return digits;
        }

        // the minInclusive/maxInclusive will have all digits in a PIC
        return -1;
    }
    
    /**
     * Any fraction digits give BigDecimal; otherwise 4 digits give short, 9 give int, 18 give long
     * and 19 or more give BigInteger.
     */
    public static Class<?> getJavaClass(int digits, int decimals) {
        Class<?> javaClass = null;
        if (decimals > 0) {
            // for Java big decimal, the number of digits = total digits of picture      
            // that is, we count decimal places as well, e.g. 1234.56 is counted as
            // 6 digits, not four.
            javaClass = BigDecimal.class;
        } else if (digits < 5) {
            javaClass = short.class;
        } else if (digits < 10) {
            javaClass = int.class;
        } else if (digits < 19) {
            javaClass = long.class;
        } else {
            javaClass = BigInteger.class;
        }

        return javaClass;
    }

    public boolean isSigned() {
        calcLengths();
        return signed;
    }

    public BigDecimal getMinInclusive() {
        calcLengths();
        return minInclusive;
    }

    public BigDecimal getMaxInclusive() {
        calcLengths();
        return maxInclusive;
    }

    public int getScale() {
        calcLengths();
        return scale;
    }

    /**
     * Computes the lengths once; a non-negative digits value marks them as done.
     */
    protected void calcLengths() {
        if (digits >= 0) {
            return;
        }

        doCalcLengths();

        javaClass = getJavaClass(digits, decimals);

        // setup
        if (scale != 0) {
            StringBuilder sb = new StringBuilder();
            if (scale > 0) {
                sb.append(ParserUtils.fillString(null, '9', digits - scale));
                sb.append(ParserUtils.fillString(null, '0', scale));
            } else {
                sb.append("0.");
                sb.append(ParserUtils.fillString(null, '0', -scale));
                sb.append(ParserUtils.fillString(null, '9', decimals + scale));
            }

            maxInclusive = new BigDecimal(sb.toString());
            // isSigned re-enters calcLengths, which returns at once because digits is already set.
            if (isSigned()) {
                sb.insert(0, "-");
                minInclusive = new BigDecimal(sb.toString());
            }
        }

        // Unsigned integer classes keep a null lower bound.
        if (!isSigned() && javaClass == BigDecimal.class) {
            minInclusive = BigDecimal.ZERO;
        }
    }


    protected abstract void doCalcLengths();
}
