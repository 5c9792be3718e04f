/*
 * Converts the value list of an INITIAL attribute into BaseConstant objects built mostly by
 * ConstantFactory. Bracketed factors before each value are parsed to decide how often the constant
 * is added (the iteration factor) and what repetition count its process method receives. A '*'
 * factor marks the constant and must belong to the last item. A missing value list, or a constant
 * that cannot be read, flags the attribute as unknown.
 */
package com.tibco.copybook.parser.pl1.attributes;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.constants.ConstantFactory;
import com.tibco.copybook.parser.pl1.constants.DecimalFixedPointConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Vector;

public class InitialAttribute extends Attribute {
    /**
     * Holds the same constant object once per iteration, which is why cloneConstants hands callers
     * independent copies.
     */
    private Vector<BaseConstant> constants = new Vector<BaseConstant>();

    /**
     * True when the value list is absent or the last attempted constant could not be read; reading
     * stops at that item.
     */
    private boolean unknown = false;

    public InitialAttribute(SyntaxElement token, Vector<Object[]> content,
            SyntaxReader reader, String pl1Item) throws ParsingError {
        super(token, content);
        readConstants(reader, pl1Item);
    }

    private void readConstants(SyntaxReader reader, String pl1Item)
            throws ParsingError {
        // Part 2 of the first occurrence is the value list, one occurrence per value item.
        Vector constantsExp = SyntaxElement.getTokenRedirected(getContent(),
                "occ.0.part.2");
        if (constantsExp == null) {
            this.unknown = true;
            return;
        }
        int size = constantsExp.size();
        boolean iterationRead = false;
        String iterationStr, iterationPart;
        int iterationFactor;
        boolean iteratorStar;
        BaseConstant constant;
        for (int idx = 0; idx < size; idx++) {
            boolean withConstantRepeat = (SyntaxElement.getElement(
                    constantsExp, "occ." + idx + ".part.2") != null);
            iterationStr = SyntaxElement.getString(constantsExp, "occ." + idx
                    + ".part.0");

            iterationFactor = 1;
            iteratorStar = false;
            if (iterationStr != null) {
                // Strips the surrounding brackets, so "(3)" becomes 3 and "( * )" becomes *. Any
                // other non-numeric text makes Integer.parseInt throw NumberFormatException.
                iterationStr = iterationStr.substring(1,
                        iterationStr.length() - 1).trim();
                iteratorStar = iterationStr.equals("*");
                if (!iterationStr.equals("*"))
                    iterationFactor = Integer.parseInt(iterationStr);
            }

            // Nothing may follow a '*' iteration factor
            if (iterationRead)
                reader.error(Messages.getMessage(
                        "pl1.copybook.error.iterationInvalid",
                        pl1Item));

            if (iteratorStar)
                iterationRead = true;

            int repetitionFactor = -1;

            iterationPart = SyntaxElement.getString(constantsExp, "occ." + idx
                    + ".part.1");

            Vector constantExp = SyntaxElement.getTokenRedirected(constantsExp, "occ."
                    + idx + ".part.3");
            constant = null;
            // A second bracketed number is the repetition factor. With no constant after it, the
            // number itself is read as a decimal fixed-point constant and no repetition applies.
            if (iterationPart != null) {
                iterationStr = iterationPart.substring(1, iterationPart
                        .length() - 1).trim();
                repetitionFactor = Integer.parseInt(iterationStr);
                if (constantExp == null) {
                    constant = new DecimalFixedPointConstant(iterationStr,
                            reader);
                    repetitionFactor = -1;
                }
            } else if (iterationStr != null && !withConstantRepeat
                    && !iteratorStar) {
                repetitionFactor = iterationFactor;
                iterationFactor = 1;
            }
            if (constant == null)
                constant = ConstantFactory.readConstant(reader,
                        new ChoiceAttribute(SyntaxElement.ONE_CONSTANT,
                                constantExp));

            // A constant that ConstantFactory cannot read marks the attribute unknown and ends
            // reading; constants read before it stay in the list.
            this.unknown = (constant == null);
            if (this.unknown)
                return;
            if (iteratorStar)
                constant.setIteratorStar();

            // Repetition factor
            if (repetitionFactor > 0)
                if (!constant.isEnableRepetitionFactor())
                    reader
                            .error(Messages.getMessage(
                                            "pl1.copybook.error.repetitionIllegal",
                                            pl1Item,
                                            constant.getConstantName()));

            // process receives -1 when no repetition applies.
            constant.process(repetitionFactor);
            // For example, iteration factor 3 adds the same constant object three times.
            for (int i = 0; i < iterationFactor; i++)
                this.constants.add(constant);
        }
    }

    /**
     * @return Returns copies of the constants.
     */
    public Vector<BaseConstant> cloneConstants() {
        Vector<BaseConstant> cons = new Vector<BaseConstant>();
        // Copies each entry separately, so repeated entries become distinct objects.
        for (int i = 0; i < this.constants.size(); i++)
            cons.add(this.constants.get(i).createCopy());
        return cons;
    }

    /**
     * @return Returns the unknown.
     */
    public boolean isUnknownConstant() {
        return this.unknown;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Reads the first part of the first occurrence nested inside the content's first part,
        // rather than the path used by Attribute.toString.
        return SyntaxElement.getString(getContent(), "occ.0.part.0.occ.0.part.0");
    }
}
