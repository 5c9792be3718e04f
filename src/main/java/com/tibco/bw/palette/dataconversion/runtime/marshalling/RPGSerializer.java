/*
 * Writes one XDM atom as a fixed-width RPG field, the reverse of the matching deserializer.
 * doSetScalarNode reads the component byte length and the type code from the element's foreign
 * "type" attribute. A missing value is rejected unless the code is one that valueOptional accepts.
 * The bytes are then built by code: binary, packed or zoned numbers from the canonical form and
 * schema digit facets, encoded text, date/time text reformatted into the "format" attribute, or
 * packed float/double. After the content is written, the field is padded to its length, with
 * encoding space bytes for ordinary fields and with fillers for base64Binary elements.
 */
package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.rpg.RPGDataDefinition;
import com.tibco.copybook.util.Encoding;

import java.math.BigInteger;
import java.text.ParseException;

import org.genxdm.xs.components.ElementDefinition;

/**
 * An instance of {@link Serializer} that handles RPG
 * 
 * 
 * @param <N>
 *            the type of the node for this particular xdm implementation.
 * @param <A>
 *            the type of the atom for this particular xdm implementation.
 */
@SuppressWarnings("unchecked")
public class RPGSerializer<N, A> extends BaseSerializer<N, A> {

    /**
     * The date defaults are written when the value is null, and dateBytes picks one by format
     * length. An 8-character format such as "MM/dd/yy" gets 1940-01-01, while a 10-character
     * "yyyy-MM-dd" gets 0001-01-01.
     */
    public static final String DATE_DEFAULT_LONG = "0001-01-01";
    public static final String DATE_DEFAULT_SHORT = "1940-01-01";
    /**
     * These defaults follow the same input patterns as real values ("HH:mm:ss" and
     * "yyyy-MM-dd'T'HH:mm:ss"), so they pass through the same reformatting.
     */
    public static final String TIME_DEFAULT = "00:00:00";
    public static final String TIMESTAMP_DEFAULT = "0001-01-01T00:00:00";

    /**
     * Creates a new RPGSerializer.
     */
    public RPGSerializer(final ElementDefinition xsElemDef,//
            final ActivityContext<N> activityContext, //
            final Encoding encoding, //
            final boolean allowMultiByte, //
            final boolean allowIncompleteText, //
            final boolean left, //
            final byte[] posByte) {

        super(xsElemDef, //
                activityContext, //
                encoding, //
                allowMultiByte, //
                allowIncompleteText, //
                left, //
                true);
    }

    /**
     * checks if a missing value is acceptable for this type
     * 
     * @param type the type
     * @return <code>true</code> if the value may be missing for this type
     */
    public static boolean valueOptional(final char type) {
        // The true codes are exactly the ones whose writers handle null: text codes write nothing
        // before padding, and D, T and Z write a default. Integer, P, S, F and d return false, so
        // checkMissingValue runs for them.
        switch (type) {
        case 'A':
        case 'X':
        case 'D':
        case 'f':
        case 'G':
        case 'N':
        case 'T':
        case 'Z':
        case 'C':
            return true;
        default:
            return false;
        }
    }

    /**
     * Gets the bytes to represent the numeric in binary
     * 
     * @param value the value to write
     * @param byteLength the number of bytes required to represent the attribute
     * @param bigEndian to convert to bytes using big-endian approach
     * @param xsElemDef the element definition
     * @return the byte representation in binary
     * @throws MarshallingException
     */
    protected byte[] getBinaryNumberBytes(final A value,//
            final int byteLength, //
            final boolean bigEndian, //
            final ElementDefinition xsElemDef)
        throws MarshallingException {

        // The canonical text is turned into a BigInteger using the element's totalDigits and
        // fractionDigits, then encoded into byteLength bytes in the given byte order.
        final int totalDigits = SchemaUtils.getTotalDigits(xsElemDef);
        final int fractionDigits = SchemaUtils.getFractionDigits(xsElemDef);

        return getBinaryNumberBytes( //
                convertStringToNumber( //
                        atomBridge.getC14NForm(value), //
                        totalDigits, //
                        fractionDigits), //
                byteLength, //
                bigEndian);

    }

