/*
 * Turns typed schema values into the bytes of a COBOL copybook record, choosing per element among
 * binary, packed, zoned, edited, text, date and floating-point encodings from the element's
 * foreign attributes. The base class drives the element walk: startElement and endElement insert
 * filler bytes for level-1 offsets and slack bytes, doSetScalarNode dispatches each scalar by
 * native type, and getOccurrences resolves OCCURS DEPENDING ON counts. When the count's object is
 * not yet in latestValues, a CobolDeserializer reads it back from getData() at its byteOffset,
 * counted from the record marker. Two caches keep expanded pictures and DecimalFormat instances
 * per picture string.
 */
package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.bytereaders.ByteArrayBytesReader;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.copybook.parser.DescaleException;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.CobolDataDefinition;
import com.tibco.copybook.parser.cobol.CobolParser;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureDeeditor;
import com.tibco.copybook.parser.cobol.usage.Usage;
import com.tibco.copybook.parser.cobol.usage.UsageBinary;
import com.tibco.copybook.parser.cobol.usage.UsagePackedDecimal;
import com.tibco.copybook.util.Encoding;

import java.io.EOFException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaComponent;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;

/**
 * Serializer implementation for Cobol copybook data.
 */
public class CobolSerializer<N, A> extends BaseSerializer<N, A> {

	/**
	 * Passed to date pattern translation and to the deserializer built for DEPENDING ON lookups.
	 */
	private final boolean fourDigitYear;
	/**
	 * When true, a null value (or an empty numeric string) is written as zero bytes over the
	 * component's full byte length instead of being encoded.
	 */
	private final boolean padNulls;
	/**
	 * Used as the encoding for DISPLAY-1 usage in getEncodingFor and handed to the DEPENDING ON
	 * deserializer.
	 */
	private final Encoding floatEncoding;
	private final boolean zonedFlag;
	private final ActivityLogger logger;
	
	/**
	 * Filled lazily and never cleared, so each distinct picture string is turned into a
	 * DecimalFormat once per serializer.
	 */
	private final HashMap<String,DecimalFormat> decimalFormats = new HashMap<String, DecimalFormat>();
	/**
	 * Keyed by the raw picture attribute, so each picture is expanded once per serializer.
	 */
	private final HashMap<String,String> expandedPictures = new HashMap<String,String>();
	
	public CobolSerializer(ElementDefinition copybookRoot, ActivityContext<N> context, ActivityLogger logger, Encoding encoding, Encoding floatEncoding, boolean bigEndian,
			boolean truncate, boolean fillerZero, byte[] data, boolean fourDigitYear, boolean padNulls, boolean zonedFlag, boolean dbcs) {
		
		super(copybookRoot, context, encoding, bigEndian, truncate, fillerZero, dbcs);
		
		this.logger = logger;
		this.floatEncoding = floatEncoding;
		this.fourDigitYear = fourDigitYear;
		this.padNulls = padNulls;
		this.zonedFlag = zonedFlag;
	}
	
	private String getUsage(SchemaComponent node) {
		return getForeignAttribute(node, "usage");
	}
	
	private String getPicture(SchemaComponent node) {
		String picStr = getForeignAttribute(node, "picture");
		
		String result = expandedPictures.get(picStr);
		if (result != null)
			return result; 
		
		result = Picture.expandPictureString(picStr);

		expandedPictures.put(picStr, result);
		
		return result;
	}

