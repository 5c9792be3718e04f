/*
 * Models one node in a tree of RPG field definitions. Each node holds a type code, a logical
 * length, decimals and an occurrence count, and it derives its physical byte length from type and
 * length whenever either of them is set. Constructing a node with a parent attaches it under that
 * parent and rejects any depth beyond MAXIMUM_LEVELS_DEPTH. completeDefinition then walks the tree
 * top-down, giving each child an offset that starts at the parent's offset and grows by each
 * earlier sibling's byteLength times maxOccurs; each group's byteLength becomes that total. The
 * results feed schema output through doGetBaseSmType, getSmTypeForeignAttributes and the facet
 * getters.
 */
package com.tibco.copybook.parser.rpg;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Vector;

/**
 * Implementing RPGConstants lets the switch cases below name the type codes without qualification.
 */
public class RPGDataDefinition extends DataDefinitionBase implements RPGConstants
{
    /** Common rpg specific node attributes. */
    public final static String LENGTH = "length";
    public final static String DESCRIPTION = "description";
    public static final String DATE_TIME_FORMAT = "format";
  
    
    /** Data definition attribute constants. */
    public static final String TYPE = "type";

    /** maximum allowed levels depth*/
    public static final int MAXIMUM_LEVELS_DEPTH = 100;

    /**
     * Holds zero until setType is called. getByteLength maps zero to 0 bytes through its default
     * case, while getTypeAttribute throws for it.
     */
    private char dataType;
    /**
     * Counts characters or digits, not bytes; together with dataType it determines byteLength.
     */
    private short length;
    private short decimals;
    /**
     * Starts at 1 so that a single item adds exactly its byteLength to its parent's layout.
     */
    private int maxOccurs = 1; 
    
    /**
     * Gives the size of one occurrence. setType and setLength recompute it, and completeDefinition
     * overwrites it for groups with the sum of their children. Because it is a short, larger sums
     * are narrowed to 16 bits.
     */
    protected short byteLength; 
    /**
     * The parent's completeDefinition assigns this. The node on which completeDefinition is first
     * called keeps its existing value, which is 0 by default.
     */
    protected int byteOffset;

    private boolean nullString = false;
    private String format;
    private String elementCCSID;
    
  
    /**
     * Leaves level and parent at the base class defaults and attaches nothing. ArtificialRoot's
     * constructor reaches this one implicitly.
     */
    RPGDataDefinition ()
    {
    }
   
