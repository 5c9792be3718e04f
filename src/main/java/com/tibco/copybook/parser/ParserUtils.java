/*
 * Static helpers shared by the copybook parsers: they convert between hex, octal, bit and byte
 * forms, pad, trim and normalize decimal number strings, give the value ranges of 1, 2, 4 and 8
 * byte binary items, and shift numbers by a decimal scale. Numeric helpers work on plain strings
 * with an optional leading sign, and normalizeNumeric, getMagnitude and removeLeadingZeroes feed
 * one another. scale and descale move a value between its unscaled and scaled string forms. The
 * BigInteger limits are built once in the static initializer before any method can use them, and
 * no method keeps state between calls.
 */
package com.tibco.copybook.parser;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.cobol.CobolParser;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

public class ParserUtils {
    /**
     * Limits of signed and unsigned 1, 2, 4 and 8 byte integers as decimal strings; the static
     * initializer fills them and then parses each into the BigInteger fields below.
     */
    private static final String MIN_LONG_STRING;
    private static final String MIN_INT_STRING;
    private static final String MIN_SHORT_STRING;
    private static final String MIN_BYTE_STRING;
    private static final String MAX_UNSIGNED_LONG_STRING;
    private static final String MAX_LONG_STRING;
    private static final String MAX_UNSIGNED_INT_STRING;
    private static final String MAX_INT_STRING;
    private static final String MAX_UNSIGNED_SHORT_STRING;
    private static final String MAX_SHORT_STRING;
    private static final String MAX_UNSIGNED_BYTE_STRING;
    private static final String MAX_BYTE_STRING;
    /**
     * Parsed forms of the limits above, returned by getMinNumericBI and getMaxNumericBI; unsigned
     * minimums use BigInteger.ZERO instead of a field.
     */
    private static final BigInteger MIN_LONG;
    private static final BigInteger MIN_INT;
    private static final BigInteger MIN_SHORT;
    private static final BigInteger MIN_BYTE;
    private static final BigInteger MAX_UNSIGNED_LONG;
    private static final BigInteger MAX_LONG;
    private static final BigInteger MAX_UNSIGNED_INT;
    private static final BigInteger MAX_INT;
    private static final BigInteger MAX_UNSIGNED_SHORT;
    private static final BigInteger MAX_SHORT;
    private static final BigInteger MAX_UNSIGNED_BYTE;
    private static final BigInteger MAX_BYTE;
    /**
     * SimpleDateFormat patterns for the XML Schema date, time and dateTime forms without fractions
     * or time zone, suited to reformatDateTime.
     */
    public static final String XSD_DATE_FORMAT = "yyyy-MM-dd";
    public static final String XSD_TIME_FORMAT = "HH:mm:ss";
    public static final String XSD_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Lowercase digit table indexed by a 4-bit value in appendHexByte; DECIMAL_DIGITS holds the
     * ten decimal digits.
     */
    public static final char[] HEX;
    public static final char[] DECIMAL_DIGITS;

    public ParserUtils() {
    }

    public static String getParserMessage(String msg, int lineNum, int charInLine) {
        ++lineNum;
        return charInLine >= 0 ? Messages.getMessage("parser.error.messageLineCol", msg, lineNum, charInLine + 1) : Messages.getMessage("parser.error.messageLine", msg, lineNum);
    }

    /**
     * Decodes pairs of hex digits into bytes, so "0aFF" gives {0x0A, (byte)0xFF}; null gives null
     * and an odd length is rejected before any parsing.
     */
    public static byte[] getBytesFromHex(String hexDigits) {
        if (hexDigits == null) {
            return null;
        } else if (hexDigits.length() % 2 != 0) {
            throw new IllegalArgumentException("odd numer of hex digits");
        } else {
            byte[] contents = new byte[hexDigits.length() / 2];

            try {
                for(int i = 0; i < hexDigits.length(); i += 2) {
                    contents[i / 2] = (byte)Integer.parseInt(hexDigits.substring(i, i + 2), 16);
                }
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("invalid hex digits detected");
            }

            return contents;
        }
    }