	/**
	 * Model groups always count once. The base class result -1 (null attribute) passes through;
	 * any value other than -10 is final. For -10 the count is the DEPENDING ON object's value,
	 * which must lie within occursMin and maxOccurs. Example: occursMin 1, maxOccurs 10, object
	 * value " 3" gives 3; a value of 12 raises DEPENDING_RANGE.
	 */
	@Override
	public int getOccurrences(SchemaParticle p) throws MarshallingException {
		ParticleTerm term = p.getTerm();
		
		if (! (term instanceof ElementDefinition) )
			return 1;
		
		int result = super.getOccurrences(p);
		
		if (result == -1) // NULL attribute
			return -1;

		ElementDefinition element = (ElementDefinition) term;
		
		// -10 marks a DEPENDING ON object that still has to be resolved
		if (result != -10)
			return result;
		
		int min = getForeignAttrPositiveInt(element, "occursMin");
		int max = p.getMaxOccurs();
		
		String dependObjPath = getForeignAttribute(element, "occursDepending");
		
		// A fixed count (max not above min) may lack a DEPENDING ON path and goes on; a variable
		// count without one is an error.
		if (dependObjPath == null && max > min) {
			throw new RuntimeException("No DEPENDING ON object!");
		}

		A cachedDependObj = latestValues.get(dependObjPath);
		
		
		// if not there yet, deserialize the referenced object!
		if (cachedDependObj == null) {
			// The object has not been written yet, so it is read from the existing record bytes
			// instead.
			ElementDefinition dependObjElm = SchemaUtils.findChildByFullName(copybookRoot, dependObjPath);
			
			if (dependObjElm == null)
				throw new RuntimeException("DEPENDING ON object is missing!");
			
			// -1 means the byteOffset attribute is absent, which is reported as a validation error
			// naming both elements.
			int offset = getForeignAttrPositiveInt(dependObjElm, "byteOffset");
			
			if (offset == -1)
				throw new MarshallingException(Messages.VAL_DEPENDING_ON, element.getLocalName(), dependObjPath);
			
			BaseDeserializer<N, A> dep = createDeserializer();
			
			try {
				cachedDependObj = dep.deserialize(dependObjElm, offset);
			} catch (MarshallingException questionable) {
				throw questionable;
			} catch (EOFException unexpected) {
				throw new RuntimeException("Unexpected exception when retrieving DEPENDING ON object" + unexpected.getClass());
			}
		}
		
		String repeatStr = atomBridge.getC14NForm(cachedDependObj);
		
		int repeats = 0;
		
		try {
			// Surrounding whitespace is trimmed before parsing; non-integer text yields
			// DEPENDING_OBJ_NON_INT.
			repeats = Integer.valueOf(repeatStr.trim());
		} catch (NumberFormatException e) {
			throw new MarshallingException(Messages.DEPENDING_OBJ_NON_INT, repeatStr, dependObjPath);
		}
		
		if (repeats < min || repeats > max)
			throw new MarshallingException(Messages.DEPENDING_RANGE, element.getName(), dependObjPath, cachedDependObj, min, max);
		
		return repeats;
	}

	@Override
	public boolean startElement(ElementDefinition element, ModelGroup parent, int siblingIdx, int siblingCount)
			throws MarshallingException {
		
		// Level-1 items are padded from the current record length up to their byteOffset. Example:
		// byteOffset 40 with 32 bytes already written gives 8 filler bytes.
		if (getForeignAttrBool(element, "level1")) {
			// level 1 element: fill up to its byte offset
			int byteOffset = getForeignAttrPositiveInt(element, "byteOffset");
			int recLen = getRecordDataLength();
			int msgLen = byteOffset - recLen;
			createFillers(msgLen);
		} else if (siblingIdx == 0) {
			// Only the first child of a group takes the slack bytes that precede it.
			int fillerLen = getForeignAttrPositiveInt(element, "slackBytesBefore");
			createFillers( fillerLen);
		}
		
		return super.startElement(element, parent, siblingIdx, siblingCount);
	}
	
	@Override
	public boolean endElement(ElementDefinition element, ModelGroup parent, int siblingIdx, int siblingCount) {
		// Every element, whatever its position, is followed by its slackBytesAfter filler.
		int afterFillerBytes = getForeignAttrPositiveInt(element, "slackBytesAfter");
		createFillers(afterFillerBytes);
		
		return super.endElement(element, parent, siblingIdx, siblingCount);
	}
	
	private BaseDeserializer<N, A> createDeserializer() {
		// The reader is marked at the record marker so byteOffset values count from the start of
		// the current record, not the whole data.
		ByteArrayBytesReader reader = new ByteArrayBytesReader(getData());

		reader.markPosition(getRecordMarker());
		
		return new CobolDeserializer<N, A>(copybookRoot, context, reader, encoding, floatEncoding, bigEndian, false, false, true, false,
				false, false, fourDigitYear);
	}
	
	/**
	 * Returns true only after writing len zero bytes, so callers must then stop; false means
	 * nothing was written.
	 */
	private boolean writeNullFill(Object value, int len) {
		if (padNulls && value == null) { // value is padded with nulls
			for (int i = 0; i < len; i++)
				byteStream.write((byte) 0);
			
			return true;
		}
		
		return false;
	}

	private boolean isSigned(ElementDefinition ed) {
		// A picture starting with S decides; without a picture the schema type's signedness is
		// used.
		String picture = getForeignAttribute(ed, "picture");
		return picture != null ? picture.startsWith("S") :
			SchemaUtils.isSignedType(ed.getType(), atomBridge);
	}
	