    /**
     * Constructor.
     * 
     * @param parent
     *            reference to parent.
     */
    public RPGDataDefinition (RPGDataDefinition parent,
                                     String name)
    {
        // The level is one more than the parent's, or 0 when there is no parent. It is passed to
        // the base constructor before the depth check runs.
        super (parent, (parent == null ? 0 : parent.level + 1), name);
        if (parent != null)
        {
            // With a limit of 100, a parent at level 99 still accepts a child at level 100, but a
            // parent at level 100 makes a child at level 101 and is rejected. The throw comes
            // before addChild, so the rejected node never joins the parent.
            if (parent.level + 1 > MAXIMUM_LEVELS_DEPTH )
            {
                final String errorMsg = Messages.getMessage("rpg.error.maximumLevelsDepth", MAXIMUM_LEVELS_DEPTH, name);
                throw new RuntimeException (errorMsg);
            }
            // Goes through the addChild override below, which also points this node's parent field
            // at the parent.
            parent.addChild (this);
        }
    }
 
    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#doGetBaseSmType()
     */
    @Override
    public XsdSimpleType doGetBaseSmType ()
    {
        XsdSimpleType smType = null;
        char dt = getType ();
        // DATATYPE_COMPLEX leaves the result null because a structure has no simple type. The
        // decimal, date, time, float and integer codes map to matching XSD types. Alphanumeric,
        // UCS2, graphic, indicator, pointer, object, file and any unlisted code all fall back to
        // STRING, which in turn makes getStringLength report a length for them.
        switch (dt)
        {
        /** Base Data Types */
        case RPGDataDefinition.DATATYPE_COMPLEX:
            break;
        case RPGDataDefinition.DATATYPE_ALPHANUMERIC:
            smType = XsdSimpleType.STRING; 
            break;
        case RPGDataDefinition.DATATYPE_UCS2:
            smType = XsdSimpleType.STRING; 
            break;            
        case RPGDataDefinition.DATATYPE_PACKEDDECIMAL:
            smType = XsdSimpleType.DECIMAL;
            break;
        case RPGDataDefinition.DATATYPE_ZONEDDECIMAL:
            smType = XsdSimpleType.DECIMAL;
            break;
        case RPGDataDefinition.DATATYPE_GRAPHIC: 
            smType = XsdSimpleType.STRING; 
            break;
        case RPGDataDefinition.DATATYPE_TIME:
            smType = XsdSimpleType.TIME; 
            break;
        case RPGDataDefinition.DATATYPE_TIMESTAMP: 
            smType = XsdSimpleType.DATETIME; 
            break;
        case RPGDataDefinition.DATATYPE_FLOAT:
            smType = XsdSimpleType.FLOAT; 
            break;
        case RPGDataDefinition.DATATYPE_DOUBLE:
            smType = XsdSimpleType.DOUBLE; 
            break;
        case RPGDataDefinition.DATATYPE_INDICATOR: 
            smType = XsdSimpleType.STRING;
            break;
        case RPGDataDefinition.DATATYPE_DATE:
            smType = XsdSimpleType.DATE; 
            break;
        case RPGDataDefinition.DATATYPE_BINARY1: 
            smType = XsdSimpleType.BYTE;
            break;
        case RPGDataDefinition.DATATYPE_UNSIGNED1: 
            smType = XsdSimpleType.UNSIGNED_BYTE;
            break;
        case RPGDataDefinition.DATATYPE_BINARY2: 
            smType = XsdSimpleType.SHORT;
            break;
        case RPGDataDefinition.DATATYPE_UNSIGNED2: 
            smType = XsdSimpleType.UNSIGNED_SHORT;
            break;
        case RPGDataDefinition.DATATYPE_BINARY4: 
            smType = XsdSimpleType.INT;
            break;
        case RPGDataDefinition.DATATYPE_UNSIGNED4: 
            smType = XsdSimpleType.UNSIGNED_INT;
            break;
        case RPGDataDefinition.DATATYPE_BINARY8:
            smType = XsdSimpleType.LONG;
            break;
        case RPGDataDefinition.DATATYPE_UNSIGNED8: 
            smType = XsdSimpleType.UNSIGNED_LONG;
            break;
        case RPGDataDefinition.DATATYPE_POINTER: 
            smType = XsdSimpleType.STRING; 
            break;
        case RPGDataDefinition.DATATYPE_OBJECT:
            smType = XsdSimpleType.STRING; 
            break;
        case RPGDataDefinition.DATATYPE_FILE:
            smType = XsdSimpleType.STRING; 
            break;
        default:
            smType = XsdSimpleType.STRING;
            break;
        }        
        return smType;
    }
 
    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#getSmTypeForeignAttributes()
     */
    @Override
    public Map<String,String> getSmTypeForeignAttributes()
    {
        // Builds on the base class map and then adds the RPG entries. The occursMin entry carries
        // maxOccurs. getTypeAttribute throws here if dataType is not a known code, so a node
        // without a valid type cannot produce attributes.
        Map<String,String> fAtts = super.getSmTypeForeignAttributes();
        fAtts.put ("occursMin", String.valueOf(maxOccurs));
        fAtts.put (TYPE, getTypeAttribute ());
        fAtts.put ("byteOffset", String.valueOf (byteOffset));
        fAtts.put ("byteLength", String.valueOf (byteLength));
        fAtts.put (LENGTH, String.valueOf (length));
        
        // A null or whitespace-only format adds no format entry at all.
        if (format != null && format.trim().length() > 0)
        {
            fAtts.put (DATE_TIME_FORMAT, format);
        }

        return fAtts;
    }
    @Override
    public void completeDefinition
        (final Vector<String> errors, 
         final Vector<String> warnings,
         final CopybookParserBase.CancelListener cancelListener) 
        throws CancelException
    {      
        // A leaf keeps the byteLength derived from its type and length; only nodes with children
        // are resized here.
        if (!this.hasChildren())
            return;
        // For record or group items, work out
        // the offsets of all the children.
        int offset = getByteOffset();
        // Reset before summing, so a group's own type-derived size (0 for complex) is replaced by
        // the total of its children.
        byteLength = 0;
        for (DataDefinitionBase childDef : this.children.values())
        {
            // Checked once per child, so a cancel is noticed between siblings at any depth. The
            // CancelException propagates and leaves the offsets only partly assigned.
            checkCancel(cancelListener);
            RPGDataDefinition child = (RPGDataDefinition)childDef;
            // The offset is set before recursing, because the child lays out its own children
            // starting from it.
            child.setByteOffset(offset);
            if (child.hasChildren())
            {
                // Recursing first completes the child, so its byteLength already holds the summed
                // group size when it is added below.
                child.completeDefinition(errors, warnings, cancelListener);
            }
            // For offset calcs, multiple occurence items grow for length * occurence count.
            offset += child.getByteLength() * child.getMaxOccurs();
            // Example: a group at offset 10 has child A of 4 bytes with 1 occurrence and child B
            // of 3 bytes with 5 occurrences. A gets offset 10, B gets offset 14, and the group's
            // byteLength is 4 + 15 = 19. The compound assignment narrows the total back to short.
            byteLength += child.getByteLength() * child.getMaxOccurs();
        }
    }
    
