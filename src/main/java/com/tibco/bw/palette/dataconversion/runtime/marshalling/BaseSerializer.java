/*
 * Turns typed XML nodes into the bytes of fixed-layout copybook records. It extends the schema
 * walker NodeReader and writes output to a single byteStream that grows across records. initNode
 * marks where each record starts. setScalarNode resolves each leaf's value, taking the element's
 * schema default when the node is absent, and passes it to the subclass hook doSetScalarNode.
 * Subclasses then encode values with the packed, zoned, binary and base64 helpers and pad gaps
 * with fillers. Layout facts such as byte lengths, padding, full names and default choice
 * alternatives are read from foreign attributes in the copybook root's target namespace.
 */
package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.palette.dataconversion.runtime.xml.NodeReader;
import com.tibco.bw.palette.dataconversion.runtime.xml.None;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.util.Encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.TypedModel;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.SchemaComponent;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.constraints.ValueConstraint;

public abstract class BaseSerializer<N, A> extends NodeReader<N, MarshallingException>
{
    /**
     * A single zero byte. It is used both when fillerZero is set and to finish a filler run when
     * the remaining count is shorter than the fill pattern.
     */
    private static final byte[] ZERO_FILLER = new byte[1];

    /**
     * The copybook root supplies copybookNs, the namespace used for every foreign-attribute lookup
     * in this class.
     */
    protected final ElementDefinition copybookRoot;
    protected final String            copybookNs;

    /**
     * Never reset here, so the bytes of successive records build up in this one stream;
     * recordMarker tells where the current record begins.
     */
    protected final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    protected final Encoding              encoding;
    protected final boolean               bigEndian;
    protected final boolean               truncate;

    /**
     * Passed to RuntimeUtils.getFixedParticleOccurrence on each getOccurrences call; this class
     * never clears it, so its contents persist across records.
     */
    protected final HashMap<SchemaParticle, Integer> occurrenceTable = new HashMap<>(100);
    /**
     * Keyed by each leaf's fullName foreign attribute and cleared in initNode, so it holds only
     * values of the current record; a repeated fullName keeps the last value set.
     */
    protected final HashMap<String, A>               latestValues    = new HashMap<>(100);
    /**
     * Cache of unwrapped schema default values per element; unlike latestValues it survives across
     * records.
     */
    protected final HashMap<ElementDefinition, A>    defaults        = new HashMap<>(30);

    protected final boolean fillerZero;

    /**
     * The low nibble for a positive packed sign and the high nibble for a positive EBCDIC zone,
     * both fixed at construction by useF.
     */
    private byte positiveSignNibble;
    private byte positiveZoneNibble;

    protected final ActivityContext<N>            context;
    protected final TypedContext<N, A>      typedContext;
    protected final AtomBridge<A>           atomBridge;
    protected final TypedModel<N, A>        typedModel;

    /**
     * The node and element local name being processed most recently, kept public so a caller can
     * report where a failure happened; initNode resets only error, not errorname.
     */
    public N      error     = null;
    public String errorname = null;

    public BaseSerializer(final ElementDefinition copybookRoot, final ActivityContext<N> context, final Encoding encoding,
            final boolean bigEndian, final boolean truncate, final boolean fillerZero, final boolean useF)
    {
        super(context.getXMLProcessingContext().getModel());
        this.encoding = encoding;
        this.bigEndian = bigEndian;
        this.truncate = truncate;
        this.copybookRoot = copybookRoot;
        this.copybookNs = copybookRoot.getTargetNamespace();
        this.fillerZero = fillerZero;
        this.context = context;

        // Every atom unwrap below goes through atomBridge and typedModel, which both come from
        // this typed context.
        typedContext = context.getXMLProcessingContext().getTypedContext(null);
        atomBridge = typedContext.getAtomBridge();
        typedModel = typedContext.getModel();

        initSignNibbles(useF);
    }

    /**
     * Sets the positive sign form: useF gives 0x0F and 0xF0, otherwise 0x0C and 0xC0. The negative
     * sign is always 0xD, set where it is applied.
     */
    private void initSignNibbles(final boolean useF)
    {
        if (useF)
        {
            positiveSignNibble = (byte) 0x0F;
            positiveZoneNibble = (byte) 0xF0;
        }
        else
        {
            positiveSignNibble = (byte) 0x0C;
            positiveZoneNibble = (byte) 0xC0;
        }
    }