	/**
	 * Scaled (P) fields require the unscaledDigits attribute and fail with a RuntimeException
	 * without it; unscaled fields use the schema's total digits.
	 */
	private int getUnscaledDigits(ElementDefinition ed, int scale) {
		if (scale != 0) {
			int unscaled = getForeignAttrInt(ed, "unscaledDigits", -1);
			
			if (unscaled == -1)
				throw new RuntimeException("Missing \"unscaledDigits\" attribute, element: " + ed.getName().getLocalPart());
			
			return unscaled;
		}

		return SchemaUtils.getTotalDigits(ed);
	}
	
	/**
	 * Pipeline: null-fill, else de-edit path, else descale, convert to a BigInteger under the
	 * digit limits, then encode as binary, packed or zoned by usage.
	 */
	private void writeNumber(ElementDefinition ed, String value) throws MarshallingException {
		int maxLen = getComponentByteLength(ed);

		// An empty string counts as null here; with padNulls off it goes on to conversion.
		if (writeNullFill(value.isEmpty() ? null : value, maxLen)) {
			return;
		}
		
		if (getForeignAttrBool(ed, "deedit")) {
			writeEdited(ed, value);
			return; // done!
		}
		
		int intDigits = SchemaUtils.getTotalDigits(ed);
		int fracDigits = SchemaUtils.getFractionDigits(ed);
		
		int scale = getForeignAttrInt(ed, "scale", 0);

		int unscaledDigits = getUnscaledDigits(ed, scale);
		
		// Descaling yields only the stored digits, so fraction digits become 0 and the integer
		// digits shrink by the scale's magnitude. Example: totalDigits 7 with scale 3 gives
		// intDigits 4.
		if (scale != 0) { // P and 1PPPPP...
			fracDigits = 0;
			intDigits -= Math.abs(scale);

			try {
				value = ParserUtils.descale(value, scale, unscaledDigits, false);
			} catch (DescaleException e) {
				throw new MarshallingException(Messages.SCALING_FACTOR_ERROR,e.getLocalizedMessage());
			}
		}
		
		BigInteger longVal = convertStringToNumber(value, intDigits, fracDigits);
		
		boolean signed = isSigned(ed);
		String usage = getUsage(ed);
		boolean isSignSep = getForeignAttrBool(ed, "isSignSeparate");
		
		if (UsageBinary.isBinary(usage)) { // Binary
			// COMP values with a non-negative scale are not checked against the storage limits
			if ((scale < 0 || !UsageBinary.isComp(usage))
					&& !ParserUtils.checkAgainstBinStorageLimits(maxLen, signed, longVal)) {
				// A value beyond the field's binary limits is reported with the parser's
				// comp5OutOfRange text, wrapped as SCALING_FACTOR_ERROR.
				String prettyMessage = CobolParser.getErrorString("value.comp5OutOfRange",
						new Object[]{longVal.toString(), maxLen});
				throw new MarshallingException(Messages.SCALING_FACTOR_ERROR, prettyMessage);
			}
			writeBinary(maxLen, longVal);
		} else if (UsagePackedDecimal.isPacked(usage)) {
			/* COMP-3 ! */
			writePacked(longVal, signed, maxLen);
		} else {
			// Zoned decimal: DISPLAY & NATIONAL 
			boolean isNational = "NATIONAL".equalsIgnoreCase(usage);
			
			// The sign attribute decides whether the sign is leading or trailing.
			String signStr = getForeignAttribute(ed, "sign");
			
			// byte stream is always UTF-16BE for national data
			Encoding numberEncoding = isNational ? getEncodingFor(usage) : encoding;
			
			// National digits take two bytes each, so the digit count is half the byte length.
			// Example: 10 bytes gives 5 digits.
			writeZoned(longVal, isNational ? (maxLen / 2) : maxLen, 
					signed, isSignSep, CobolDataDefinition.isSignLeading(signStr),
					numberEncoding,
					zonedFlag);
		}
	}
	
	/**
	 * Write a binary number in either little or big endian order.
	 */
	private void writeBinary(int byteLen, BigInteger bigInt){
		byte[] ba = getBinaryNumberBytes(bigInt, byteLen, bigEndian);
		writeBytes(ba);
	}

	/**
	 * Returns the proper encoding for a Cobol usage.
	 */
	private Encoding getEncodingFor(String usageStr) {
		// DISPLAY-1 is matched case-sensitively, NATIONAL case-insensitively; every other usage,
		// including null, gets the main encoding.
		if( "DISPLAY-1".equals(usageStr) ){
			return this.floatEncoding;
		} else if( "NATIONAL".equalsIgnoreCase(usageStr) ){
			return Encoding.utf16Be;
		} else {
			return this.encoding;
		}
	}

