/*
 * Represents a PL/1 WIDECHAR string, stored as two bytes per character. StringBase does the
 * attribute parsing, and this class only selects the WIDECHAR length attribute and the character
 * size. For example, WIDECHAR(10) VARYING takes 10*2+2 = 22 bytes. WIDECHAR(10) VARZ also takes 22
 * bytes, because its terminator is one two-byte character.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.CharacterConstant;
import com.tibco.copybook.parser.pl1.constants.QuadByteCharConstant;
import com.tibco.copybook.parser.pl1.constants.WidecharHexConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

/**
 * Widechar string item (two bytes per character).
 */
public class WidecharString extends StringBase {
        

    /**
     * The constructor.
     * @param parent parent node
     * @param level node level
     * @param name name of the node
     * @param occurs occurs clause 
     * @param attributes PL/1-specific attributes
     */
    public WidecharString(Pl1DataDefinition parent, int level, String name, 
            Dimension occurs, Hashtable<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, occurs, attributes);
        
        // StringBase.processAttributes and getNativeType use this element as the key to find the
        // length attribute, so it must be set before either of them runs.
        this.syntaxElement = SyntaxElement.WIDECHAR;
    }
    

    @Override
    public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
        return DataDefinitionBase.XsdSimpleType.STRING;
    }

    @Override
    protected boolean validConstantType(BaseConstant constant) {
        return (constant instanceof WidecharHexConstant) || (constant instanceof CharacterConstant); 
    }
    
    @Override
    protected void validateConstant(BaseConstant constant, SyntaxReader stream)
            throws ParsingError {
        // StringBase has already checked the constant against storageBytes at this point. The
        // second check below then picks its limit by constant kind. For WIDECHAR(5), a
        // QuadByteCharConstant is checked against the 10 bytes of storage, and any other constant
        // against the 5 characters.
        super.validateConstant(constant, stream);

        validateConstantForLen(constant, (constant instanceof QuadByteCharConstant) ? super.storageBytes : this.length, stream);
    }
    

    @Override
    protected int getCharSize() {
        // StringBase multiplies the length by this value to get storageBytes, and adds it once
        // more for the terminator of a VARZ string.
        return 2;
    }
    
    
    @Override
    protected String getTypeString() {
        // getNativeType adds the attribute's length text to this prefix.
        return DataDefinitionFactory.Type.WIDECHAR.toString();
    }
    
}
