/*
 * Turns the parsed bound list of a DIMENSION attribute into Dimension objects, one per occurrence.
 * Each bound is either a number or a REFER path, and a bound given as a path is -1. readDimRefer
 * is shared with StringWithLengthAttribute for lengths. When both bounds are numbers, their order
 * is checked through reader.error.
 */
package com.tibco.copybook.parser.pl1.attributes;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.data.Dimension;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Vector;

public class DimensionAttribute extends Attribute {
    /**
     * Starts empty; the second constructor replaces it with the caller's list rather than adding
     * to it.
     */
    private Vector<Dimension> dims = new Vector<Dimension>();

    /**
     * @return Returns the dims.
     */
    public Vector<Dimension> getDims() {
        return this.dims;
    }

    public DimensionAttribute(SyntaxElement token,
            Vector<Object[]> content, SyntaxReader reader, String pl1Item)
            throws ParsingError {
        super(token, content);
        readDimensions(reader, content, pl1Item);
    }

    /**
     * Builds from dimensions computed elsewhere and keeps no content vector.
     */
    public DimensionAttribute(SyntaxElement token, Vector<Dimension> dims)
            throws ParsingError {
        super(token);
        this.dims = dims;
    }

    private void readDimensions(SyntaxReader reader, Vector<Object[]> content,
            String pl1Item) throws ParsingError {
        Dimension dim;
        Vector lBoundExp, hBoundExp;
        String[] infos;

        // Each occurrence is one dimension. Part 0 holds the first bound expression, and part 2
        // holds the second, which is present only in the lower:upper form.
        for (Object[] parts : content) {
            dim = new Dimension();
            lBoundExp = (Vector) parts[0];
            hBoundExp = (Vector) parts[2];

            infos = readDimRefer(lBoundExp, reader, pl1Item);

            // Upper bound only; lower bound implicitly is 1
            if (hBoundExp == null) {
                // For example, (10) gives bounds 1 to 10, while a REFER gives upper bound -1 plus
                // the path.
                dim.lowerBound = 1;
                dim.lowerBoundRefer = null;

                dim.upperBound = infos[0] == null ? -1 : Integer
                        .parseInt(infos[0]);
                dim.upperBoundRefer = infos[1];
            }
            // Lower bound and upper bound
            else {
                // For example, (2:5) gives lower 2 and upper 5; a REFER on either side leaves that
                // bound -1 and stores its path.
                dim.lowerBound = infos[0] == null ? -1 : Integer
                        .parseInt(infos[0]);
                dim.lowerBoundRefer = infos[1];

                infos = readDimRefer(hBoundExp, reader, pl1Item);

                dim.upperBound = infos[0] == null ? -1 : Integer
                        .parseInt(infos[0]);
                dim.upperBoundRefer = infos[1];
            }

            // Check bounds values
            if (dim.lowerBoundRefer == null && dim.upperBoundRefer == null)
                if (dim.lowerBound > dim.upperBound)
                    reader.error(Messages.getMessage(
                            "pl1.copybook.error.pl1.lowerDimGreater", pl1Item,
                            Integer.valueOf(dim.lowerBound), Integer
                                    .valueOf(dim.upperBound)));

            this.dims.add(dim);
        }
    }

    /**
     * @return The bound value and the REFER object path; the bound value is
     *         null when a REFER is present.
     */
    public static String[] readDimRefer(Vector<Object[]> exp,
            SyntaxReader reader, String pl1Item) throws ParsingError {
        // Part 0 is the literal bound text; part 4, when present, holds the segments of the REFER
        // path.
        String bound = SyntaxElement.getString(exp, "occ.0.part.0");

        String refer = null;
        Vector referExp = SyntaxElement.getTokenRedirected(exp, "occ.0.part.4");
        if (referExp != null) {
            StringBuilder referBuffer = new StringBuilder();
            int size = referExp.size();
            // Joins the first token of each segment with dots; for example, segments A and LEN
            // give A.LEN.
            for (int i = 0; i < size; i++) {
                referBuffer.append(SyntaxElement.getString(referExp, "occ." + i
                        + ".part.0.occ.0.part.0"));
                if (i < size - 1)
                    referBuffer.append('.');
            }
            refer = referBuffer.toString();
            // The bound is cleared so that callers store -1 together with the path instead of a
            // number.
            bound = null;
        }
        return new String[] { bound, refer };
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("dimension");
        // Each dimension contributes an opening bracket and its two bounds separated by a colon,
        // with a REFER path shown in place of a number.
        for (Dimension d : this.dims) {
            builder.append("(");
            if (d.lowerBoundRefer != null)
                builder.append("REFER " + d.lowerBoundRefer);
            else
                builder.append(d.lowerBound);
            builder.append(":");
            if (d.upperBoundRefer != null)
                builder.append("REFER(" + d.upperBoundRefer + ")");
            else
                builder.append(d.upperBound);
        }
        builder.append(")");
        return builder.toString();
    }
}