	private void writeEdited(ElementDefinition ed, String value) throws MarshallingException {
		// An empty value becomes null, skipping editing so writeText applies its default values.
		value = value.isEmpty() ? null : value;

		if (value != null) {
			String picture = getPicture(ed);

			String floatIns = getForeignAttrNonEmptyStr(ed, "floatingInsChar");
			String zeroSupp = getForeignAttrNonEmptyStr(ed, "zeroSuppChar");

			int intDigits = SchemaUtils.getTotalDigits(ed);
			int fracDigits = SchemaUtils.getFractionDigits(ed);

			int requiredLength = PictureDeeditor.getCharLen(picture);

			boolean zeroIsSpaces = getForeignAttrBool(ed, "zeroIsSpaces");
			int scale = getForeignAttrInt(ed, "scale", 0);
			int unscaled = getUnscaledDigits(ed, scale);
			
			try {
				// Formats the number into the picture's character length; scaling errors and
				// invalid input are mapped to distinct marshalling messages.
				value = PictureDeeditor.edit(picture, floatIns, zeroSupp, requiredLength, 
						intDigits, fracDigits, zeroIsSpaces, scale, unscaled, value);
			} catch (DescaleException e) {
				throw new MarshallingException(Messages.SCALING_FACTOR_ERROR,e.getLocalizedMessage());
			} catch (IllegalArgumentException e) {
				throw new MarshallingException(Messages.INVALID_EDITED, e.getMessage());
			}
		}

		// treat handling as normal String
		writeText(ed, value);
	}

	/**
	 * Write a text node as a character string to the output stream.  The length
	 * of the string will be block-padded or -truncated to the maximum specified
	 * character length.
	 */
	private void writeText(ElementDefinition ed, String text) throws MarshallingException {
		int maxLen = getComponentByteLength(ed);

		// A zero-length component writes nothing, not even defaults.
		if(maxLen == 0){
			return;
		}

		String usage = getUsage(ed); // Note that maxLen is length in bytes (display-1!)

		/* DISPLAY AS CHAR OR NATIONAL! */

		Encoding enc = getEncodingFor(usage);

		byte[] usedBytes = null;
		boolean nullTerminated = false;
		String defaultVal = null;
		
		// Defaults are tried in order: defaultValue (encoded), defaultValueHex (raw bytes),
		// defaultValueNullTerminated (encoded plus a zero byte), otherwise no bytes.
		if (text == null) {
			// check for defaults!
			defaultVal = getForeignAttribute(ed, "defaultValue");
			if (defaultVal != null) {
				usedBytes = enc.getBytes(defaultVal);
				text = defaultVal;
			} else {
				// check for default AS HEX (or binary)
				defaultVal = getForeignAttribute(ed, "defaultValueHex");
				if (defaultVal != null) {
					// always just a binary string without any encoding
					usedBytes = ParserUtils.getBytesFromHex(defaultVal);
				} else {
					defaultVal = getForeignAttribute(ed, "defaultValueNullTerminated");
					if (defaultVal != null) {
						usedBytes = enc.getBytes(defaultVal);
						text = defaultVal;
						nullTerminated = true;
					} else {
						usedBytes = RuntimeUtils.EMPTY_BYTES;
					}					
				}
			}
		} else {
			usedBytes = enc.getBytes(text);
		}
		
		int byteLength = usedBytes.length;
		
		// Multi-byte strings: Treat String length limit as byte length limit --> truncate to fitting ratio
		if (byteLength > maxLen) {
			if (truncate) {
				int origByteLength = byteLength;
				// Truncation first guesses a character count from the encoding's average bytes per
				// char, then adjusts. Example: maxLen 10 at 2.0 bytes per char guesses 5; if those
				// encode to 12 bytes chars are dropped until at most 10, if to 8 chars are added
				// until past 10 and one is taken back.
				int charCount = Math.round(maxLen / enc.getAverageBytesPerChar());
				
				if (charCount >= text.length())
					charCount = text.length();
				
				byteLength = enc.getBytes(text.substring(0, charCount)).length;

				// maybe too long
				if (byteLength > maxLen) {
					while (byteLength > maxLen) {
						charCount--;
						byteLength = enc.getBytes(text.substring(0, charCount)).length;
					}
				// maybe too short
				} else if (byteLength < maxLen) {
					while (byteLength < maxLen) {
						charCount++;
						byteLength = enc.getBytes(text.substring(0, charCount)).length;
					}

					// The last added character overshot the limit; the final byte length is
					// recomputed from the shortened substring below.
					if (byteLength > maxLen)
						charCount--;
				}
				
				// Use new substring
				usedBytes = enc.getBytes(text.substring(0, charCount));
				byteLength = usedBytes.length;
				logger.warn(Messages.MULTIBYTE_STR_TRUNCATED, new Object[]{origByteLength, maxLen});
			} else {
				// Without truncation an overlong value is an error rather than being cut.
				throw new MarshallingException(Messages.MULTIBYTE_STR_TOO_LONG, byteLength, maxLen);
			}
		}
		
		// Write the String
		if (usedBytes.length > 0)
			writeBytes(usedBytes);

		// Default value specified as NULL terminated string
		if (nullTerminated && byteLength < maxLen) {
			byteStream.write((byte) 0);
			byteLength++;
		}
		
		// The rest of the field is padded with zero bytes or the encoding's space bytes. Example:
		// maxLen 8 with 5 bytes plus a terminator leaves 2 filler bytes.
		createFillers(fillerZero ? RuntimeUtils.BYTE_ZERO : enc.getSpaceBytes(), maxLen - byteLength);
	}

