package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import com.tibco.bw.palette.dataconversion.runtime.bytereaders.BytesReaderBase;
import com.tibco.bw.palette.dataconversion.runtime.controlvalues.RuntimeControlValueMatcherFactory;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.BinaryContentException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.MarshallingException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.palette.dataconversion.runtime.xml.NodeBuilder;
import com.tibco.bw.palette.dataconversion.runtime.xml.None;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.copybook.controlvalues.ControlValueMatcherException;
import com.tibco.copybook.controlvalues.IControlValueMatcher;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.util.Encoding;
import com.tibco.neo.localized.BundleMessage;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.SchemaComponent;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;

/**
 * Base class for reading copybook records from a byte stream into XML values.
 * It tracks the position in the current record, calculates occurrences and
 * selects choice particles by evaluating their control fields.
 */
public abstract class BaseDeserializer<N, A> extends NodeBuilder<N, MarshallingException>
{

  /** Raw bytes of the field last read, for error reporting */
  public byte[] error = null;
  public String errorname = null;

  /** Values of the fields read in the current record, by full name */
  protected HashMap<String, A> latestValues;
  protected HashMap<String, byte[]> latestBinary;
  protected HashMap<SchemaParticle, Integer> occurrenceTable;
  protected HashMap<ElementDefinition, List<IControlValueMatcher<A>>> controlValMatchers;
  protected final TypedContext<N, A> typedContext;
  protected final AtomBridge<A> atomBridge;
  private final ValueInfo<N> valueInfo;
  protected BytesReaderBase bytesReader;
  protected final ActivityContext<N> context;
  protected final ElementDefinition copybookRoot;

  protected int pos = 0;

  protected Encoding encoding;
  protected final boolean trimStrings;
  protected final boolean validateXmlChars;
  protected final boolean emptyNodes;
  protected final boolean allowIncomplete;
  protected final boolean allowIncompleteText;
  protected final boolean ignoreInvalid;
  protected final boolean bigEndian;
  protected final String  copybookNs;

  /** Indicates that we've come to the end. */
  private boolean endOfData;

  public BaseDeserializer(ElementDefinition copybookRoot, ActivityContext<N> ctx, BytesReaderBase br,
      Encoding enc, boolean bigEndian, boolean trimStrings, boolean validateXmlChars, boolean emptyNodes,
      boolean incomple, boolean incompleText, boolean ignoreInvalid) {
      super(ctx.getXMLProcessingContext(), emptyNodes);
    endOfData = false;
    latestValues = new HashMap<String, A>(100);
    latestBinary = new HashMap<String, byte[]>(100);
    occurrenceTable = new HashMap<SchemaParticle, Integer>(100);
    controlValMatchers = new HashMap<ElementDefinition, List<IControlValueMatcher<A>>>();
    valueInfo = new ValueInfo<>();

    this.copybookRoot = copybookRoot;
    this.copybookNs = copybookRoot.getTargetNamespace();
    this.bytesReader = br;
    this.encoding = enc;

    this.bigEndian = bigEndian;

    this.trimStrings =  trimStrings;
    this.validateXmlChars =  validateXmlChars;
    this.emptyNodes = emptyNodes;
    this.allowIncomplete = incomple;
    this.allowIncompleteText = incompleText;
    this.ignoreInvalid = ignoreInvalid;
    context = ctx;
    // The typed context and atom bridge are taken once and reused for every value created by this
    // deserializer.
    typedContext = ctx.getXMLProcessingContext().getTypedContext(null);
    atomBridge = typedContext.getAtomBridge();
  }

  private void setErrorName(SchemaComponent component)
  {
		errorname = getForeignAttribute(component, "fullName");
		if (errorname == null) {
	  		errorname = component.getLocalName();
		}
  }