    @Override
    protected String mangle (String name)
    {
        // Replaces every colon with a hyphen, so "A:B" becomes "A-B"; a null name passes through
        // unchanged.
        return name != null ? name.replace(':', '-') : name;
    }
    
   

    public boolean hasParent() {
        if (this.parent != null)
            return true;
        return false;
    }
    
    
    protected RPGDataDefinition getChild (String childName)
    {
        // A linear scan with a case-insensitive match, so "name" finds "NAME". If several children
        // differ only in case, the first one returned by children.values() wins. A null result
        // means there was no match.
        for (DataDefinitionBase define : children.values ())
        {
            if (define.getName ().equalsIgnoreCase (childName))
                return (RPGDataDefinition)define;
        }
        return null;


    }

    @Override
    public void addChild(DataDefinitionBase define) {
        // Setting parent here links the child whether or not the base class does, so hasParent
        // works for nodes made with the no-arg constructor. The cast throws for children that are
        // not RPGDataDefinition.
        super.addChild(define);
        ((RPGDataDefinition)define).parent = this;
    }


    /**
     * 
     * @see com.tibco.copybook.parser.DataDefinitionBase#setName(java.lang.String) 
     *
     */
    @Override
    public void setName (String name)
    {
        // A null or empty name is ignored, and the previous name is kept.
        if (name != null && name.length() > 0)
            super.setName(name);
    }
       
    /**
     * Returns the length of the item with specified data type and logical length.
     *
     * @param type the data type.
     * @param len the logical length.
     *
     * @return int physical length.
     */
    public static int getByteLength (char type, int len)
    {
        // Packed decimal uses len/2 + 1, so length 7 gives 3 + 1 = 4 bytes and length 8 gives 5.
        // UCS2 and graphic take two bytes per character. Float, double, indicator and the binary
        // and unsigned codes have fixed sizes. Date, time and timestamp use len as given. Complex,
        // pointer, object, file and unknown codes give 0.
        switch (type)
        {
        case DATATYPE_ALPHANUMERIC:
            return len;
        case DATATYPE_UCS2:
            return 2 * len;
        case DATATYPE_ZONEDDECIMAL:
            return len;
        case DATATYPE_PACKEDDECIMAL:
            return (len/2) + 1;
        case DATATYPE_FLOAT:
            return 4;
        case DATATYPE_DOUBLE:
            return 8;
        case DATATYPE_GRAPHIC:
            return 2 * len;
        case DATATYPE_DATE:
            return len;
        case DATATYPE_TIME:
            return len;
        case DATATYPE_TIMESTAMP:
            return len;
        case DATATYPE_INDICATOR:
            return 1;
        case DATATYPE_UNSIGNED1:
            return 1;
        case DATATYPE_UNSIGNED2:
            return 2;
        case DATATYPE_UNSIGNED4:
            return 4;
        case DATATYPE_UNSIGNED8:
            return 8;
        case DATATYPE_BINARY1:
            return 1;
        case DATATYPE_BINARY2:
            return 2;
        case DATATYPE_BINARY4:
            return 4;
        case DATATYPE_BINARY8:
            return 8;
        default:
            return 0; // Complex and other types
        }
        
    }

