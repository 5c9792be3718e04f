/*
 * Reads the attributes that follow a PL/I item declaration from a SyntaxReader into a table keyed
 * by the matched syntax element. Each pass of the loop stops at a line or copybook end or a comma.
 * It abandons the whole item when an unsupported attribute keyword appears, and it consumes
 * storage-class keywords without storing them. Otherwise it tries each supported keyword in a
 * fixed order and wraps the match in the Attribute subclass that parses its details. A repeated
 * attribute is reported through reader.error; if that call returns, the later attribute replaces
 * the earlier entry.
 */
package com.tibco.copybook.parser.pl1.attributes;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;
import java.util.Vector;

public class AttributeFactory {
    /**
     * Storage and scope keywords that readStorageElement consumes and drops; none of them ever
     * reaches the result table.
     */
    private static SyntaxElement[] storageElements = new SyntaxElement[] {
            SyntaxElement.ASSIGNABLE, SyntaxElement.NORMAL,
            SyntaxElement.AUTOMATIC, SyntaxElement.BASED,
            SyntaxElement.CONNECTED, SyntaxElement.CONTROLLED,
            SyntaxElement.STATIC, SyntaxElement.INTERNAL,
            SyntaxElement.RESERVED };

    /**
     * Keywords that make the whole item unsupported: skipAttributeElement warns, skips the
     * remaining tokens, and readAttributes returns null.
     */
    private static SyntaxElement[] attributeElements = new SyntaxElement[] {
            SyntaxElement.AREA, SyntaxElement.ENTRY, SyntaxElement.FILE,
            SyntaxElement.FORMAT, SyntaxElement.HANDLE,
            SyntaxElement.LABEL, SyntaxElement.OFFSET, SyntaxElement.ORDINAL,
            SyntaxElement.TASK, SyntaxElement.VALUE, SyntaxElement.LIKE,
            SyntaxElement.TYPE, SyntaxElement.DEFINED, SyntaxElement.PICTURE };

    /**
     * Returns the attributes keyed by token. The table is empty when nothing precedes the end or a
     * comma, and the result is null when the item uses a skipped keyword. pl1Item is used only in
     * messages.
     */
    public static Hashtable<SyntaxElement, Attribute> readAttributes(SyntaxReader reader,
            String pl1Item) throws ParsingError {
        Hashtable<SyntaxElement, Attribute> attrs = new Hashtable<SyntaxElement, Attribute>();
        Attribute attr;

        for (;;) {
            // Reaching the end of the line or copybook ends the declaration, and the table
            // gathered so far is returned.
            if (reader.isLineOrCopybookEnd())
                return attrs;
            // A comma separating items also ends this item's attribute list.
            if (reader.readToken(","))
                return attrs;
            // Checked before storage and supported keywords, so an unsupported item is abandoned
            // as a whole and callers get null rather than a partial table.
            if (skipAttributeElement(reader, pl1Item))
                return null;
            // A storage keyword was consumed and is not stored, so the loop moves on to the next
            // token.
            if (readStorageElement(reader, pl1Item))
                continue;

            attr = createAttribute(reader, pl1Item);
            // No known keyword matched. At the end of the input that is not an error; otherwise
            // the current token is reported as unexpected.
            if (attr == null) {
                if (reader.isLineOrCopybookEnd()) {
                    return attrs;
                }
                reader.signalUnexpectedToken(null, Messages
                        .getMessage("pl1.copybook.attribute"));
            }

            // Keeps a null attr out of the table if signalUnexpectedToken returns.
            if (attr != null) {
                // Duplicates are found by token. For example, char(5) followed by char(10) reports
                // attrAlreadySpecified with the second attribute's text, then put keeps char(10).
                if (attrs.containsKey(attr.getToken()))
                    reader
                            .error(Messages
                                    .getMessage("pl1.copybook.error.attrAlreadySpecified",
                                            attr.toString()));
                attrs.put(attr.getToken(), attr);
            }
        }
    }

