/*
 * Holds a BIT, CHARACTER, GRAPHIC or WIDECHAR attribute with its length. The length is a number, 1
 * when none is written, or -1 together with a REFER path. The length expression is parsed with
 * DimensionAttribute.readDimRefer, and toString appends the length in brackets to the keyword
 * text.
 */
package com.tibco.copybook.parser.pl1.attributes;

import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Vector;

public class StringWithLengthAttribute extends Attribute {
    private int length = 1;

    private String referObject = null;

    public StringWithLengthAttribute(SyntaxElement token, Vector<Object[]> content,
            SyntaxReader reader, String pl1Item) throws ParsingError {
        super(token, content);
        readLength(content, reader, pl1Item);
    }

    private void readLength(Vector<Object[]> content, SyntaxReader reader, String pl1Item)
            throws ParsingError {
        if (content == null)
            return;

        // The length expression is nested in part 1 of the first occurrence; when it is absent,
        // the default length 1 stays.
        Vector lengthExp = SyntaxElement.getTokenRedirected(content, "occ.0.part.1.occ.0.part.1");

        if (lengthExp == null)
            return;

        String[] infos = DimensionAttribute.readDimRefer(lengthExp, reader, pl1Item);

        this.referObject = infos[1];
        // For example, char(10) gives length 10 and no path; with REFER, the length is -1 and
        // referObject holds the dotted name.
        this.length = (this.referObject == null) ? Integer.parseInt(infos[0]) : -1;
    }

    /**
     * @return Returns the length.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * @return Returns the referObject.
     */
    public String getReferObject() {
        return this.referObject;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder string = new StringBuilder(super.toString());
        string.append(getLengthString());
        return string.toString();
    }

    /**
     * @return The string built from the length.
     */
    public String getLengthString() {
        StringBuilder string = new StringBuilder();
        string.append('(');
        // For example, a number gives "(10)" and a path gives "(...REFER (A.LEN))".
        if (this.referObject != null) {
            string.append("...REFER (");
            string.append(this.referObject);
            string.append(')');
        } else
            string.append(this.length);
        string.append(")");
        return string.toString();
    }
}
