/*
 * Tests RPGLEProgramParser on ILE RPG source, built either through the copybook model factory or
 * directly on a string. The main test reads customer.rpgle from the classpath, checks the order of
 * the available definitions, then each subfield's XSD type, offset, byte length, RPG type and
 * digits for both a data structure and its LIKEDS copy. The other tests cover the OVERLAY warning,
 * date and time formats taken from the H specification or DATFMT, input-specification fields, and
 * the exact error text with line and column for several mistakes.
 */
package com.tibco.copybook.parser.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/**
 * Parses ILE RPG definition specifications as the schema builder does: the parser of an RPG
 * Copybook resource, parse(dataElement), then the chosen definition under the artificial root.
 */
public class RPGLEProgramParserTest {

	private static String source(String name) throws Exception {
		// The name is resolved against this class's package on the classpath.
		try (InputStream in = RPGLEProgramParserTest.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void assertField(DataDefinitionBase def, String name, String xsdType, int offset, int byteLength) {
		Map<String, String> attrs = def.getSmTypeForeignAttributes();
		assertEquals(name, def.getName());
		// The XSD type is compared by its name string; an item without a base type compares as
		// null.
		assertEquals(name, xsdType, def.getBaseSmType() == null ? null : def.getBaseSmType().name);
		assertEquals(name, String.valueOf(offset), attrs.get("byteOffset"));
		assertEquals(name, String.valueOf(byteLength), attrs.get("byteLength"));
	}

	/** customer.rpgle: a data structure by from/to positions, standalone fields, LIKEDS, DATFMT, /COPY and /FREE */
	@Test
	public void parsesDefinitionSpecifications() throws Exception {
		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		copybook.setCopybookType(CopybookType.RPG);
		copybook.setCopybook(source("customer.rpgle"));
		copybook.setDataElement("CUSTREC");
		CopybookParserBase parser = CopybookModelUtils.createCopybookParser(copybook);
		// parse gets the same data element the model holds.
		assertTrue(parser.getErrors().toString(), parser.parse(copybook.getDataElement()));

		// the free-form block and the /COPY line define nothing
		Map<String, DataDefinitionBase> defs = parser.getAvailableDefs();
		// Definitions come in source order.
		assertEquals(Arrays.asList("CUSTREC", "AMOUNT", "MONTHS", "CUSTCOPY", "ORDERDATE"), new ArrayList<String>(defs.keySet()));

		DataDefinitionBase root = parser.getRootDef();
		assertEquals(DataDefinitionBase.ROOT_NAME, root.getName());
		// The artificial root takes the length of the one chosen definition.
		assertEquals("49", root.getSmTypeForeignAttributes().get("byteLength"));
		DataDefinitionBase rec = root.getFirstChild();
		assertField(rec, "CUSTREC", null, 0, 49);
		assertEquals("structure", rec.getSmTypeForeignAttributes().get("type"));

		// name, XSD type, offset, byte length, type attribute, digits of each subfield;
		// the OVERLAY subfield NICK is not among them
		Object[][] subfields = {
			{ "CUSTNAME", "string", 0, 20, "character", 20 },
			{ "CUSTNO", "int", 20, 4, "integer4", 9 },
			{ "BALANCE", "decimal", 24, 5, "packed", 9 },
			{ "QTY", "int", 29, 4, "integer4", 10 },
			{ "RATE", "double", 33, 8, "double", 8 },
			{ "ZIP", "decimal", 41, 5, "zoned", 5 },
			{ "FLAG", "string", 46, 1, "indicator", 1 },
			{ "CODE", "unsignedShort", 47, 2, "unsigned2", 5 } };
		// The LIKEDS copy must match subfield for subfield, with full names qualified by its own
		// name.
		for (DataDefinitionBase struct : Arrays.asList(rec, defs.get("CUSTCOPY"))) {
			Iterator<DataDefinitionBase> children = struct.getChildren();
			// Offsets chain: 20 + 4 = 24, 9 packed digits in (9 + 1) / 2 = 5 bytes to 29, 4 to 33,
			// 8 to 41, 5 zoned digits in 5 bytes to 46, 1 to 47 and 2 to 49, the structure's
			// length.
			for (Object[] f : subfields) {
				DataDefinitionBase child = children.next();
				assertField(child, (String) f[0], (String) f[1], (Integer) f[2], (Integer) f[3]);
				assertEquals(struct.getName() + "." + f[0], child.getFullName());
				assertEquals(f[4], child.getSmTypeForeignAttributes().get("type"));
				assertEquals(String.valueOf(f[5]), child.getSmTypeForeignAttributes().get("length"));
			}
			// No child is left over, so the OVERLAY subfield is absent from both structures.
			assertFalse(children.hasNext());
		}

		DataDefinitionBase amount = defs.get("AMOUNT");
		assertField(amount, "AMOUNT", "decimal", 0, 5);
		// 9 digits with 2 decimals fit in 5 packed bytes.
		assertEquals(9, amount.getTotalDigitsConstraint());
		assertEquals(2, amount.getDecimalDigits());

		DataDefinitionBase months = defs.get("MONTHS");
		assertField(months, "MONTHS", "string", 0, 3);
		// The asserted length of 3 bytes is that of one of the 12 elements.
		assertEquals(12, months.getMaxOccurs());

		DataDefinitionBase date = defs.get("ORDERDATE");
		assertField(date, "ORDERDATE", "date", 0, 8);
		// The RPG format is kept as a Java date pattern.
		assertEquals("dd/MM/yy", date.getSmTypeForeignAttributes().get("format"));
	}

	@Test
	public void overlayIsSkippedWithWarning() throws Exception {
		RPGLEProgramParser parser = new RPGLEProgramParser(source("customer.rpgle"));
		assertTrue(parser.parse("CUSTREC"));
		assertEquals(Arrays.asList("Subfield NICK uses OVERLAY, which is not supported; it is skipped. (line 11, column 7)"),
				parser.getWarnings());
		assertNull(parser.getRootDef().getFirstChild().findChild("NICK"));
	}

	/** a date or time field without DATFMT/TIMFMT takes the format of the control (H) specification */
	@Test
	public void controlSpecificationSetsDefaultDateAndTimeFormats() {
		RPGLEProgramParser parser = new RPGLEProgramParser("     H DATFMT(*YMD) TIMFMT(*HMS:)\n"
				+ "     DSTAMP            DS\n"
				+ "     D SHIPPED                 1      8D\n"
				+ "     D AT                      9     16T\n");
		// STAMP's subfields name no DATFMT or TIMFMT of their own.
		assertTrue(parser.getErrors().toString(), parser.parse("STAMP"));
		DataDefinitionBase shipped = parser.getRootDef().getFirstChild().getFirstChild();
		assertField(shipped, "SHIPPED", "date", 0, 8);
		// *YMD from the H specification becomes yy/MM/dd.
		assertEquals("yy/MM/dd", shipped.getSmTypeForeignAttributes().get("format"));
		DataDefinitionBase at = parser.getRootDef().getFirstChild().getLastChild();
		assertField(at, "AT", "time", 8, 8);
		// *HMS with ':' as separator becomes HH:mm:ss.
		assertEquals("HH:mm:ss", at.getSmTypeForeignAttributes().get("format"));
	}

	/** a date or time subfield takes its length from its format when none is given, and one by from/to must fit its own DATFMT */
	@Test
	public void dateAndTimeSubfieldsHaveTheLengthOfTheirFormat() {
		RPGLEProgramParser parser = new RPGLEProgramParser("     DSTAMP            DS\n"
				+ "     D SHIPPED                 1      8D   DATFMT(*DMY)\n"
				+ "     D DUE                             D   DATFMT(*JUL)\n"
				+ "     D AT                              T\n");
		// There is no H specification, so formats come from DATFMT or the default.
		parser.parse("STAMP");
		assertEquals("[]", parser.getErrors().toString());
		Iterator<DataDefinitionBase> fields = parser.getRootDef().getFirstChild().getChildren();
		assertField(fields.next(), "SHIPPED", "date", 0, 8);
		// DUE's *JUL format gives 6 bytes, placed right after SHIPPED's 8.
		assertField(fields.next(), "DUE", "date", 8, 6);
		// AT has no TIMFMT and gets 8 bytes at 8 + 6 = 14.
		assertField(fields.next(), "AT", "time", 14, 8);

		parser = new RPGLEProgramParser("     DSTAMP            DS\n"
				+ "     D SHIPPED                 1      8D\n");
		// Without DATFMT the default date format needs 10 positions, so from/to 1-8 is refused.
		assertFalse(parser.parse("STAMP"));
		assertEquals(Arrays.asList("A field of type D must have length 10. (line 2, column 44)"), parser.getErrors());
	}

	/** an input specification field is sized by its from/to positions as a D-spec subfield is: packed and integer lengths in digits */
	@Test
	public void inputSpecificationFieldsConvertTheirPositionsByType() {
		RPGLEProgramParser parser = new RPGLEProgramParser("     DREC              DS\n"
				+ "     D NAME                    1      7A\n"
				+ "     IREC       01\n"
				+ "     I                             P    1    5 2AMOUNT\n"
				+ "     I                             I    6    7 0COUNT\n");
		// An input-specification record is named by the record name and its indicator joined by
		// '_', here REC_01.
		parser.parse("REC_01");
		assertEquals("[]", parser.getErrors().toString());
		DataDefinitionBase rec = parser.getRootDef().getFirstChild();
		Map<String, String> amount = rec.getFirstChild().getSmTypeForeignAttributes();
		assertEquals("5", amount.get("byteLength"));
		// 5 packed bytes hold 2 × 5 - 1 = 9 digits.
		assertEquals("9", amount.get("length"));
		Map<String, String> count = rec.getLastChild().getSmTypeForeignAttributes();
		// From/to 6-7 gives 2 bytes of integer, hence integer2.
		assertEquals("integer2", count.get("type"));
		assertEquals("2", count.get("byteLength"));
	}

	/** each mistake stops the parse with one error on the line of the definition, not the line read after it */
	@Test
	public void mistakesGiveErrorsWithLineAndColumn() {
		// FIELD1 itself is valid, yet any mistake elsewhere fails the whole parse.
		String first = "     DFIELD1           S             10A\n";
		String next = "     DFIELD2           S              5A\n";
		String[][] cases = {
			{ "     DBAD              S             10Q\n",
				"Parsing error: Data type 'Q' is not supported. (line 2, column 40)" },
			{ "     DCOPY             DS                  LIKEDS(NOSUCHDS)\n",
				"LIKEDS refers to NOSUCHDS, which is not defined before it. (line 2, column 44)" },
			{ "     DPTR              S               *\n",
				"Parsing error: Pointer fields are not supported. (line 2, column 40)" },
			{ "     DWHEN             S             10D   DATFMT(*YMD)\n",
				"A field of type D must have length 8. (line 2, column 44)" },
			{ "     DREC              DS\n     D A                       1     10A\n     D B                       5     12A\n",
				"The from/to positions of B overlap those of an earlier subfield. (line 4, column 26)" } };
		for (String[] c : cases) {
			// A good line follows each mistake, so the reported line shows the definition's own
			// line rather than the next one read.
			RPGLEProgramParser parser = new RPGLEProgramParser(first + c[0] + next);
			assertFalse(c[1], parser.parse("FIELD1"));
			// Exactly one error for each case.
			assertEquals(Arrays.asList(c[1]), parser.getErrors());
		}
	}
}