    private byte[] binaryNumberBytes(final A value,//
            final int byteLength, //
            final ElementDefinition xsElemDef)
        throws MarshallingException {

        // Same as the protected overload, but always uses this instance's bigEndian setting.
        return getBinaryNumberBytes(value, byteLength, bigEndian, xsElemDef);

    }

    private byte[] stringBytes(final String value) {
        final byte[] result;
        // A null string yields no bytes, so the padding loop in doSetScalarNode fills the whole
        // field with spaces.
        if (value == null) {
            result = RuntimeUtils.EMPTY_BYTES;
        } else {
            result = encoding.getBytes(value);
        }
        return result;
    }

    private byte[] valueBytes(final A value) {
        final byte[] bytes;
        if (value == null) {
            bytes = RuntimeUtils.EMPTY_BYTES;
        } else {
            // The atom's canonical lexical form is encoded, so every text code writes the value's
            // XSD text in the configured encoding.
            bytes = encoding.getBytes(atomBridge.getC14NForm(value));
        }
        return bytes;
    }

    private byte[] packedDecimalBytes(final A value,//
            final int absByteLength, //
            final ElementDefinition xsElemDef)
        throws MarshallingException {
        
        final int totalDigits = SchemaUtils.getTotalDigits(xsElemDef);
        final int fractionDigits = SchemaUtils.getFractionDigits(xsElemDef);
        
        
        // Packed decimals are always written signed, with at most absByteLength bytes of packed
        // digits.
        return getPackedDecimalBytes( //
                convertStringToNumber( //
                        atomBridge.getC14NForm(value), //
                        totalDigits, //
                        fractionDigits), //
                true, //
                absByteLength);

    }

    private byte[] zonedDecimalBytes(final A value,//
            final int absByteLength, //
            final ElementDefinition xsElemDef)
        throws MarshallingException {

        final int totalDigits = SchemaUtils.getTotalDigits(xsElemDef);
        final int fractionDigits = SchemaUtils.getFractionDigits(xsElemDef);

        // The number is kept in a local because its sign is needed as a separate argument:
        // signum() == -1 marks negative values.
        final BigInteger number = convertStringToNumber( //
                atomBridge.getC14NForm(value), //
                totalDigits, //
                fractionDigits);
        
        return getZonedDecimalBytes( //
                number, //
                absByteLength, //
                number.signum() == -1, //
                false, //
                false, //
                encoding, //
                false);

    }

    private byte[] floatBytes(final A value) {
        // Float and double use the same fixed false flag as the reader, plus the instance's byte
        // order.
        return BinaryConverter.packFloat(atomBridge.getFloat(value), false, bigEndian);
    }

    
    protected byte[] writeDouble(final A value) {
        return BinaryConverter.packDouble(atomBridge.getDouble(value), false, bigEndian);
    }

    private byte[] dateTimeBytes(final A value,//
            final String defaultValue,//
            final String inputFormat,//
            final String outputFormat,//
            final ElementDefinition xsElemDef) {

        // A null value is replaced by the default before reformatting, so a missing date or time
        // still produces text in the field's format. A non-null value's canonical form must match
        // inputFormat, and a ParseException is rethrown unchecked.
        final String formattedValue = value == null ? defaultValue : atomBridge.getC14NForm(value);
        try {
            
            return stringBytes(ParserUtils.reformatDateTime(//
                    formattedValue, //
                    inputFormat, //
                    outputFormat));
            
        } catch (final ParseException pe) {
            throw new RuntimeException(pe);
        }

    }

