/*
 * Decodes COBOL records, described by a copybook schema, into typed atoms. The schema's element
 * definitions carry foreign attributes such as usage, picture, byteOffset, slack bytes and occurs
 * data. The inherited walker calls startElement and endElement around each element and
 * doDeserialize for each leaf; this class moves the shared read position pos for level-1 offsets
 * and alignment slack. It also resolves OCCURS DEPENDING ON counts from values already read, or
 * reads them on demand. Leaf values are dispatched by native type to decoders for text, base64,
 * binary, packed, zoned, edited, floating and date fields, and most decoders compile a canonical
 * string into an atom of the target type.
 */
package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.bytereaders.BytesReaderBase;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.BinaryContentException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.CobolDataDefinition;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureDeeditor;
import com.tibco.copybook.parser.cobol.usage.Usage;
import com.tibco.copybook.parser.cobol.usage.UsagePackedDecimal;
import com.tibco.copybook.util.Encoding;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;

/**
 * A is the atom type built and read through atomBridge; numeric decoders return it after compiling
 * canonical text for the requested native type.
 */
public class CobolDeserializer<N, A> extends BaseDeserializer<N, A> {
	/**
	 * Text encoding used only for fields whose usage is DISPLAY-1; all other non-national text
	 * goes through the inherited local encoding.
	 */
	private final Encoding displayEncoding;

	private static boolean isNational(String usage) {
		return "NATIONAL".equals(usage);
	}

	/**
	 * Chooses the encoding in three steps: DISPLAY-1 maps to the display encoding and NATIONAL
	 * maps to UTF-16 big-endian. Any other usage, including a null one from a missing attribute,
	 * falls back to the local encoding.
	 */
	private Encoding encodingFor(String usage) {
		if ("DISPLAY-1".equals(usage)) {
			return displayEncoding;
		} else if (isNational(usage)) {
			return Encoding.utf16Be;
		}
		return encoding;
	}

	/**
	 * isLittleEndian is stored only as dateFlag, which feeds date pattern translation; byte order
	 * for binary numbers comes from the inherited bigEndian field instead.
	 */
	public CobolDeserializer(ElementDefinition rootElement, ActivityContext<N> ac, BytesReaderBase cobolReader, Encoding local, Encoding display, boolean validateConstraints, boolean respectNamespaces, boolean useBaseXs, boolean enumAsString, boolean acceptAnyEnum, boolean handleNulls, boolean skipRedefs, boolean isLittleEndian) {
		super(rootElement, ac, cobolReader, local, validateConstraints, respectNamespaces, useBaseXs, enumAsString, acceptAnyEnum, handleNulls, skipRedefs);
		this.dateFlag = isLittleEndian;
		displayEncoding = display;
	}

