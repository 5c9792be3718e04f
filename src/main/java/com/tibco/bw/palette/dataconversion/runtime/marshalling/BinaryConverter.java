package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Conversions between binary fields and Java values: IEEE 754 and IBM hexadecimal (base 16,
 * excess-64 exponent) floating point, two's complement or unsigned integers of any length, and
 * two-byte lengths. A false bigEndian flag means the field's bytes are little-endian.
 */
public final class BinaryConverter {

    private BinaryConverter() {
    }

    /**
     * Reads 4 bytes as an IEEE single or, with hexFloat, an IBM short hexadecimal float.
     */
    public static float unpackFloat(byte[] bytes, boolean hexFloat, boolean bigEndian) {
        long bits = toLong(bytes, 4, bigEndian);
        if (hexFloat)
            return (float) fromHex(bits, 24);
        return Float.intBitsToFloat((int) bits);
    }

    /**
     * Reads 8 bytes as an IEEE double or, with hexFloat, an IBM long hexadecimal float.
     */
    public static double unpackDouble(byte[] bytes, boolean hexFloat, boolean bigEndian) {
        long bits = toLong(bytes, 8, bigEndian);
        if (hexFloat)
            return fromHex(bits, 56);
        return Double.longBitsToDouble(bits);
    }

    public static byte[] packFloat(float value, boolean hexFloat, boolean bigEndian) {
        long bits = hexFloat ? toHex(value, 24) : Float.floatToIntBits(value) & 0xFFFFFFFFL;
        return fromLong(bits, 4, bigEndian);
    }

    public static byte[] packDouble(double value, boolean hexFloat, boolean bigEndian) {
        long bits = hexFloat ? toHex(value, 56) : Double.doubleToLongBits(value);
        return fromLong(bits, 8, bigEndian);
    }

    /**
     * Reads a binary integer of any length as decimal text with fractionDigits implied decimals,
     * e.g. 12345 with 2 gives "123.45".
     */
    public static String readBinaryString(byte[] bytes, boolean signed, boolean bigEndian, int fractionDigits) {
        BigInteger value = unpackBigInteger(bytes, signed, bigEndian);
        if (fractionDigits > 0)
            return new BigDecimal(value, fractionDigits).toPlainString();
        return value.toString();
    }

    public static BigInteger unpackBigInteger(byte[] bytes, boolean signed, boolean bigEndian) {
        // BigInteger expects big-endian bytes. An empty array throws in the signed form and yields
        // zero in the unsigned one.
        byte[] b = bigEndian ? bytes : swapBytes(bytes);
        return signed ? new BigInteger(b) : new BigInteger(1, b);
    }

    /**
     * Reads the first two bytes as an unsigned length; any bytes after them are ignored.
     */
    public static int unpackShort(byte[] bytes, boolean bigEndian) {
        int hi = bytes[bigEndian ? 0 : 1] & 0xFF;
        int lo = bytes[bigEndian ? 1 : 0] & 0xFF;
        return (hi << 8) | lo;
    }

    public static byte[] packShort(int value, boolean bigEndian) {
        // Values outside 0..65535 keep only their low 16 bits.
        return fromLong(value & 0xFFFF, 2, bigEndian);
    }

    /**
     * Returns a new array holding the bytes in reverse order.
     */
    public static byte[] swapBytes(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            result[i] = bytes[bytes.length - 1 - i];
        return result;
    }

    private static long toLong(byte[] bytes, int len, boolean bigEndian) {
        long bits = 0;
        for (int i = 0; i < len; i++)
            bits = (bits << 8) | (bytes[bigEndian ? i : len - 1 - i] & 0xFF);
        return bits;
    }

    private static byte[] fromLong(long bits, int len, boolean bigEndian) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[bigEndian ? len - 1 - i : i] = (byte) (bits >>> (8 * i));
        return result;
    }

    /**
     * Sign bit, 7-bit exponent of 16 biased by 64, then a fraction of fracBits bits below the
     * radix point: (-1)^s * 0.f * 16^(e-64).
     */
    private static double fromHex(long bits, int fracBits) {
        long fraction = bits & ((1L << fracBits) - 1);
        int exponent = (int) ((bits >>> fracBits) & 0x7F);
        // Worked example for the short form: 0x41100000 has exponent 65 and fraction 0x100000,
        // giving 0x100000 * 2^(4 - 24) = 1.0.
        double value = Math.scalb((double) fraction, 4 * (exponent - 64) - fracBits);
        return ((bits >>> (fracBits + 7)) & 1) != 0 ? -value : value;
    }

    private static long toHex(double value, int fracBits) {
        // Testing the raw bits rather than value < 0 keeps the sign of -0.0.
        long sign = (Double.doubleToLongBits(value) < 0) ? 1L << (fracBits + 7) : 0;
        double abs = Math.abs(value);
        // NaN has no hexadecimal form and is written as zero carrying its sign bit.
        if (abs == 0 || Double.isNaN(abs))
            return sign;
        if (Double.isInfinite(abs))
            return sign | (0x7FL << fracBits) | ((1L << fracBits) - 1);
        // abs = m * 2^b with m an integer of at most 53 bits
        long ieee = Double.doubleToLongBits(abs);
        int biased = (int) (ieee >>> 52);
        long m = ieee & ((1L << 52) - 1);
        if (biased != 0)
            m |= 1L << 52;
        // Subnormals use biased exponent 1; 1075 is the IEEE bias 1023 plus the 52 fraction bits.
        int b = (biased == 0 ? 1 : biased) - 1075;
        // Make b a multiple of 4: then abs = (m / 2^56) * 16^(b/4 + 14)
        int r = Math.floorMod(b, 4);
        // m has at most 53 bits, so a shift of r, at most 3, keeps it within the 56-bit fraction.
        m <<= r;
        int exponent = (b - r) / 4 + 14;
        // Only subnormal inputs enter this loop; it shifts until the leading hex digit, bits 52 to
        // 55, is nonzero.
        while (m < (1L << 52)) {
            m <<= 4;
            exponent--;
        }
        // Round the 56-bit fraction to fracBits bits
        int drop = 56 - fracBits;
        if (drop > 0) {
            m = (m + (1L << (drop - 1))) >>> drop;
            // Rounding up an all-ones fraction carries to exactly 2^fracBits; dropping one hex
            // digit and raising the exponent renormalizes it.
            if (m == (1L << fracBits)) {
                m >>>= 4;
                exponent++;
            }
        }
        exponent += 64;
        // An exponent too large for seven bits is clamped to the largest magnitude, as for
        // infinity.
        if (exponent > 127)
            return sign | (0x7FL << fracBits) | ((1L << fracBits) - 1);
        if (exponent < 0) {
            int shift = -4 * exponent;
            // Java uses only the low six bits of a long shift count, so a shift of 64 or more
            // would leave m unchanged; it is tested explicitly.
            m = shift >= 64 ? 0 : m >>> shift;
            if (m == 0)
                return sign;
            exponent = 0;
        }
        return sign | ((long) exponent << fracBits) | m;
    }
}
