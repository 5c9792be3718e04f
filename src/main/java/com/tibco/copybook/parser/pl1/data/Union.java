/*
 * Models a PL/1 union, whose members all overlay the same storage. processAttributes rejects
 * attribute sets that checkPL1Attribures refuses for UNION, DIMENSION and ALIGNED. postProcess
 * then marks every member after the first as redefining the first. Once the tree is complete,
 * completeDefinition flags members whose storage size is unknown.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * PL/1 union.
 */
public class Union extends StructUnionBase {
        

    /**
     * Union constructor.
     * 
     * @param parent parent node
     * @param level node level
     * @param name name of the node
     * @param occurs occurs clause 
     * @param attributes PL/1-specific attributes
     */
    public Union(Pl1DataDefinition parent, int level, String name, 
            Dimension occurs, Hashtable<SyntaxElement, Attribute> attributes) {
        super(parent, level, name, occurs, attributes);
    }


    @Override
    public String getReportableType() {
        return Messages.getMessage("pl1.copybook.name.union");
    }


    @Override
    public void processAttributes(SyntaxReader stream) throws ParsingError {
        super.processAttributes(stream);

        // Unlike Structure, which checks its attributes in postProcess and swallows the error,
        // this check runs in processAttributes and lets the ParsingError propagate to the caller.
        if (!checkPL1Attribures(this.attributes, SyntaxElement.UNION, SyntaxElement.DIMENSION, SyntaxElement.ALIGNED)) {
            stream.error(Messages.getMessage("pl1.copybook.error.union.unexpectedAttr", getReportableName()), sourceLine);
        }
    }
        
    
    @Override
    public void postProcess(SyntaxReader stream, CopybookParserBase.CancelListener cancelListener)
            throws CancelException {
        // If the union has no children, the base class reports the error and returns, and the loop
        // below then has no members to mark.
        super.postProcess(stream, cancelListener);

        // Set the redefine attribute on members of this union
        Iterator<DataDefinitionBase> iter = getChildren();
        DataDefinitionBase firstChild = null;
        // The first child is the base of the overlay, and each later child points back to it. For
        // example, with members A, B and C, A stays the base while B and C each redefine A.
        while (iter.hasNext()) {
            DataDefinitionBase child = iter.next();
            if (firstChild == null) {
                firstChild = child;
            }
            else {
                child.setRedefines(firstChild);
            }
        }
    }


    @Override
    protected boolean isUnion() {
        return true;
    }
    
    /**
     * Runs after the whole tree is built, so every child's storage size is final when it is read
     * here.
     */
    @Override
    public void completeDefinition(Vector<String> errors, Vector<String> warnings,
            CopybookParserBase.CancelListener cancelListener)
            throws CancelException {
        
        super.completeDefinition(errors, warnings, cancelListener);
        
        // Varying length children are not supported in a union; report them as errors.
        Iterator<DataDefinitionBase> iter = getChildren();
        while (iter.hasNext()) {
            Pl1DataDefinition child = (Pl1DataDefinition) iter.next();
            // A storage size of -1 marks a member whose length is not fixed, such as a string
            // sized by REFER. Its error goes into the errors list with this union's source line
            // rather than the member's, and the column is given as -1.
            if (child.getStorageBytes() == -1) {
                errors.add(ParserUtils.getParserMessage(
                        Messages.getMessage("pl1.copybook.error.union.varLengthSubitem", getReportableName(), child.getReportableName()), 
                        sourceLine, -1));
            }
        }

    }

    
}