	/**
	 * Groups and other non-element terms always count once. A base result of -1 is passed through.
	 * -10 marks an OCCURS DEPENDING ON array whose count is resolved here, and any other base
	 * result is returned unchanged. Example: occursMin 1, maxOccurs 5 and a counter holding "3"
	 * give 3 occurrences, while "7" raises DEPENDING_RANGE.
	 */
	@Override
	public int getOccurrences(SchemaParticle particle) throws MarshallingException {
		ParticleTerm term = particle.getTerm();
		if (!(term instanceof ElementDefinition)) {
			return 1;
		}
		final int result = super.getOccurrences(particle);
		if (result == -1) {
			return -1;
		}
		ElementDefinition elem = (ElementDefinition) term;
		switch (result) {
		case -10: {
			final int min = getForeignAttrPositiveInt(elem, "occursMin");
			final int max = particle.getMaxOccurs();

			final String dependingOnName = getForeignAttribute(elem, "occursDepending");
			// A DEPENDING ON name is required only when the count can vary, that is when maxOccurs
			// exceeds occursMin.
			if ((dependingOnName == null) && (max > min)) {
				// this should have existed ...
				throw new RuntimeException("No DEPENDING ON object!");
			}

			// A key present with a null value means the counter was already handled and produced
			// nothing; only a missing key triggers the on-demand read below.
			A dependingOn = latestValues.get(dependingOnName);
			if ((dependingOn == null) && !latestValues.containsKey(dependingOnName)) {
				// not found, perhaps the Depending On element hasn't been read

				final ElementDefinition dependingDeclr = SchemaUtils.findChildByFullName(copybookRoot, dependingOnName);
				if (dependingDeclr == null) {
					// the Depending On does not exist!
					throw new RuntimeException("DEPENDING ON object is missing!");
				}

				// The counter is located by its own absolute byteOffset, so it can be decoded even
				// though the walk has not reached it; a result of -1 means there is no usable
				// offset.
				final int dependingLoc = getForeignAttrPositiveInt(dependingDeclr, "byteOffset");
				if (dependingLoc == -1) {
					throw new MarshallingException(Messages.VAL_DEPENDING_ON, elem.getLocalName(), dependingOnName);
				}
				// A MarshallingException here leaves dependingOn null, so it surfaces as
				// INVALID_DEPENDING_ON below; end of input is rethrown unchecked.
				try {
					// read depending object now
					dependingOn = deserialize(dependingDeclr, dependingLoc);
				} catch (MarshallingException e) {
					// ignored; a missing value is reported below
				} catch (EOFException e) {
					throw new RuntimeException("Unexpected exception when retrieving DEPENDING ON object" + e.getClass());
				}
			}
			if (dependingOn == null) {
				throw new MarshallingException(Messages.INVALID_DEPENDING_ON, elem.getLocalName(), dependingOnName);
			} else {
				// The counter's canonical text is trimmed and parsed as an int, so " 3" works but
				// a value like "3.0" fails with DEPENDING_OBJ_NON_INT.
				final String oValue = atomBridge.getC14NForm(dependingOn);
				int value;
				try {
					value = Integer.valueOf(oValue.trim()).intValue();
				} catch (NumberFormatException nfe) {
					throw new MarshallingException(Messages.DEPENDING_OBJ_NON_INT, oValue, dependingOnName);
				}
				if ((value < min) || (value > max)) {
					throw new MarshallingException(Messages.DEPENDING_RANGE, elem.getName(), dependingOnName, dependingOn, min, max);
				}
				return value;
			}
		}
		default: {
			return result;
		}
		}
	}

	/**
	 * A level-1 element resets pos to its absolute byteOffset, so each top-level record starts
	 * where the copybook places it, whatever was read before. Other elements add slackBytesBefore
	 * only on their first occurrence, so padding in front of an array is not repeated per item.
	 * Example: pos 10 with two slack bytes becomes 12.
	 */
	@Override
	public boolean startElement(ElementDefinition elemDef, ModelGroup model, int num, int occurs) throws MarshallingException {
		if (getForeignAttrBool(elemDef, "level1")) {
			pos = getForeignAttrPositiveInt(elemDef, "byteOffset");
		} else if (num == 0) {
			// take care of buffer alignment here; do this only for the first
			// occurrence
			final int slackBytesBefore = getForeignAttrPositiveInt(elemDef, "slackBytesBefore");
			if (slackBytesBefore > 0) {
				pos += slackBytesBefore;
			}
		}
		return super.startElement(elemDef, model, num, occurs);
	}

	/**
	 * Unlike the leading slack, trailing slack is added at the end of every occurrence, before the
	 * base class finishes the element.
	 */
	@Override
	public boolean endElement(ElementDefinition elemDef, ModelGroup model, int num, int occurs) {
		final int slackBytesAfter = getForeignAttrPositiveInt(elemDef, "slackBytesAfter");
		if (slackBytesAfter > 0) {
			pos += slackBytesAfter;
		}
		return super.endElement(elemDef, model, num, occurs);
	}

	/**
	 * Returns the raw field bytes as base64 binary without applying any text encoding.
	 */
	private A readBase64(ElementDefinition elemDecl, int size) throws IOException {
		int byteLen = getComponentByteLength(elemDecl);
		byte[] bytes = bytesReader.read(size, byteLen);
		return atomBridge.createBase64Binary(bytes);
	}
	
