/*
 * Common base for PL/I numeric items. processAttributes resolves the precision (p, optional q)
 * from whichever attribute carries it, records whether the item is COMPLEX, and then hands off to
 * the general attribute processing. Subclasses compute storageBytes afterwards and call
 * processComplex to double it for complex values. The resolved precision and complex flag then
 * drive the schema type, the foreign attributes p, q and complex, and the native type text.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.AttributeWithPrecision;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;
import java.util.Map;

public abstract class Numeric extends Pl1DataDefinition {
    /**
     * Set by processPrecision to the attribute that carried p; it stays null when
     * precisionRequired returns false.
     */
    protected AttributeWithPrecision precision = null;

    /**
     * True only when a COMPLEX attribute is present; it doubles storage and forces a binary schema
     * type.
     */
    protected boolean complex = false;

    /**
     * Constructor.
     *
     * @param parent parent data
     * @param level level of this data
     * @param name declared name in program
     * @param attributes list of attributes applied to this data item
     * @param dimension array boundary information
     */
    protected Numeric(final Pl1DataDefinition parent,
                                   final int level,
                                   final String name,
                                   final Dimension dimension,
                                   final Hashtable<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, dimension, attributes);
    }

    public void processAttributes(final SyntaxReader reader) throws ParsingError {
        // Precision comes first, then the COMPLEX/REAL check, and only then the superclass
        // processing.
        if (precisionRequired()) {
            processPrecision(reader);
        }

        processComplexAttributes(reader);

        super.processAttributes(reader);
    }

    private void processComplexAttributes(final SyntaxReader reader) throws ParsingError {
        final Attribute complexAttribute = attributes.get(SyntaxElement.COMPLEX);
        final Attribute realAttribute = attributes.get(SyntaxElement.REAL);
        // Declaring both COMPLEX and REAL is reported as an error, and complex is still set from
        // COMPLEX.
        if (complexAttribute != null && realAttribute != null) {
            reader.error(Messages.getMessage("pl1.copybook.error.cannotBeTogether",
                    getReportableName(),
                    SyntaxElement.getSimpleToken(complexAttribute.getContent()),
                    SyntaxElement.getSimpleToken(realAttribute.getContent())));
        }
        complex = complexAttribute != null;
    }

    private AttributeWithPrecision getPrecisionAttribute(final SyntaxElement syntaxElement) {
        final Attribute attribute = attributes.get(syntaxElement);
        // Attributes stored under these keys are cast to AttributeWithPrecision, so another type
        // stored there would fail the cast.
        return attribute == null ? null : (AttributeWithPrecision)attribute;
    }

    protected void validateConstant(final BaseConstant constant, final SyntaxReader reader) throws ParsingError {
        super.validateConstant(constant, reader);

        // Initial values on complex items are only warned about, after the shared constant checks.
        if (complex) {
            reader.warning(Messages.getMessage("pl1.copybook.warning.initial.complex", getReportableName()),
                           sourceLine);
        }
    }

    private void processPrecision(final SyntaxReader reader) throws ParsingError {
        final AttributeWithPrecision precisionAttribute = getPrecisionAttribute(SyntaxElement.PRECISION);
        final AttributeWithPrecision fixedAttribute = getPrecisionAttribute(SyntaxElement.FIXED);
        final AttributeWithPrecision floatAttribute = getPrecisionAttribute(SyntaxElement.FLOAT);
        final AttributeWithPrecision decimalAttribute = getPrecisionAttribute(SyntaxElement.DECIMAL);
        final AttributeWithPrecision binaryAttribute = getPrecisionAttribute(SyntaxElement.BINARY);
        final AttributeWithPrecision realAttribute = getPrecisionAttribute(SyntaxElement.REAL);
        final AttributeWithPrecision complexAttribute = getPrecisionAttribute(SyntaxElement.COMPLEX);

        AttributeWithPrecision fullPrecisionAttribute = null;

        // The seven attributes are scanned in this fixed order, and each one with p set replaces
        // the previous. Duplicates are reported but the last one wins, e.g. FIXED(5) DECIMAL(7)
        // reports an error and keeps 7.
        for(AttributeWithPrecision current : new AttributeWithPrecision[]{precisionAttribute,
                                          fixedAttribute,
                                          floatAttribute,
                                          decimalAttribute,
                                          binaryAttribute,
                                          realAttribute,
                                          complexAttribute}) {
            if (current != null && current.isPSet()) {
                if (fullPrecisionAttribute != null) {
                    reader.error(Messages.getMessage("pl1.copybook.error.precision.multiple",
                            getReportableName()), sourceLine);
                }
                fullPrecisionAttribute = current;
            }
        }


        if (fullPrecisionAttribute == null) {
            reader.error(Messages.getMessage("pl1.copybook.error.precision.notSpecified",
                    getReportableName()), sourceLine);

        }

        // A scale factor q is rejected when FLOAT is present, e.g. FLOAT(6,2).
        if (floatAttribute != null && fullPrecisionAttribute.isQSet()) {
            reader.error(Messages.getMessage("pl1.copybook.error.scaling.notAllowed",
                    getReportableName(),
                    getReportableType()), sourceLine);
        }

        precision = fullPrecisionAttribute;

        // -1 from maxPrecision means no upper limit, so the check is skipped.
        final int maxPrecision = maxPrecision();
        if (maxPrecision != -1 && precision.getP() > maxPrecision) {
            reader.error(Messages.getMessage("pl1.copybook.error.precision.tooLarge",
                    getReportableName(), maxPrecision), sourceLine);
        }

        if (precision.getP() <= 0) {
            reader.error(Messages.getMessage("pl1.copybook.error.precision.mustBePositive",
                    getReportableName()), sourceLine);
        }

        // E.g. (3,5) is rejected because q exceeds p, while equal values such as (5,5) pass.
        if (precision.isQSet() && precision.getQ() > precision.getP()) {
            reader.error(Messages.getMessage("pl1.copybook.error.scaling.greaterThanPrecision",
                    getReportableName()));
        }
    }

    /**
     * Subclasses call this once after setting storageBytes; a second call would double it again.
     */
    protected void processComplex() {
        if (complex) {
            storageBytes *= 2;
        }
    }

    protected boolean isQValid() {
        return true;
    }

    /**
     * Returning false skips processPrecision entirely and leaves precision null.
     */
    protected boolean precisionRequired() {
        return true;
    }

    protected int maxPrecision() {
        return -1;
    }

    public abstract DataDefinitionBase.XsdSimpleType getNumericSmType();

    @Override
    public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
        // Complex values are always described as base64 binary, whatever type the subclass
        // reports.
        return complex ? DataDefinitionBase.XsdSimpleType.BASE64_BINARY : getNumericSmType();
    }

    @Override
    public Map<String, String> getSmTypeForeignAttributes() {
        final Map<String,String> result = super.getSmTypeForeignAttributes();
        // precision must be set here; q and complex are added only when present.
        result.put("p", String.valueOf(precision.getP()));
        if (precision.isQSet()) {
            result.put("q", String.valueOf(precision.getQ()));
        }
        if (complex) {
            result.put("complex", Boolean.TRUE.toString());
        }

        return result;
    }

    abstract protected String getTypeString();

    @Override
    public String getNativeType() {
        // Builds e.g. T(7, 2) for p=7 and q=2, T(7) with only p, and T(2) if only q is set, where
        // T is getTypeString().
        final StringBuilder result = new StringBuilder(getTypeString());
        result.append("(");
        if (precision.isPSet()) {
            result.append(precision.getP());
        }

        if (precision.isQSet()) {
            if (precision.isPSet()) {
                result.append(", ");
            }
            result.append(precision.getQ());
        }

        result.append(")");
        return result.toString();
    }
}
