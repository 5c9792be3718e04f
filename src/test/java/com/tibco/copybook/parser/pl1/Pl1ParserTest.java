/*
 * Drives Pl1Parser on declarations in free and fixed format and checks each item's XSD base type
 * and its byteLength and byteOffset attributes against worked layouts, including alignment
 * padding, a union and a REFER array. Errors and warnings are compared as whole lists built from
 * the same message keys, each wrapped with its line number, so order and count both matter. An
 * array shows up as a child named "Item" for each dimension, and INITIAL values as initialN or
 * initialHexN attributes indexed by element.
 */
package com.tibco.copybook.parser.pl1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.DataDefinitionBase.XsdSimpleType;

import java.util.Map;

import org.junit.Test;

public class Pl1ParserTest {

    /**
     * Layout checked in checkRecord: HDR 0-5, NAME 6-27, FLAGS 28, AMOUNT 29-32, 3 bytes of
     * padding, RATE 36-43, U 44-47, N 48-49 and ITEMS from 50.
     */
    private static final String[] RECORD = {
        " /* a record with the PL/I data kinds */",
        " DCL 1 REC,",
        "       2 HDR,",
        "         3 ID     FIXED BIN(31),",
        "         3 CNT    UNSIGNED FIXED BIN(15),",
        "       2 NAME     CHAR(20) VARYING,",
        "       2 FLAGS    BIT(8) INIT('10100000'B),",
        "       2 AMOUNT   FIXED DEC(7,2) INIT(12.5),",
        "       2 RATE     FLOAT BIN(53),",
        "       2 U        UNION,",
        "         3 U1     CHAR(4),",
        "         3 U2     FIXED BIN(31),",
        "       2 N        FIXED BIN(15),",
        "       2 ITEMS(10 REFER(N)) CHAR(4);" };

    private static Pl1Parser parse(String text, boolean fixedFormat, String dataElement) {
        Pl1Parser parser = new Pl1Parser(text, fixedFormat, "ieee");
        // The result of parse is not used; tests read the error and warning lists instead.
        parser.parse(dataElement);
        return parser;
    }

    private static DataDefinitionBase find(DataDefinitionBase root, String path) {
        DataDefinitionBase d = root;
        // Walks the child maps one dotted segment at a time; a missing segment yields null, and
        // the next step then throws and fails the test.
        for (String name : path.split("\\.")) {
            d = d.getChildrenList().get(name);
        }
        return d;
    }

    private static void check(DataDefinitionBase root, String path, XsdSimpleType type, int length, int offset) {
        DataDefinitionBase d = find(root, path);
        Map<String, String> attrs = d.getSmTypeForeignAttributes();
        assertEquals(path, type, d.getBaseSmType());
        // Lengths and offsets are read from the foreign attributes as strings, so the expected
        // numbers are compared as text.
        assertEquals(path, String.valueOf(length), attrs.get("byteLength"));
        assertEquals(path, String.valueOf(offset), attrs.get("byteOffset"));
    }

    private static String line(String key, int line, Object... args) {
        // Builds the expected text from the message bundle, the inner message with its arguments
        // wrapped in the line template, so these tests hold when the wording changes.
        return Messages.getMessage("parser.error.messageLine", Messages.getMessage(key, args), line);
    }