	private A readStringAtom(ElementDefinition elemDef, int sz) throws IOException {
		String value = readStringValue(elemDef, sz);
		return atomBridge.createString(value);		
	}
	
	/**
	 * The raw bytes are kept in the inherited error field, then decoded with the encoding picked
	 * from the element's usage. allowIncompleteText is passed through to the reader.
	 */
	private String readStringValue(ElementDefinition elemDef, int sz) throws IOException {
		int byteLen = getComponentByteLength(elemDef);
		byte[] bytes = bytesReader.read(sz, byteLen, allowIncompleteText);
		error = bytes;
		String usage = getForeignAttribute(elemDef, "usage");
		return encodingFor(usage).getString(bytes);
	}
	
	/**
	 * With a picture, the field is signed exactly when the picture starts with S, so "S9(5)" is
	 * signed and "9(5)" is not; without a picture, the schema type decides.
	 */
	private boolean isSigned(final ElementDefinition elem) {
		String pic = getForeignAttribute(elem, "picture");
		final boolean signed;
		if (pic != null) {
			signed = pic.startsWith("S");
		} else { // most likely not a COBOL value
			signed = SchemaUtils.isSignedType(elem.getType(), atomBridge);
		}
		return signed;
	}
	
	/**
	 * Padding source for short date text; it covers a shortfall of at most eight characters.
	 */
	private static final String ZEROS = "00000000"; //8 
	/**
	 * Passed only to date pattern translation in readDate.
	 */
	private final boolean dateFlag;
	
