/*
 * Reads binary records laid out by PL/I data declarations and turns each schema element into a
 * typed XML atom. startElement and endElement keep a stack of parent offsets, so each field's byte
 * position (pos) is its parent's position plus its offsetFromParent attribute, and later array
 * occurrences advance by arrayPadding. doDeserialize reads the element's "type" attribute and
 * dispatches to a handler, which reads bytes at the given offset from bytesReader and builds the
 * atom through atomBridge. Dimensions and string lengths that depend on earlier fields are
 * resolved from latestValues. startElement and endElement must be called in matched pairs, or the
 * offset stack goes out of balance.
 */
package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.bytereaders.BytesReaderBase;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.BinaryContentException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.copybook.parser.pl1.data.DataDefinitionFactory;
import com.tibco.copybook.util.Encoding;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;

/**
 * Holds the offset stack on top of the base deserializer; the read position pos, latestValues,
 * atomBridge and the error field all come from the base class.
 */
public class Pl1Deserializer<N, A> extends BaseDeserializer<N, A> {

    /*
     * Offsets of the enclosing complex elements. The offset of each child is
     * computed relative to the top of this stack.
     */
    private java.util.Stack<Integer> parentOffsets = new java.util.Stack<Integer>();

    public Pl1Deserializer(final ElementDefinition pl1SchemaDefn,
                           final ActivityContext<N> context,
                           final BytesReaderBase bytesReader,
                           final Encoding encoding,
                           final boolean bigEndian,
                           final boolean ignoreTrailingBytes,
                           final boolean expectCbl,
                           final boolean expectPl1)    {
        // Passes every setting straight through, with the last three base flags fixed to false.
        super(pl1SchemaDefn, context, bytesReader, encoding,
              bigEndian, ignoreTrailingBytes, expectCbl, expectPl1,false,false,false);
    }

    @Override
    public int getOccurrences(final SchemaParticle particle) throws MarshallingException {
        int occurs = super.getOccurrences(particle);

        // -10 marks a dimension that depends on previously read values
        if (occurs == -10) {
            final ElementDefinition obj = (ElementDefinition) particle.getTerm();
            // The dimension is read from field values already deserialized, so the field that
            // holds it must come earlier in the record.
            occurs = RuntimeUtils.getPl1VarDimension(obj, latestValues, atomBridge, copybookNs);
        }

        return occurs;
    }

    /**
     * Extracts the {@code offsetFromParent} attribute and, if it holds a valid
     * non-negative value, sets the offset ({@code pos} within this class)
     * relative to the parent offset for the first occurrence, or adds the
     * {@code arrayPadding} for later occurrences.
     * <p>
     * For a complex type the resulting offset is remembered as the parent
     * offset of its children.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public boolean startElement(final ElementDefinition elementDefn, final ModelGroup parentGroup, final int index, final int occurs) throws MarshallingException {
        /*
         * An empty stack means this is the outermost object, whose parent
         * offset is zero.
         */
        Integer parentOffset = 0;
        if (!parentOffsets.isEmpty()) {
            parentOffset = parentOffsets.peek();
        }

        final int offsetLocal = getForeignAttrPositiveInt(elementDefn, "offsetFromParent");

        /*
         * The parameter can either be negative (invalid value) or 0 or positive.
         * 
         * neg --> Do nothing, meaning the same old offset must be used.
         * 
         * 0 or positive --> Calculate the global offset.
         */
        if (offsetLocal >= 0) {
            if (index == 0) {
                // The first occurrence is placed relative to its parent, e.g. a parent at 100 with
                // offsetFromParent 8 gives pos 108.
                pos = parentOffset + offsetLocal;
            } else {
                // Later occurrences of an array continue after the padding.
                final int arrayPadding = getForeignAttrPositiveInt(elementDefn, "arrayPadding");
                // A padding of 0 or less, or a missing one, leaves pos unchanged here, e.g. pos
                // 108 with padding 2 becomes 110.
                if (arrayPadding > 0) {
                    pos += arrayPadding;
                }
            }
        }

        // A complex element has one stack entry for all its occurrences: each later occurrence
        // replaces it, and endElement pops it only after the last one.
        if (elementDefn.getType() instanceof ComplexType) {
            // This is the children's parent offset.
            if (index > 0) {
                // Replace the offset of the previous occurrence.
                parentOffsets.pop();
            }
            parentOffsets.push(pos);
        }