    private static void checkRecord(Pl1Parser parser) {
        // Comparing with "[]" prints any unexpected message in the failure.
        assertEquals("[]", parser.getErrors().toString());
        assertEquals("[]", parser.getWarnings().toString());
        DataDefinitionBase root = parser.getRootDef();
        assertEquals("[REC]", root.getChildrenList().keySet().toString());
        assertEquals("[HDR, NAME, FLAGS, AMOUNT, RATE, U, N, ITEMS]",
                find(root, "REC").getChildrenList().keySet().toString());
        // Groups have no base type; HDR is 4 + 2 = 6 bytes.
        check(root, "REC.HDR", null, 6, 0);
        check(root, "REC.HDR.ID", XsdSimpleType.INT, 4, 0);
        check(root, "REC.HDR.CNT", XsdSimpleType.UNSIGNED_SHORT, 2, 4);
        // A VARYING string of 20 takes a 2-byte length prefix plus 20 bytes: 22, starting after
        // HDR at 6.
        check(root, "REC.NAME", XsdSimpleType.STRING, 22, 6);
        // BIT(8) is one byte at 6 + 22 = 28.
        check(root, "REC.FLAGS", XsdSimpleType.BASE64_BINARY, 1, 28);
        // FIXED DEC(7,2) packs 7 digits and a sign into (7 + 1) / 2 = 4 bytes at 29, ending at 33.
        check(root, "REC.AMOUNT", XsdSimpleType.DECIMAL, 4, 29);
        // the doubleword float is aligned by shifting the structure start, 3 bytes of padding
        check(root, "REC.RATE", XsdSimpleType.DOUBLE, 8, 36);
        // RATE ends at 36 + 8 = 44; the union is 4 bytes, its members' common length, and every
        // member starts at the union's offset.
        check(root, "REC.U", null, 4, 44);
        check(root, "REC.U.U1", XsdSimpleType.STRING, 4, 44);
        check(root, "REC.U.U2", XsdSimpleType.INT, 4, 44);
        check(root, "REC.N", XsdSimpleType.SHORT, 2, 48);
        // The 10 elements of ITEMS get one Item child with the element layout, starting after N at
        // 48 + 2 = 50.
        check(root, "REC.ITEMS.Item", XsdSimpleType.STRING, 4, 50);

        assertEquals("true", find(root, "REC.NAME").getSmTypeForeignAttributes().get("varying"));
        Map<String, String> amount = find(root, "REC.AMOUNT").getSmTypeForeignAttributes();
        assertEquals("7", amount.get("p"));
        assertEquals("2", amount.get("q"));
        assertEquals("12.5", amount.get("initial0"));
        // The bit string 10100000 is the single byte 0xA0, stored in lower-case hex.
        assertEquals("a0", find(root, "REC.FLAGS").getSmTypeForeignAttributes().get("initialHex0"));
        // The REFER bound is recorded as the qualified name of N.
        assertEquals("REC.N", find(root, "REC.ITEMS.Item").getSmTypeForeignAttributes().get("upperBoundRefer"));
        // The second union member is marked as redefining.
        assertTrue(find(root, "REC.U.U2").doesRedefine());
    }

    @Test
    public void parsesDeclarationInFreeAndFixedFormat() {
        checkRecord(parse(String.join("\n", RECORD), false, "REC"));

        // fixed format: columns 73-80 hold sequence numbers, which must be cut off
        StringBuilder fixed = new StringBuilder();
        for (int i = 0; i < RECORD.length; i++) {
            // Each line is padded to 72 columns and followed by an 8-digit number in columns
            // 73-80, e.g. 00000100 on the second line.
            fixed.append(String.format("%-72s%08d%n", RECORD[i], i * 100));
        }
        checkRecord(parse(fixed.toString(), true, "REC"));
        // Read as free format, the sequence numbers become part of the source and the parse
        // reports errors.
        assertFalse(parse(fixed.toString(), false, "REC").getErrors().isEmpty());
    }

    @Test
    public void reportsMistakesWithTheirLines() {
        // Three faulty declarations; only E3 is selected, yet errors from all three are reported,
        // in line order.
        Pl1Parser parser = parse(String.join("\n",
                " DCL 1 E1,",
                "       2 X CHAR(5;",
                " DCL 1 E2,",
                "       2 Y CHAR(5) CHAR(6),",
                "       2 Z FIXED BIN(31);",
                " DCL 1 E3,",
                "       2 D FIXED BIN(31),",
                "       2 D CHAR(2);"), false, "E3");
        assertEquals("[" + line("pl1.copybook.error.syntax.length", 2)
                + ", " + line("pl1.copybook.error.attrAlreadySpecified", 4, "CHAR(6)")
                + ", " + line("pl1.copybook.error.dupChildName", 8, "E3", "D")
                + "]", parser.getErrors().toString());
    }

    @Test
    public void reportsTopLevelNameDeclaredTwice() {
        // Lower-case keywords are accepted, and the message keeps the name as written.
        Pl1Parser parser = parse(String.join("\n",
                " dcl 1 rec, 2 a char(2);",
                " dcl 1 rec, 2 b fixed bin(31);"), false, "rec");
        // The duplicate is reported on the line of the second declaration.
        assertEquals("[" + line("pl1.copybook.error.dupName", 2, "rec") + "]", parser.getErrors().toString());
    }

    @Test
    public void refusesInitialValueOutsideTheRangeOfASignedBinaryItem() {
        // FIXED BIN(15) holds -32768 to 32767, so 40000 is out of range.
        Pl1Parser parser = parse(" DCL 1 R, 2 A FIXED BIN(15) INIT(40000);", false, "R");
        // Item messages get the item name and ": " in front before the line template wraps them.
        assertEquals("[" + Messages.getMessage("parser.error.messageLine",
                "A: " + Messages.getMessage("pl1.copybook.error.initViolation", "40000"), 1) + "]",
                parser.getErrors().toString());
    }