  @Override
  public ValueInfo<N> getValue(ElementDefinition field) throws MarshallingException
  {
    setErrorName(field);
    A result = null;
    error = null;

    final String fullName = this.getForeignAttribute(field, "fullName");
    valueInfo.reset();
    try {
      result = this.deserialize(field, this.pos);
    } catch (BinaryContentException e) {
      // With ignoreInvalid a field whose bytes cannot be converted is skipped instead of failing
      // the record; its value is stored as null.
      if(ignoreInvalid) {
        valueInfo.setAction(ValueAction.IGNORE);
      }else{
        throw e;
      }
    } catch (EOFException e) {
    	// End of data is remembered so more() reports false without asking the reader again.
    	endOfData = true;
      if(this.allowIncomplete) {
        valueInfo.setAction(ValueAction.STOP);
        return valueInfo;
      }else{
        throw new MarshallingException(Messages.NOT_ENOUGH_BYTES);
      }
    }

    // Save the calculated/converted value for future use
    this.latestValues.put(fullName, result);
    this.latestBinary.put(fullName, this.bytesReader.getLastRead());
    if(null == result) {
      valueInfo.setAction(ValueAction.IGNORE);
    }else if(null != result) {
        String str = atomBridge.getC14NForm(result);
    	// When empty nodes are not wanted an empty string is dropped, so no element is written for
    	// it.
    	if (!this.emptyNodes && str.isEmpty() && str.isEmpty() ) {
    		str = null;
    	}

      if (null == str) {
        valueInfo.setAction(ValueAction.IGNORE);
      }else{
        N text = this.factory.createText(str);
        valueInfo.setValue(text);
      }
    }

    // A field without a byteLength attribute gives -1 and leaves pos where it is.
    int lenField = getComponentByteLength(field);
		if (lenField != -1) {
			pos += lenField;
		}
	return valueInfo;
  }

  protected abstract A doDeserialize(ElementDefinition source, int atPos) throws IOException, MarshallingException;

  /**
   * Deserialize entry point. Trims a string value as needed and raises a
   * MarshallingException when validateXmlChars is asserted and there's an
   * invalid char (or returns null when invalid content is ignored).
   *
   * @param source - definition of the field at the current position
   * @param atPos - Position in the data stream for the beginning of the field
   */
  protected A deserialize(ElementDefinition source, int atPos) throws MarshallingException, EOFException
  {
    A value;
    try
    {
      value = this.doDeserialize(source, atPos);
      // Trimming and character checks apply only to string values; numbers are returned as
      // converted.
      if((atomBridge.getNativeType(value).equals(NativeType.STRING))
          && (this.trimStrings || this.validateXmlChars))
      {
        String str = atomBridge.getString(value);
        if(this.trimStrings)
        {
          str = str.trim();
          value = atomBridge.createString(str);
        }

        // Verify that we don't have any invalid XML chars
        if(this.validateXmlChars)
        {
          // With ignoreInvalid a single invalid character drops the whole value, otherwise the
          // error gives the character code and its index in the trimmed string.
          for(int i = 0; i < str.length(); i++)
          {
        	char ch = str.charAt(i); 
            if(!CopybookModelUtils.isValidXmlChar(ch))
            {
              if(ignoreInvalid)
              {
                return null;
              }else{
                throw new MarshallingException(Messages.INVALID_XML_CHAR, "0x" + Integer.toHexString(ch), i);
              }
            }
          }
        }
      }
    }
    catch (EOFException e)
    {
      throw e;
    }
    catch (IOException e)
    {
		throw new MarshallingException(Messages.IO_READ_ERROR, e.getLocalizedMessage());
    }
    return value;
  }

  /**
   * Reads the record delimiter from the data stream. A missing delimiter at
   * the end of the stream is not an error.
   *
   * @param recordDelim - delimiter to parse out
   * @throws MarshallingException - for any non-EOF errors
   */
  public void readRecordDelimiter(byte[] recordDelim) throws MarshallingException
  {
    int len = recordDelim.length;
    // Nothing to read for an empty delimiter
    if(len == 0) {
    	return;
    }
    try
    {
      // The delimiter bytes are read only to skip them; their content is not compared.
      this.bytesReader.read(this.pos, len);
      this.pos += len;
    }
    catch (EOFException e)
    {
      // nothing to do -- no delim
    }
    catch (IOException e)
    {
		throw new MarshallingException(Messages.IO_READ_ERROR, e.getLocalizedMessage());
    }
  }

