/*
 * Holds one array dimension's bounds, either as fixed integers or as REFER names together with
 * their resolved forms.
 */
package com.tibco.copybook.parser.pl1.data;

public class Dimension {
    public int lowerBound;
    public int upperBound;

    public String lowerBoundRefer;
    public String upperBoundRefer;
    public String lowerBoundReferResolved;
    public String upperBoundReferResolved;

    public boolean isFixed() {
        return lowerBoundRefer == null && upperBoundRefer == null;
    }

    public int getFixedExtent() {
        // E.g. bounds 1..10 give 10, while any REFER bound gives -1.
        return isFixed() ? upperBound - lowerBound + 1 : -1;
    }
}