    private byte[] dateBytes(final A value, final ElementDefinition xsElemDef) {
        
        final String format = getForeignAttribute(xsElemDef, "format");

        // The threshold is 9 characters: formats of 8 or fewer get the 1940 default and longer
        // ones the 0001 default.
        return dateTimeBytes(value, //
                format.length() < 9 ? DATE_DEFAULT_SHORT : DATE_DEFAULT_LONG, //
                "yyyy-MM-dd", //
                format, //
                xsElemDef);
    }

    private byte[] timeBytes(final A value, final ElementDefinition xsElemDef) {
        return dateTimeBytes(value, //
                TIME_DEFAULT, //
                "HH:mm:ss", //
                getForeignAttribute(xsElemDef, "format"), //
                xsElemDef);
    }

    private byte[] timestampBytes(final A value, final ElementDefinition xsElemDef) {
        return dateTimeBytes(value, //
                TIMESTAMP_DEFAULT, //
                "yyyy-MM-dd'T'HH:mm:ss", //
                getForeignAttribute(xsElemDef, "format"), //
                xsElemDef);
    }

    @Override
    protected void doSetScalarNode(final A value, final ElementDefinition xsElemDef)
        throws MarshallingException {

        // Returning before the type and missing-value checks means a zero-length field writes
        // nothing and never fails, even for a mandatory numeric code.
        final int componentByteLength = getComponentByteLength(xsElemDef);
        // Bail out if it has no effect
        if (componentByteLength == 0) {
            return;
        }

        final char typeChar = RPGDataDefinition.getTypeFromAttribute(getForeignAttribute(xsElemDef, "type"));
        // Only codes outside valueOptional (integers, P, S, F, d) reach checkMissingValue.
        if (!valueOptional(typeChar)) {
            // Is missing fatal?
            checkMissingValue(value);
        }
        
        byte[] bytes = null;
        
        // As in the reader, a base64Binary schema type overrides the RPG code, so the switch is
        // skipped entirely.
        boolean isBase64Binary = SchemaUtils.isBase64BinaryType(xsElemDef.getType());

        if (!isBase64Binary) {
            switch (typeChar) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '8':
            case '9':
                bytes = binaryNumberBytes(value, componentByteLength, xsElemDef);
                break;
            case 'P':
                bytes = packedDecimalBytes(value, componentByteLength, xsElemDef);
                break;
            case 'S':
                bytes = zonedDecimalBytes(value, componentByteLength, xsElemDef);
                break;
            case 'A':
            case 'C':
            case 'G':
            case 'N':
            case 'X':
            case 'f':
                bytes = valueBytes(value);
                break;
            case 'D':
                bytes = dateBytes(value, xsElemDef);
                break;
            case 'T':
                bytes = timeBytes(value, xsElemDef);
                break;
            case 'Z':
                bytes = timestampBytes(value, xsElemDef);
                break;
            case 'F':
                bytes = floatBytes(value);
                break;
            case 'd':
                bytes = writeDouble(value);
                break;
            default:
                // Do nothing here as we deal with base64Binary exclusively below
                break;
            }
        }
        if (isBase64Binary) {
            bytes = getBase64Bytes(value, componentByteLength);
        }

        // The content goes out before any padding, so the padding always follows the value in the
        // field.
        writeBytes(bytes);

        if (!isBase64Binary) {

            // bytes.length does not change, so this writes one space sequence per missing byte. A
            // 10-byte 'A' field holding "ABC" (3 bytes) gets 7 calls, and numeric encodings
            // shorter than the field are space-padded the same way. Content already as long as the
            // field gets no padding.
            for (int extraByteCount = bytes.length; extraByteCount < componentByteLength; //
                    extraByteCount++) {

                writeBytes(encoding.getSpaceBytes());

            }
            
        } else { // base64Binary types below
            // base64Binary fields are padded by createFillers with the byte shortfall, not with
            // encoding spaces.
            createFillers(componentByteLength - bytes.length);
        }

    }

}
