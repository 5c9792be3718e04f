/*
 * Records which alternative of a multi-part syntax element matched, together with the parsed value
 * found for it. It is used for keywords such as SIGNED, VARYING, ALIGNED and ENDIAN, and for
 * single INITIAL constants.
 */
package com.tibco.copybook.parser.pl1.attributes;

import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.util.Vector;

public class ChoiceAttribute extends Attribute {
    private SyntaxElement choice = null;

    private Object choiceValue = null;

    public ChoiceAttribute(SyntaxElement token, Vector<Object[]> content)
            throws ParsingError {
        super(token, content);
        findChoice(content);
    }

    // The last part of the token present in the content is the choice
    private void findChoice(Vector<Object[]> content) throws ParsingError {
        // Scans every part of the first occurrence. A later non-null part overwrites an earlier
        // one, so the highest-indexed part present wins.
        int nbChoices = getToken().getPartsCount();

        Object choice;
        for (int i = 0; i < nbChoices; i++) {
            choice = SyntaxElement.getElement(content, "occ.0.part." + i);
            if (choice != null) {
                this.choice = (SyntaxElement) getToken().getPart(i);
                this.choiceValue = choice;
            }
        }
    }

    /**
     * @return Returns the choiceValue.
     */
    public Object getChoiceValue() {
        return this.choiceValue;
    }

    /**
     * @return Returns the choice.
     */
    public SyntaxElement getChoice() {
        return this.choice;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Falls back in order: a plain string value, then the first part of a nested vector value,
        // then the choice element's own text.
        if (this.choiceValue == null)
            return "null";
        if (this.choiceValue instanceof String)
            return (String) this.choiceValue;
        Object value = SyntaxElement
                .getElement((Vector) this.choiceValue, "occ.0.part.0");
        if (value != null && value instanceof String)
            return (String) value;
        return this.choice.toString();
    }
}
