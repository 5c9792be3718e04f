/*
 * Turns one fixed-length RPG field from a binary record into an XDM atom. doDeserialize reads the
 * field's bytes through the bytes reader and keeps them in the inherited field `error`. It then
 * picks a conversion from the one-character type code in the element's foreign "type" attribute.
 * Integer codes go through compileNumber, P and S go to the packed and zoned decimal helpers, and
 * D, T and Z parse text with the "format" attribute. Text codes are decoded with the configured
 * encoding, while base64Binary schema types and unlisted codes keep the raw bytes. The bigEndian
 * setting from the base class decides byte order for binary integers, float and double.
 */
package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.bytereaders.BytesReaderBase;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.BinaryContentException;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.copybook.parser.rpg.RPGDataDefinition;
import com.tibco.copybook.util.Encoding;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.types.NativeType;

/**
 * An instance of {@link Deserializer} that handles RPG
 * 
 * 
 * @param <N>
 *            the type of the node for this particular xdm implementation.
 * @param <A>
 *            the type of the atom for this particular xdm implementation.
 */
@SuppressWarnings("unchecked")
public class RPGDeserializer<N, A> extends
        BaseDeserializer<N, A> {

    
    /**
     * Forwards the caller's reader, encoding and flags to the base class, and adds three fixed
     * false flags that are not caller-configurable.
     */
    public RPGDeserializer(final ElementDefinition xsElemDef,//
            final ActivityContext<N> activityContext, //
            final BytesReaderBase bytesReader, //
            final Encoding encoding, //
            final boolean allowMultiByte, //
            final boolean allowIncompleteText, //
            final boolean allowNegativeZeroDecimal, //
            final boolean bigEndian) {

        super(xsElemDef, //
                activityContext, //
                bytesReader, //
                encoding, //
                allowMultiByte, //
                allowIncompleteText, //
                allowNegativeZeroDecimal, //
                bigEndian, //
                false, //
                false, //
                false);

    }

    @Override
    protected A doDeserialize(final ElementDefinition xsElemDef,
            final int byteLength)
        throws IOException, BinaryContentException {
    
        // The type code drives the switch below, while "format" is used only by the D, T and Z
        // branches.
        final char type = RPGDataDefinition.getTypeFromAttribute(getForeignAttribute(xsElemDef, "type"));
        final int componentByteLength = getComponentByteLength(xsElemDef);
        final String format = getForeignAttribute(xsElemDef, "format");

        // Incomplete text is allowed only for code 'A', even when allowIncompleteText is set, so
        // the other text codes (C, G, N, X, f) are read with the flag false. Every branch below
        // converts the bytes stored in `error`.
        error = bytesReader.read(byteLength, componentByteLength, allowIncompleteText
                && (type == 'A'));
        
        // The schema type is checked before the RPG code, so it wins: a field coded '4' whose XSD
        // type is base64Binary returns its raw bytes, not an int.
        if (SchemaUtils.isBase64BinaryType(xsElemDef.getType())) {
            return readBase64Binary(error);
        }

        A result = null;
        switch (type) {
        // Only '0' to '5', '8' and '9' are integer codes here; '6', '7' or any other unlisted
        // character reaches the default branch.
        case '0':
            result = readByte(error);
            break;
        case '1':
            result = readUnsignedByte(error);
            break;
        case '2':
            result = readShort(error);
            break;
        case '3':
            result = readUnsignedShort(error);
            break;
        case '4':
            result = readInt(error);
            break;
        case '5':
            result = readUnsignedInt(error);
            break;
        case '8':
            result = readLong(error);
            break;
        case '9':
            result = readUnsignedLong(error);
            break;
        // A, C, G, N, X and f all take the same path, decoding the bytes as text in the configured
        // encoding.
        case 'A':
            result = readString(error);
            break;
        case 'C':
            result = readString(error);
            break;
        case 'D':
            result = readDate(error, format);
            break;
        case 'F':
            result = readFloat(error);
            break;
        case 'G':
            result = readString(error);
            break;
        case 'N':
            result = readString(error);
            break;
        case 'P':
            result = readPackedDecimal(xsElemDef, error);
            break;
        case 'S':
            result = readZonedDecimal(xsElemDef, error);
            break;
        case 'T':
            result = readTime(error, format);
            break;
        case 'X':
            result = readString(error);
            break;
        case 'Z':
            result = readDateTime(error, format);
            break;
        case 'd':
            result = readDouble(error);
            break;
        case 'f':
            result = readString(error);
            break;
        // An unknown code does not fail; its bytes come back wrapped as base64Binary.
        default:
            result = readBase64Binary(error);
            break;
        }

        return result;

    }

    private A readBase64Binary(final byte[] bytes) throws IOException {
        return atomBridge.createBase64Binary(bytes);
    }

    private A readString(final byte[] bytes) throws IOException {
        return atomBridge.createString(encoding.getString(bytes));
    }

    /**
     * The bytes are unpacked as an unsigned integer for the unsigned types and as a signed integer
     * otherwise. The target NativeType then decides whether the resulting text is accepted. A cast
     * failure is rethrown unchecked.
     */
    private A compileNumber(final byte[] bytes, final NativeType type) {
        A result = null;
        // Unsigned unpacking is used only for the four UNSIGNED_* native types; BYTE, SHORT, INT
        // and LONG unpack as signed.
        final boolean signed = type != NativeType.UNSIGNED_BYTE && type != NativeType.UNSIGNED_SHORT
                && type != NativeType.UNSIGNED_INT && type != NativeType.UNSIGNED_LONG;
        try {
            // The number travels as decimal text, so atomBridge.compile checks that it fits the
            // target native type.
            result = atomBridge.compile(unpackNumberString(bytes, signed), type);
        } catch (final AtomCastException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * The eight integer readers differ only in the NativeType they pass. The number of bytes
     * unpacked is set by the length read in doDeserialize, not by the type.
     */
    private A readByte(final byte[] bytes) {
        return compileNumber(bytes, NativeType.BYTE);
    }

    private A readShort(final byte[] bytes) {
        return compileNumber(bytes, NativeType.SHORT);
    }

    private A readInt(final byte[] bytes) {
        return compileNumber(bytes, NativeType.INT);
    }

    private A readLong(final byte[] bytes) {
        return compileNumber(bytes, NativeType.LONG);
    }

    private A readUnsignedByte(final byte[] bytes) {
        return compileNumber(bytes, NativeType.UNSIGNED_BYTE);
    }

    private A readUnsignedShort(final byte[] bytes) {
        return compileNumber(bytes, NativeType.UNSIGNED_SHORT);
    }

    private A readUnsignedInt(final byte[] bytes) {
        return compileNumber(bytes, NativeType.UNSIGNED_INT);
    }

    private A readUnsignedLong(final byte[] bytes) {
        return compileNumber(bytes, NativeType.UNSIGNED_LONG);
    }

    
    protected A readPackedDecimal(final ElementDefinition xsElemDef,//
            final byte[] bytes) throws BinaryContentException {
        
        // Both digit counts come from the element's schema facets, and the packed value is always
        // treated as signed.
        final int fractionDigits = SchemaUtils.getFractionDigits(xsElemDef);
        final int totalDigits = SchemaUtils.getTotalDigits(xsElemDef);
        final boolean signed = true;
        
        return atomBridge.createDecimal( //
                readPackedValue(xsElemDef, //
                        bytes, //
                        signed, //
                        totalDigits, //
                        fractionDigits));

    }

    protected A readZonedDecimal(final ElementDefinition xsElemDef,//
            final byte[] bytes) throws BinaryContentException {
        
        // Unlike the packed path, zoned decoding takes only fractionDigits from the schema and
        // passes the configured encoding.
        final int fractionDigits = SchemaUtils.getFractionDigits(xsElemDef);

        return atomBridge.createDecimal(readZonedValue(//
                bytes, //
                encoding, //
                true, //
                fractionDigits, //
                false, //
                false));

    }

    
    protected A readFloat(final byte[] bytes) {
        // Float and double are decoded with the same fixed false flag and the instance's byte
        // order.
        return atomBridge.createFloat(BinaryConverter.unpackFloat(bytes, false, bigEndian));
    }

    
    protected A readDouble(final byte[] bytes) {
        return atomBridge.createDouble(BinaryConverter.unpackDouble(bytes, false, bigEndian));
    }

    
    private A readDate(final byte[] bytes, final String format) throws BinaryContentException {
        // Calendar months are zero-based, so January (0) becomes month 1. Integer.MIN_VALUE fills
        // the last argument here and in the time and dateTime readers.
        final GregorianCalendar gc = RuntimeUtils.extractDate(encoding.getString(bytes), format, atomBridge);
        return atomBridge.createDate(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1,
                gc.get(Calendar.DAY_OF_MONTH), Integer.MIN_VALUE);
    }

    private A readTime(final byte[] bytes, final String format) throws BinaryContentException {
        // Only hour, minute, second and millisecond are kept; any date fields in the parsed
        // calendar are dropped.
        final Calendar gc = RuntimeUtils.extractDate(encoding.getString(bytes), format, atomBridge);
        return atomBridge.createTime(gc.get(Calendar.HOUR_OF_DAY), gc.get(Calendar.MINUTE),
                gc.get(Calendar.SECOND), gc.get(Calendar.MILLISECOND), null, Integer.MIN_VALUE);
    }

    private A readDateTime(final byte[] bytes, final String format) throws BinaryContentException {
        // Combines the date fields (with the +1 month shift) and the time fields of one parsed
        // calendar.
        final Calendar gc = RuntimeUtils.extractDate(encoding.getString(bytes), format, atomBridge);
        return atomBridge.createDateTime(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1,
                gc.get(Calendar.DAY_OF_MONTH), gc.get(Calendar.HOUR_OF_DAY), gc.get(Calendar.MINUTE),
                gc.get(Calendar.SECOND), gc.get(Calendar.MILLISECOND), null, Integer.MIN_VALUE);
    }
    
    /**
     * The bytes become a BigInteger using the given signedness and the instance's byte order, then
     * its decimal text for compileNumber.
     */
    private String unpackNumberString(final byte[] bytes, final boolean signed) {
        return BinaryConverter.unpackBigInteger(bytes, signed, bigEndian).toString();
    }
}