    /**
     * Writes exactly occurs bytes, repeating fill while a whole copy still fits and then single
     * zero bytes for the rest. Example: fill of 2 bytes and occurs 5 gives fill, fill, then one
     * zero byte. Zero or negative occurs writes nothing.
     */
    public void createFillers(final byte[] fill, final int occurs)
    {
        // TODO optimize
        int nWritten = 0;
        while (nWritten < occurs)
        {
            if (nWritten + fill.length > occurs)
            {
                writeBytes(ZERO_FILLER);
                ++nWritten;
            }
            else
            {
                writeBytes(fill);
                nWritten += fill.length;
            }
        }
    }

    public void createFillers(final int occurs)
    {
        // Uses one zero byte per position when fillerZero is set; otherwise uses the encoding's
        // space bytes, which createFillers repeats.
        final byte[] fill = fillerZero ? ZERO_FILLER : encoding.getSpaceBytes();
        createFillers(fill, occurs);
    }

    public int getDataLength()
    {
        return byteStream.size();
    }

    /**
     * The number of bytes written since the last initNode, that is, the size so far of the current
     * record.
     */
    public int getRecordDataLength()
    {
        return byteStream.size() - recordMarker;
    }

    public byte[] getData()
    {
        return byteStream.toByteArray();
    }

    /**
     * The offset in byteStream where the current record started; it is set only in initNode.
     */
    protected int recordMarker;

    public int getRecordMarker()
    {
        return recordMarker;
    }

    /**
     * Starts a new record. It clears the per-record values and the error node, and records the
     * current stream size as the record start. Earlier record bytes are kept.
     */
    @Override
    public void initNode(final N node)
    {
        super.initNode(node);
        latestValues.clear();
        error = null;
        recordMarker = byteStream.size();
    }

