/*
 * Exercises the COBOL copybook parser end to end: copybook text goes into a CobolParser,
 * parse(dataElement) builds a tree under getRootDef(), and the tests check each item's level, byte
 * length, byte offset and XSD base type, plus values kept in the foreign-attribute map. The same
 * sample is parsed as free and as fixed format and the two trees are compared as text, so column
 * handling cannot alter the layout. Other tests cover error messages with line and column, picking
 * one record by name, control values across a REDEFINES pair, picture classification and editing,
 * and small RPG and PL/I parses reached through the shared parser base.
 */
package com.tibco.copybook.parser.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.DataDefinitionBase.XsdSimpleType;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureAlpha;
import com.tibco.copybook.parser.cobol.picture.PictureAlphaNumeric;
import com.tibco.copybook.parser.cobol.picture.PictureAlphaNumericEdited;
import com.tibco.copybook.parser.cobol.picture.PictureBoolean;
import com.tibco.copybook.parser.cobol.picture.PictureDBCS;
import com.tibco.copybook.parser.cobol.picture.PictureDBCSEdited;
import com.tibco.copybook.parser.cobol.picture.PictureDeeditor;
import com.tibco.copybook.parser.cobol.picture.PictureExternalFloat;
import com.tibco.copybook.parser.cobol.picture.PictureFactory;
import com.tibco.copybook.parser.cobol.picture.PictureNational;
import com.tibco.copybook.parser.cobol.picture.PictureNumeric;
import com.tibco.copybook.parser.cobol.picture.PictureNumericEdited;
import com.tibco.copybook.parser.cobol.picture.PictureNumericEditedInfo;
import com.tibco.copybook.parser.pl1.Pl1Parser;
import com.tibco.copybook.util.ErrorContainer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CobolParserTest {

	/**
	 * Two 01 records covering a separate leading sign, packed and binary usages, a variable OCCURS
	 * DEPENDING ON, a REDEFINES, a VALUE and a SYNC item; the offsets they produce are worked out
	 * in parsesFixedAndFreeFormatIntoTheSameTree.
	 */
	private static final List<String> COPYBOOK = Arrays.asList(
			"01 CUSTOMER.",
			"   05 CUST-ID      PIC S9(5) SIGN LEADING SEPARATE.",
			"   05 BALANCE      PIC S9(7)V99 COMP-3.",
			"   05 ITEM-COUNT   PIC 9(4) COMP.",
			"   05 ITEMS OCCURS 1 TO 5 TIMES DEPENDING ON ITEM-COUNT.",
			"      10 ITEM-CODE PIC X(3).",
			"01 ORDER.",
			"   05 ORDER-DATE   PIC 9(8).",
			"   05 ORDER-DATE-R REDEFINES ORDER-DATE.",
			"      10 ORDER-YEAR PIC 9(4).",
			"      10 ORDER-MMDD PIC 9(4).",
			"   05 FLAG         PIC X VALUE 'Y'.",
			"   05 TOTAL        PIC S9(9) COMP SYNC.");

	private static String free(List<String> lines) {
		// The trailing newline ends the last statement line the same way as every other line.
		return String.join("\n", lines) + "\n";
	}

	/** sequence area, comment lines and an identification area past column 72 */
	private static String fixed(List<String> lines) {
		// The first line has '*' in column 7 after a six-digit sequence number, so it is a comment
		// line the parser must skip for the fixed tree to match the free one.
		StringBuilder sb = new StringBuilder("000010* a comment line\n");
		int n = 20;
		for (String line : lines) {
			// Columns 1-6 get the sequence number, column 7 a blank indicator, columns 8-72 the
			// statement padded to 65 characters, and columns 73-80 "IDENT" plus three digits; the
			// first statement becomes "000020 01 CUSTOMER." padded to column 72, then "IDENT020".
			// n runs 20, 30, ... 140 for the 13 lines, so %03d always fits three digits.
			sb.append(String.format("%06d %-65sIDENT%03d%n", n, line, n));
			n += 10;
		}
		return sb.toString();
	}

	private static CobolParser parser(String text, boolean fixedFormat) {
		// Only the text and the format flag vary between tests; the other three arguments stay the
		// same everywhere.
		return new CobolParser(text, fixedFormat, true, false, false);
	}

	/**
	 * Renders a subtree depth first, one line per item with full name, level, byte length, byte
	 * offset and base type, so two trees compare equal only when their items come in the same
	 * order with the same layout.
	 */
	private static String describe(DataDefinitionBase d) {
		StringBuilder sb = new StringBuilder();
		CobolDataDefinition c = (CobolDataDefinition) d;
		sb.append(d.getFullName()).append(' ').append(d.getLevel()).append(' ').append(c.getByteLength()).append(' ')
				.append(c.getByteOffset()).append(' ').append(d.getBaseSmType()).append('\n');
		for (DataDefinitionBase child : d.getChildrenList().values()) {
			sb.append(describe(child));
		}
		return sb.toString();
	}

	private static void assertItem(DataDefinitionBase root, String name, int level, int length, int offset,
			XsdSimpleType type) {
		// findChild takes a dotted path from the given root, e.g. "CUSTOMER.ITEMS.ITEM-CODE";
		// every assertion message carries the name so a failure shows which item and which
		// property differ.
		CobolDataDefinition d = (CobolDataDefinition) root.findChild(name);
		assertNotNull(name, d);
		assertEquals(name, level, d.getLevel());
		assertEquals(name + " length", length, d.getByteLength());
		assertEquals(name + " offset", offset, d.getByteOffset());
		assertEquals(name + " type", type, d.getBaseSmType());
	}

	@Test
	public void parsesFixedAndFreeFormatIntoTheSameTree() {
		CobolParser p = parser(free(COPYBOOK), false);
		// A null data element keeps every 01 record; the error list is the failure message, so a
		// failed parse shows its reasons.
		assertTrue(p.getErrors().toString(), p.parse(null));
		DataDefinitionBase root = p.getRootDef();
		// Records keep their source order in the child map.
		assertEquals(Arrays.asList("CUSTOMER", "ORDER"), Arrays.asList(root.getChildrenList().keySet().toArray()));

		// 28 = 6 (CUST-ID) + 5 (BALANCE) + 2 (ITEM-COUNT) + 5 occurrences of the 3-byte ITEMS
		// group, the table being counted at its maximum.
		assertItem(root, "CUSTOMER", 1, 28, 0, XsdSimpleType.STRING);
		// Five digit bytes plus one separate sign byte make 6.
		assertItem(root, "CUSTOMER.CUST-ID", 5, 6, 0, XsdSimpleType.INT);
		// S9(7)V99 packed holds 9 digits and a sign nibble in (9 + 1) / 2 = 5 bytes, starting
		// right after CUST-ID at 6.
		assertItem(root, "CUSTOMER.BALANCE", 5, 5, 6, XsdSimpleType.DECIMAL);
		// A 4-digit binary item is a halfword: 2 bytes at 6 + 5 = 11.
		assertItem(root, "CUSTOMER.ITEM-COUNT", 5, 2, 11, XsdSimpleType.UNSIGNED_SHORT);
		// items of a variable OCCURS have no fixed offset
		assertItem(root, "CUSTOMER.ITEMS", 5, 3, -1, XsdSimpleType.STRING);
		// The item inside the variable table has no fixed offset either.
		assertItem(root, "CUSTOMER.ITEMS.ITEM-CODE", 10, 3, -1, XsdSimpleType.STRING);
		DataDefinitionBase items = root.findChild("CUSTOMER.ITEMS");
		// The upper bound becomes maxOccurs, while the lower bound and the qualified DEPENDING ON
		// item are kept as foreign attributes.
		assertEquals(5, items.getMaxOccurs());
		assertEquals("1", items.getSmTypeForeignAttributes().get("occursMin"));
		assertEquals("CUSTOMER.ITEM-COUNT", items.getSmTypeForeignAttributes().get("occursDepending"));

		// records start on 8-byte boundaries: 28 -> 32
		assertItem(root, "ORDER", 1, 16, 32, XsdSimpleType.STRING);
		// The redefined item and the item that redefines it share offset 32 and length 8.
		assertItem(root, "ORDER.ORDER-DATE", 5, 8, 32, XsdSimpleType.UNSIGNED_INT);
		assertItem(root, "ORDER.ORDER-DATE-R", 5, 8, 32, XsdSimpleType.STRING);
		// ORDER-YEAR takes bytes 32-35, so ORDER-MMDD starts at 36.
		assertItem(root, "ORDER.ORDER-DATE-R.ORDER-MMDD", 10, 4, 36, XsdSimpleType.UNSIGNED_SHORT);
		// The flag is set on the redefined item, not on the one that redefines it.
		assertTrue(root.findChild("ORDER.ORDER-DATE").isRedefined());
		// FLAG follows the 8 bytes of ORDER-DATE: 32 + 8 = 40.
		assertItem(root, "ORDER.FLAG", 5, 1, 40, XsdSimpleType.STRING);
		assertEquals("Y", root.findChild("ORDER.FLAG").getXsdDefault());
		// SYNC puts the binary fullword on a 4-byte boundary: 41 -> 44
		assertItem(root, "ORDER.TOTAL", 5, 4, 44, XsdSimpleType.INT);
		// The gap 44 - 41 = 3 is recorded, and ORDER's 16 bytes run from 32 to 44 + 4 = 48.
		assertEquals("3", root.findChild("ORDER.TOTAL").getSmTypeForeignAttributes().get("slackBytesBefore"));
		// COMP-3 is stored under its long usage name.
		assertEquals("PACKED-DECIMAL", root.findChild("CUSTOMER.BALANCE").getSmTypeForeignAttributes().get("usage"));
		assertEquals("leading", root.findChild("CUSTOMER.CUST-ID").getSmTypeForeignAttributes().get("sign"));

		CobolParser f = parser(fixed(COPYBOOK), true);
		// An empty data element also keeps every record, like null above.
		assertTrue(f.getErrors().toString(), f.parse(""));
		// An identical layout from the fixed text shows that sequence numbers, the comment line
		// and columns 73-80 are all ignored.
		assertEquals(describe(root), describe(f.getRootDef()));
	}

	@Test
	public void reportsMistakesWithTheirLines() {
		CobolParser p = parser(free(Arrays.asList(
				"01 REC.",
				"   05 A PIC X(4) BOGUS.",
				"   05 B PIC 9(4).",
				"   05 C PIC X(2).",
				"   05 D REDEFINES B PIC X(4).")), false);
		assertFalse(p.parse(null));
		assertEquals(p.getErrors().toString(), 2, p.getErrors().size());
		// Column 18 is where BOGUS starts: three spaces, "05", a space, "A", a space, "PIC", a
		// space and "X(4)" fill columns 1-16, and column 17 is a space.
		assertTrue(p.getErrors().get(0), p.getErrors().get(0).startsWith("Line 2, column 18, item A:"));
		assertTrue(p.getErrors().get(0), p.getErrors().get(0).contains("BOGUS"));
		// The second error names the redefined item by its qualified name.
		assertTrue(p.getErrors().get(1), p.getErrors().get(1).startsWith("Line 5"));
		assertTrue(p.getErrors().get(1), p.getErrors().get(1).contains("REC.B"));

		// A nonnumeric literal as the VALUE of a numeric picture gives one error naming the
		// qualified item.
		CobolParser v = parser("01 REC.\n   05 A PIC 9(4) VALUE 'AB'.\n", false);
		assertFalse(v.parse(null));
		assertEquals(v.getErrors().toString(), 1, v.getErrors().size());
		assertTrue(v.getErrors().get(0), v.getErrors().get(0).contains("REC.A"));
	}

	@Test
	public void dataElementSelectsOneRecord() {
		CobolParser p = parser(free(COPYBOOK), false);
		// Only the named 01 record remains under the root.
		assertTrue(p.parse("ORDER"));
		assertEquals(1, p.getRootDef().getChildrenList().size());
		assertNotNull(p.getRootDef().findChild("ORDER"));

		CobolParser u = parser(free(COPYBOOK), false);
		// An unknown record name fails the parse with one error naming it, and the root stays
		// empty.
		assertFalse(u.parse("NO-SUCH-RECORD"));
		assertEquals(1, u.getErrors().size());
		assertTrue(u.getErrors().get(0), u.getErrors().get(0).contains("NO-SUCH-RECORD"));
		assertFalse(u.getRootDef().hasChildren());
	}

	@Test
	public void nationalAndDbcsUsagesTakeTwoBytesAPosition() {
		CobolParser p = parser("01 REC.\n   05 N PIC N(3) USAGE NATIONAL.\n   05 G PIC G(2) USAGE DISPLAY-1.\n", false);
		assertTrue(p.getErrors().toString(), p.parse(null));
		// N(3) holds 3 national characters of 2 bytes each: 6 bytes.
		assertItem(p.getRootDef(), "REC.N", 5, 6, 0, XsdSimpleType.STRING);
		// G(2) is 2 double-byte positions, 4 bytes, placed after the 6 bytes of N.
		assertItem(p.getRootDef(), "REC.G", 5, 4, 6, XsdSimpleType.STRING);
	}

	@Test
	public void duplicateControlValuesInRedefineGroupAreReported() {
		CobolParser p = parser(free(COPYBOOK), false);
		assertTrue(p.parse(null));
		DataDefinitionBase date = p.getRootDef().findChild("ORDER.ORDER-DATE");
		DataDefinitionBase dateR = p.getRootDef().findChild("ORDER.ORDER-DATE-R");
		// Control values are separated by ';', and the two sides of the REDEFINES pair are checked
		// against each other.
		date.setControlFieldValues("A;B");
		dateR.setControlFieldValues("C");
		// C does not occur in A;B, so no warning.
		assertTrue(dateR.validateControlValues().getWarnings().isEmpty());
		dateR.setControlFieldValues("B");
		// B now occurs on both sides, which gives a warning rather than an error.
		ErrorContainer errors = dateR.validateControlValues();
		assertEquals(1, errors.getWarnings().size());
		// The same duplicate is found when checking from the redefined item.
		assertEquals(1, date.validateControlValues().getWarnings().size());
		// A value that opens a quote and never closes it is an error, not a warning.
		dateR.setControlFieldValues("'B");
		assertEquals(1, dateR.validateControlValues().getErrors().size());
	}

	@Test
	public void picturesAreExpandedAndClassified() {
		// Lower-case symbols are upper-cased and each symbol with a repeat count (k) is written
		// out k times.
		assertEquals("S99999V99", Picture.expandPictureString("s9(5)v99"));
		assertEquals("$$$$.99BXX", Picture.expandPictureString("$(4).99BX(2)"));
		// Each picture maps to one Picture subclass; e.g. A9X mixes alphabetic and numeric
		// positions and is plain alphanumeric, while a / or B insertion makes the edited variant.
		Object[][] table = { { "A(2)", PictureAlpha.class }, { "X(3)", PictureAlphaNumeric.class },
				{ "A9X", PictureAlphaNumeric.class }, { "XX/X(2)", PictureAlphaNumericEdited.class },
				{ "1(4)", PictureBoolean.class }, { "G(2)", PictureDBCS.class }, { "GBG", PictureDBCSEdited.class },
				{ "+9(3).99E+99", PictureExternalFloat.class }, { "N(3)", PictureNational.class },
				{ "S9(3)V9", PictureNumeric.class }, { "PP99", PictureNumeric.class },
				{ "ZZ,ZZ9.99CR", PictureNumericEdited.class } };
		for (Object[] row : table) {
			Picture pic = PictureFactory.getImpl((String) row[0]);
			assertEquals((String) row[0], row[1], pic.getClass());
			// getPictureString returns the picture as given, with repeat counts not expanded.
			assertEquals(row[0], pic.getPictureString());
		}
		// The expanded +999.99E+99 has 1 + 3 + 1 + 2 + 1 + 1 + 2 = 11 characters.
		assertEquals(11, PictureFactory.getImpl("+9(3).99E+99").getStringLength());
		// S and V take no storage, so the 4 digit positions give 4 display bytes.
		assertEquals(4, PictureFactory.getImpl("S9(3)V9").getByteContribLength());
		boolean refused = false;
		// The factory signals an unknown symbol with an Error, not an Exception, so the catch has
		// to be on Error.
		try {
			PictureFactory.getImpl("Q(2)");
		} catch (Error e) {
			refused = true;
		}
		assertTrue("an unknown picture is refused", refused);
	}

	/** as the Render activity edits a numeric-overridden edited item, with the facets of its schema type */
	private static String edit(DataDefinitionBase root, String name, String value) throws Exception {
		// The item must carry a numeric-edited picture, or the cast below fails.
		CobolDataDefinition d = (CobolDataDefinition) root.findChild(name);
		PictureNumericEditedInfo info = ((PictureNumericEdited) d.getPicture()).getInfo();
		String pic = d.getPicture().getExpandedPictureString();
		// The expanded picture and its character length set the layout, the floating insertion and
		// zero-suppression characters come from the picture info, and the digit limits come from
		// the item's facets.
		return PictureDeeditor.edit(pic, info.floatingInsChar, info.zeroSuppChar, PictureDeeditor.getCharLen(pic),
				d.getTotalDigitsConstraint(), d.getDecimalDigits(), info.zeroIsSpace, 0, d.getTotalDigitsConstraint(),
				value);
	}

	@Test
	public void editedItemsKeepInnerZerosAndCutExtraDecimals() throws Exception {
		// SC has scaling positions and a trailing sign; it is only parsed here, not edited.
		CobolParser p = parser("01 REC.\n   05 AMT PIC ZZ9.99.\n   05 CNT PIC ZZ9.\n   05 SC PIC ZZ9PP-.\n", false);
		assertTrue(p.getErrors().toString(), p.parse(null));
		// ZZ9.99 keeps two decimals, so the third decimal of 1.234 is dropped, and the two leading
		// Z positions become spaces: "  1.23".
		assertEquals("  1.23", edit(p.getRootDef(), "REC.AMT", "1.234"));
		// The first digit of 100 is nonzero, so nothing is suppressed and the zeros after it stay.
		assertEquals("100", edit(p.getRootDef(), "REC.CNT", "100"));
	}

	@Test
	public void anUnnamedRpgDataStructureParses() {
		// Built through the model factory, so the parser is chosen from the copybook type, as for
		// an RPG Copybook resource.
		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		copybook.setCopybookType(CopybookType.RPG);
		// The first DS line has no name; the standalone AMOUNT after it must still parse and be
		// selectable.
		copybook.setCopybook("     D                 DS\n     D CUSTNAME                1     20A\n"
				+ "     DAMOUNT           S              9P 2\n");
		CopybookParserBase parser = CopybookModelUtils.createCopybookParser(copybook);
		assertTrue(parser.getErrors().toString(), parser.parse("AMOUNT"));
	}

	@Test
	public void aPl1ItemKeepsItsOriginalName() {
		CopybookParserBase parser = new Pl1Parser(" DCL 1 REC,\n   2 A#B CHAR(2);\n", false, "ieee");
		assertTrue(parser.getErrors().toString(), parser.parse("REC"));
		// The item declared as A#B is stored under the key A_B, with the source spelling kept in
		// originalName.
		assertEquals("A#B", parser.getRootDef().findChild("REC.A_B").getSmTypeForeignAttributes().get("originalName"));
	}
}