    /**
     * Updates the byte length of the element. This is a convenience method.
     */
    private void updateByteLength ()
    {
        // Runs from both setType and setLength, each time using the current value of the other
        // field. Example: setLength(10) before any type gives 0 through the default case; a later
        // setType('A') then gives 10. The cast drops high bits above 32767.
        this.byteLength = (short)getByteLength (this.dataType, this.length);
    }


    public short getByteLength() {
        return byteLength;
    }
    
    /**
     * The value lasts only until the next setType or setLength recomputes it.
     */
    public void setByteLength(short byteLength) {
        this.byteLength = byteLength;
    }
    
    public int getByteOffset() {
        return byteOffset;
    }
    
    public void setByteOffset(int byteOffset) {
        this.byteOffset = byteOffset;
    }


    public char getType() {
        return dataType;
    }

    public String getTypeAttribute()
    {
        // The inverse of getTypeFromAttribute. An unset (zero) or unlisted code finds no case and
        // reaches the RuntimeException below.
        switch(dataType)
        {
        case DATATYPE_COMPLEX:
            return DATATYPE_COMPLEX_ATTR;
        case DATATYPE_ALPHANUMERIC:
            return DATATYPE_ALPHANUMERIC_ATTR;
        case DATATYPE_UCS2:
            return DATATYPE_UCS2_ATTR;
        case DATATYPE_ZONEDDECIMAL:
            return DATATYPE_ZONEDDECIMAL_ATTR;
        case DATATYPE_PACKEDDECIMAL:
            return DATATYPE_PACKEDDECIMAL_ATTR;
        case DATATYPE_FLOAT:
            return DATATYPE_FLOAT_ATTR;
        case DATATYPE_DOUBLE:
            return DATATYPE_DOUBLE_ATTR;
        case DATATYPE_GRAPHIC:
            return DATATYPE_GRAPHIC_ATTR;
        case DATATYPE_DATE:
            return DATATYPE_DATE_ATTR;
        case DATATYPE_TIME:
            return DATATYPE_TIME_ATTR;
        case DATATYPE_TIMESTAMP:
            return DATATYPE_TIMESTAMP_ATTR;
        case DATATYPE_INDICATOR:
            return DATATYPE_INDICATOR_ATTR;
        case DATATYPE_UNSIGNED1:
            return DATATYPE_UNSIGNED1_ATTR;
        case DATATYPE_UNSIGNED2:
            return DATATYPE_UNSIGNED2_ATTR;
        case DATATYPE_UNSIGNED4:
            return DATATYPE_UNSIGNED4_ATTR;
        case DATATYPE_UNSIGNED8:
            return DATATYPE_UNSIGNED8_ATTR;
        case DATATYPE_BINARY1:
            return DATATYPE_BINARY1_ATTR;
        case DATATYPE_BINARY2:
            return DATATYPE_BINARY2_ATTR;
        case DATATYPE_BINARY4:
            return DATATYPE_BINARY4_ATTR;
        case DATATYPE_BINARY8:
            return DATATYPE_BINARY8_ATTR;
        case DATATYPE_POINTER:
                return DATATYPE_POINTER_ATTR;
        case DATATYPE_OBJECT:
            return DATATYPE_OBJECT_ATTR;
        case DATATYPE_FILE:
            return DATATYPE_FILE_ATTR;
        }
        String msg = Messages.getMessage("rpg.error.internalDataTypeInvalid", Character.valueOf(this.dataType));
        throw new RuntimeException (msg);
    }    
    