    /**
     * OutputStream.write(byte[]) declares IOException, so it is wrapped as unchecked; the callers
     * do not declare it.
     */
    public void writeBytes(final byte[] data)
    {
        try
        {
            byteStream.write(data);
        }
        catch (final IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Records the element name before descending, so errorname already points to this element if
     * anything inside it fails.
     */
    @Override
    public boolean startElement(final ElementDefinition elem, final ModelGroup enclosing, final int index, final int total)
            throws MarshallingException
    {
        errorname = elem.getLocalName();
        return super.startElement(elem, enclosing, index, total);
    }

    @Override
    // TODO validation?
    public boolean endElement(final ElementDefinition elem, final ModelGroup enclosing, final int index, final int total)
    {
        // pad
        if (index == total - 1)
        {
            // When index is total - 1, the element's redefPadding foreign attribute gives how many
            // filler bytes to append before the walker continues.
            final int nPad = getForeignAttrPositiveInt(elem, "redefPadding");
            createFillers(nPad);
        }

        return super.endElement(elem, enclosing, index, total);
    }

    /**
     * Returns null when the element has no value constraint. Otherwise it unwraps the constraint
     * value once and caches it in defaults; a null unwrap result is not cached and is computed
     * again on each call.
     */
    private A getDefaultValue(final ElementDefinition elem)
    {
        final ValueConstraint valueConstraint = elem.getValueConstraint();
        if (valueConstraint == null)
            return null;
        A ret = defaults.get(elem);
        if (ret != null)
            return ret;

        try
        {
            ret = atomBridge.unwrapAtom(valueConstraint.getValue(atomBridge));
        }
        catch (final AtomCastException e)
        {
            throw new RuntimeException(e);
        }

        defaults.put(elem, ret);

        return ret;
    }

    /**
     * Sets error and errorname before converting, so a failure leaves them on this leaf. A null
     * node means the element is absent and its schema default is used instead; that default may
     * itself be null, which subclasses can reject with checkMissingValue.
     */
    @Override
    protected void setScalarNode(final N node, final ElementDefinition elem) throws MarshallingException
    {
        error = node;
        errorname = elem.getLocalName();
        A value;
        if (node == null)
            value = getDefaultValue(elem);
        else
        {
            try
            {
                value = atomBridge.unwrapAtom(typedModel.getValue(node));
            }
            catch (final AtomCastException e)
            {
                throw new RuntimeException(e);
            }
        }
        // The value is stored under fullName before encoding, so it is in latestValues even if
        // doSetScalarNode then throws.
        final String fullName = getForeignAttribute(elem, "fullName");
        latestValues.put(fullName, value);

        doSetScalarNode(value, elem);
    }

    /**
     * Subclass hook that encodes one resolved value and writes its bytes; value is null when the
     * node is absent and the element has no default.
     */
    protected abstract void doSetScalarNode(A value, ElementDefinition elem) throws MarshallingException;

    @Override
    public int getOccurrences(final SchemaParticle particle) throws MarshallingException
    {
        return RuntimeUtils.getFixedParticleOccurrence(particle, occurrenceTable, copybookNs);
    }

    /**
     * Walks the alternatives in order, treating each term as an ElementDefinition. With no node,
     * it returns the first alternative marked isDefault. Otherwise it returns the first
     * alternative whose name matches the node's QName. Failing a match, it returns the last
     * isDefault alternative. Example: alternatives A (isDefault) and B; a node named B gives 1, a
     * node named C gives 0. It throws when nothing matches and no alternative is a default.
     */
    @Override
    protected int choose(final ModelGroup choice, final N node)
    {
        final List<?> alts = choice.getParticles();

        int dft = -1;
        final QName activeQName = node == null ? null : new QName(model.getNamespaceURI(node), model.getLocalName(node));
        int select = -1;
        for (final SchemaParticle altP : (List<SchemaParticle>) alts)
        {
            ++select;
            final ElementDefinition alt = (ElementDefinition) altP.getTerm();
            final boolean isDft = getForeignAttrBool(alt, "isDefault");
            if (isDft)
            {
                dft = select;
                if (activeQName == null)
                    return select; // quick check for default;
            }

            if (alt.getName().equals(activeQName))
                return select;
        } // loop through

        if (dft < 0)
            throw new RuntimeException("Cannot select a particle!");

        return dft;
    }

    /**
     * These four hooks always return true and do nothing with the particle or model group.
     */
    @Override
    public boolean startParticle(final SchemaParticle particle, final ModelGroup enclosing)
    {
        return true;
    }

    @Override
    public boolean endParticle(final SchemaParticle particle, final ModelGroup enclosing)
    {
        return true;
    }

    @Override
    public boolean startModel(final ModelGroup model, final int total) throws None
    {
        return true;
    }

    @Override
    public boolean endModel(final ModelGroup model, final int total)
    {
        return true;
    }

    /**
     * The foreign-attribute accessors below all delegate to SchemaUtils with copybookNs as the
     * attribute namespace.
     */
    protected int getForeignAttrPositiveInt(final SchemaComponent comp, final String attrName)
    {
        return SchemaUtils.getForeignAttrPositiveInt(comp, attrName, copybookNs);
    }

    protected int getForeignAttrInt(final SchemaComponent comp, final String attrName, final int dft)
    {
        return SchemaUtils.getForeignAttrInt(comp, attrName, copybookNs, dft);
    }

    protected String getForeignAttribute(final SchemaComponent comp, final String attrName)
    {
        return SchemaUtils.getForeignAttribute(comp, attrName, copybookNs);
    }

    protected boolean getForeignAttrBool(final SchemaComponent comp, final String key)
    {
        return SchemaUtils.getForeignAttrBool(comp, key, copybookNs);
    }

    protected String getForeignAttrNonEmptyStr(final SchemaComponent comp, final String key)
    {
        return SchemaUtils.getForeignAttrNonEmptyStr(comp, key, copybookNs);
    }

    /**
     * Builds an unscaled integer by joining the integer part with a fraction part cut or
     * zero-filled to exactly maxFracDigits digits. A value of -1 means zero fraction digits. Null
     * or empty text gives zero. Example: "12.50" with totalDigits 5 and maxFracDigits 2 gives
     * 1250; "12.345" gives 1234, because the extra digit is cut off.
     */
    protected BigInteger convertStringToNumber(final String text, final int totalDigits, final int maxFracDigits)
            throws MarshallingException
    {
        if (text == null || text.length() == 0)
            return BigInteger.ZERO;

        // TODO may want to remove heading zeroes if big integer part is too long?

        // TODO what if exponent?
        String intPart = text, fracPart = "";
        final int decPoint = text.indexOf('.');
        if (decPoint != -1)
        {
            intPart = text.substring(0, decPoint);
            fracPart = text.substring(decPoint + 1, text.length());
        }
        // Trailing zeros are removed before the length check so they don't count. Extra nonzero
        // decimals beyond the allowed count are cut off.
        fracPart = ParserUtils.removeTrailingZeroes(fracPart);
        int effectFracDigits = maxFracDigits;
        if (maxFracDigits == -1)
            effectFracDigits = 0;

        // complete zeroes for existing digits
        final int fracLen = fracPart.length();
        if (fracLen < effectFracDigits)
            fracPart = ParserUtils.fillString(fracPart, '0', effectFracDigits - fracLen);
        else if (fracLen > effectFracDigits)
            fracPart = fracPart.substring(0, effectFracDigits);

        if (totalDigits > 0)
        {
            // Counts integer digits without any leading sign and less what ParserUtils.calcLeading
            // reports for '0' after the sign. This count plus the fraction digits must not exceed
            // totalDigits. A totalDigits of 0 or less skips the check.
            int leadIntDigits = intPart.length();
            if (leadIntDigits > 0)
            {
                int i = 0;
                final char ch = intPart.charAt(i);

                if (ch == '-' || ch == '+')
                {
                    --leadIntDigits;
                    ++i;
                }

                leadIntDigits -= ParserUtils.calcLeading(i, '0', intPart);
            }

            if (leadIntDigits + effectFracDigits > totalDigits)
                throw new MarshallingException(Messages.INT_PART_TOO_LONG, text, totalDigits - maxFracDigits);
        }

        BigInteger intRepr = BigInteger.ZERO;
        // Joining the two parts applies the decimal scale, and BigInteger accepts a leading '+' or
        // '-'. If both parts are empty, as with "." and no fraction digits, the result stays zero.
        final String intForm = intPart + fracPart;
        if (intForm.length() > 0)
            intRepr = new BigInteger(intForm);

        return intRepr;
    }

    /**
     * Fills nibbles from the right, starting with the high nibble of the last byte, whose low
     * nibble takes the sign. nBytes must hold every digit plus that nibble. Example: 1250, signed,
     * sign nibble 0x0C, 3 bytes gives 01 25 0C.
     */
    protected byte[] getPackedDecimalBytes(final BigInteger intRepr, final boolean signed, final int nBytes)
    {
        final String intForm = intRepr.toString();
        final byte[] data = new byte[nBytes];
        Arrays.fill(data, (byte) 0);
        final boolean neg = intRepr.signum() == -1;

        // For a negative value, index 0 of intForm is the '-' character, so the loop stops before
        // it.
        final int start = neg ? 1 : 0;
        // the last digit shares the final byte with the sign nibble
        boolean high = true;
        int dataIndex = data.length - 1;
        for (int j = intForm.length() - 1; j >= start; --j)
        {
            final char dc = intForm.charAt(j);
            final int num = dc - '0';
            if (high)
            {
                data[dataIndex] |= (num << 4);
                --dataIndex;
            }
            else
                data[dataIndex] |= num;

            high = !high;
        }
        // TODO what about swapped???

        byte sign = 0xF;
        if (signed)
        {
            sign = intRepr.signum() == -1 ? (byte) 0xD : positiveSignNibble;
        }
        data[data.length - 1] |= sign;

        return data;
    }

    protected void writePacked(final BigInteger intRepr, final boolean signed, final int nBytes)
    {
        final byte[] data = getPackedDecimalBytes(intRepr, signed, nBytes);
        writeBytes(data);
    }

    /**
     * ebcdic applies to any EBCDIC encoding. The two ASCII flavors differ in how the sign is
     * carried in the sign digit.
     */
    public enum ZonedDecimalFlavor
    {
        ebcdic, asciiStrict, asciiModified
    }

    public static ZonedDecimalFlavor getZonedDecimalFlavor(final Encoding enc, final boolean modifiedASCII)
    {
        if (enc.isEbcdic())
            return ZonedDecimalFlavor.ebcdic;
        return modifiedASCII ? ZonedDecimalFlavor.asciiModified : ZonedDecimalFlavor.asciiStrict;
    }

    /**
     * Keeps the low nibble as the digit and replaces the zone. EBCDIC uses 0xF0 when unsigned, and
     * positiveZoneNibble or 0xD0 when signed. Strict ASCII always uses 0x30 for positive and 0x70
     * for negative, whatever signed says, so a negative 5 becomes 0x75. Modified ASCII maps the
     * digit to a character from the positive or negative table, also ignoring signed. A nibble
     * above 9 throws.
     */
    public byte applySignNibble(final byte ch, final boolean positive, final boolean signed, final ZonedDecimalFlavor flavor)
    {
        final byte number = (byte) (ch & 0xF);

        switch (flavor)
        {
            case ebcdic:
                byte hextant = (byte) 0xF0;
                if (signed)
                    hextant = positive ? positiveZoneNibble : (byte) 0xD0;
                return (byte) (number | hextant);
            case asciiStrict:
                return (byte) (number | (positive ? (byte) 0x30 : (byte) 0x70));
            case asciiModified:
                if (positive)
                {
                    switch (number)
                    {
                        case 0:
                            return '{';
                        case 1:
                            return 'A';
                        case 2:
                            return 'B';
                        case 3:
                            return 'C';
                        case 4:
                            return 'D';
                        case 5:
                            return 'E';
                        case 6:
                            return 'F';
                        case 7:
                            return 'G';
                        case 8:
                            return 'H';
                        case 9:
                            return 'I';
                        default:
                            throw new RuntimeException("Unknown ascii digit!");
                    }
                }
                else
                {
                    switch (number)
                    {
                        case 0:
                            return '}';
                        case 1:
                            return 'J';
                        case 2:
                            return 'K';
                        case 3:
                            return 'L';
                        case 4:
                            return 'M';
                        case 5:
                            return 'N';
                        case 6:
                            return 'O';
                        case 7:
                            return 'P';
                        case 8:
                            return 'Q';
                        case 9:
                            return 'R';
                        default:
                            throw new RuntimeException("Unknown ascii digit!");
                    }
                }
        } // switch
        // Reached only when flavor matches none of the three cases above.
        return 0;
    }

    protected byte[] getZonedDecimalBytes(final BigInteger intRepr, final int nBytes, final boolean signed,
            final boolean separate, final boolean lead, final Encoding enc, final boolean modifiedASCII)
    {
        final String intForm = intRepr.toString();
        // remove possible negative sign
        int count = 0;
        for (int j = 0; j < intForm.length(); ++j)
        {
            final char ch = intForm.charAt(j);
            if (Character.isDigit(ch))
            {
                count = j;
                break;
            }
        }
        final String uintForm = intForm.substring(count);

        // pad zeros
        final int nPad = nBytes - uintForm.length();
        // A separate sign is always written, whatever signed says. The string starts at nBytes
        // characters. A leading sign replaces the first pad zero; a trailing sign is appended and
        // the first character removed. Either way the digits must fit in nBytes - 1. Example: -42
        // in 4 bytes gives "-042" leading or "042-" trailing.
        if (separate)
        {
            final StringBuilder buffer = new StringBuilder(nBytes);
            for (int i = 0; i < nPad; ++i)
                buffer.append('0');
            buffer.append(uintForm);
            final int sign = intRepr.signum() == -1 ? '-' : '+';
            if (lead)
                buffer.setCharAt(0, (char) sign);
            else
            {
                buffer.insert(buffer.length(), (char) sign);
                buffer.delete(0, 1);
            }
            return enc.getBytes(buffer.toString());
        }
        else
        {
            // convert to ints
            final byte[] data = new byte[nBytes];
            // The zero zone is 0xF0 for EBCDIC and 0x30 for ASCII. Pad positions hold that zone
            // alone and digit bytes are the zone ORed with the digit. Example: 123, 5 bytes,
            // EBCDIC, signed positive, trailing, useF off gives F0 F0 F1 F2 C3.
            final int hextantOfZero = enc.isEbcdic() ? 0xF0 : 0x30;
            for (int i = 0; i < nPad; ++i)
                data[i] = (byte) hextantOfZero; // prepended zeros

            // actual data for each byte
            for (int i = 0; i < uintForm.length(); ++i)
                data[nPad + i] = (byte) (hextantOfZero | (uintForm.charAt(i) - '0'));

            final ZonedDecimalFlavor flavor = getZonedDecimalFlavor(enc, modifiedASCII);

            final boolean positive = intRepr.signum() != -1;
            if (lead)
                data[0] = applySignNibble(data[0], positive, signed, flavor);
            else
                data[data.length - 1] = applySignNibble(data[data.length - 1], positive, signed, flavor);

            return data;
        }
    }

    protected void writeZoned(final BigInteger intRepr, final int nBytes, final boolean signed, final boolean separate,
            final boolean lead, final Encoding enc, final boolean modifiedASCII)
    {
        final byte[] data = getZonedDecimalBytes(intRepr, nBytes, signed, separate, lead, enc, modifiedASCII);
        writeBytes(data);
    }

    /**
     * Starts from BigInteger's minimal big-endian two's complement bytes. Extra high-order bytes
     * are dropped, and a short array is sign-extended with 0xFF or 0x00. Examples: 300 in 1 byte
     * gives 2C; -2 in 4 bytes gives FF FF FF FE. For little-endian output the result then goes
     * through BinaryConverter.swapBytes.
     */
    protected byte[] getBinaryNumberBytes(final BigInteger intRepr, final int nBytes, final boolean bigEndian)
    {
        byte[] data = intRepr.toByteArray();

        if (data.length > nBytes)
        {
            final byte[] trunc = new byte[nBytes];
            System.arraycopy(data, data.length - nBytes, trunc, 0, nBytes);
            data = trunc;
        }

        final int nLead = nBytes - data.length;
        if (nLead > 0)
        {
            final byte fillByte = (byte) (intRepr.signum() == -1 ? 0xFF : 0x00);
            final byte[] result = new byte[nBytes];
            for (int i = 0; i < nLead; ++i)
                result[i] = fillByte;
            for (int i = nLead; i < nBytes; ++i)
                result[i] = data[i - nLead];
            data = result;
        }

        if (!bigEndian)
            data = BinaryConverter.swapBytes(data);

        return data;
    }

    /**
     * A null value gives RuntimeUtils.EMPTY_BYTES. Decoded data longer than the field fails, while
     * shorter data is returned as it is for the caller to pad.
     */
    protected byte[] getBase64Bytes(final A value, final int nBytes) throws MarshallingException
    {
        if (value == null)
            return RuntimeUtils.EMPTY_BYTES;

        final byte[] data = atomBridge.getBase64Binary(value);
        if (data.length > nBytes)
            throw new MarshallingException(Messages.BASE_64_TOO_LONG, data.length, nBytes);
        return data;
    }

    /**
     * Writes the decoded bytes, then fillers for the rest, so each call writes byteLength bytes.
     * Example: 3 decoded bytes in an 8-byte field gives 3 data bytes plus 5 fillers.
     */
    protected void handleBinary(final ElementDefinition elem, final A value) throws MarshallingException
    {
        final int nBytes = getComponentByteLength(elem);
        final byte[] data = getBase64Bytes(value, nBytes);
        writeBytes(data);
        createFillers(nBytes - data.length);
    }

    /**
     * For subclasses that need a value: a null here means the node was absent and the element has
     * no schema default.
     */
    public void checkMissingValue(final A value) throws MarshallingException
    {
        if (value == null)
            throw new MarshallingException(Messages.MISSING_VALUE);
    }

    /**
     * The field width in bytes, taken from the byteLength foreign attribute. It is what
     * handleBinary uses for binary fields.
     */
    protected int getComponentByteLength(final SchemaComponent comp)
    {
        return getForeignAttrPositiveInt(comp, "byteLength");
    }
}
