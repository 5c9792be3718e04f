/*
 * Holds one parsed PL/I attribute: the syntax element that matched and the parse result vector,
 * whose first occurrence's first part supplies the text that toString returns.
 */
package com.tibco.copybook.parser.pl1.attributes;

import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.util.Vector;

public class Attribute {
    private SyntaxElement token;

    private Vector<Object[]> content;

    public Attribute(SyntaxElement token, Vector<Object[]> content) {
        this.content = content;
        this.token = token;
    }

    /**
     * Leaves content null, so getContent returns null for attributes built this way.
     */
    public Attribute(SyntaxElement token) {
        this.token = token;
    }

    public Vector<Object[]> getContent() {
        return this.content;
    }

    public SyntaxElement getToken() {
        return this.token;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return SyntaxElement.getString(this.content, "occ.0.part.0");
    }
}
