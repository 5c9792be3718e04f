/*
 * Models a decimal floating-point item. Numeric and FloatBase resolve the precision, the complex
 * flag and the float format, and then storageBytes is chosen from the digit count. The value is
 * always exposed as base64 binary, with no digit constraints.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

public class DecimalFloat extends FloatBase {
    /**
     * Constructor.
     *
     * @param parent parent data
     * @param level level of this data
     * @param name declared name in program
     * @param attributes list of attributes applied to this data item
     * @param dimension array boundary information, <code>null</code> for scalars
     */
    public DecimalFloat(final Pl1DataDefinition parent,
                                     final int level,
                                     final String name,
                                     final Dimension dimension,
                                     final Hashtable<SyntaxElement, Attribute> attributes,
                                     final String format) {
        super(parent, level, name, dimension, attributes, format);
    }

    @Override
    public void processAttributes(final SyntaxReader reader) throws ParsingError {
        super.processAttributes(reader);
        // Runs after the superclass so that precision and complex are already set.
        setStorageBytes();
    }


    private void setStorageBytes() {
        int maxDigits = precision.getP();
        // The digit count maps to 4, 8 or 16 bytes, e.g. p=10 gives 8; a complex item then doubles
        // this, so p=10 COMPLEX occupies 16.
        if (maxDigits <= 6) {
            storageBytes = 4;
        } else if (maxDigits <= 16) {
            storageBytes = 8;
        } else {
            storageBytes = 16;
        }

        processComplex();
    }

    @Override
    public DataDefinitionBase.XsdSimpleType getNumericSmType() {
        return DataDefinitionBase.XsdSimpleType.BASE64_BINARY;
    }

    @Override
    public int getTotalDigitsConstraint() {
        // -1 means no total or fraction digit constraint is reported for floats.
        return -1;
    }

    @Override
    public int getDecimalDigits() {
        return -1;
    }

    @Override
    protected String getTypeString() {
        return DataDefinitionFactory.Type.DECIMAL_FLOAT.toString();
    }
}