    /**
     * Expands each octal digit into three bits, highest bit first: "75" gives "111" + "101" =
     * "111101". A digit outside 0-7 makes parseByte throw NumberFormatException.
     */
    public static String getBitsFromOctal(String octalDigits) {
        if (octalDigits.length() == 0) {
            return "";
        } else {
            StringBuilder octalBits = new StringBuilder();

            StringBuilder tripletBits;
            for(int i = 0; i < octalDigits.length(); i++) {
                tripletBits = new StringBuilder();
                byte octDigit = Byte.parseByte(octalDigits.substring(i, i + 1), 8);
                tripletBits.append((octDigit & 4) != 0 ? 1 : 0);
                tripletBits.append((octDigit & 2) != 0 ? 1 : 0);
                tripletBits.append((octDigit & 1) != 0 ? 1 : 0);
                octalBits.append(tripletBits);
            }

            return octalBits.toString();
        }
    }

    /**
     * Writes the first min(maxBytes, length) bytes as eight '0'/'1' characters each, so
     * {(byte)0xA0} gives "10100000"; a maxBytes of zero or less yields an empty string.
     */
    public static String getBitsFromBytes(byte[] contents, int maxBytes) {
        if (contents.length == 0) {
            return "";
        } else {
            StringBuilder bitsFromBytes = new StringBuilder();
            int i = 0;

            while(i < Math.min(maxBytes, contents.length)) {
                byte currentByte = contents[i];
                // Mask that walks 128, 64, ... 1; it works on negative bytes too because the
                // sign-extended int keeps the same low eight bits.
                int pos = 128;
                int j = 0;

                // most significant bit first
                while(true) {
                    if (j < 8) {
                        bitsFromBytes.append((currentByte & pos) != 0 ? 1 : 0);
                        pos /= 2;
                        ++j;
                        continue;
                    }

                    ++i;
                    break;
                }
            }

            return bitsFromBytes.toString();
        }
    }

    /**
     * Turns a bit string back into hex four bits at a time: "10100000" gives "a0", lowercase from
     * Integer.toHexString. The length must be a multiple of four, otherwise the last substring
     * call throws StringIndexOutOfBoundsException; an empty string gives "".
     */
    public static String getHexFromBits(String bits) {
        StringBuilder hex = new StringBuilder();
        int i = 0;

        while(i < bits.length()) {
            int intVal = Integer.parseInt(bits.substring(i, i + 4), 2);
            hex.append(Integer.toHexString(intVal));
            i += 4;
        }

        return hex.toString();
    }

    public static void appendHexByte(StringBuilder result, byte data) {
        // Masking with 255 first stops sign extension, so (byte)-1 becomes 255 and is written as
        // "ff" instead of indexing HEX with a negative value.
        result.append(HEX[(data & 255) >> 4]);
        result.append(HEX[(data & 255) & 15]);
    }

    public static String getHexFromByte(byte data) {
        StringBuilder result = new StringBuilder();
        appendHexByte(result, data);
        return result.toString();
    }

    /**
     * Capacity is two characters per byte, exactly the output size; an empty array gives "".
     */
    public static String getHexFromBytes(byte[] data) {
        StringBuilder result = new StringBuilder(2 * data.length);

        for(int i = 0; i < data.length; ++i) {
            appendHexByte(result, data[i]);
        }

        return result.toString();
    }

    /**
     * Strips all leading '0' characters; a string of only zeroes gives "" rather than "0", so
     * callers such as normalizeNumeric put "0" back themselves. "0.5" becomes ".5".
     */
    public static String removeLeadingZeroes(String value) {
        int i;
        for(i = 0; i < value.length() && value.charAt(i) == '0'; ++i) {
        }

        return i == value.length() ? "" : value.substring(i);
    }

    /**
     * Mirror of removeLeadingZeroes from the right: "1.500" gives "1.5", "000" gives "".
     */
    public static String removeTrailingZeroes(String value) {
        int i;
        for(i = value.length() - 1; i >= 0 && value.charAt(i) == '0'; --i) {
        }

        return i < 0 ? "" : value.substring(0, i + 1);
    }

    /**
     * Left-pads with '0' up to desiredWidth, e.g. "42" at width 5 gives "00042"; a value already
     * as long or longer is returned unchanged, never cut.
     */
    public static String addLeadingZeroes(String value, int desiredWidth) {
        if (value.length() >= desiredWidth) {
            return value;
        } else {
            StringBuilder zeroes = new StringBuilder(desiredWidth);

            for(int i = 0; i < desiredWidth - value.length(); ++i) {
                zeroes.append('0');
            }

            zeroes.append(value);
            return zeroes.toString();
        }
    }

