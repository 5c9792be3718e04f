/*
 * Holds a numeric attribute with an optional precision p and scale q, each paired with a flag
 * saying whether it was given. The values come from the parse parts, from another instance, or
 * from explicit numbers, and toString rebuilds the keyword text from them.
 */
package com.tibco.copybook.parser.pl1.attributes;

import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;

import java.util.Vector;

public class AttributeWithPrecision extends Attribute {
    /**
     * Both stay -1 until set; pSet and qSet decide whether toString prints them.
     */
    private int p, q;

    boolean pSet, qSet;

    /**
     * @return Returns the p.
     */
    public int getP() {
        return this.p;
    }

    /**
     * @return Returns the q.
     */
    public int getQ() {
        return this.q;
    }

    /**
     * @return Returns the pSet.
     */
    public boolean isPSet() {
        return this.pSet;
    }

    /**
     * @return Returns the qSet.
     */
    public boolean isQSet() {
        return this.qSet;
    }

    private void reset() {
        this.p = -1;
        this.q = -1;
        this.pSet = false;
        this.qSet = false;
    }

    public AttributeWithPrecision(SyntaxElement token, Vector<Object[]> content) {
        super(token, content);
        reset();
        // Part 2 of the first occurrence is the precision and part 5 the scale, both digit
        // strings; for example, fixed(5,2) gives p 5 and q 2. The scale is read only when a
        // precision is present.
        Object[] parts = content.get(0);
        if (parts[2] != null) {
            this.p = Integer.parseInt((String) parts[2]);
            this.pSet = true;
            if (parts.length >= 6 && parts[5] != null) {
                this.q = Integer.parseInt((String) parts[5]);
                // A zero scale counts as not given, so fixed(5,0) is printed with the precision
                // alone.
                this.qSet = (this.q != 0);
            }
        }
    }

    public AttributeWithPrecision(SyntaxElement token) {
        super(token);
        reset();
    }

    /**
     * Copies p, q and both flags from base under a new token; with a null base everything stays
     * unset.
     */
    public AttributeWithPrecision(SyntaxElement token, AttributeWithPrecision base) {
        this(token);
        if (base == null)
            return;
        this.p = base.getP();
        this.q = base.getQ();
        this.pSet = base.isPSet();
        this.qSet = base.isQSet();
    }

    /**
     * overriden alone decides whether the scale counts as set, whatever its value.
     */
    public AttributeWithPrecision(SyntaxElement token, int precision, int scale, boolean overriden) {
        this(token);
        this.p = precision;
        this.pSet = true;
        this.q = scale;
        this.qSet = overriden;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder string = new StringBuilder(getToken().toString());
        // For example, p 7 and q 2 both set give token(7,2); only q set gives token(2); neither
        // set gives just the token text.
        if (this.pSet) {
            string.append("(");
            string.append(this.p);
        }
        if (this.qSet) {
            if (this.pSet)
                string.append(",");
            string.append(this.q);
        }
        if (this.pSet || this.qSet)
            string.append(")");
        return string.toString();
    }
}
