/*
 * Models a fixed-point decimal item whose storage is packed decimal, sized from its precision.
 * processAttributes first lets Numeric resolve the precision and the complex flag. It then derives
 * storageBytes from p and doubles it for complex items. The same precision also picks the XSD
 * simple type, the digit constraints and the adjustment applied to initial constants.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.DecimalFixedPointConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

public class DecimalFixed extends Numeric {
    /**
     * Constructor.
     *
     * @param parent parent
     * @param level level of this data
     * @param name name
     * @param attributes list of attributes applied to this data item
     * @param dimension array boundary information
     */
    public DecimalFixed(final Pl1DataDefinition parent,
                                     final int level,
                                     final String name,
                                     final Dimension dimension,
                                     final Hashtable<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, dimension, attributes);
    }


    @Override
    protected boolean defaultAligned() {
        return true;
    }

    @Override
    public void processAttributes(final SyntaxReader reader) throws ParsingError {
        // Must run first because it sets precision and complex, and both following steps read
        // them.
        super.processAttributes(reader);

        setStorageSize();

        // Doubling for COMPLEX must follow the size computation; otherwise it would double the
        // previous value instead of the packed size.
        processComplex();
    }

    private void setStorageSize() {
        storageBytes = ParserUtils.getPackedStorageSize(precision.getP());
    }

    protected boolean validConstantType(final BaseConstant constant) {
        return constant instanceof DecimalFixedPointConstant;
    }

    protected void validateConstant(final BaseConstant constant, final SyntaxReader reader) throws ParsingError {
        // After the shared checks, the constant is cast to the type that validConstantType accepts
        // and adjusted to this item's precision, with the name and source line passed for
        // messages.
        super.validateConstant(constant, reader);

        ((DecimalFixedPointConstant)constant).adjustPacked(getReportableName(), precision, sourceLine);
    }

    @Override
    public DataDefinitionBase.XsdSimpleType getNumericSmType() {
        DataDefinitionBase.XsdSimpleType smType = null;
        // Any scale factor, or 19 or more digits, maps to DECIMAL; otherwise p picks the narrowest
        // integer type, e.g. p=4 gives SHORT, p=7 gives INT and p=12 gives LONG.
        if (precision.isQSet() || precision.getP() >= 19) {
            smType = DataDefinitionBase.XsdSimpleType.DECIMAL;
        } else {
            if (precision.getP() < 5) {
                smType = DataDefinitionBase.XsdSimpleType.SHORT;
            } else if (precision.getP() < 10) {
                smType = DataDefinitionBase.XsdSimpleType.INT;
            } else {
                smType = DataDefinitionBase.XsdSimpleType.LONG;
            }
        }

        return smType;
    }

    @Override
    public int getAlignBytes() {
        return 1;
    }

    @Override
    protected void initEndian() {
    }

    @Override
    public boolean canBeUsedAsRefer() {
        return true;
    }

    @Override
    public int getTotalDigitsConstraint() {
        return precision.getP();
    }

    @Override
    public int getDecimalDigits() {
        // -1 signals that no scale factor was declared, so no fraction digit count applies.
        return precision.isQSet() ? precision.getQ() : -1;
    }

    @Override
    protected String getTypeString() {
        return DataDefinitionFactory.Type.DECIMAL_FIXED.toString();
    }
}
