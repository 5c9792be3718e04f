package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.AttributeWithPrecision;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.math.BigInteger;

/**
 * Processing of decimal fixed point constants and check initial value of base
 * fields
 */
public class DecimalFixedPointConstant extends BaseConstant {

    /**
     * Total number of digits in number.
     */
    private int p;
    /**
     * Number of digits after decimal point.
     */
    private int q;

    /**
     * @param value
     * @param reader
     */
    public DecimalFixedPointConstant(String value, SyntaxReader reader) {
	super(value, reader);
	setEnableRepetitionFactor(false);
	setEnableBreak(true);
    }

    public DecimalFixedPointConstant(BaseConstant c) {
	super(c);
	// c must be a DecimalFixedPointConstant, or this throws ClassCastException.
	DecimalFixedPointConstant d = (DecimalFixedPointConstant) c;
	this.p = d.p;
	this.q = d.q;
    }

    public DecimalFixedPointConstant createCopy() {
	return new DecimalFixedPointConstant(this);
    }

    @Override
    protected String prepareXmlValue(String stringOriginal) {
	return stringOriginal;
    }

    @Override
    protected String calculateXmlValue(String value) throws ParsingError {
	String valNorm = ParserUtils.normalizeNumeric(value);
	String valPlain = ParserUtils.getMagnitude(valNorm);

	int decimalPos = valPlain.indexOf('.');
	if (decimalPos != -1) {
	    // p counts the digits without the point, and q those after it. For "123.45", p is 5 and q
	    // is 2.
	    p = valPlain.length() - 1;
	    q = valPlain.length() - decimalPos - 1;
	} else {
	    p = valPlain.length();
	    q = 0;
	}
	return valNorm;
    }

    public String getConstantName() {
	return Messages.getMessage("pl1.copybook.constant.decFixed");
    }

    public int getP() {
	return p;
    }

    public int getQ() {
	return q;
    }

    /**
     * Check initial value for binary fixed point types and initialize if
     * possible
     * 
     * @param length
     * @param isSigned
     * @return error (violation of initial)
     * @throws ParsingError
     */
    public String adjustBinary(int length, boolean isSigned) throws ParsingError {
	// xmlValue must be an integer string here; a fraction makes BigInteger throw
	// NumberFormatException.
	BigInteger intVal = new BigInteger(xmlValue);
	// The range check uses the minimum and the maximum that match isSigned.
	BigInteger minVal = new BigInteger(ParserUtils.getMinNumeric(length, isSigned));
	BigInteger maxVal = new BigInteger(ParserUtils.getMaxNumeric(length, isSigned));
	if (intVal.compareTo(minVal) == -1 || intVal.compareTo(maxVal) == 1) {
	    return Messages.getMessage("pl1.copybook.error.initViolation", getCopybookValue());
	}
	byte[] binExp = intVal.toByteArray();
	byte[] binValue = new byte[length];

	// fill with 0 or ff;
	int filler = (intVal.signum() == -1) ? 0xff : 0;
	for (int i = 0; i < length; i++) {
	    binValue[i] = (byte) filler;
	}

	// toByteArray may carry one more sign byte than length. Only the low-order bytes are kept.
	if (length < binExp.length) {// cut leading bytes
	    int offset = binExp.length - length;
	    for (int i = 0; i < length; i++) {
		binValue[i] = binExp[i + offset];
	    }
	} else {
	    int offset = length - binExp.length;
	    for (int i = 0; i < binExp.length; i++) {
		binValue[i + offset] = binExp[i];
	    }
	}

	// The same bytes are read back as signed or unsigned, according to isSigned.
	if (isSigned) {
	    xmlValue = new BigInteger(binValue).toString();
	} else {
	    xmlValue = new BigInteger(1, binValue).toString();
	}

	return null;
    }

    /**
     * Check, if value can fit into source variable. If not error. If digits
     * after the decimal point have to be truncated, then warning. Both are
     * reported to the reader.
     * 
     * @param varName
     *            name of source variable
     * @param attr
     *            precision and scale of the source variable
     * @param line
     * @throws ParsingError
     */
    public void adjustPacked(String varName, AttributeWithPrecision attr, int line)
	    throws ParsingError {

	int reservedDigitsBeforeDec = attr.getP() - (attr.isQSet() ? attr.getQ() : 0);
	int reservedDigitsAfterDec = attr.isQSet() ? attr.getQ() : 0;

	// An excess of integer digits is reported as an error, yet the method goes on to the scale
	// check.
	if (reservedDigitsBeforeDec < p - q) {
	    getReader().error(
		    Messages.getMessage("pl1.copybook.error.initTooLong", varName, xmlValue), line);
	}
	// Without an explicit scale the value is left alone, even when it has a fraction.
	if (!attr.isQSet() || q <= reservedDigitsAfterDec) {
	    return;// fits
	}

	// truncate some digits after decimal point
	String originalXmlValue = xmlValue;
	int decimalPos = p - q;
	String numVal = ParserUtils.getMagnitude(xmlValue);
	boolean isNegative = ParserUtils.isNegative(xmlValue);
	// Digits past the target scale are cut off, not rounded. For "12.345" with scale 1 the result
	// is "12.3".
	String truncatedNum = numVal.substring(0, decimalPos) + '.'
		+ numVal.substring(decimalPos + 1, decimalPos + 1 + attr.getQ());
	if (isNegative) {
	    truncatedNum = '-' + truncatedNum;
	}

	xmlValue = ParserUtils.normalizeNumeric(truncatedNum);
	getReader().warning(
		Messages.getMessage("pl1.copybook.warning.initial.truncatedTo", varName,
			originalXmlValue, xmlValue), line);
    }

    /**
     * @param supported
     *            the supported to set
     */
    public void setSupported(boolean supported) {
	this.supported = supported;
    }

    /**
     * @param unsupportedMsg
     *            the unsupportedMsg to set
     */
    public void setUnsupportedMsg(String unsupportedMsg) {
	this.unsupportedMsg = unsupportedMsg;
    }

}