    public static char getTypeFromAttribute(String type)
    {
    	// The zero start value is never returned, because every branch either assigns a code or
    	// throws. A null type matches none of the equals tests and reaches the exception.
    	char typeChar = 0;
        if (DATATYPE_COMPLEX_ATTR.equals(type))
            typeChar = DATATYPE_COMPLEX;
        else if (DATATYPE_ALPHANUMERIC_ATTR.equals(type))
            typeChar = DATATYPE_ALPHANUMERIC;
        else if (DATATYPE_UCS2_ATTR.equals(type))
            typeChar = DATATYPE_UCS2;
        else if (DATATYPE_ZONEDDECIMAL_ATTR.equals(type))
            typeChar = DATATYPE_ZONEDDECIMAL;
        else if (DATATYPE_PACKEDDECIMAL_ATTR.equals(type))
            typeChar = DATATYPE_PACKEDDECIMAL;
        else if (DATATYPE_FLOAT_ATTR.equals(type))
            typeChar = DATATYPE_FLOAT;
        else if (DATATYPE_DOUBLE_ATTR.equals(type))
            typeChar = DATATYPE_DOUBLE;
        else if (DATATYPE_GRAPHIC_ATTR.equals(type))
            typeChar = DATATYPE_GRAPHIC;
        else if (DATATYPE_DATE_ATTR.equals(type))
            typeChar = DATATYPE_DATE;
        else if (DATATYPE_TIME_ATTR.equals(type))
            typeChar = DATATYPE_TIME;
        else if (DATATYPE_TIMESTAMP_ATTR.equals(type))
            typeChar = DATATYPE_TIMESTAMP;
        else if (DATATYPE_INDICATOR_ATTR.equals(type))
            typeChar = DATATYPE_INDICATOR;
        else if (DATATYPE_UNSIGNED1_ATTR.equals(type))
            typeChar = DATATYPE_UNSIGNED1;
        else if (DATATYPE_UNSIGNED2_ATTR.equals(type))
            typeChar = DATATYPE_UNSIGNED2;
        else if (DATATYPE_UNSIGNED4_ATTR.equals(type))
            typeChar = DATATYPE_UNSIGNED4;
        else if (DATATYPE_UNSIGNED8_ATTR.equals(type))
            typeChar = DATATYPE_UNSIGNED8;
        else if (DATATYPE_BINARY1_ATTR.equals(type))
            typeChar = DATATYPE_BINARY1;
        else if (DATATYPE_BINARY2_ATTR.equals(type))
            typeChar = DATATYPE_BINARY2;
        else if (DATATYPE_BINARY4_ATTR.equals(type))
            typeChar = DATATYPE_BINARY4;
        else if (DATATYPE_BINARY8_ATTR.equals(type))
            typeChar = DATATYPE_BINARY8;
        else if (DATATYPE_POINTER_ATTR.equals(type))
            typeChar = DATATYPE_POINTER;
        else if (DATATYPE_OBJECT_ATTR.equals(type))
            typeChar = DATATYPE_OBJECT;
        else if (DATATYPE_FILE_ATTR.equals(type))
            typeChar = DATATYPE_FILE;        
        else
        {
            String msg = Messages.getMessage("rpg.error.typeAttributeInvalid", type); 
            throw new RuntimeException (msg);
        }

        return typeChar;
    }    
    
    /**
     * Sets the datatype.
     *
     * @param dataType The data type to set.
     */
    public void setType(char dataType) {
        this.dataType = dataType;
        // Any value set earlier through setByteLength is replaced here.
        updateByteLength ();
    }

    public short getLength() {
        return length;
    }
    

    /**
     *
     * @param length The length to set.
     */
    public void setLength(short length) {
        this.length = length;
        updateByteLength ();
    }

    public short getDecimals() {
        return decimals;
    }

    /**
     *
     * @param decimals The decimals to set.
     */
    public void setDecimals(short decimals) {
        this.decimals = decimals;
    }


    /**
     *
     * @param occurs The maxOccurs to set.
     */
    public void setOccurences(short occurs) {
        // Widened from short to int. Offsets multiply by this count, so 0 makes the item take no
        // space in its parent's layout, and a negative value shrinks the offsets that follow it.
        this.maxOccurs = occurs;
    }
   