  /**
   * We've reached the end of the record, mark how far we've gone in the
   * original binary stream.
   */
  public void endRecord() throws MarshallingException {
    try
    {
      // The reader is told how many bytes this record used before pos is reset for the next
      // record.
      this.bytesReader.markPosition(this.pos);
    }
    catch (IOException e)
    {
		throw new MarshallingException(Messages.IO_READ_ERROR, e.getLocalizedMessage());
    }
    this.pos = 0;

    // Also, go through and clear our map of values
    this.latestValues.clear();
    this.latestBinary.clear();
    super.reset();
  }

  @Override
  public boolean startModel(org.genxdm.xs.components.ModelGroup model, int occurrence) throws None {
	  return true;
  }

  @Override
  public boolean endModel(org.genxdm.xs.components.ModelGroup model, int occurrences) throws None {
	  return true;
  }

  @Override
  public boolean endElement(ElementDefinition member, org.genxdm.xs.components.ModelGroup parent, int occurrence, int occurrences)
  {
	// After the last occurrence, skip any redefine padding
    if (occurrence == occurrences -1)
    {
    	int padding = getForeignAttrPositiveInt(member, "redefPadding");
    	if (padding > 0) {
    		this.pos += padding;
    	}
    }
	return super.endElement(member, parent, occurrence, occurrences);
  }

  @Override
  public boolean startParticle(SchemaParticle particle, org.genxdm.xs.components.ModelGroup maxoccurs) {
	  return true;
  }

  @Override
  public boolean endParticle(SchemaParticle particle, org.genxdm.xs.components.ModelGroup maxoccurs) {
	  return true;
  }

  /**
   * Returns the fixed number of occurrences for the particle, or -1 when
   * incomplete data is allowed and the stream has no more data.
   */
  @Override
  public int getOccurrences(SchemaParticle particle) throws MarshallingException {
	setErrorName((SchemaComponent) particle.getTerm());
	error = null;
	// Returning -1 stops the walk when incomplete data is allowed and nothing is left to read.
	if( false == this.more() && this.allowIncomplete) {
		return -1;
	}

    // Occurrence counts found so far are kept in occurrenceTable, shared across calls within this
    // deserializer.
    final int occurrences = RuntimeUtils.getFixedParticleOccurrence(particle, occurrenceTable, copybookNs);
    return occurrences;
  }

  private boolean matchesControlField(ElementDefinition element) throws MarshallingException
  {
		setErrorName(element);
		final String controlFieldName = getForeignAttribute(element, "controlField");
		A controlValue = null;

    if (controlFieldName == null) {
    	return false;
    }

    List<IControlValueMatcher<A>> matchers;
    try
    {
      matchers = getControlValueMatchers(element);
    }
    catch (ControlValueMatcherException e)
    {
		throw new MarshallingException(Messages.VAL_CTL_MATCH_ERR, element, e.getMessage());
    }
    if( matchers == null) {
    	return false;
    }

    // The control field may not have been read yet; read it at its byte offset.
    controlValue = latestValues.get(controlFieldName);
    // A null in the map can be a value already read that failed or was ignored, so the key check
    // keeps such a field from being read again.
    if (controlValue == null && !latestValues.containsKey(controlFieldName))
    {
    	ElementDefinition foundField = SchemaUtils.findChildByFullName(this.copybookRoot, controlFieldName);
    	if(null == foundField)
    	{
    		throw new RuntimeException("Control field is missing!");
    	}
        // The control field is read at its own byte offset without moving pos, so reading it here
        // does not consume bytes of the current field.
        final int pos = this.getForeignAttrPositiveInt(foundField, "byteOffset");

        controlValue = null;
    	if(pos >= 0)
    	{
    		try
    		{
    			controlValue = this.deserialize(foundField, pos);
    			this.latestBinary.put(controlFieldName, this.bytesReader.getLastRead());
    		}
    		catch (MarshallingException e)
    		{
    			// ctl value of this group is invalid, this will be taken as doesn't match
    		}
    		catch (EOFException e)
    		{
    			throw new RuntimeException("EOF when retrieving control field!");
    		}
    	}else{
    		throw new MarshallingException(Messages.VAL_CTL_FIELD, element.getLocalName(), controlFieldName);
    	}
    }

    // The raw bytes are handed to each matcher too, so a match can be made on the binary form as
    // well as on the converted value.
    byte[] bytes = this.latestBinary.get(controlFieldName);
    error = bytes;
    // cycle through all of the matchers
    try
    {
    	for (IControlValueMatcher<A> matcher : matchers)
    	{
    		// The first matching matcher wins, so matcher order decides the result.
    		if (controlValue == null && matcher.needsValidValue())
    		{
    			throw new MarshallingException(Messages.INVALID_CTL_FIELD, element.getLocalName(), controlFieldName);
    		}

    		if (matcher.match(controlValue, bytes))
    		{
    			return true;
    		}
    	}
    }
    catch (ControlValueMatcherException e)
    {
    	throw new MarshallingException(Messages.VAL_CTL_MATCH_ERR, element, e.getMessage());
    }

    return false;
  }