    /**
     * Right-pads with '0' to desiredWidth, leaving longer values as they are.
     */
    public static String addTrailingZeroes(String value, int desiredWidth) {
        if (value.length() >= desiredWidth) {
            return value;
        } else {
            StringBuilder zeroes = new StringBuilder(value);

            for(int i = 0; i < desiredWidth - value.length(); ++i) {
                zeroes.append('0');
            }

            return zeroes.toString();
        }
    }

    /**
     * Pads on the left to the next multiple of division: "10110" with division 4 has length 5, so
     * the target is 4 + 4*1 = 8, giving "00010110". Lengths already a multiple, including zero,
     * are left alone.
     */
    public static String addLeadingZeroesDiv(String value, int division) {
        if (value.length() % division != 0) {
            value = addLeadingZeroes(value, division + division * (value.length() / division));
        }

        return value;
    }

    /**
     * Same rounding up as addLeadingZeroesDiv but pads on the right: "101" with division 4 has
     * target 4 + 4*0 = 4 and gives "1010".
     */
    public static String addTrailingZeroesDiv(String value, int division) {
        if (value.length() % division != 0) {
            value = addTrailingZeroes(value, division + division * (value.length() / division));
        }

        return value;
    }

    /**
     * Drops one leading '+' or '-'; an empty string is read as "0".
     */
    public static String getMagnitude(String numericString) {
        if (numericString.length() == 0) {
            return "0";
        } else {
            char firstChar = numericString.charAt(0);
            return firstChar != '-' && firstChar != '+' ? numericString : numericString.substring(1);
        }
    }

    /**
     * Only a leading '-' counts, so "+5" and "" are not negative.
     */
    public static boolean isNegative(String numericString) {
        if (numericString.length() == 0) {
            return false;
        } else {
            return numericString.charAt(0) == '-';
        }
    }

    /**
     * Brings a decimal string to a canonical form: sign taken off, leading zeroes removed,
     * trailing fraction zeroes and a bare point removed, sign put back. "-00120.500" gives
     * "-120.5"; "0.50" gives ".5" since the integer zero is dropped; "-0.0" shrinks to "" and so
     * becomes "0" without sign; "+7" loses its plus. Without a point trailing zeroes are kept, so
     * "100" stays "100".
     */
    public static String normalizeNumeric(String numericString) {
        boolean isNegative = isNegative(numericString);
        numericString = getMagnitude(numericString);
        numericString = removeLeadingZeroes(numericString);
        // 46 is the char code of '.', so only strings with a fraction lose trailing zeroes.
        if (numericString.indexOf(46) >= 0) {
            int zeroes = calcTrailing('0', numericString);
            numericString = numericString.substring(0, numericString.length() - zeroes);
            if (numericString.indexOf(46) == numericString.length() - 1) {
                numericString = numericString.substring(0, numericString.length() - 1);
            }
        }

        // An empty result means the value was zero; the sign is dropped then, so "-000" gives "0",
        // not "-0".
        boolean setToZero = numericString.length() == 0;
        numericString = setToZero ? "0" : numericString;
        return isNegative && !setToZero ? "-" + numericString : numericString;
    }

    /**
     * Upper-cases the line once and reports whether any pattern matches the whole of it (matches,
     * not find), so patterns must be written for upper-case text; an empty vector gives false.
     */
    public static boolean matchesPattern(Vector<Pattern> precompiledREs, String line) {
        String upper = line.toUpperCase();
        Iterator iterator = precompiledREs.iterator();

        Pattern precompiledRE;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            precompiledRE = (Pattern)iterator.next();
        } while(!precompiledRE.matcher(upper).matches());