    /**
     * 
     * @return qualified indicator.
     */
    public boolean getQualified ()
    {
        return this.nullString;
    }
    
    /**
     * set qualified statement for the field.
     * @param qualifiedValue 
     */
    public void setQualified (boolean qualifiedValue)
    {
        this.nullString = qualifiedValue;
    }
    
    /**
     * Returns the value of the ccsid to apply on this element level, if set.
     */
    public String getElementCCSID()
    {
    	return this.elementCCSID;
    }
    
    /**
     * 
     * @param elementCCSID	The value of the ccsid for this element level
     */		
    public void setElementCCSID(String elementCCSID)
    {
    	this.elementCCSID = elementCCSID;
    }
    
    /*
     * Utility methods match/fill definition info.
     */
    
    public void setFormat(String formatStr)
    {
        format = formatStr;
    }
 
    /**
     * Makes a deep copy under p. The constructor attaches the new node to p and applies the depth
     * limit at that position, then each child is cloned under the copy with its own name. Type,
     * lengths, decimals, occurrences and format are assigned directly, without calling
     * updateByteLength. byteOffset is not copied; the copy gets its offsets when
     * completeDefinition runs on the new tree.
     */
    public RPGDataDefinition clone (final RPGDataDefinition p, 
                                                final String nname)
    {
        final RPGDataDefinition ret = new RPGDataDefinition (p, nname);
        for (DataDefinitionBase baseChild : this.children.values ())
        {
            RPGDataDefinition child = (RPGDataDefinition)baseChild;
            // The return value is not needed, because each child's copy attaches itself to ret
            // through its constructor.
            child.clone (ret, child.name);
        }
        ret.dataType = this.dataType;        
        ret.length = this.length;        
        ret.byteLength = this.byteLength;        
        ret.decimals = this.decimals;
        ret.maxOccurs = this.maxOccurs;
        ret.format = format;
        return ret;
    }
    

    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#getTotalDigitsConstraint()
     */
    @Override
    public int getTotalDigitsConstraint() {
        // Only packed and zoned decimals carry digit facets. Their logical length is the total
        // digit count; -1 means no constraint.
        if ((this.dataType == DATATYPE_PACKEDDECIMAL) ||
                (this.dataType == DATATYPE_ZONEDDECIMAL)) 
            return this.length;
        return -1;
    }
    
    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#getDecimalDigits()
     */
    @Override
    public int getDecimalDigits() {
        // Uses the same rule as the total-digits facet: decimals apply only to packed and zoned,
        // and -1 otherwise.
        if ((this.dataType == DATATYPE_PACKEDDECIMAL) ||
                (this.dataType == DATATYPE_ZONEDDECIMAL)) 
            return this.decimals;
        return -1;
    }


    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#getStringLength()
     */
    @Override
    public int getStringLength() {
        // Every code that maps to STRING reports its logical length. For UCS2 and graphic fields
        // this is the character count, not the byte count.
        if (doGetBaseSmType() == XsdSimpleType.STRING)
            return this.length;
        return -1;
    }


    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#getMaxInclusive()
     */
    @Override
    public BigDecimal getMaxInclusive() {
        // No RPG type gets range facets; getMinInclusive below returns null in the same way.
        return null;
    }


    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#getMinInclusive()
     */
    @Override
    public BigDecimal getMinInclusive() {
        return null;
    }


    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#getMaxOccurs()
     */
    @Override
    public int getMaxOccurs() {
        return this.maxOccurs;
    }


    /**
     * @see com.tibco.copybook.parser.DataDefinitionBase#doGetXsdDefault()
     */
    @Override
    protected String doGetXsdDefault() {
        // No field definition produces a default value.
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.copybook.parser.DataDefinitionBase#getNativeType()
     */
    @Override
    public String getNativeType() {
        // Joins the type code and the logical length with a space. An alphanumeric field of length
        // 10 gives "A 10", and a complex node with no length set gives "X 0".
        return (new StringBuilder(String.valueOf(this.dataType))).append(" ").append(this.length).toString();
    }


	@Override
	public String validateBinaryOverride() {
		return null;
	}
	
}