  public boolean more() throws MarshallingException {
    if(this.endOfData)
      return false;

    try
    {
      // Once the reader reports no more data the flag stays set, so later calls never read again.
      boolean more = this.bytesReader.more();
      this.endOfData = !more;
      return more;
    }
    catch (IOException e)
    {
		throw new MarshallingException(Messages.IO_READ_ERROR, e.getMessage());
    }
  }

  /**
   * Evaluates the control field of each element within the choice and returns
   * the index of the first match, or of the default element if none matches.
   */
  @Override
  public int choose(org.genxdm.xs.components.ModelGroup choice) throws MarshallingException {
	errorname = null;
	error = null;
	// Returns -1 instead of selecting when incomplete data is allowed and the stream is exhausted.
	if( this.allowIncomplete && false == this.more()) {
		return -1;
	}
    int defaultFound = -1;
    int idx = 0;
    Object controlValue = null;

  	try {
	    for (SchemaParticle particle : choice.getParticles())
	    {
	    	ElementDefinition elem = (ElementDefinition)particle.getTerm();
	    	// The default element is remembered but the loop keeps testing the later elements, so
	    	// a control field match always takes precedence over the default.
	    	if(getForeignAttrBool(elem, "isDefault")) {
	    	   defaultFound = idx;
	    	}

	    	if (matchesControlField(elem)) {
	    		return idx;
	    	}
	    	idx++;
	    }
  	}catch (MarshallingException e) {
  		// A failure caused by running out of data ends the choice quietly when incomplete records
  		// are allowed; any other failure is passed on.
  		if(this.allowIncomplete) {
  			if( false == this.more()){
  				return -1;
  			}
  		}
  		throw e;
  	}

    // With no match and no default element no branch can be read, so the record cannot continue.
    if(defaultFound < 0) {
    	throw new RuntimeException("Cannot select a particle!");
    }
	return defaultFound;
  }

 public int getCurrentPosition()
  {
    return pos;
  }

