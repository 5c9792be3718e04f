package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.pl1.data.DataDefinitionFactory;
import com.tibco.copybook.util.Encoding;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.genxdm.bridgekit.xs.simple.Base64Codec;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;

/**
 * A serializer for an XML tree into PL1 binary data.
 */
public class Pl1Serializer<N, A>
    extends BaseSerializer<N, A>
{

    public Pl1Serializer(ElementDefinition element, ActivityContext<N> ctx, Encoding encoding, boolean bigEndian, boolean allowOverflow, boolean countsOutOfBounds,
        byte[] fillerBytes)
    {
        super(element, ctx, encoding, bigEndian, allowOverflow, countsOutOfBounds, false);
        pushInitialState();
    }

    /**
     * Returns the number of occurrences of the particle. When no fixed count is annotated, the dimension is resolved
     * from the referenced values already written.
     * 
     * @throws com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException
     */
    @Override
    public int getOccurrences(SchemaParticle parentParticle)
        throws MarshallingException
    {
        int dimension = super.getOccurrences(parentParticle);
        // A base result of -10 means no fixed count applies. The dimension is then taken from
        // values already written, which must come before this array in the record.
        if (dimension == -10)
        {
            dimension =
                RuntimeUtils.getPl1VarDimension((ElementDefinition)parentParticle.getTerm(), latestValues, atomBridge,
                    copybookNs);
        }

        // One count is pushed per array so that getValue can pair each count with the index one
        // level out on indexStack.
        occurrenceCounts.push(dimension);

        return dimension;
    }

    @Override
    public boolean startParticle(SchemaParticle particle, ModelGroup parent)
    {
        // Push a fresh index for this particle; startElement replaces it with the current occurrence.
        indexStack.push(0);

        return super.startParticle(particle, parent);
    }

    @Override
    public boolean endParticle(SchemaParticle particle, ModelGroup parent)
    {
        indexStack.pop();
        occurrenceCounts.pop();
        return super.endParticle(particle, parent);
    }

    @Override
    public boolean startModel(ModelGroup model, int level)
    {
        // Remember the offset where this model group starts.
        modelStartOffsets.push(getDataLength() - recordMarker);
        return super.startModel(model, level);
    }

    @Override
    public boolean endModel(ModelGroup model, int level)
    {
        modelStartOffsets.pop();
        return super.endModel(model, level);
    }

    @Override
    public boolean startElement(ElementDefinition element, ModelGroup parent, int occurrence, int level)
        throws MarshallingException
    {
        // Overwrites the placeholder that startParticle pushed, so the top of indexStack always
        // holds the current occurrence.
        indexStack.set(indexStack.size() - 1, occurrence);

        int nextOffset = getDataLength() - recordMarker;
        int modelOffset = modelStartOffsets.peek();
        int nextFieldOffset = nextOffset;

        int offsetFromParent = getForeignAttrPositiveInt(element, "offsetFromParent");

        if (offsetFromParent >= 0)
        {
            // Position the current field at its offsetFromParent.
            if (occurrence == 0)
            {
                // The first occurrence is placed relative to the start of its model group. For
                // example, with the group at 10, offsetFromParent 4 and 12 bytes written, 2 filler
                // bytes are added.
                nextFieldOffset = modelOffset + offsetFromParent;
            }

            // Account for array element padding.
            if (occurrence > 0)
            {
                int arrayPadding = getForeignAttrPositiveInt(element, "arrayPadding");
                // Later occurrences follow the previous one directly, plus any arrayPadding. A
                // value of 0 or below adds no gap.
                nextFieldOffset = nextOffset + (arrayPadding > 0 ? arrayPadding : 0);
            }
        }

        // Stays 0 when no positioning attribute applies, so createFillers then adds nothing.
        int numberOfFillerToAdd = nextFieldOffset - nextOffset;

        createFillers(numberOfFillerToAdd);

        return super.startElement(element, parent, occurrence, level);
    }

    // ------------------------------ Private Members --------------------------------

    // Start offsets of the enclosing model groups.
    private final Stack<Integer> modelStartOffsets = new Stack<Integer>();

    // Array occurrence counts. One count per array in the stack.
    private final Stack<Integer> occurrenceCounts = new Stack<Integer>();

    // Array index values. One index per array in the stack.
    private final Stack<Integer> indexStack = new Stack<Integer>();

    // Need to reset index and dims stack for a new record. ie. each time 'initNode' is called.
    @Override
    public void initNode(N logicalInput)
    {
        super.initNode(logicalInput);
        // Stacks are cleared per record so that offsets and subscripts from a previous record
        // cannot leak in.
        modelStartOffsets.clear();
        occurrenceCounts.clear();
        indexStack.clear();
        pushInitialState();
    }

    private void pushInitialState()
    {
        // Base entries keep peek() and the n - 2 - s lookups in getValue valid at the top level.
        modelStartOffsets.push(0);
        occurrenceCounts.push(0);
        indexStack.push(0);
    }

    private InitialValues getInitialValues(ElementDefinition particle)
    {
        // Cached per element, because the foreign attributes are parsed once and then reused for
        // every occurrence and record.
        InitialValues values = initialValuesCache.get(particle);
        if (values != null)
            return values;

        values = new InitialValues(particle);
        initialValuesCache.put(particle, values);
        return values;
    }

    private final HashMap<ElementDefinition, InitialValues> initialValuesCache = new HashMap<ElementDefinition, InitialValues>();

    private class InitialValues
    {
        InitialValues(ElementDefinition particle)
        {
            // Get indexed initial values.
            Map<Integer, Object> valueList = new HashMap<Integer, Object>();

            int valueIndex = 0;
            Object value;
            while (true)
            {
                // For the same index, initialHexN takes priority over initialN. The scan stops at
                // the first index that has neither, so the keys are always 0..k-1 and fill the
                // array densely.
                String hex = getForeignAttribute(particle, "initialHex" + valueIndex);
                if (hex != null)
                {
                    value = ParserUtils.getBytesFromHex(hex);
                }
                else
                {
                    value = getForeignAttribute(particle, "initial" + valueIndex);
                }
                if (value == null)
                {
                    break;
                }
                valueList.put(valueIndex++, value);
            }
            initialValues = new Object[valueList.size()];
            for (Map.Entry<Integer, Object> entry : valueList.entrySet())
            {
                initialValues[entry.getKey()] = entry.getValue();
            }

            // Get the "all" initial value.
            initialAllString = getForeignAttribute(particle, "initialAll");
            // initialAll takes priority over initialAllHex.
            if (initialAllString == null)
            {
                initialAllBytes =
                    ParserUtils.getBytesFromHex(getForeignAttribute(particle, "initialAllHex"));
            }
            else
            {
                initialAllBytes = null;
            }
        }

        Object getValue(ElementDefinition particle)
        {
            // The initialAllHex bytes win over the initialAll string only when initialAll is
            // absent, because the constructor leaves initialAllBytes null otherwise.
            Object value = (initialAllBytes == null) ? (Object)initialAllString : (Object)initialAllBytes;

            int nSub = getForeignAttrPositiveInt(particle, "subscriptNum");

            // The innermost subscript, which startElement set to the current occurrence.
            int i = indexStack.peek();

            if (nSub != -1)
            {
                // Add the contributions of the enclosing array subscripts.
                int n = indexStack.size();
                int scale = 1;

                for (int s = 0; s < nSub; s++)
                {
                    // Flattens the subscripts in row-major order: each enclosing index is scaled
                    // by the product of the counts of all arrays further in. For example, with nSub 1, an
                    // outer index of 2, an inner count of 3 and an inner index of 1, i = 1 + 2 * 3
                    // = 7.
                    scale *= occurrenceCounts.get(n - 1 - s);
                    i += indexStack.get(n - 2 - s) * scale;
                }
            }

            // An index past the listed initial values falls back to the initialAll value, which
            // may itself be null.
            if (i < initialValues.length)
            {
                value = initialValues[i];
            }

            return value;

        }

        private final Object[] initialValues;
        private final String initialAllString;
        private final byte[] initialAllBytes;
    }

    // ---------------------------------- WRITE METHODS ---------------------------------------

    // Perform the standard check on the missing value.
    @Override
    public void checkMissingValue(Object value)
        throws MarshallingException
    {
        // Only null counts as missing. Empty strings are accepted.
        if (value == null)
            throw new MarshallingException(Messages.MISSING_VALUE);
    }

    // Confirm whether the next item will be big endian or little endian.
    protected boolean isBigEndian(ElementDefinition elem)
    {
        String swapped = getForeignAttribute(elem, "endian");
        // A per-element endian attribute overrides the serializer-wide byte order.
        return swapped == null ? bigEndian : "big".equals(swapped);// Override bigEndian if present.
    }

    private boolean writeBase64IfApplicable(ElementDefinition node, A value)
        throws MarshallingException
    {
        NativeType type = ((SimpleType)node.getType()).getNativeType();
        if (!NativeType.BASE64_BINARY.equals(type))
        {
            return false;
        }
        handleBinary(node, value);
        return true;
    }

    /**
     * All string types are handled here.
     */
    protected void writeString(ElementDefinition elem, DataDefinitionFactory.Type type, A value)
        throws MarshallingException
    {
        byte[] initialAllBytes = null;
        String string = "";

        if (value == null)
        {
            // Default null value to the initial value if it exists.
            InitialValues initialValues = getInitialValues(elem);
            Object initialValue = initialValues.getValue(elem);
            if (initialValue != null)
            {
                if (initialValue instanceof byte[])
                    initialAllBytes = (byte[])initialValue;
                else
                    string = (String)initialValue;
            }
        }
        else
        {
            string = atomBridge.getString(value);
        }

        // For CHARACTER and BIT one byte represents one unit; other string types use two bytes per unit.
        int inputUnitLength =
            type != DataDefinitionFactory.Type.CHARACTER && type != DataDefinitionFactory.Type.BIT ? 2 : 1;

        byte[] inputBytes = null;

        int inputLength;
        final boolean isBase64Encoded = SchemaUtils.isBase64BinaryType(elem.getType());
        if (isBase64Encoded)
        {
            // Convert base64 data to bytes.
            inputBytes = (initialAllBytes == null) ? Base64Codec.decodeBase64(string) : initialAllBytes;
            // Decoded binary input must be a whole number of units. For example, 5 bytes for
            // GRAPHIC are rejected.
            if (inputBytes.length % inputUnitLength != 0)
                throw new MarshallingException(Messages.INPUT_BYTES_NOT_DIVISIBLE,
                    Integer.valueOf(inputBytes.length), Integer.valueOf(inputUnitLength),
                    type.toString());
            inputLength = inputBytes.length / inputUnitLength;
        }
        else
        {
            // Input string is not Base64Encoded.
            if (initialAllBytes == null)
                inputLength = string.length();
            else
            {
                inputBytes = initialAllBytes;
                inputLength = inputBytes.length / inputUnitLength;
            }
        }

        // For CHARACTER byte count represent character count.
        int refLength = RuntimeUtils.getPl1VarStrLength(elem, latestValues, atomBridge, copybookNs);

        int outputLength; // Default length calculated if reference length not used.
        if (refLength != -1)
        {
            // Shorten the num of byte count on bit input.
            if (type == DataDefinitionFactory.Type.BIT)
            {
                if (refLength % 8 != 0)
                    throw new MarshallingException(Messages.REFER_INPUT_BIT_NOT_DIVISIBLE8, Integer.valueOf(refLength));
                // A BIT refer length counts bits and must be whole bytes. For example, 24 becomes
                // 3.
                refLength /= 8;
            }
            if (inputLength > refLength)
            {
                throw new MarshallingException(Messages.STRING_TOO_LONG_REFER, Integer.valueOf(inputLength),
                    Integer.valueOf(refLength));
            }
            // The refer length counts data units only, so the varying prefix and terminator are
            // added below. A declared component length is used as it is.
            outputLength = refLength * inputUnitLength;
        }
        else
        {
            // Get output length.
            outputLength = getComponentByteLength(elem);
        }

        // Get input length.
        int actualLength = inputLength * inputUnitLength; // bytes in the input

        // Add room for written variable length prefix, which is two bytes.
        boolean varying = getForeignAttrBool(elem, "varying");
        if (varying)
        {
            // actualLength counts the 2-byte length prefix, so it can be compared with
            // outputLength.
            actualLength += 2;
            if (refLength != -1)
                outputLength += 2;
        }

        boolean zeroTerminated = getForeignAttrBool(elem, "zeroTerminated");
        if (zeroTerminated)
        {
            // The terminator takes one full unit, either 1 or 2 bytes.
            actualLength += inputUnitLength;
            if (refLength != -1)
                outputLength += inputUnitLength;
        }

        final boolean varyingNotZeroTerminated = !zeroTerminated && !varying;

        // Check length does not exceed the limit.
        if (actualLength > outputLength)
        {
            // The limit is reported in units without the prefix or terminator. For example, with
            // outputLength 12, varying and a unit of 2, the limit is (12 - 2) / 2 = 5, or 4 when
            // zero-terminated.
            int limit = (outputLength - (varying ? 2 : 0)) / inputUnitLength;
            if (zeroTerminated)
                --limit; // Set aside room for the terminating zero.
            if (type == DataDefinitionFactory.Type.BIT)
            {
                throw new MarshallingException(Messages.STRING_TOO_LONG_BIT, Integer.valueOf(inputLength * 8),
                    Integer.valueOf(inputLength), Integer.valueOf(limit * 8), Integer.valueOf(limit));
            }
            else
            {
                throw new MarshallingException(Messages.STRING_TOO_LONG, Integer.valueOf(inputLength),
                    Integer.valueOf(limit));
            }
        }

        // If this is a variable length record then generate the tag.
        if (varying)
        {
            // If the length is in bits, then it is the actual bit length, on both input and output
            int writeLength = type == DataDefinitionFactory.Type.BIT ? inputLength * 8 : inputLength;
            writeBytes(BinaryConverter.packShort(writeLength, isBigEndian(elem)));
        }

        // Write the encoded string.
        if (isBase64Encoded)
        {
            // Decoded bytes are written unchanged, without character conversion.
            writeBytes(inputBytes);
            if (varyingNotZeroTerminated)
            {
                // Fill the output until the input width is satisfied.
                byte[] fillerBytes = null;
                switch (type)
                {
                    case BIT:
                        fillerBytes = RuntimeUtils.BYTE_ZERO;
                        break;
                    case GRAPHIC:
                        fillerBytes = RuntimeUtils.DBCS_SPACE;
                        break;
                    default:
                        break;
                }
                // BIT pads with zero bytes and GRAPHIC with DBCS spaces. Other types use the
                // default filler.
                if (fillerBytes == null)
                    createFillers(outputLength - inputBytes.length);
                else
                    createFillers(fillerBytes, outputLength - inputBytes.length);
            }
        }
        else
        {
            // Only CHARACTER uses the configured encoding. Wider types use UTF-16 in the
            // serializer's byte order, WIDECHAR in its element's.
            Encoding encoding =
                (type == DataDefinitionFactory.Type.CHARACTER) ? this.encoding : ((type == DataDefinitionFactory.Type.WIDECHAR
                    ? isBigEndian(elem) : bigEndian) ? Encoding.utf16Be : Encoding.utf16Le);

            // Hex initial bytes are written as they are, without re-encoding.
            if (initialAllBytes != null)
                writeBytes(inputBytes);
            else
                writeBytes(encoding.getBytes(string));

            if (varyingNotZeroTerminated)
            {
                // Space fill the output until the input width is satisfied.
                createFillers(encoding.getSpaceBytes(), outputLength - actualLength);
            }
        }

        if (zeroTerminated)
        {
            // Write one zero byte per character unit.
            for (int i = 0; i < inputUnitLength; ++i)
                writeBytes(RuntimeUtils.BYTE_ZERO);
        }

        // Varying or zero-terminated fields are padded with the default filler after the prefix,
        // data and terminator.
        if (!varyingNotZeroTerminated)
        {
            // Fill the output until the input width is satisfied.
            createFillers(outputLength - actualLength);
        }

    }

    private void writeBinaryInteger(ElementDefinition node, A value)
        throws MarshallingException
    {
        if (writeBase64IfApplicable(node, value))
            return;

        BigInteger i = null;
        if (value == null)
        {
            // Default null value to the initial value if it exists.
            InitialValues initialValues = getInitialValues(node);
            Object initialValue = initialValues.getValue(node);
            if (initialValue != null)
            {
                if (initialValue instanceof byte[])
                {
                    // Hex initial bytes are written unchanged, without fitting them to the
                    // component length.
                    writeBytes((byte[])initialValue);
                    return;
                }
                else
                    i = new BigInteger((String)initialValue);
            }
        }
        else
        {
            i = atomBridge.getInteger(value);
        }

        // Throws when there is neither an input value nor an initial value.
        checkMissingValue(i);

        // The integer is sized to the component byte length in the element's byte order.
        writeBytes(getBinaryNumberBytes(i, getComponentByteLength(node), isBigEndian(node)));
    }

    private void writeBinaryFloat(ElementDefinition node, A value)
        throws MarshallingException
    {
        if (writeBase64IfApplicable(node, value))
        {
            return;
        }

        // Float fields take no initial value, so a null input always fails here.
        checkMissingValue(value);

        boolean bigEndian = isBigEndian(node);
        NativeType type = ((SimpleType)node.getType()).getNativeType();

        byte[] bytes;
        switch (type)
        {
            case DOUBLE:
                // DOUBLE reads the value through getDouble, FLOAT through getFloat.
                bytes = BinaryConverter.packDouble(atomBridge.getDouble(value), false, bigEndian);
                break;
            case FLOAT:
                bytes = BinaryConverter.packFloat(atomBridge.getFloat(value), false, bigEndian);
                break;
            default:
                throw new RuntimeException("Unknown type in handleBinaryfloat!");
        }

        writeBytes(bytes);
    }

    private void writePointer(ElementDefinition node, A value)
        throws MarshallingException
    {
        writeBinaryInteger(node, value);
    }

    private void writeBitString(ElementDefinition node, A value, DataDefinitionFactory.Type type)
        throws MarshallingException
    {
        writeString(node, type, value);
    }

    private void writeCharacterString(ElementDefinition node, A value, DataDefinitionFactory.Type type)
        throws MarshallingException
    {
        writeString(node, type, value);
    }

    private void writeWidecharString(ElementDefinition node, A value, DataDefinitionFactory.Type type)
        throws MarshallingException
    {
        writeString(node, type, value);
    }

    private void writeGraphicString(ElementDefinition node, A value, DataDefinitionFactory.Type type)
        throws MarshallingException
    {
        writeString(node, type, value);
    }

    private void writeDecimalFloat(ElementDefinition node, A value)
        throws MarshallingException
    {
        handleBinary(node, value);
    }

    private void writeDecimalFixed(ElementDefinition node, A value)
        throws MarshallingException
    {
        if (writeBase64IfApplicable(node, value))
            return;

        String symbolString = null;
        if (value == null)
        {
            // Default null value to the initial value if it exists.
            InitialValues initialValues = getInitialValues(node);
            Object initialValue = initialValues.getValue(node);
            if (initialValue != null)
            {
                if (initialValue instanceof byte[])
                {
                    writeBytes((byte[])initialValue);
                    return;
                }
                else
                    symbolString = (String)initialValue;
            }
        }
        else
        {
            // The canonical lexical form is used, so digits are read without locale formatting.
            symbolString = atomBridge.getC14NForm(value);
        }

        checkMissingValue(symbolString);

        // Scaled by the schema's totalDigits and fractionDigits before packing.
        BigInteger i =
            convertStringToNumber(symbolString, SchemaUtils.getTotalDigits(node),
                SchemaUtils.getFractionDigits(node));

        // Write the number in packed decimal format.
        writePacked(i, true, getComponentByteLength(node));
    }

    @Override
    protected void doSetScalarNode(A propertyValue, ElementDefinition elem)
        throws MarshallingException
    {
        // The foreign "type" attribute decides the PL/I layout, not the XML schema type. The XML
        // type only selects base64 handling.
        DataDefinitionFactory.Type type = DataDefinitionFactory.Type.find(getForeignAttribute(elem, "type"));

        switch (type)
        {
            // character strings
            case BIT:
                writeBitString(elem, propertyValue, type);
                break;
            case CHARACTER:
                writeCharacterString(elem, propertyValue, type);
                break;

            // Widecharacter string
            case WIDECHAR:
                writeWidecharString(elem, propertyValue, type);
                break;

            // DBCS strings
            case GRAPHIC:
                writeGraphicString(elem, propertyValue, type);
                break;

            // decimals
            case DECIMAL_FIXED:
                writeDecimalFixed(elem, propertyValue);
                break;
            case DECIMAL_FLOAT:
                writeDecimalFloat(elem, propertyValue);
                break;

            // binary numbers
            case BINARY_FIXED:
                writeBinaryInteger(elem, propertyValue);
                break;
            case BINARY_FLOAT:
                writeBinaryFloat(elem, propertyValue);
                break;

            // pointer
            case POINTER:
                writePointer(elem, propertyValue);
                break;

            default:
                throw new RuntimeException("Unexpected type!");
        }
    }
}
