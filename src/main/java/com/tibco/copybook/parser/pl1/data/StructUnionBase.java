package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Map;

/**
 * Base class for structure and union types.
 */
public abstract class StructUnionBase extends Pl1DataDefinition {
        
    /**
     * Set in postProcess when the item has no children; subclasses check it after calling
     * super.postProcess to skip further checks.
     */
    protected boolean notStructure = false;
    

    /**
     * Structure constructor.
     * 
     * @param parent parent node
     * @param level node level
     * @param name name of the node
     * @param occurs occurs clause 
     * @param attributes PL/1-specific attributes
     */
    public StructUnionBase(Pl1DataDefinition parent, int level, String name, 
            Dimension occurs, Map<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, occurs, attributes);
    }

    @Override
    protected boolean defaultAligned() {
        return false;
    }
    
    
    @Override
    public void postProcess(SyntaxReader stream, CopybookParserBase.CancelListener cancelListener)
            throws CancelException {
        
        // Reset on every call so a repeated post-process does not keep a stale result.
        this.notStructure  = false;
        try {
            // if we don't have any contained children, error out as this is not a structure
            if (!hasChildren()) {
                // Flag is set before reporting, since stream.error may throw and end processing
                // here.
                this.notStructure  = true;
                stream.error(Messages.getMessage("pl1.copybook.error.insuffDataAttrs", getReportableName()), sourceLine);
            }            
        }
        catch (ParsingError ex) {
            // A childless item is not post-processed further, so super.postProcess never runs for
            // it.
            return;
        }
        super.postProcess(stream, cancelListener);
    }
    
    @Override
    public int getAlignBytes() {
        return 1;
    }
    @Override
    protected boolean isNode() {
        return true;
    }
    @Override
    public DataDefinitionBase.XsdSimpleType doGetBaseSmType() {
        return null;
    }
    @Override
    public int getTotalDigitsConstraint() {
        return -1;
    }
    @Override
    public int getDecimalDigits() {
        return -1;
    }

    @Override
    public String getNativeType() {
        // Structures and unions have no native type string of their own; their children carry the
        // types.
        return null;
    }
    
}