    /**
     * Tries each storage keyword in turn and returns true at the first match. The end check comes
     * before the match check, so a storage keyword that is the last token is consumed but still
     * reported as false. readAttributes then finds the end through createAttribute returning null
     * and returns its table.
     */
    private static boolean readStorageElement(SyntaxReader reader, String pl1Item)
            throws ParsingError {
        Vector value;
        for (SyntaxElement e : storageElements) {
            value = reader.readSyntaxElement(e);
            if (reader.isLineOrCopybookEnd())
                return false;
            if (value != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same scan as readStorageElement over the unsupported keywords. On a match it warns
     * with the item name and the keyword text, skips the rest of the generic tokens and returns
     * true. The end check likewise precedes the match check.
     */
    private static boolean skipAttributeElement(SyntaxReader reader, String pl1Item)
            throws ParsingError {
        Vector value;
        for (SyntaxElement e : attributeElements) {
            value = reader.readSyntaxElement(e);
            if (reader.isLineOrCopybookEnd())
                return false;
            if (value != null) {
                String elementName = SyntaxElement.getSimpleToken(value);
                reader.warning(Messages.getMessage("pl1.copybook.warning.itemSkipped",
                        pl1Item, elementName));
                reader.skipGenericTokens(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the supported keywords in a fixed order and wraps the first match. BIT, CHARACTER,
     * GRAPHIC and WIDECHAR carry lengths; the numeric base, scale and mode keywords carry
     * precision; SIGNED, VARYING, ALIGNED, ENDIAN and HEXADEC carry a chosen option; INITIAL
     * carries constants; DIMENSION carries bounds; POINTER and UNION are kept as plain attributes.
     * Returns null at the end or when nothing matches.
     */
    private static Attribute createAttribute(SyntaxReader reader, String pl1Item)
            throws ParsingError {
        if (reader.isLineOrCopybookEnd())
            return null;
        Vector value;
        /* bit */value = reader.readSyntaxElement(SyntaxElement.BIT);
        if (value != null)
            return new StringWithLengthAttribute(SyntaxElement.BIT, value,
                    reader, pl1Item);
        /* char(10) */value = reader.readSyntaxElement(SyntaxElement.CHARACTER);
        if (value != null)
            return new StringWithLengthAttribute(SyntaxElement.CHARACTER,
                    value, reader, pl1Item);
        /* graphic(10) */value = reader.readSyntaxElement(SyntaxElement.GRAPHIC);
        if (value != null)
            return new StringWithLengthAttribute(SyntaxElement.GRAPHIC, value,
                    reader, pl1Item);
        /* widechar(10) */value = reader.readSyntaxElement(SyntaxElement.WIDECHAR);
        if (value != null)
            return new StringWithLengthAttribute(SyntaxElement.WIDECHAR, value,
                    reader, pl1Item);
        /* binary(10,2) */value = reader.readSyntaxElement(SyntaxElement.BINARY);
        if (value != null)
            return new AttributeWithPrecision(SyntaxElement.BINARY, value);
        /* decimal(10,2) */value = reader.readSyntaxElement(SyntaxElement.DECIMAL);
        if (value != null)
            return new AttributeWithPrecision(SyntaxElement.DECIMAL, value);
        /* fixed(5,0) */value = reader.readSyntaxElement(SyntaxElement.FIXED);
        if (value != null)
            return new AttributeWithPrecision(SyntaxElement.FIXED, value);
        /* float(5) */value = reader.readSyntaxElement(SyntaxElement.FLOAT);
        if (value != null)
            return new AttributeWithPrecision(SyntaxElement.FLOAT, value);
        /* precision(5) */value = reader.readSyntaxElement(SyntaxElement.PRECISION);
        if (value != null)
            return new AttributeWithPrecision(SyntaxElement.PRECISION, value);
        /* real */value = reader.readSyntaxElement(SyntaxElement.REAL);
        if (value != null)
            return new AttributeWithPrecision(SyntaxElement.REAL, value);
        /* complex */value = reader.readSyntaxElement(SyntaxElement.COMPLEX);
        if (value != null)
            return new AttributeWithPrecision(SyntaxElement.COMPLEX, value);
        /* signed */value = reader.readSyntaxElement(SyntaxElement.SIGNED);
        if (value != null)
            return new ChoiceAttribute(SyntaxElement.SIGNED, value);
        /* varying */value = reader.readSyntaxElement(SyntaxElement.VARYING);
        if (value != null)
            return new ChoiceAttribute(SyntaxElement.VARYING, value);
        /* aligned */value = reader.readSyntaxElement(SyntaxElement.ALIGNED);
        if (value != null)
            return new ChoiceAttribute(SyntaxElement.ALIGNED, value);
        /* endian(big) */value = reader.readSyntaxElement(SyntaxElement.ENDIAN);
        if (value != null)
            return new ChoiceAttribute(SyntaxElement.ENDIAN, value);
        /* initial(abcd'x initial(abcd / rm(x) or initial(gggg * abcd) */
        value = reader.readSyntaxElement(SyntaxElement.INITIAL);
        if (value != null)
            return new InitialAttribute(SyntaxElement.INITIAL, value, reader,
                    pl1Item);
        /* pointer */value = reader.readSyntaxElement(SyntaxElement.POINTER);
        if (value != null)
            return new Attribute(SyntaxElement.POINTER, value);
        /* union */value = reader.readSyntaxElement(SyntaxElement.UNION);
        if (value != null)
            return new Attribute(SyntaxElement.UNION, value);
        /* dimension( (1:10), (2:5) ) */value = reader.readSyntaxElement(SyntaxElement.DIMENSION);
        // Only the redirected part 2 of the first occurrence is passed on as content, and
        // readDimensions treats each of its occurrences as one dimension.
        if (value != null)
            return new DimensionAttribute(SyntaxElement.DIMENSION, SyntaxElement.getTokenRedirected(
                    value, "occ.0.part.2"), reader,
                    pl1Item);
        /* hexadec */value = reader.readSyntaxElement(SyntaxElement.HEXADEC);
        if (value != null)
            return new ChoiceAttribute(SyntaxElement.HEXADEC, value);
        return null;
    }
}