 /**
  * Get packed value from byte array
  * @param bytes the byte array
  * @param isSigned boolean to indicate if this is a signed value
  * @param totalDigits total number of digits to consider (mandatory)
  * @param fractionDigits number of digits on the right side of the decimal
  * @return the value
  * @throws BinaryContentException 
  */
  protected BigDecimal readPackedValue(ElementDefinition source, byte[] bytes, boolean isSigned, int totalDigits, int fractionDigits) throws BinaryContentException
  {
    error = bytes;
    if(totalDigits <= 0) {
      throw new RuntimeException("Total number of digits much be supplied!");
    }

    //get total digits value
    BigInteger number = BigInteger.ZERO;
    for(int i = 0; i < bytes.length; i++)
    {
      //extract the digits, top one first
          if(i > 0 || (totalDigits % 2 != 0))
      {
        byte digit = (byte) ((bytes[i] >> 4) & 0xF);
        if(digit < 0 || digit > 9) {
          throw new BinaryContentException(Messages.PACKED_NO_HIGH_DIGIT, new Integer(i +1));
        }
        number = number.multiply(BigInteger.TEN).add(new BigInteger(String.valueOf(digit)));
      }
      //bottom one next
      if(i < bytes.length -1)
      {
          byte digit = (byte) (bytes[i] & 0xF);
        if(digit < 0 || digit > 9) {
          throw new BinaryContentException(Messages.PACKED_NO_LOW_DIGIT, new Integer(i+1));
        }
        number = number.multiply(BigInteger.TEN).add(new BigInteger(String.valueOf(bytes[i] & 0xF)));
      }
    }

    //get sign
    byte sign = (byte)(bytes[bytes.length-1] & 0xF);

    // An all-zero field, including a zero sign nibble, is taken as zero rather than rejected for a
    // missing sign.
    if(number.signum() == 0 && sign == 0){
      return BigDecimal.ZERO;
    }

    // C, A, E and F mark positive values and D and B negative ones; any other nibble makes the
    // field invalid.
    switch(sign){
    case 12:
    case 14:
    case 10:
    case 15:
      break;
    case 13:
    case 11:
      number = number.negate();
      break;
    default:
      //invalid
      throw new BinaryContentException(Messages.PACKED_NO_SIGN);
    }

    if(!isSigned && number.signum() == -1){
      throw new BinaryContentException(Messages.NEGATIVE_UNSIGNED);
    }

    BigDecimal result;
    // The digits are scaled, not divided, so with 2 fraction digits the number 12345 becomes
    // 123.45 exactly.
    if(fractionDigits > 0) {
      result = new BigDecimal(number, fractionDigits);
    } else {
      result = new BigDecimal(number);
    }
    return result;
  }

	protected int getComponentByteLength(SchemaComponent component)
	{
		int byteLen = getForeignAttrPositiveInt(component, "byteLength");
		return byteLen;
	}

  /**
   * Read a zoned decimal value.
   * @param bytes Raw data
   * @param enc String encoder for the data stream
   * @param isSigned Indicates whether the data contains a sign
   * @param decimalPlaces Number of digits to the right of the decimal place
   * @param separateSign true if the sign is a separate character
   * @param leadingSign true if the sign belongs at the beginning, else at the end
   * @return the value
   * @throws BinaryContentException 
   */
  protected BigDecimal readZonedValue(byte[] bytes, Encoding enc, boolean isSigned, int decimalPlaces, boolean separateSign, boolean leadingSign) throws BinaryContentException
  {
    error = bytes;
    String result;
    boolean isPositive = true;
    if(separateSign)
    {
      // With a separate sign the whole field is decoded as text; the sign must be '+', '-' or a
      // space, and a space counts as positive.
      String test = enc.getString(bytes);
      char sign = test.charAt(leadingSign ? 0 : test.length() - 1);
      if(sign != '+' && sign != '-' && sign != ' ')
      {
        throw new BinaryContentException(Messages.INVALID_SIGN_CHAR, String.valueOf(sign));
      }
      else
      {
        isPositive = sign == '-' ? false : true;
        test = test.substring(leadingSign ? 1 : 0, leadingSign ? test.length() : test.length() - 1);

        int i = 0;
        for(i = 0; i < test.length(); i++)
        {
          if(test.charAt(i) != ' ') break;
        }

        // Leading spaces are dropped; a field holding only a sign and spaces gives an empty
        // string, which is read as zero.
        result = (i == test.length()) ? "" : test.substring(i);
      }
    }
    else
    {
      //may have sign as first or last byte
      int startByte = leadingSign ? 1 : 0;
      int endByte = leadingSign ? bytes.length : bytes.length - 1;
      byte[] actualBytes = new byte[endByte - startByte];
      System.arraycopy(bytes, startByte, actualBytes, 0, endByte - startByte);

      boolean isEbcdic = encoding.isEbcdic();
      // These are the code points of '0' in EBCDIC and ASCII, and the space check uses the
      // matching space byte.
      int zeroValue = isEbcdic ? 240 : 48;
      int nineValue = zeroValue + 9;
      byte spaceChar = (byte) (isEbcdic ? 64 : 32);

      //skip leading spaces
      boolean padZero = true;

      StringBuilder sb = new StringBuilder(bytes.length + 1);
      // A placeholder keeps the first slot free so the overpunched leading digit can be written
      // there once decoded.
      if(leadingSign)
        sb.append('*');

      for(int i = 0; i < actualBytes.length; i++)
      {
        int intVal = actualBytes[i] & 0xFF;

        //check for leading space
        if(padZero && intVal == spaceChar) continue;
        padZero = false;

        //check for invalid char
        if(intVal < zeroValue || intVal > nineValue)
        {
          throw new BinaryContentException(Messages.ZONED_INV_DIGIT, ParserUtils.getHexFromByte(actualBytes[i]));
        }

        int offset = intVal - zeroValue;

        sb.append(ParserUtils.DECIMAL_DIGITS[offset]);
      }

      //get sign attached to last digit
      byte lastChar = bytes[leadingSign ? 0 : bytes.length - 1];

      // A field made of spaces only is left empty and later read as zero; a non-space sign byte is
      // still decoded even when no other digits were found.
      if(sb.length() != 0 || lastChar != spaceChar)
      {
        //get sign and avoid casting up from unsigned byte in ebcdic mode
        isPositive = zonedSign(lastChar, isSigned, isEbcdic);

        if(!isEbcdic)
        {
          lastChar = mapOverpunch(lastChar);
        }

        //zone + digit
        int finalDigit = (lastChar & 0xF) & 0xFF;

        //check for valid nibble
        if(finalDigit > 9)
        {
          throw new BinaryContentException(Messages.ZONED_INV_DIGIT, ParserUtils.getHexFromByte((byte) finalDigit));
        }

        //just set char at leading edge
        if(leadingSign) {
          sb.setCharAt(0, ParserUtils.DECIMAL_DIGITS[finalDigit]);
        } else {
          sb.append(finalDigit);
        }
      }

      result = sb.toString();
    }

    // A negative sign on a field declared unsigned is rejected rather than silently negated.
    if(!isPositive && !isSigned)
      throw new BinaryContentException(Messages.NEGATIVE_UNSIGNED);

    BigInteger number = new BigInteger(result.length() == 0 ? "0" : result);
    if(!isPositive) {
      number = number.negate();
    }

    BigDecimal bd;
    if(decimalPlaces > 0) {
      bd = new BigDecimal(number, decimalPlaces);
    } else {
      bd = new BigDecimal(number);
    }

    return bd;
  }