	/**
	 * Reads the raw date digits according to usage (binary, packed or display text) and left-pads
	 * them with zeros to the translated pattern's length. It then parses them with
	 * RuntimeUtils.extractDate and builds an XML Schema date from year, month and day. Example:
	 * six characters read against an eight-character pattern get "00" prepended.
	 */
	private A readDate(ElementDefinition elem, int size) throws IOException, BinaryContentException {
		 final int fractionDigits = SchemaUtils.getFractionDigits(elem);
		 final int byteLen = getComponentByteLength(elem);
		 final String datePattern = getForeignAttribute(elem, "datePattern");
		 final String datePatternString;
		 final StringBuilder sb = new StringBuilder();
		 datePatternString = CobolDataDefinition.translateDateFormat(datePattern, dateFlag);
		
		 if (null == datePatternString) {
			 throw new RuntimeException("Invalid date pattern!");
		 }
		 String usage = getForeignAttribute(elem, "usage");
		 final boolean signed = isSigned(elem);
		 final String buf;
		 byte[] bytes = bytesReader.read(size, byteLen);
		if (Usage.isBinary(usage)) {
			 buf = BinaryConverter.readBinaryString(bytes,
					signed, bigEndian, fractionDigits);
		} else if (UsagePackedDecimal.isPacked(usage)) {
			 // comp-3/packed decimals
			 final String pictureValue = getForeignAttribute(elem, "picture");
			 // The expected digit count is the number of '9' characters in the picture string as
			 // stored; packed dates are read with no fraction digits.
			 final int expectedDigits = ParserUtils.countCharOccurrence(pictureValue, '9');
			 buf = readPackedValue(elem, bytes, signed, expectedDigits, 0)
						.toPlainString();
		} else {
			Encoding enc = encodingFor(usage);
			// DISPLAY - one of many depending on codepage
			buf = enc.getString(bytes);
		} 
		 int num = buf.length();
		String s = buf;
		if (num < datePatternString.length()) {
			num = datePatternString.length() - num;
			sb.append(ZEROS.substring(0, num));
			sb.append(buf);
			s = sb.toString();
		} 
		final Calendar cal;
		cal = RuntimeUtils.extractDate(s, datePatternString, atomBridge);
		// WARNING: Month index in Calendar methods are 0-based, whereas XS are 1-based
		return atomBridge.createDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), Integer.MIN_VALUE);
	}

	/**
	 * Only the exact floatFormat value "hexadec" selects hexadecimal float decoding in the
	 * inherited readFloat; any other value uses the other format.
	 */
	private A readFloatAtom(ElementDefinition elem, int sz) throws IOException {
		boolean isHexadec = false;
		String fmt = getFloatFormat(elem);
		if (fmt.equals("hexadec")) {
			isHexadec = true;
		}		
		return readFloat(elem, isHexadec, sz);
	}
	
	private String getFloatFormat(ElementDefinition elem) {
		return getForeignAttribute(elem, "floatFormat");
	}

	/**
	 * COMP-2 fields are decoded as binary doubles. Any other usage is read as external
	 * floating-point text, patched as described below and compiled as a double. Example: picture
	 * "-9V99E-99" with text " 123E 02" becomes " 1.23E 02", and then " 1.23E+02".
	 */
	private A readExternalFloat(ElementDefinition elem, int sz) throws IOException, BinaryContentException {
		final byte[] bytes;
		final String usage = getForeignAttribute(elem, "usage");
		if (usage.equalsIgnoreCase("COMP-2")) {
			boolean isHexadec = false;
			String fmt = getFloatFormat(elem);
			if (fmt.equals("hexadec")) {
				isHexadec = true;
			}
			return readDouble(elem, isHexadec, sz);
		}
		int byteLen = getComponentByteLength(elem);
		bytes = bytesReader.read(sz, byteLen);

		final StringBuilder sb;
		String s = null;
        String picture = getForeignAttribute(elem, "picture");
        if (picture == null) {
            throw new RuntimeException("PICTURE is expected!");
        } else {
            picture = Picture.expandPictureString(picture);
        }

		try {
			int offset;
			final Encoding enc = encodingFor(usage);
			sb = new StringBuilder(enc.getString(bytes));
			// insert the implied decimal point and turn a blank sign into '+'
			if ((offset = picture.indexOf('V')) != -1) {
				sb.insert(offset, '.');
			}
			if (picture.indexOf('-', 1) != -1) {
				if ((offset = sb.indexOf(" ", 1)) != -1) {
					sb.setCharAt(offset, '+');
				}
			}
			s = sb.toString();
			return atomBridge.compile(s, NativeType.DOUBLE);
		} catch (AtomCastException e) {
			throw new BinaryContentException(Messages.INVALID_EXT_FLOAT, s);
		}
	}
	
	/**
	 * A scaled field needs the unscaledDigits attribute and fails fast without it; an unscaled
	 * field takes totalDigits from the schema.
	 */
	private int getUnscaledDigits(ElementDefinition elem, int scale) {
		final int totalDigits;
		if (scale != 0) {
			totalDigits = getForeignAttrInt(elem, "unscaledDigits", -1);
			if (totalDigits == -1) {
				throw new RuntimeException("Missing \"unscaledDigits\" attribute, element: " + elem.getName().getLocalPart());
			} 
		} else {
			totalDigits = SchemaUtils.getTotalDigits(elem);
		}
		return totalDigits;		
	}
	
	/**
	 * toPlainString keeps the packed value in plain notation before it is compiled into the target
	 * type.
	 */
	private A readPackedNumber(ElementDefinition elem, NativeType nativeType, int size, boolean signed, int totalDigits, int fractionDigits) throws IOException, BinaryContentException {
		int byteLen = getComponentByteLength(elem);
		byte[] bytes = bytesReader.read(size, byteLen);
		final java.math.BigDecimal bigDec = readPackedValue(elem, bytes, signed, totalDigits, fractionDigits);
		try {
			return atomBridge.compile(bigDec.toPlainString(), nativeType);
		} catch (AtomCastException e) {
			throw new RuntimeException(e);
		}		
	}
		
	/**
	 * Edited pictures are checked first because they are text, not numeric storage. Otherwise the
	 * scale and digit counts are worked out, the value is decoded by usage (binary, packed or
	 * zoned display), and scaling is applied last to the canonical result.
	 */
	private A readNumeric(ElementDefinition elem, int sz, NativeType nativeType, boolean defaultSigned) throws BinaryContentException, IOException {
		String usage = getForeignAttribute(elem, "usage");
		String pic = getForeignAttribute(elem, "picture");
		final boolean signed;
		signed = isSigned(elem);

		// edited numbers
		if (getForeignAttrBool(elem, "deedit")) {
			return readEdited(elem, sz, pic, nativeType);
		}
		
		// A scale of 0, the default, means the value is used as decoded with no shift.
		final int scale = getForeignAttrInt(elem, "scale", 0);
		final int totalDigits = getUnscaledDigits(elem, scale);
		final int fractionDigits;
		fractionDigits = SchemaUtils.getFractionDigits(elem);
		// this field contains a number and if scale is negative, it refers to the number of zeros between the decimal point and the leftmost non-zero digit
		final int resultingFractionDigits = scale < 0 ? 0 : fractionDigits;

		final A elemValue;
		if (Usage.isBinary(usage)) {
			// without a picture the default signedness of the type applies
			elemValue = readBinaryNumber(elem, sz, nativeType, pic != null ? signed : defaultSigned, totalDigits, resultingFractionDigits);

		} else if (UsagePackedDecimal.isPacked(usage)) {
			// comp-3/packed decimals
			elemValue = readPackedNumber(elem, nativeType, sz, signed, totalDigits, resultingFractionDigits);

		} else {
			// DISPLAY
			final boolean isSeparate = getForeignAttrBool(elem, "isSignSeparate");
			final Encoding enc;
			// NATIONAL numerics must have SIGN IS SEPARATE or a BinaryContentException is raised;
			// other display numerics, DISPLAY-1 included, use the local encoding.
			if (isNational(usage)) {
				if (!isSeparate) {
					throw new BinaryContentException(Messages.NATIONAL_SIGN_NOT_SEPARATE);
				}
				// national encoding makes a difference only if SIGN IS SEPARATE
				enc = encodingFor(usage);
			} else {
				enc = encoding;
			}
			elemValue = readZonedNumber(elem, nativeType, enc, sz, signed, resultingFractionDigits);
		}
		// perform scaling if requested - move value to left by scale positions
		if (scale != 0) {
			final String c14N = atomBridge.getC14NForm(elemValue);
			final String newContent = com.tibco.copybook.parser.ParserUtils.scale(c14N, scale, totalDigits);
			try {
				return atomBridge.compile(newContent, nativeType);
			} catch (AtomCastException e) {
				throw new RuntimeException(e);
			}
		} else {
			return elemValue;
		}
	}

	/**
	 * Reads the field as text in its usage's encoding and reverses the editing with the picture's
	 * floating insertion character, zero suppression character, blank-when-zero flag and scale. A
	 * rejected string becomes INVALID_EDITED.
	 */
	private A readEdited(ElementDefinition elem, int sz, String pic, NativeType result) throws BinaryContentException, IOException {
		pic = Picture.expandPictureString(pic);
		String elemContent = readStringValue(elem, sz);
		final String insertion = getForeignAttribute(elem, "floatingInsChar");
		final String zeroSup = getForeignAttribute(elem, "zeroSuppChar");
		final boolean isBlank = getForeignAttrBool(elem, "zeroIsSpaces");
		final int scale = getForeignAttrInt(elem, "scale", 0);
		final int unscaledDigits = getUnscaledDigits(elem, scale);

		final String c14NValue;
		try {
			c14NValue = PictureDeeditor.deedit(pic, insertion, zeroSup, isBlank, scale, unscaledDigits, elemContent);
		} catch (IllegalArgumentException e) {
			throw new BinaryContentException(Messages.INVALID_EDITED, e.getMessage());
		}

		try {
			return atomBridge.compile(c14NValue, result);
		} catch (AtomCastException e) {
			throw new RuntimeException(e);
		}
	}

	private A readBinaryNumber(ElementDefinition elem, int size, final NativeType nativeType, final boolean signed, int totalDigits, int fractionDigits) throws BinaryContentException, IOException {
		String usage = getForeignAttribute(elem, "usage");
		final byte[] bytes;
		final String bufValue;
		int byteLen = getComponentByteLength(elem);
		bytes = bytesReader.read(size, byteLen);
		error = bytes;
		// S9(5)V99 COMP -> fractionDigits == 2, totalDigits == 5
		bufValue = BinaryConverter.readBinaryString(bytes, signed, bigEndian, fractionDigits);
		// Only usage exactly "BINARY" is checked against the picture's digit count; for example
		// 12345 stored in a PIC 9(4) BINARY field has five digits and raises TOO_MANY_DIGITS,
		// while other binary usages skip this check.
		if ("BINARY".equals(usage) && ParserUtils.countDigitsInNumValue(bufValue) > totalDigits) {
			String picture = getForeignAttribute(elem, "picture");
			throw new BinaryContentException(Messages.TOO_MANY_DIGITS, usage, bufValue, picture);
		}
		try {
			return atomBridge.compile(bufValue, nativeType);
		} catch (AtomCastException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The sign sits in the leading position only when the sign attribute is "leading" in any case;
	 * otherwise, including when it is absent, it is trailing. The local pos holds that text and
	 * shadows the inherited read position, which this method does not change.
	 */
	private A readZonedNumber(ElementDefinition elem, NativeType nativeType, Encoding encoding, int size, boolean signed, int fractionDigits) throws BinaryContentException, IOException {
		final byte[] bytes;
		int byteLen = getComponentByteLength(elem);
		bytes = bytesReader.read(size, byteLen);
		String pos = getForeignAttribute(elem, "sign");
		final boolean leading = "leading".equalsIgnoreCase(pos);
		final BigDecimal bigDec;
		bigDec = readZonedValue(bytes, encoding, signed, fractionDigits, getForeignAttrBool(elem, "isSignSeparate"), leading);
		try {
			return atomBridge.compile(bigDec.toPlainString(), nativeType);
		} catch (AtomCastException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Dispatches on the element's native type. Signed numeric types pass a default signedness of
	 * true, and unsigned types and nonNegativeInteger pass false; that default matters only for
	 * binary fields without a picture. DOUBLE goes to readExternalFloat, which handles both COMP-2
	 * and external floating text, and any unlisted type raises a RuntimeException.
	 */
	@Override
	protected A doDeserialize(ElementDefinition elem, int sz) throws IOException, BinaryContentException {
		final A value;
		final NativeType resultType;
		resultType = ((SimpleType) elem.getType()).getNativeType();
		switch (resultType) {
			case BASE64_BINARY:
				value = readBase64(elem, sz);
				break;
			case STRING:
				value = readStringAtom(elem, sz);				
				break;
			case DECIMAL:
				value = readNumeric(elem, sz, NativeType.DECIMAL, true);
				break;
			case INTEGER:
				value = readNumeric(elem, sz, NativeType.INTEGER, true);
				break;
			case LONG:
				value = readNumeric(elem, sz, NativeType.LONG, true);
				break;
			case INT:
				value = readNumeric(elem, sz, NativeType.INT, true);
				break;
			case SHORT:
				value = readNumeric(elem, sz, NativeType.SHORT, true);
				break;
			case UNSIGNED_LONG:
				value = readNumeric(elem, sz, NativeType.UNSIGNED_LONG, false);
				break;
			case UNSIGNED_INT:
				value = readNumeric(elem, sz, NativeType.UNSIGNED_INT, false);
				break;
			case UNSIGNED_SHORT:
				value = readNumeric(elem, sz, NativeType.UNSIGNED_SHORT, false);
				break;
			case NON_NEGATIVE_INTEGER:
				value = readNumeric(elem, sz, NativeType.NON_NEGATIVE_INTEGER, false);
				break;
			case FLOAT:
				value = readFloatAtom(elem, sz);
				break;
			case DOUBLE:
				value = readExternalFloat(elem, sz);
				break;
			case DATE:
				value = readDate(elem, sz);
				break;
			default:
				throw new RuntimeException("Unexpected type!");
		}		
		return value;
	}
}