    @Test
    public void refusesHexInitialValueLongerThanTheBinaryItem() {
        // BIN(7) takes one byte, which holds two hex digits; 'FFF' has three.
        Pl1Parser parser = parse(" DCL 1 R, 2 B FIXED BIN(7) INIT('FFF'XN);", false, "R");
        assertEquals("[" + Messages.getMessage("parser.error.messageLine",
                "B: " + Messages.getMessage("pl1.copybook.error.tooLong", "'FFF'XN"), 1) + "]",
                parser.getErrors().toString());
    }

    @Test
    public void skipsItemWithUnsupportedAttribute() {
        // V is skipped with a warning while the rest of the declaration is still parsed.
        Pl1Parser parser = parse(String.join("\n",
                " DCL 1 S,",
                "       2 V FIXED BIN(31) DEFINED(X, Y),",
                "       2 W CHAR(2);"), false, "S");
        assertEquals("[]", parser.getErrors().toString());
        assertEquals("[" + line("pl1.copybook.warning.itemSkipped", 2, "V", "DEFINED") + "]",
                parser.getWarnings().toString());
        // Only W remains, and no error is raised.
        assertEquals("[W]", find(parser.getRootDef(), "S").getChildrenList().keySet().toString());
    }

    @Test
    public void givesFactoredAttributesToEveryName() {
        // The parenthesized names share the dimension (3) and the FIXED BIN(31) that follow them.
        Pl1Parser parser = parse(" DCL 1 S, (2 A, 2 B) (3) FIXED BIN(31), 2 C CHAR(1);", false, "S");
        assertEquals("[]", parser.getErrors().toString());
        DataDefinitionBase root = parser.getRootDef();
        check(root, "S.A.Item", XsdSimpleType.INT, 4, 0);
        // A's 3 × 4 = 12 bytes put B at 12, and B's 12 bytes put C at 24.
        check(root, "S.B.Item", XsdSimpleType.INT, 4, 12);
        // With a fixed dimension the minimum occurrence count is 3 as well.
        assertEquals("3", find(root, "S.B.Item").getSmTypeForeignAttributes().get("occursMin"));
        check(root, "S.C", XsdSimpleType.STRING, 1, 24);
    }

    @Test
    public void readsIterationAndRepetitionFactorsOfInitial() {
        // Covers an iteration factor, a repetition factor on a string, both at once, two kinds of
        // hex string and an expression the parser does not evaluate.
        Pl1Parser parser = parse(String.join("\n",
                " DCL 1 R,",
                "       2 A(3) FIXED BIN(15) INIT((3)7),",
                "       2 B CHAR(4) INIT((2)'AB'),",
                "       2 C(2) CHAR(1) INIT((2)(1)'X'),",
                "       2 D CHAR(2) INIT('C1C2'X),",
                "       2 W WIDECHAR(2) INIT('00410042'WX),",
                "       2 E FIXED BIN(31) INIT(K + 1);"), false, "R");
        assertEquals("[]", parser.getErrors().toString());
        assertEquals("[" + line("pl1.copybook.warning.initial.unrecognized", 7, "E") + "]",
                parser.getWarnings().toString());
        DataDefinitionBase root = parser.getRootDef();
        Map<String, String> a = find(root, "R.A.Item").getSmTypeForeignAttributes();
        // (3)7 gives 7 to elements 0, 1 and 2; the first and the last are checked.
        assertEquals("7", a.get("initial0"));
        assertEquals("7", a.get("initial2"));
        // (2)'AB' repeats the string inside one value: ABAB.
        assertEquals("ABAB", find(root, "R.B").getSmTypeForeignAttributes().get("initial0"));
        Map<String, String> c = find(root, "R.C.Item").getSmTypeForeignAttributes();
        // (2)(1)'X' gives two elements, each the string 'X' repeated once.
        assertEquals("X", c.get("initial0"));
        assertEquals("X", c.get("initial1"));
        // X and WX strings keep their hex digits as initialHex0.
        assertEquals("C1C2", find(root, "R.D").getSmTypeForeignAttributes().get("initialHex0"));
        assertEquals("00410042", find(root, "R.W").getSmTypeForeignAttributes().get("initialHex0"));
        assertNull(find(root, "R.E").getSmTypeForeignAttributes().get("initial0"));
    }

    @Test
    public void keepsAnInitialValueForEachElementOfAThreeDimensionalArray() {
        // 3 × 2 × 2 = 12 elements, so (12)1 fills all of them and leaves no warning.
        Pl1Parser parser = parse(" DCL 1 R, 2 A(3,2,2) FIXED BIN(15) INIT((12)1);", false, "R");
        assertEquals("[]", parser.getWarnings().toString());
        // Each dimension adds an Item level, while values are indexed flat across all elements, so
        // initial11 is the last of the 12.
        assertEquals("1", find(parser.getRootDef(), "R.A.Item.Item.Item").getSmTypeForeignAttributes().get("initial11"));
    }
}