	/**
	 * Writes a date value as a COBOL numeric value or display string.
	 */
	private void writeDate(ElementDefinition ced, A value) throws MarshallingException {
		String pattern = getForeignAttribute(ced, "datePattern");
		pattern = CobolDataDefinition.translateDateFormat(pattern, fourDigitYear);
		// The pattern is checked before null-fill, so an invalid pattern fails even for null
		// values.
		if (pattern == null) {
			throw new RuntimeException("Invalid date pattern!");
		}

		if (writeNullFill(value, getComponentByteLength(ced))) {
			return;
		}

		// "0001-01-01" is used for a missing value
		String str = value == null ? "0001-01-01" : atomBridge.getC14NForm(value);
		
		try {
			// The canonical yyyy-MM-dd form is rewritten into the translated COBOL pattern; a
			// parse failure becomes a RuntimeException.
			str = ParserUtils.reformatDateTime(str, "yyyy-MM-dd", pattern);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}

		String usage = getUsage(ced);
		
		// date format with usage DISPLAY is handled as TEXT!
		if (Usage.isBinary(usage) || UsagePackedDecimal.isPacked(usage))
			writeNumber(ced, str);
		else
			writeText(ced, str);
	}
	
	private boolean isHexFloat(ElementDefinition ed) {
		// A floatFormat of "hexadec" selects hexadecimal float packing in BinaryConverter; any
		// other value, or none, does not.
		return "hexadec".equals( getForeignAttribute(ed, "floatFormat") );
	}
	
	protected void handleFloat(ElementDefinition node, A value) {
		if (writeNullFill(value, getComponentByteLength(node))) {
			return;
		}

		// With padNulls off, a null value is written as 0.0f.
		writeBytes(BinaryConverter.packFloat(value == null ? 0.0f : atomBridge.getFloat(value), 
				isHexFloat(node), bigEndian));
	}
	
