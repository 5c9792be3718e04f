/*
 * Models a PL/1 structure node in the data definition tree. StructUnionBase.postProcess first
 * flags a structure that has no children. Only a structure that passed that test then has its
 * attributes checked against the ENDIAN, ALIGNED and DIMENSION elements, and a failure is reported
 * as an error.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;

/**
 * PL/1 structure.
 */
public class Structure extends StructUnionBase {
        

    /**
     * Structure constructor.
     * 
     * @param parent parent node
     * @param level node level
     * @param name name of the node
     * @param occurs occurs clause 
     * @param attributes PL/1-specific attributes
     */
    public Structure(Pl1DataDefinition parent, int level, String name, 
            Dimension occurs, Hashtable<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, occurs, attributes);
    }


    @Override
    public String getReportableType() {
        return Messages.getMessage("pl1.copybook.name.structure");
    }
   
    
    @Override
    public void postProcess(SyntaxReader stream, CopybookParserBase.CancelListener cancelListener)
            throws CancelException {
        super.postProcess(stream, cancelListener);
        // notStructure was set by StructUnionBase.postProcess when the node has no children, and
        // its error is already reported, so the attribute check is skipped to avoid a second error
        // on the same item.
        if (notStructure) {
            return;
        }

        if (!checkPL1Attribures(this.attributes, SyntaxElement.ENDIAN, SyntaxElement.ALIGNED, SyntaxElement.DIMENSION)) {
            try {
                // postProcess may only throw CancelException, so a ParsingError raised by
                // stream.error is caught and dropped, and processing carries on.
                stream.error(Messages.getMessage("pl1.copybook.error.structInvalidAttr", getReportableName()), sourceLine);
            }
            catch (ParsingError ex) {
            }
        }
    }
    
}
