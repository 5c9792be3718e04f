/*
 * Parses a decimal floating-point constant into a BigDecimal. prepareXmlValue passes the text
 * unchanged, and underscores are removed. calculateXmlValue then swaps an S, D or Q exponent
 * letter for E, records which letter was seen and returns BigDecimal's string form. Callers read
 * the precision request and the numeric value through the getters after process.
 */
package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.math.BigDecimal;

public class DecimalFloatingPointConstant extends BaseConstant {

    /**
     * NONE means none of the letters S, D or Q appeared in the text.
     */
    public enum RequestedPrecision {
	NONE, S, D, Q
    }

    /**
     * Value as BigDecimal.
     */
    private BigDecimal bigDecimalValue;

    /**
     * Total number of digits.
     */
    private int p;
    /**
     * Number of decimal places.
     */
    private int q;

    private RequestedPrecision requestedPrecision;

    /**
     * @param value
     * @param reader
     */
    public DecimalFloatingPointConstant(String value, SyntaxReader reader) {
	super(value, reader);
	setEnableBreak(true);
	setEnableRepetitionFactor(false);
    }

    public DecimalFloatingPointConstant(BaseConstant c) {
	super(c);
	DecimalFloatingPointConstant d = (DecimalFloatingPointConstant) c;
	// Sharing the reference is harmless because BigDecimal is immutable.
	this.bigDecimalValue = d.bigDecimalValue;
	this.p = d.p;
	this.q = d.q;
	this.requestedPrecision = d.requestedPrecision;
    }

    public DecimalFloatingPointConstant createCopy() {
	return new DecimalFloatingPointConstant(this);
    }

    @Override
    protected String prepareXmlValue(String stringOriginal) {
	return stringOriginal;
    }

    @Override
    protected String calculateXmlValue(String value) throws ParsingError {
	String valPlain = value;
	requestedPrecision = RequestedPrecision.NONE;
	// Letters are checked in the order S, D, Q, and every occurrence of the first one found is
	// replaced; 1.5D3 becomes 1.5E3 with precision D, while 1.5E3 keeps NONE.
	int index = value.indexOf("S");
	if (index != -1) {
	    valPlain = value.replace("S", "E");
	    requestedPrecision = RequestedPrecision.S;
	} else {
	    index = value.indexOf("D");
	    if (index != -1) {
		valPlain = value.replace("D", "E");
		requestedPrecision = RequestedPrecision.D;
	    } else {
		index = value.indexOf("Q");
		if (index != -1) {
		    valPlain = value.replace("Q", "E");
		    requestedPrecision = RequestedPrecision.Q;
		}
	    }
	}

	// Text that BigDecimal cannot parse throws NumberFormatException, which is not a ParsingError.
	bigDecimalValue = new BigDecimal(valPlain);

	// The result may use exponent notation: 1.5E3 has unscaled value 15 and scale -2, so it prints
	// as 1.5E+3.
	return bigDecimalValue.toString();
    }

    @Override
    public String getConstantName() {
	return Messages.getMessage("pl1.copybook.constant.decFloat");
    }

    public BigDecimal getBigDecimalValue() {
	return bigDecimalValue;
    }

    public int getP() {
	return p;
    }

    public int getQ() {
	return q;
    }

    public RequestedPrecision getRequestedPrecision() {
	return requestedPrecision;
    }

}