	/**
	 * Builds a pattern from an expanded picture: 9 becomes 0, V becomes '.', a leading '-' becomes
	 * a space, and a sign after E is dropped; the negative subpattern puts '-' in the first
	 * position. Example: "-9V99E-99" gives positive " 0.00E00" and negative "-0.00E00".
	 */
	private DecimalFormat getDecimalFormat(String picStr) {
		// internal cache
		DecimalFormat result = decimalFormats.get(picStr);
		
		if (result != null)
			return result;
		
		// expects a expanded NOT deedited
		String formatStr = picStr.replace('9', '0');
		
		StringBuilder format = new StringBuilder(formatStr);
		
		// handle decimal point
		int decPointPos = format.indexOf("V");
		
		if (decPointPos != -1)
			format.setCharAt(decPointPos, '.');
		
		String posFormat;
		
		// First char could literally be a hyphen!
		if (format.charAt(0) == '-') {
			format.setCharAt(0, ' ');
		}

		// Remove an explicit sign after the exponent marker
		int exponDiffPos = format.indexOf("E");
		
		if (exponDiffPos != -1) {
			if (exponDiffPos < format.length() - 1 && 
				(format.charAt(exponDiffPos+1) == '+' || format.charAt(exponDiffPos+1) == '-')) {
				format.deleteCharAt(exponDiffPos + 1);
			}
		}
		
		posFormat = format.toString();
		
		format.setCharAt(0, '-');
		
		String negFormat = format.toString();
		
		result = new DecimalFormat(posFormat + ";" + negFormat);
		decimalFormats.put(picStr, result);
		
		return result;
	}

	
	/**
	 * COMP-2 is packed as a binary double; other usages are written as display floating point
	 * through the picture's DecimalFormat.
	 */
	protected void handleDouble(ElementDefinition element, A value) throws MarshallingException {
		if (writeNullFill(value, getComponentByteLength(element))) {
			return;
		}
		
		double doubleValue = (value == null) ? 0.0 : atomBridge.getDouble(value);
		
		String usage = getUsage(element);
		
		if ("COMP-2".equals(usage)) { // binary float
			writeBytes( BinaryConverter.packDouble(doubleValue, isHexFloat(element), bigEndian) );
		} else {
			String picStr = getPicture(element);
			DecimalFormat deedit = getDecimalFormat(picStr);
			
			StringBuilder base = new StringBuilder(deedit.format(doubleValue));
			
			// If a "V" is in the picture, the decimal separator is omitted
			if (picStr.indexOf('V') != -1) {
				int pointPos = base.indexOf(".");
				
				if (pointPos != -1) {
					base.deleteCharAt(pointPos);
				}
			}
			
			// Handle +/- postfix for exponent
			int explIdx = picStr.indexOf("E");
			
			// DecimalFormat gives a positive exponent no sign, so a slot is inserted, then set to
			// '-' for a negative exponent, else ' ' when the picture has '-' after E, else '+'.
			// Example: 1.5 with " 0.00E00" formats " 1.50E00", becomes " 150E00", then " 150E 00"
			// or " 150E+00".
			char expSign = picStr.charAt(explIdx + 1);
			int signPos = base.indexOf("E", 0) + 1;
			char curSign = base.charAt(signPos);
			
			if (curSign != '-' && curSign != '+')
				base.insert(signPos, ' ');
			
			// Adjust given PictureE sign: ' ' means +
			base.setCharAt(signPos, curSign == '-' ? '-' : (expSign == '-' ? ' ' : '+'));
			
			String result = base.toString();
			byte[] bytes = getEncodingFor(usage).getBytes(result);
			
			int byteLen = getComponentByteLength(element);
			// Output longer than the field fails; shorter output is written without padding.
			if (bytes.length > byteLen) {
				throw new MarshallingException(Messages.NUMERIC_TOO_LONG, result);
			}
			
			writeBytes(getEncodingFor(usage).getBytes(result));
		}
	}	

	/**
	 * Write a numeric value in either text or native number format.
	 */
	private void writeNumberValue(ElementDefinition ced, A value) throws MarshallingException {
		// A null value becomes an empty string so writeNumber's null-fill handling applies.
		String strVal = (value == null) ? "" : atomBridge.getC14NForm(value);
		writeNumber(ced, strVal);
	}

	/**
	 * Handles a text value by writing out the text string to the underlying 
	 * output stream.
	 */
	private void writeTextValue(ElementDefinition valNode, A value)
			throws MarshallingException {
		writeText(valNode, value == null ? null : atomBridge.getC14NForm(value));
	}

	/**
	 * Writes a scalar node value to the underlying byte stream.  
	 */
	@Override
	protected void doSetScalarNode(A value, ElementDefinition ced) throws MarshallingException {
		// Dispatches on the schema's native type; base64 goes to the base class's handleBinary,
		// and any type not listed raises a RuntimeException.
		SimpleType type = (SimpleType) ced.getType();
		NativeType natType = type.getNativeType();
		
		switch(natType){
		case STRING:
			writeTextValue(ced, value);
			break;
		case DATE:
			writeDate(ced, value);
			break;
		case BASE64_BINARY:
			handleBinary(ced, value);
			break;
		case DOUBLE:
			handleDouble(ced, value);
			break;
		case FLOAT:
			handleFloat(ced, value);
			break;
		case DECIMAL:
		case INTEGER:
		case LONG:
		case INT:
		case SHORT:
		case NON_NEGATIVE_INTEGER:
		case UNSIGNED_LONG:
		case UNSIGNED_INT:
		case UNSIGNED_SHORT:
			writeNumberValue(ced, value);
			break;
		default:
			// should never reach here
			throw new RuntimeException("Unexpected type!");
		}
	}	
}