  /**
   * Analyzes a byte nibble and indicates whether it represents a
   * positive or negative number. Throws an exception if an unrecognized sign
   * code is used
   */
  private boolean zonedSign(byte lowNibble, boolean isSigned, boolean isEbcdic) throws BinaryContentException
  {
    // Only the zone half of the byte carries the sign, so the digit nibble is masked off.
    byte signNibble = (byte) (lowNibble & 0xF0);
    if(isEbcdic) {
      // C and A zones are positive and D and B zones negative only for signed fields; an F zone is
      // accepted as positive either way.
      if(isSigned && (signNibble == (byte) 0xC0 || signNibble == (byte) 0xA0))
      {
        return true;
      }
      else if(isSigned && (signNibble == (byte) 0xD0 || signNibble == (byte) 0xB0))
      {
        return false;
      }
      else if(signNibble == (byte) 0xF0)
      {
        return true;
      }

      BundleMessage unsignedMsg = isSigned ? Messages.SIGNED : Messages.UNSIGNED;
      throw new BinaryContentException(Messages.INVALID_SIGN_NIBBLE,
          ParserUtils.getHexFromByte(signNibble).charAt(0), unsignedMsg.toString() + " " + 
          Messages.EBCDIC.toString());
    }else{// ASCII
	  // Overpunch letters and braces are first turned into zone 3 (positive) or zone 7 (negative)
	  // bytes, so both plain and overpunched ASCII data can be checked by the zone alone.
	  byte mapped = mapOverpunch(lowNibble);

	  byte digit = (byte)(mapped & 0xF0);
	  if (digit == 0x30) {//0
		return true;
	  }else if (digit == 0x70) {//p
		  return false;
	  }
	  
      // The message tells whether the byte was a plain ASCII digit or an overpunch character that
      // still had no valid zone.
      BundleMessage msg = mapped == lowNibble ? Messages.ASCII_STRICT : Messages.ASCII_MODIFIED;
      throw new BinaryContentException(Messages.INVALID_SIGN_BYTE,
              ParserUtils.getHexFromByte(lowNibble), msg.toString());
    }
  }