        return true;
    }

    /**
     * Removes the first and last character and collapses doubled quote characters, taking the
     * first character as the quote: "'it''s'" gives "it's". The input needs at least two
     * characters, else charAt or substring throws.
     */
    public static String unquote(String quotedString) {
        char quote = quotedString.charAt(0);
        return quotedString.substring(1, quotedString.length() - 1).replaceAll(quote + "" + quote, quote + "");
    }

    /**
     * Appends c to str the given number of times; a null str counts as empty, so (null, '*', 3)
     * gives "***".
     */
    public static String fillString(String str, char c, int times) {
        if (str == null) {
            str = "";
        }

        if (times == 0) {
            return str;
        } else {
            StringBuilder builder = new StringBuilder(str.length() + times);
            builder.append(str);

            for(int i = 0; i < times; ++i) {
                builder.append(c);
            }

            String result = builder.toString();
            return result;
        }
    }

    /**
     * BigDecimal keeps the input's scale; toString may use exponent form while toPlainString never
     * does, so "1E3" gives "1E+3" or "1000". Non-numeric input throws NumberFormatException.
     */
    public static String normalizeNumeric(String numericString, boolean scientificIfExponent) {
        return scientificIfExponent ? (new BigDecimal(numericString)).toString() : (new BigDecimal(numericString)).toPlainString();
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Index of the first character unequal to ch; because the search starts at 0 this is also the
     * count of leading ch.
     */
    public static int calcLeading(char ch, String str) {
        return calcLeading(0, ch, str);
    }

    /**
     * Returns an index, not a count, when startFrom is above zero; if every character from
     * startFrom on equals ch, the string length is returned.
     */
    public static int calcLeading(int startFrom, char ch, String str) {
        for(int i = startFrom; i < str.length(); ++i) {
            if (str.charAt(i) != ch) {
                return i;
            }
        }

        return str.length();
    }

    /**
     * Count of trailing ch characters: "1.500" with '0' gives 2, and a string made only of ch
     * gives its whole length.
     */
    public static int calcTrailing(char ch, String str) {
        for(int i = str.length() - 1; i >= 0; --i) {
            if (str.charAt(i) != ch) {
                return str.length() - 1 - i;
            }
        }

        return str.length();
    }

    /**
     * Counts every character Character.isDigit accepts, which also covers non-ASCII digits; null
     * gives 0.
     */
    public static int countDigits(String value) {
        int digits = 0;
        if (value != null) {
            for(int i = 0; i < value.length(); ++i) {
                if (Character.isDigit(value.charAt(i))) {
                    ++digits;
                }
            }
        }

        return digits;
    }

    /**
     * Counts significant digits: sign and leading zeroes are skipped, and with a point the
     * trailing zeroes are taken off. "-007.50" starts at the '7', counts 7, 5, 0 = 3, then
     * subtracts one trailing zero for 2. Without a point trailing zeroes stay, so "100" counts 3.
     */
    public static int countDigitsInNumValue(String value) {
        if (value != null && !value.isEmpty()) {
            char sign = value.charAt(0);
            int firstDigitPos = calcLeading(sign != '-' && sign != '+' ? 0 : 1, '0', value);
            int digits = 0;
            boolean dotFound = false;

            for(int i = firstDigitPos; i < value.length(); ++i) {
                char ch = value.charAt(i);
                if (ch == '.') {
                    dotFound = true;
                } else if (ch >= '0' && ch <= '9') {
                    ++digits;
                }
            }

            // trailing zeroes of the fraction are not significant
            if (dotFound) {
                digits -= calcTrailing('0', value);
            }

            return digits;
        } else {
            return 0;
        }
    }

    public static int countCharOccurrence(String line, char ch) {
        int cnt = 0;

        for(int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == ch) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * True when the number of listed elements present as keys equals the table size, so attrs
     * holds no key outside rAttrs as long as rAttrs has no repeats; a repeated element is counted
     * twice. An empty table with no listed elements gives true.
     */
    public static boolean checkPL1Attribures(Hashtable<SyntaxElement, Attribute> attrs, SyntaxElement... rAttrs) {
        int found = 0;
        SyntaxElement[] elements = rAttrs;
        int length = rAttrs.length;

        int i;
        for(i = 0; i < length; ++i) {
            SyntaxElement rAttr = elements[i];
            if (attrs.containsKey(rAttr)) {
                ++found;
            }
        }

        return attrs.size() == found;
    }

    /**
     * Largest value of a binary item of 1, 2, 4 or 8 bytes as a decimal string, signed or
     * unsigned; every other length throws.
     */
    public static String getMaxNumeric(int bytesCount, boolean useSign) {
        switch(bytesCount) {
            case 1:
                return useSign ? "127" : "255";
            case 2:
                return useSign ? "32767" : "65535";
            case 3:
            case 5:
            case 6:
            case 7:
            default:
                throw new RuntimeException("Wrong length for a binary item!");
            case 4:
                return useSign ? "2147483647" : "4294967295";
            case 8:
                return useSign ? "9223372036854775807" : "18446744073709551615";
        }
    }

    /**
     * Unsigned items have minimum "0"; signed minimums are one further from zero than the
     * maximums, e.g. -128 against 127.
     */
    public static String getMinNumeric(int bytesCount, boolean useSign) {
        switch(bytesCount) {
            case 1:
                return useSign ? "-128" : "0";
            case 2:
                return useSign ? "-32768" : "0";
            case 3:
            case 5:
            case 6:
            case 7:
            default:
                throw new RuntimeException("Wrong length for a binary item!");
            case 4:
                return useSign ? "-2147483648" : "0";
            case 8:
                return useSign ? "-9223372036854775808" : "0";
        }
    }

    /**
     * BigInteger form of getMaxNumeric, needed because the 8-byte unsigned maximum does not fit in
     * a long.
     */
    public static BigInteger getMaxNumericBI(int bytesCount, boolean useSign) {
        switch(bytesCount) {
            case 1:
                return useSign ? MAX_BYTE : MAX_UNSIGNED_BYTE;
            case 2:
                return useSign ? MAX_SHORT : MAX_UNSIGNED_SHORT;
            case 3:
            case 5:
            case 6:
            case 7:
            default:
                throw new RuntimeException("Wrong length for a binary item!");
            case 4:
                return useSign ? MAX_INT : MAX_UNSIGNED_INT;
            case 8:
                return useSign ? MAX_LONG : MAX_UNSIGNED_LONG;
        }
    }

    /**
     * Inclusive range check: with 2 bytes unsigned, 65535 passes and 65536 fails; a length other
     * than 1, 2, 4 or 8 throws before any comparison.
     */
    public static boolean checkAgainstBinStorageLimits(int bytesCount, boolean useSign, BigInteger value) {
        BigInteger min = getMinNumericBI(bytesCount, useSign);
        BigInteger max = getMaxNumericBI(bytesCount, useSign);
        return value.compareTo(min) > -1 && value.compareTo(max) < 1;
    }

    /**
     * Unsigned minimum is BigInteger.ZERO for each supported length.
     */
    public static BigInteger getMinNumericBI(int bytesCount, boolean useSign) {
        switch(bytesCount) {
            case 1:
                return useSign ? MIN_BYTE : BigInteger.ZERO;
            case 2:
                return useSign ? MIN_SHORT : BigInteger.ZERO;
            case 3:
            case 5:
            case 6:
            case 7:
            default:
                throw new RuntimeException("Wrong length for a binary item!");
            case 4:
                return useSign ? MIN_INT : BigInteger.ZERO;
            case 8:
                return useSign ? MIN_LONG : BigInteger.ZERO;
        }
    }

    /**
     * Bytes for digitsCount digits at two per byte plus one extra half-byte, rounded up: 5 digits
     * give (5+1)/2 = 3 bytes, 4 digits give 5/2 = 2 plus 1 for the odd remainder, also 3.
     */
    public static int getPackedStorageSize(int digitsCount) {
        int res = (digitsCount + 1) / 2;
        return (digitsCount + 1) % 2 > 0 ? res + 1 : res;
    }

    /**
     * Lower-cases, turns '-' into '_' and upper-cases the first character: "CUST-NAME" gives
     * "Cust_name". Null gives "", but an empty string makes charAt(0) throw.
     */
    public static String initCap(String source) {
        if (source == null) {
            return "";
        } else {
            source = source.toLowerCase().replace('-', '_');
            return Character.toUpperCase(source.charAt(0)) + source.substring(1);
        }
    }

    /**
     * Case-sensitive test that str sits at pos; false when it would run past the end. A negative
     * pos makes substring throw.
     */
    public static boolean substrAtPos(String line, String str, int pos) {
        return pos + str.length() > line.length() ? false : line.substring(pos, pos + str.length()).equals(str);
    }

    /**
     * Here pos is the index of the last character of str, and the match ignores case: line
     * "ABCDEF", str "cd", pos 3 checks the slice starting at 2, "CD", and returns true. pos must
     * be below the line length or substring throws.
     */
    public static boolean substrAtPosReverse(String line, String str, int pos) {
        pos -= str.length() - 1;
        if (pos < 0) {
            return false;
        } else {
            String sl = line.substring(pos, pos + str.length());
            return sl.equalsIgnoreCase(str);
        }
    }

    /**
     * Parses with fromFormat and prints with toFormat, both in the US locale so month and day
     * names do not depend on the default locale; null stays null and a blank value after trimming
     * gives "".
     */
    public static String reformatDateTime(String dateTimeValue, String fromFormat, String toFormat) throws ParseException {
        if (dateTimeValue == null) {
            return null;
        } else {
            dateTimeValue = dateTimeValue.trim();
            if (dateTimeValue.length() == 0) {
                return "";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(fromFormat, Locale.US);
                Date parsedDate = sdf.parse(dateTimeValue);
                // reject values that the lenient parser silently adjusted
                if (!dateTimeValue.equals(sdf.format(parsedDate))) {
                    // The error offset passed is 0, not the position of the mismatch.
                    throw new ParseException(CobolParser.getInvalidDateMessage(dateTimeValue, fromFormat), 0);
                } else {
                    return (new SimpleDateFormat(toFormat, Locale.US)).format(parsedDate);
                }
            }
        }
    }

    /**
     * Maps both null and the empty string to null.
     */
    public static String nullEmpty(String str) {
        return str == null ? null : (str.length() == 0 ? null : str);
    }

    /**
     * Applies a decimal scale to a number string after normalizing it. A positive scale appends
     * that many zeroes: "12" with scale 2 gives "1200". A negative scale writes "0." and left-pads
     * the digits to wholePartSize - scale places: "5" with scale -2 and wholePartSize 3 pads to 5
     * places, giving "0.00005". Scale 0 returns the value untouched, even unnormalized.
     */
    public static String scale(String value, int scale, int wholePartSize) {
        if (scale == 0) {
            return value;
        } else {
            value = normalizeNumeric(value);
            char firstChar = value.charAt(0);
            // normalizeNumeric already dropped any '+', so in practice only '-' is copied back
            // here.
            boolean negative = firstChar == '-' || firstChar == '+';
            StringBuilder scaled = new StringBuilder();
            if (negative) {
                scaled.append(firstChar);
            }

            if (scale < 0) {
                scaled.append("0.");
            }

            String noSignVal = negative ? value.substring(1, value.length()) : value;
            int i;
            if (scale > 0) {
                scaled.append(noSignVal);

                for(i = 0; i < scale; ++i) {
                    scaled.append('0');
                }
            } else {
                // Digits longer than wholePartSize - scale get no padding and are appended whole.
                for(i = noSignVal.length(); i < wholePartSize - scale; ++i) {
                    scaled.append('0');
                }

                scaled.append(noSignVal);
            }

            return scaled.toString();
        }
    }

    /**
     * Undoes scale: strips the zeroes that scale added and returns the unscaled digits, throwing
     * DescaleException when those places are not all zero. "1200" with scale 2 gives "12";
     * "0.00005" with scale -2 and wholePartSize 3 gives "5".
     */
    public static String descale(String value, int scale, int wholePartSize, boolean useDisplayUsage) throws DescaleException {
        if (scale == 0) {
            return value;
        } else {
            boolean isNegative = false;
            boolean isNull = true;
            int decPointPos = -1;

            int pos;
            // One pass notes any '-', the last '.' position, and whether any character other than
            // sign, zero or point appears.
            for(pos = 0; pos < value.length(); ++pos) {
                switch(value.charAt(pos)) {
                    case '+':
                    case '0':
                        break;
                    case '-':
                        isNegative = true;
                        break;
                    case '.':
                        decPointPos = pos;
                        break;
                    default:
                        isNull = false;
                }
            }

            // A value made only of signs, zeroes and points is zero at any scale and is returned
            // unchanged.
            if (isNull) {
                return value;
            } else {
                String wholePart = decPointPos < 0 ? value : value.substring(0, decPointPos);
                String fracPart = decPointPos < 0 ? "" : value.substring(decPointPos + 1);
                if (scale > 0) {
                    // the last 'scale' digits of the whole part must all be zeroes
                    boolean notEnoughZeroes = false;
                    if (wholePart.length() >= scale) {
                        for(int i = wholePart.length() - scale; i < wholePart.length(); ++i) {
                            if (wholePart.charAt(i) != '0') {
                                notEnoughZeroes = true;
                                break;
                            }
                        }
                    } else {
                        notEnoughZeroes = true;
                    }

                    if (notEnoughZeroes) {
                        // With display usage the bare message key is passed; otherwise CobolParser
                        // formats the error text with the value.
                        throw new DescaleException(useDisplayUsage ? "scale.notEnoughZeroesValue" : CobolParser.getErrorString("scale.notEnoughZeroesEnd", new Object[]{value}));
                    } else {
                        // Any leading sign stays in the whole part, so "-1200" with scale 2 gives
                        // "-12".
                        return wholePart.substring(0, wholePart.length() - scale);
                    }
                } else {
                    // the first '-scale' digits of the fraction must all be zeroes
                    int shift = -scale;
                    boolean notEnoughZeroes = false;
                    if (fracPart.length() >= shift) {
                        for(int i = 0; i < shift; ++i) {
                            if (fracPart.charAt(i) != '0') {
                                notEnoughZeroes = true;
                                break;
                            }
                        }
                    } else {
                        notEnoughZeroes = true;
                    }

                    if (notEnoughZeroes) {
                        throw new DescaleException(useDisplayUsage ? "scale.notEnoughZeroesValueAfterDec" : CobolParser.getErrorString("scale.notEnoughZeroesEndAfterDec", new Object[]{value}));
                    } else {
                        // Drops the shift zeroes, pads the rest on the right to wholePartSize and
                        // strips leading zeroes: "00005" with shift 2 gives "005", padding to 3
                        // leaves "005", stripping gives "5".
                        String descaledValue = removeLeadingZeroes(addTrailingZeroes(fracPart.substring(shift), wholePartSize));
                        // isNegative was set by any '-' found in the scan above.
                        return isNegative ? "-" + descaledValue : descaledValue;
                    }
                }
            }
        }
    }

    static {
        // Each limit is produced as a decimal string and then parsed into a BigInteger below; the
        // unsigned 64-bit maximum is a literal because it exceeds Long.MAX_VALUE.
        MIN_LONG_STRING = BigInteger.valueOf(-9223372036854775808L).toString();
        MIN_INT_STRING = BigInteger.valueOf(-2147483648L).toString();
        MIN_SHORT_STRING = BigInteger.valueOf(-32768L).toString();
        MIN_BYTE_STRING = BigInteger.valueOf(-128L).toString();
        MAX_UNSIGNED_LONG_STRING = "18446744073709551615";
        MAX_LONG_STRING = BigInteger.valueOf(9223372036854775807L).toString();
        MAX_UNSIGNED_INT_STRING = BigInteger.valueOf(4294967295L).toString();
        MAX_INT_STRING = BigInteger.valueOf(2147483647L).toString();
        MAX_UNSIGNED_SHORT_STRING = BigInteger.valueOf(65535L).toString();
        MAX_SHORT_STRING = BigInteger.valueOf(32767L).toString();
        MAX_UNSIGNED_BYTE_STRING = BigInteger.valueOf(255L).toString();
        MAX_BYTE_STRING = BigInteger.valueOf(127L).toString();
        MIN_LONG = new BigInteger(MIN_LONG_STRING);
        MIN_INT = new BigInteger(MIN_INT_STRING);
        MIN_SHORT = new BigInteger(MIN_SHORT_STRING);
        MIN_BYTE = new BigInteger(MIN_BYTE_STRING);
        MAX_UNSIGNED_LONG = new BigInteger(MAX_UNSIGNED_LONG_STRING);
        MAX_LONG = new BigInteger(MAX_LONG_STRING);
        MAX_UNSIGNED_INT = new BigInteger(MAX_UNSIGNED_INT_STRING);
        MAX_INT = new BigInteger(MAX_INT_STRING);
        MAX_UNSIGNED_SHORT = new BigInteger(MAX_UNSIGNED_SHORT_STRING);
        MAX_SHORT = new BigInteger(MAX_SHORT_STRING);
        MAX_UNSIGNED_BYTE = new BigInteger(MAX_UNSIGNED_BYTE_STRING);
        MAX_BYTE = new BigInteger(MAX_BYTE_STRING);
        HEX = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        DECIMAL_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    }
}
