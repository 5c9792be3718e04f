package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.ChoiceAttribute;
import com.tibco.copybook.parser.pl1.attributes.StringWithLengthAttribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.StringConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Map;

/**
 * Base class for character string items.
 */
public abstract class StringBase extends Pl1DataDefinition {

    /** The element that represents this datatype (e.g. 'WIDECHAR'). */
    protected SyntaxElement syntaxElement = null;
    
    /** The length, parsed from the attributes of the string (in quantum units). */
    protected int length = 0;

    /** Referred field handling. */
    protected String referObject = null;
    /**
     * Set by postProcess from referObject; stays null when resolution fails, and only then is the
     * refer object omitted from the foreign attributes.
     */
    protected String referObjectResolved = null;
  
    /** The varying indicator. */
    protected boolean varying = false;
    
    /** The zeroterm indicator. */
    protected boolean zeroTerminated = false;
    

    /**
     * The constructor.
     * 
     * @param parent parent node
     * @param level node level
     * @param name name of the node
     * @param occurs occurs clause 
     * @param attributes PL/1-specific attributes
     */
    public StringBase(Pl1DataDefinition parent, int level, String name, 
            Dimension occurs, Hashtable<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, occurs, attributes);
    }
    
    
    @Override
    protected boolean defaultAligned() {
        return false;
    }
    
    @Override
    protected void validateConstant(BaseConstant constant, SyntaxReader stream)
            throws ParsingError {
        // storageBytes already includes the zero terminator or the 2-byte varying prefix, so the
        // constant is checked against the full storage size unless a subclass passes another
        // bound.
        validateConstantForLen(constant, storageBytes, stream);
    }
    
    protected void validateConstantForLen(BaseConstant constant, int lengthCheck, SyntaxReader stream)
            throws ParsingError {
        super.validateConstant(constant, stream);
        // A string with a REFER length has no fixed length, so no length check is applied to its
        // initial value.
        if (referObject != null) {
            // The initial value is an arbitrary-length string.
            return;
        }
        // adjust returns a message only when the constant does not fit lengthCheck; that case is
        // reported as a warning, not an error.
        String constantViolatesLength = ((StringConstant) constant).adjust(lengthCheck); 
        if (constantViolatesLength != null) {
            stream.warning(getReportableName() + ": " + constantViolatesLength, sourceLine);
        }        
    }

    @Override
    public void processAttributes(SyntaxReader stream) throws ParsingError {
        super.processAttributes(stream);

        // Assumes the attribute for syntaxElement is present; a subclass must set syntaxElement
        // before this runs, or attr is null and the next line fails.
        StringWithLengthAttribute attr = (StringWithLengthAttribute) this.attributes.get(syntaxElement);
        this.referObject = attr.getReferObject();

        // Subclasses may rescale or bound the length here; a negative result is an error only when
        // no REFER object supplies the length.
        this.length = modifyLength(attr.getLength(), stream);
        if (this.referObject == null && this.length < 0) {
            stream.error(Messages.getMessage("pl1.copybook.error.negativeStringLen", getReportableName()), sourceLine);
        }
        
        //
        // Determine if the attribute value is 'varying'.  The default is non-varying.
        // A varying field is a 2-byte length field that precedes the string
        // itself.  A zero-terminated string is a field that ends with
        // an implicit '\0' character.
        //
        ChoiceAttribute choice = (ChoiceAttribute) this.attributes.get(SyntaxElement.VARYING);
        // A missing VARYING attribute or an explicit non-varying choice leaves both flags false,
        // so the two flags are never both true.
        if (choice != null && choice.getChoice() != SyntaxElement.NONVAR_VALUE) {
            this.zeroTerminated = (choice.getChoice() == SyntaxElement.VARZ_VALUE);
            this.varying = !this.zeroTerminated;
        }
        
        // A negative length leaves storageBytes at its earlier value. Example: a zero-terminated
        // string of length 10 with 2-byte characters takes 10*2+2 = 22 bytes; a varying string of
        // length 10 with 1-byte characters takes 10+2 = 12.
        if (length >= 0) {
            this.storageBytes = this.length * getCharSize();
            if (this.zeroTerminated) {
                this.storageBytes += getCharSize();
            }
            if (this.varying) {
                this.storageBytes += 2;
            }            
        }
        
    }
    
    @Override
    public void postProcess(SyntaxReader stream, CopybookParserBase.CancelListener cancelListener)
            throws CancelException {
        super.postProcess(stream, cancelListener);

        // An unresolved REFER is already reported through the stream; swallowing the error here
        // lets post-processing of the rest of the tree go on.
        try {
            this.referObjectResolved = processRefer(stream, this.referObject); 
        }
        catch (ParsingError ex) {
        }
    }

    /**
     * Transforms the explicit length, as parsed from the copybook, to an
     * internal representation of the length of the field.
     * @param length the length as specified in the copybook
     * @param stream the parser stream (in case errors occur)
     * @return the adjusted length
     * @throws ParsingError the given length violates the bounds for the type
     */
    protected int modifyLength(int length, SyntaxReader stream) throws ParsingError {
        // Identity by default; overrides may throw ParsingError for lengths out of range for their
        // type.
        return length;
    }

    protected boolean isMaxLengthConstrained() {
        return true;
    }
    
    @Override
    public Map<String, String> getSmTypeForeignAttributes() {
        Map<String, String> atts = super.getSmTypeForeignAttributes();
        
        if (this.varying) {
            atts.put("varying", String.valueOf(this.varying));
        }
        if (this.zeroTerminated) {
            atts.put("zeroTerminated", String.valueOf(this.zeroTerminated));
        }
        // Add resolved referObject
        if (referObjectResolved != null) {
            atts.put("referObject", referObjectResolved);               
        }        

        return atts;
    }
    
    @Override
    public int getAlignBytes() {
        // A varying string starts with a 2-byte length prefix and is aligned to it; other strings
        // are byte aligned.
        return (varying) ? 2 /* that is, sizeof(short) */ : 1;
    }

    /**
     * Gets the memory quantum size for the string.
     * @return the quantum size
     */
    protected int getCharSize() {
        return 1;
    }
    

    
    @Override
    public int getTotalDigitsConstraint() {
        // Strings have no digit, decimal or range facets, so these return the "not applicable"
        // values -1 and null.
        return -1;
    }
    @Override
    public int getDecimalDigits() {
        return -1;
    }
    @Override
    public BigDecimal getMinInclusive() {
        return null;
    }
    @Override
    public BigDecimal getMaxInclusive() {
        return null;
    }
    

    @Override
    public int getStringLength() {
        // The declared length in characters, not bytes; see storageBytes for the byte size.
        return this.length;
    }

    /**
     * Returns the datatype string to prepend to the length string.
     * @return the datatype
     */
    protected abstract String getTypeString();
    
    @Override
    public String getNativeType() {
        StringBuilder sb = new StringBuilder(getTypeString());
        StringWithLengthAttribute attr = (StringWithLengthAttribute) this.attributes.get(syntaxElement);
        // The type string alone is returned when no length attribute exists.
        if (attr != null) {
            sb.append(attr.getLengthString());
        }
        return sb.toString();
    }
    
}