  /**
   * Maps overpunched sign characters to ASCII zoned bytes: '{' and 'A'-'I'
   * become positive digits (zone 0x3), '}' and 'J'-'R' become negative
   * digits (zone 0x7). Other bytes are returned unchanged.
   */
  private static byte mapOverpunch(byte lowNibble)
  {
    byte result;
    switch(lowNibble){
    case 'A': result = '1'; break;
    case 'B': result = '2'; break;
    case 'C': result = '3'; break;
    case 'D': result = '4'; break;
    case 'E': result = '5'; break;
    case 'F': result = '6'; break;
    case 'G': result = '7'; break;
    case 'H': result = '8'; break;
    case 'I': result = '9'; break;
    case 'J': result = 'q'; break;
    case 'K': result = 'r'; break;
    case 'L': result = 's'; break;
    case 'M': result = 't'; break;
    case 'N': result = 'u'; break;
    case 'O': result = 'v'; break;
    case 'P': result = 'w'; break;
    case 'Q': result = 'x'; break;
    case 'R': result = 'y'; break;
    case '{': result = '0'; break;
    case '}': result = 'p'; break;
    default : result = lowNibble;
    }

    return result;
  }

  protected A readFloat(ElementDefinition source, boolean sign, int atPos) throws IOException
  {
    // The byte length comes from the schema, so a 4 or 8 byte field is read at atPos whatever pos
    // holds.
    int len = getComponentByteLength(source);
    byte[] bytes = this.bytesReader.read(atPos, len);
    error = bytes;
    float f = BinaryConverter.unpackFloat(bytes, sign, this.bigEndian);

    return atomBridge.createFloat(f);
  }

  /**
   * @return double
   */
  protected A readDouble(ElementDefinition source, boolean sign, int atPos) throws IOException
  {
    int len = getComponentByteLength(source);
    byte[] bytes = this.bytesReader.read(atPos, len);
    error = bytes;
    double d = BinaryConverter.unpackDouble(bytes, sign, this.bigEndian);

    return atomBridge.createDouble(d);
  }

  /**
   * Get or parse the given control value matcher.
   */
  private List<IControlValueMatcher<A>> getControlValueMatchers(ElementDefinition elem) throws ControlValueMatcherException
  {
    // Matchers are parsed once per element and cached for every later record.
    List<IControlValueMatcher<A>> matchers = controlValMatchers.get(elem);
    if (matchers != null)
    {
      return matchers;
    }

    String serialized = this.getForeignAttribute(elem,"controlFieldValue");
    String ctlField = this.getForeignAttribute(elem,"controlField");

    // The matcher is built for the control field's native type, so values in the controlFieldValue
    // attribute are compared in that type.
    SimpleType ctlType = (SimpleType)SchemaUtils.findChildByFullName(this.copybookRoot, ctlField).getType();
    RuntimeControlValueMatcherFactory<N, A> parser =
        new RuntimeControlValueMatcherFactory<N, A>(ctlType.getNativeType(), typedContext, trimStrings);
    matchers = parser.parse(serialized);

    controlValMatchers.put(elem, matchers);
    return matchers;
  }

  protected int getForeignAttrInt(SchemaComponent component, String lName, int defaultValue)
  {
    return SchemaUtils.getForeignAttrInt(component, lName, copybookNs, defaultValue);
  }

  protected int getForeignAttrPositiveInt(SchemaComponent component, String lName)
  {
    return SchemaUtils.getForeignAttrPositiveInt(component, lName, copybookNs);
  }

  protected String getForeignAttribute(SchemaComponent component, String lName)
  {
    return SchemaUtils.getForeignAttribute(component, lName, copybookNs);
  }

  protected boolean getForeignAttrBool(SchemaComponent component, String lName)
  {
    return SchemaUtils.getForeignAttrBool(component, lName, copybookNs);
  }
}