        // pos and the stack are updated before the base class handles the element.
        return super.startElement(elementDefn, parentGroup, index, occurs);
    }

    /**
     * After the last occurrence of a complex type, pops the offset pushed in
     * {@link #startElement(ElementDefinition, ModelGroup, int, int)}.
     */
    @Override
    public boolean endElement(final ElementDefinition elementDefn, final ModelGroup parentGroup, final int index, final int occurs) {
        // With occurs 3, the pop happens only at index 2, so the entry pushed for index 0 or 1 is
        // still there for startElement to replace.
        if ((index == occurs - 1) && (elementDefn.getType() instanceof ComplexType)) {
            parentOffsets.pop();
        }
        return super.endElement(elementDefn, parentGroup, index, occurs);
    }

    /**
     * The byte length comes from the schema, the scale from fractionDigits and the precision from
     * totalDigits. toPlainString keeps the text free of exponent notation before it is cast to the
     * native type, and a failed cast becomes an unchecked exception.
     */
    private A readPackedDecimal(final ElementDefinition defn, final NativeType nativeType, final int readOffset, final boolean isSigned)
        throws IOException, BinaryContentException {
        // Reads a packed decimal value and converts it to the native type
        final int numBytes = getComponentByteLength(defn);

        final byte[] bytes = bytesReader.read(readOffset, numBytes);
        final int scaleInt = SchemaUtils.getFractionDigits(defn);
        final BigDecimal value = readPackedValue(defn, bytes, isSigned, SchemaUtils.getTotalDigits(defn), scaleInt);

        try {
            return atomBridge.compile(value.toPlainString(), nativeType);
        } catch (final AtomCastException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * All four character-like handlers share readCharacterData, which tells them apart by the
     * element's own "type" attribute.
     */
    protected A handleCharacter(final ElementDefinition defn,
                                final int offset)
                                    throws IOException, MarshallingException {
        return readCharacterData(defn, offset);
    }

    protected A handleWidechar(final ElementDefinition defn,
                               final int offset)
                                   throws IOException, MarshallingException {
        return readCharacterData(defn, offset);
    }

    protected A handleGraphic(final ElementDefinition defn,
                              final int offset)
                                  throws IOException, MarshallingException {
        return readCharacterData(defn, offset);
    }

    protected A handleBit(final ElementDefinition defn,
                          final int offset)
                              throws IOException, MarshallingException {
        return readCharacterData(defn, offset);
    }

    protected A handleDecimalfixed(final ElementDefinition defn,
                                   final int offset)
                                       throws IOException, BinaryContentException {
        // Base64-typed elements get their raw bytes. All other elements are decoded as packed
        // decimal and always read as signed.
        if (SchemaUtils.isBase64BinaryType(defn.getType())) {
            // special xs:base64Binary handling needed
            return readBase64Binary(defn, offset);
        }

        return readPackedDecimal(defn, ((SimpleType) defn.getType()).getNativeType(), offset, true);
    }

    protected A handleDecimalfloat(final ElementDefinition defn,
                                   final int offset)
                                       throws IOException {
        // Decimal float values are not converted and are returned as raw bytes.
        return readBase64Binary(defn, offset);
    }

    // Reads the raw bytes as base64Binary
    private A readBase64Binary(final ElementDefinition defn, final int readOffset) throws IOException {
        // Returns the bytes exactly as read, with no decoding, and keeps them in error.
        final int numBytes = getComponentByteLength(defn);

        final byte[] bytes = bytesReader.read(readOffset, numBytes);
        error = bytes;
        return atomBridge.createBase64Binary(bytes);
    }

    protected A handleBinaryfixed(final ElementDefinition defn,
                                  final int offset)
                                      throws IOException {
        final Type type = defn.getType();

        if (SchemaUtils.isBase64BinaryType(type)) {
            // read handled specially here
            return readBase64Binary(defn, offset);
        }

        else {
            // normal xs:integer etc. processing here
            final int numBytes = getComponentByteLength(defn);
            // The element's own endian attribute overrides the deserializer-wide byte order.
            final boolean isBigEndian = isBigEndian(defn);

            final byte[] bytes = bytesReader.read(offset, numBytes);
            error = bytes;
            // Signedness comes from the schema type, so an unsigned type reads a high first bit as
            // part of the magnitude.
            final BigInteger value = BinaryConverter.unpackBigInteger(bytes, SchemaUtils.isSignedType(type, atomBridge), isBigEndian);
            return atomBridge.createInteger(value);
        }
    }

    private boolean isBigEndian(final ElementDefinition definition) {
        final String name = getForeignAttribute(definition, "endian");
        // A missing attribute falls back to the configured bigEndian, and any value other than
        // "big" means little-endian.
        return name == null ? bigEndian : name.equals("big");
    }

    protected A handleBinaryfloat(final ElementDefinition defn,
                                  final int offset)
                                      throws IOException {
        final NativeType nativeType = ((SimpleType) defn.getType()).getNativeType();

        // The schema's native type picks the reader. Base64 keeps the raw bytes, double and float
        // are decoded, and any other type is rejected.
        switch (nativeType) {
            case BASE64_BINARY:
                return readBase64Binary(defn, offset);
            case DOUBLE:
                return readDouble(defn, false, offset);
            case FLOAT:
                return readFloat(defn, false, offset);
            default:
                throw new RuntimeException("Unexpected type in handleBinaryfloat!");
        }
    }

    protected A handlePointer(final ElementDefinition defn,
                              final int offset)
                                  throws IOException {
        // Pointers are read like binary fixed integers, honouring the same endian attribute.
        return handleBinaryfixed(defn, offset);
    }

    /**
     * Reads CHARACTER, WIDECHAR, GRAPHIC and BIT data, fixed-length or length-derived, and may be
     * zero-terminated or carry a two-byte length prefix. The result is a string atom for string
     * types and a base64Binary atom for the rest.
     */
    private A readCharacterData(final ElementDefinition defn, final int offset) throws IOException, MarshallingException {
        final String copybookType = getForeignAttribute(defn, "type");
        // Find type of Character data
        final DataDefinitionFactory.Type resolvedType = DataDefinitionFactory.Type.find(copybookType);

        // graphic and widechar use two bytes per character
        final boolean uses16it = resolvedType.equals(DataDefinitionFactory.Type.GRAPHIC) || resolvedType.equals(DataDefinitionFactory.Type.WIDECHAR);

        // GRAPHIC and WIDECHAR units are two bytes, every other type one byte.
        final int unitSize = uses16it ? 2 : 1;
        final boolean zeroTerminated = getForeignAttrBool(defn, "zeroTerminated");
        final boolean varying = getForeignAttrBool(defn, "varying");
        final boolean isBigEndian = isBigEndian(defn);

        boolean varyingWasRead = false;
        int numBytes = getComponentByteLength(defn);

        // A length of -1 means the schema gives no fixed size, so the maximum length comes from
        // values read earlier.
        if (numBytes == -1) {
            // Assign this value as the length of the varying.
            int maxStrLength = RuntimeUtils.getPl1VarStrLength(defn, latestValues, atomBridge, copybookNs);

            if (resolvedType.equals(DataDefinitionFactory.Type.BIT)) {
                // Bit lengths must be whole bytes, e.g. 24 bits becomes 3 bytes, while 20 bits
                // throws.
                if (maxStrLength % 8 != 0) {
                    throw new MarshallingException(Messages.VARYING_NOT_DIV8, maxStrLength);
                }
                // converting any number of bits to bytes for byte storage
                maxStrLength /= 8;
            }
            if (zeroTerminated) {
                // One more unit is reserved for the terminator.
                maxStrLength++;
            }

            // Total length including the optional two-byte length prefix.
            numBytes = (unitSize * maxStrLength) + (varying ? 2 : 0);
            varyingWasRead = true;
        }

        final byte[] bytes = bytesReader.read(offset, numBytes);

        if (varyingWasRead) {
            // Only when the length was derived here is pos moved past the bytes consumed.
            pos += numBytes;
        }

        error = bytes;

        // Now parse the value.
        int actRLength = numBytes;
        int startAt = 0;

        // Scans whole units for the first all-zero one, and its byte index becomes the value
        // length. For WIDECHAR bytes 00 41 00 00, the unit at index 2 is zero, so the length is 2.
        // A field with no zero unit is an error.
        if (zeroTerminated) {
            boolean foundZeroUnit = false;

            for (int i = 0; i < numBytes; i += unitSize) {
                boolean allZero = true;

                for (int j = 0; j < unitSize; j++) {
                    if (bytes[i + j] != 0) {
                        allZero = false;
                        break;
                    }
                }

                if (allZero) {
                    foundZeroUnit = true;
                    actRLength = i;
                    break;
                }
            }

            if (!foundZeroUnit) {
                throw new BinaryContentException(Messages.VARYINGZ_NO_ZERO);
            }
        } else if (varying) {
            // The first two bytes hold the current length in the field's byte order: a character
            // count, or a bit count for BIT.
            int actualLength = BinaryConverter.unpackShort(bytes, isBigEndian);

            if (resolvedType == DataDefinitionFactory.Type.BIT) {
                if (actualLength % 8 != 0) {
                    throw new BinaryContentException(Messages.VARYING_NOT_DIV8, actualLength);
                }
                actualLength /= 8;
            }

            startAt = 2;
            // The value starts after the prefix, e.g. a prefix of 5 with two-byte units gives 10
            // bytes starting at byte 2.
            actRLength = (actualLength) * unitSize;

            // The length must fit in the bytes after the prefix. For the message, both numbers are
            // turned back into characters, or into bits for BIT; 22 bytes of WIDECHAR allow 10
            // characters.
            if (actRLength > (numBytes - startAt)) {
                int totalLengthProvided = (numBytes - startAt) / unitSize;
                if (resolvedType == DataDefinitionFactory.Type.BIT) {
                    totalLengthProvided *= 8;
                    actualLength *= 8;
                }

                throw new BinaryContentException(Messages.VARYING_TOO_LONG,
                                                 actualLength,
                                                 totalLengthProvided);
            }
        }

        if (SchemaUtils.isStringType(defn.getType())) {
            // Deserialize to String conventionally
			Encoding enc = resolvedType == DataDefinitionFactory.Type.WIDECHAR ? (isBigEndian ? Encoding.utf16Be : Encoding.utf16Le)
			        : encoding;

			// WIDECHAR is decoded as UTF-16 in the field's byte order. GRAPHIC and the other types
			// use the configured encoding.
			String resultString = enc.getString(bytes, startAt, actRLength);

            return atomBridge.createString(resultString);
        } else {
            // Deserialize to a byte[] hexBinary or base64Binary

            final byte[] b;

            // A copy is made only when a prefix or terminator trimmed the range; otherwise the
            // read buffer is returned as it is.
            if (startAt != 0 || actRLength != numBytes) {
                final int tlen = actRLength;
                b = new byte[tlen];
                System.arraycopy(bytes, startAt, b, 0, tlen);
            } else {
                b = bytes;
            }
            return atomBridge.createBase64Binary(b);
        }
    }

    /**
     * Dispatches to the handler for the element's PL/I type.
     */
    @Override
    protected A doDeserialize(final ElementDefinition elementDefn, final int offset)
        throws IOException, MarshallingException {

        // The PL/I type comes from the schema's "type" attribute, and any type without a handler
        // throws.
        final String typeString = getForeignAttribute(elementDefn, "type");
        final DataDefinitionFactory.Type pl1Type = DataDefinitionFactory.Type.find(typeString);

        switch (pl1Type) {
            case BIT: {
                return handleBit(elementDefn, offset);
            }
            case CHARACTER: {
                return handleCharacter(elementDefn, offset);
            }
            case WIDECHAR: {
                return handleWidechar(elementDefn, offset);
            }
            case GRAPHIC: {
                return handleGraphic(elementDefn, offset);
            }
            case DECIMAL_FIXED: {
                return handleDecimalfixed(elementDefn, offset);
            }
            case DECIMAL_FLOAT: {
                return handleDecimalfloat(elementDefn, offset);
            }
            case BINARY_FIXED: {
                return handleBinaryfixed(elementDefn, offset);
            }
            case BINARY_FLOAT: {
                return handleBinaryfloat(elementDefn, offset);
            }
            case POINTER: {
                return handlePointer(elementDefn, offset);
            }
            default: {
                throw new RuntimeException("Unexpected type!");
            }
        }
    }

}
