/*
 * Runs Render and Parse through an in-process engine against copybook schemas. Each test first
 * calls types to build Input and Output element types that wrap the copybook element, and then
 * calls run with a config and input XML. Outputs are checked as hex of the decoded Base64 bytes,
 * or as parsed records with namespaces removed. Many tests render a record, assert its bytes, and
 * parse the bytes back into the same record. Others check faults, their messages, and what each
 * option changes.
 */
package com.tibco.bw.palette.dataconversion.runtime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.genxdm.xs.components.ElementDefinition;
import org.junit.Test;
import org.w3c.dom.Node;

import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.runtime.ActivityFault;

import example.ActivityEngine;
import stubs.genxdm.XmlAtom;
import stubs.genxdm.XsdComponents;

/**
 * Render then Parse through the activities as the engine runs them, over copybook schemas as the
 * schema builder writes them (src/test/resources/runtime).
 */
public class ActivitiesTest {

	/**
	 * Namespace of the COBOL test schemas; cobolInput declares it on each record so the literals
	 * can use an undeclared dcp prefix.
	 */
	private static final String COBOL_NS = "urn:test:cobol";

	/**
	 * One engine serves every run in a test, so state such as an open input file carries from one
	 * run to the next; the EOF test relies on this and ends with endProcess.
	 */
	private final ActivityEngine engine = new ActivityEngine();
	/**
	 * Set by types and read by run, so each test must call types before its first run.
	 */
	private ElementDefinition inputType, outputType;

	/** The activity types over a copybook schema: an input and an output taking any option. */
	private void types(String copybook, String ns) throws Exception {
		// This fragment closes the type attribute, adds minOccurs="0" and ends the element, so
		// each name="…" type=" followed by b64 forms a whole optional base64Binary element.
		String b64 = "xsd:base64Binary\" minOccurs=\"0\"/>";
		String xsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:dcp=\"" + ns
				+ "\" targetNamespace=\"urn:test:activity\"><xsd:import namespace=\"" + ns + "\" schemaLocation=\""
				+ getClass().getResource("/runtime/" + copybook) + "\"/>"
				+ "<xsd:element name=\"Input\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"bytes\" type=\"" + b64
				+ "<xsd:element name=\"fileName\" type=\"xsd:string\" minOccurs=\"0\"/>"
				+ "<xsd:element name=\"noOfRecords\" type=\"xsd:int\" minOccurs=\"0\"/>"
				+ "<xsd:element name=\"recordDelimiter\" type=\"" + b64
				+ "<xsd:element ref=\"dcp:copybook\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name=\"Output\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"noOfRecords\" type=\"xsd:int\"/><xsd:element name=\"EOF\" type=\"xsd:boolean\"/>"
				+ "<xsd:element name=\"remainingBytes\" type=\"" + b64
				+ "<xsd:element ref=\"dcp:copybook\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>";
		// The schema is loaded from a file URI; the copybook import uses the absolute URL of the
		// test resource, so it resolves from the temp directory too.
		File file = File.createTempFile("activity", ".xsd");
		file.deleteOnExit();
		Files.write(file.toPath(), xsd.getBytes(StandardCharsets.UTF_8));
		ResourceSet rs = new ResourceSetImpl();
		// Without this factory the resource set would not load the file as XSD, and the cast to
		// XSDResourceImpl would fail.
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		XSDSchema schema = ((XSDResourceImpl) rs.getResource(URI.createFileURI(file.getPath()), true)).getSchema();
		// The lookup uses the schema's target namespace, urn:test:activity.
		inputType = XsdComponents.element(schema.resolveElementDeclaration("Input"));
		outputType = XsdComponents.element(schema.resolveElementDeclaration("Output"));
	}

	/**
	 * bytesInput picks "bytes" or "file" as the input type; validateXmlChars is on for every
	 * parse, so a decoded control character faults, as the invalid-data test expects.
	 */
	private static ParseCopybookData parseConfig(String encoding, boolean bytesInput) {
		ParseCopybookData c = DataconversionFactory.eINSTANCE.createParseCopybookData();
		c.setEncoding(encoding);
		c.setBigEndian(true);
		c.setInputType(bytesInput ? "bytes" : "file");
		c.setValidateXmlChars(true);
		return c;
	}

	private static RenderCopybookData renderConfig(String encoding) {
		RenderCopybookData c = DataconversionFactory.eINSTANCE.createRenderCopybookData();
		c.setEncoding(encoding);
		c.setBigEndian(true);
		c.setFillerChars("space");
		return c;
	}

	/**
	 * The caller's XML is wrapped in Input and built against inputType, so it may only use
	 * elements that types declared.
	 */
	private Node run(boolean parse, Object config, String inputXml) throws Exception {
		Node input = engine.input("<Input>" + inputXml + "</Input>", inputType);
		return engine.execute(parse ? new ParseActivity<Node, XmlAtom>() : new RenderActivity<Node, XmlAtom>(), config,
				inputType, outputType, input);
	}

	/**
	 * Gives the text of the first direct child with that local name, ignoring namespace, or null
	 * when there is none.
	 */
	private static String child(Node output, String name) {
		for (Node c = output.getFirstChild(); c != null; c = c.getNextSibling())
			if (name.equals(c.getLocalName()))
				return c.getTextContent();
		return null;
	}

	/**
	 * %02X on a Byte prints its unsigned value, so (byte) 0xFF gives "FF" and each byte is exactly
	 * two characters.
	 */
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	/** The copybook records of a Parse output, without whitespace, prefixes and namespace declarations. */
	private static String records(Node output) throws Exception {
		// Whitespace between tags and namespace declarations are removed per record, and the
		// prefix after joining, so the result can be compared with a record literal minus "dcp:".
		StringBuilder sb = new StringBuilder();
		for (Node c = output.getFirstChild(); c != null; c = c.getNextSibling())
			if ("copybook".equals(c.getLocalName()))
				sb.append(ActivityEngine.toXml(c).replaceAll(">\\s+<", "><").replaceAll(" xmlns(:dcp)?=\"[^\"]*\"", ""));
		return sb.toString().replace("dcp:", "");
	}

	/**
	 * CNT is 2 and ITEMS appears twice, so the repeated group holds as many entries as its count
	 * says.
	 */
	private static final String COBOL_RECORD = "<dcp:copybook><REC><NAME>HELLO</NAME><AMOUNT>-123.45</AMOUNT>"
			+ "<QTY>-2</QTY><ZONED>-12</ZONED><KIND>A</KIND><ALPHA>WXYZ</ALPHA><CNT>2</CNT><ITEMS>AB</ITEMS>"
			+ "<ITEMS>CD</ITEMS></REC></dcp:copybook>";

	private static String cobolInput(String records) {
		return records.replace("<dcp:copybook>", "<dcp:copybook xmlns:dcp=\"" + COBOL_NS + "\">");
	}

	@Test
	public void cobolRecordRendersToHandWorkedBytesAndParsesBack() throws Exception {
		types("cobol.xsd", COBOL_NS);
		Node out = run(false, renderConfig("cp037"), cobolInput(COBOL_RECORD));
		byte[] bytes = Base64.getDecoder().decode(child(out, "bytes"));
		// NAME "HELLO" in cp037; AMOUNT -123.45 packed 12 34 5D; QTY -2 binary FF FE, slack 40; ZONED -12 as
		// F0 F1 D2 (sign in the zone of the last digit); KIND 'A'; ALPHA "WXYZ"; CNT '2'; ITEMS AB CD
		assertEquals("C8C5D3D3D6" + "12345D" + "FFFE" + "40" + "F0F1D2" + "C1" + "E6E7E8E9" + "F2" + "C1C2C3C4", hex(bytes));
		Node parsed = run(true, parseConfig("cp037", true), "<bytes>" + child(out, "bytes") + "</bytes>");
		// The 24 bytes (5+3+2+1+3+1+4+1+4) form exactly one record, so the parse ends at EOF.
		assertEquals("1", child(parsed, "noOfRecords"));
		assertEquals("true", child(parsed, "EOF"));
		assertEquals(COBOL_RECORD.replace("dcp:", ""), records(parsed));
	}

	/**
	 * NUM takes ALPHA's four bytes and CNT 0 leaves no ITEMS, so this record is 20 bytes.
	 */
	private static final String COBOL_RECORD_2 = "<dcp:copybook><REC><NAME>WORLD</NAME><AMOUNT>0.5</AMOUNT>"
			+ "<QTY>300</QTY><ZONED>7</ZONED><KIND>X</KIND><NUM>1234</NUM><CNT>0</CNT></REC></dcp:copybook>";

	@Test
	public void atEofTheFileIsReleasedAndTheNextCallReadsItAgain() throws Exception {
		types("cobol.xsd", COBOL_NS);
		File data = File.createTempFile("record", ".dat");
		data.deleteOnExit();
		// The data file holds one rendered record with no delimiter.
		Files.write(data.toPath(), Base64.getDecoder().decode(child(run(false, renderConfig("cp037"), cobolInput(COBOL_RECORD)), "bytes")));
		ParseCopybookData config = parseConfig("cp037", false);
		// With noOfRecords 1 each call reads one record from the file.
		config.setMultipleRecords(true);
		String in = "<fileName>" + data.getPath() + "</fileName><noOfRecords>1</noOfRecords>";
		// The first call reaches EOF; the second call on the same engine gets the record again,
		// which shows that the file was released at EOF and reopened from its start.
		assertEquals("true", child(run(true, config, in), "EOF"));
		assertEquals(COBOL_RECORD.replace("dcp:", ""), records(run(true, config, in)));
		engine.endProcess();
	}

	@Test
	public void remainingBytesAreTheRecordsAfterTheOneRead() throws Exception {
		types("cobol.xsd", COBOL_NS);
		RenderCopybookData render = renderConfig("cp037");
		render.setMultipleRecords(true);
		// Render and Parse share the "nl" delimiter, so the parser can tell where the first record
		// ends.
		render.setDelimiter("nl");
		String bytes = child(run(false, render, cobolInput(COBOL_RECORD + COBOL_RECORD_2)), "bytes");
		ParseCopybookData config = parseConfig("cp037", true);
		config.setDelimiter("nl");
		config.setReturnRemainingBytes(true);
		Node out = run(true, config, "<bytes>" + bytes + "</bytes>");
		// The parse config has no multipleRecords, so one record is read and EOF stays false while
		// bytes remain.
		assertEquals("1/false", child(out, "noOfRecords") + "/" + child(out, "EOF"));
		// the second record: NUM 1234 as F1 F2 F3 F4 where ALPHA was, CNT 0 and no ITEMS
		assertEquals("E6D6D9D3C4" + "00050C" + "012C" + "40" + "F0F0C7" + "E7" + "F1F2F3F4" + "F0" + "0A",
				hex(Base64.getDecoder().decode(child(out, "remainingBytes"))));
	}

	@Test
	public void tooFewBytesGiveTheFaultWithRecordAndOffsetOrWithIncompleteReadThePartialRecord() throws Exception {
		types("cobol.xsd", COBOL_NS);
		// NAME, AMOUNT, QTY and its slack byte: ZONED at offset 11 is missing
		String in = "<bytes>" + Base64.getEncoder().encodeToString(new byte[] { (byte) 0xC8, (byte) 0xC5, (byte) 0xD3,
				(byte) 0xD3, (byte) 0xD6, 0, 0x10, 0x0C, 0, 3, 0x40 }) + "</bytes>";
		try {
			run(true, parseConfig("cp037", true), in);
			fail();
		} catch (ActivityFault e) {
			assertEquals("Not enough bytes for the record. [record: 0, element: REC.ZONED, offset: 11, bytes: not available]",
					e.getMessage());
			// msg, msgCode, element, record, offset
			assertEquals(e.getMessage() + "NOT_ENOUGH_BYTESREC.ZONED011", engine.faultData(e).getTextContent());
		}
		ParseCopybookData config = parseConfig("cp037", true);
		// With incomplete reads allowed, the fields decoded before the bytes ran out are kept, and
		// the record counts as one.
		config.setAllowIncompleteRead(true);
		Node out = run(true, config, in);
		assertEquals("1/true", child(out, "noOfRecords") + "/" + child(out, "EOF"));
		assertEquals("<copybook><REC><NAME>HELLO</NAME><AMOUNT>1</AMOUNT><QTY>3</QTY></REC></copybook>", records(out));
	}

	@Test
	public void aStringTooLongForItsFieldFaultsOrWithTruncateIsCut() throws Exception {
		types("cobol.xsd", COBOL_NS);
		// "HELLO!" needs 6 bytes in cp037, one more than NAME's field holds.
		String record = cobolInput(COBOL_RECORD.replace("HELLO", "HELLO!"));
		try {
			run(false, renderConfig("cp037"), record);
			fail();
		} catch (ActivityFault e) {
			assertEquals("The string takes 6 bytes, more than the 5 bytes of its field. [record: 0, element: NAME, offset: 0]",
					e.getMessage());
		}
		RenderCopybookData config = renderConfig("cp037");
		config.setTruncate(true);
		Node out = run(false, config, record);
		// The bytes go straight from the five kept letters to AMOUNT's 12 34 5D at offset 5, so
		// the cut character does not shift later fields.
		assertTrue(hex(Base64.getDecoder().decode(child(out, "bytes"))).startsWith("C8C5D3D3D612345D"));
	}

	/** Render one record, check its bytes, parse them back and check the same record comes out. */
	private void roundTrip(String copybook, String ns, String encoding, boolean bigEndian, String record,
			String expectedHex) throws Exception {
		types(copybook, ns);
		RenderCopybookData render = renderConfig(encoding);
		render.setBigEndian(bigEndian);
		// Declares the given namespace on the record, as cobolInput does for the COBOL namespace.
		Node out = run(false, render, record.replace("<dcp:copybook>", "<dcp:copybook xmlns:dcp=\"" + ns + "\">"));
		assertEquals(expectedHex, hex(Base64.getDecoder().decode(child(out, "bytes"))));
		ParseCopybookData parse = parseConfig(encoding, true);
		// Parse uses the same byte order as Render, so the round trip holds only when both agree.
		parse.setBigEndian(bigEndian);
		Node parsed = run(true, parse, "<bytes>" + child(out, "bytes") + "</bytes>");
		assertEquals(record.replace("dcp:", ""), records(parsed));
	}

	@Test
	public void pl1RecordRendersToHandWorkedBytesAndParsesBack() throws Exception {
		// little-endian data: N is BIGENDIAN by its own attribute, D is little-endian
		roundTrip("pl1.xsd", "urn:test:pl1", "ascii", false, "<dcp:copybook><REC><NAME>ABCDE</NAME><AMT>-1.5</AMT>"
				+ "<N>-2</N><D>1.0E-1</D></REC></dcp:copybook>",
				// "ABCDE" in ASCII; -1.50 packed 00 15 0D; -2 as FF FF FF FE; 0.1 = 3FB999999999999A reversed
				"4142434445" + "00150D" + "FFFFFFFE" + "9A9999999999B93F");
	}

	@Test
	public void rpgRecordRendersToHandWorkedBytesAndParsesBack() throws Exception {
		roundTrip("rpg.xsd", "urn:test:rpg", "cp037", true, "<dcp:copybook><REC><NAME>ABCDE</NAME><AMT>-1.5</AMT>"
				+ "<N>258</N><Z>-7</Z></REC></dcp:copybook>",
				// "ABCDE" in cp037; -1.50 packed 00 15 0D; 258 as 00 00 01 02; -7 zoned F0 F0 D7
				"C1C2C3C4C5" + "00150D" + "00000102" + "F0F0D7");
	}

	private String renderHex(RenderCopybookData config, String record) throws Exception {
		return hex(Base64.getDecoder().decode(child(run(false, config, cobolInput(record)), "bytes")));
	}

	@Test
	public void missingNumbersSignNibblesAndAsciiZonedFollowTheRenderSettings() throws Exception {
		types("cobol.xsd", COBOL_NS);
		// AMOUNT, QTY and ZONED missing: zero of their type, or low values; ZONED has the default 5
		String missing = "<dcp:copybook><REC><NAME>HELLO</NAME><KIND>A</KIND><ALPHA>WXYZ</ALPHA><CNT>0</CNT></REC></dcp:copybook>";
		RenderCopybookData config = renderConfig("cp037");
		// The first 28 hex digits are 14 bytes: NAME 5, AMOUNT 3, QTY 2, slack 1, ZONED 3.
		assertEquals("C8C5D3D3D6" + "00000C" + "0000" + "40" + "F0F0C5", renderHex(config, missing).substring(0, 28));
		config.setIbmiSignNibbles(true);
		// The positive sign nibble C becomes F, in both AMOUNT's last byte and ZONED's last zone.
		assertEquals("C8C5D3D3D6" + "00000F" + "0000" + "40" + "F0F0F5", renderHex(config, missing).substring(0, 28));
		config.setRenderMissingNum("lowValues");
		// Low values zero every byte of AMOUNT, sign nibble included; QTY is 0000 either way, and
		// ZONED keeps F0 F0 F5 because it has a default.
		assertEquals("C8C5D3D3D6" + "000000" + "0000" + "40" + "F0F0F5", renderHex(config, missing).substring(0, 28));
		// ZONED -12 in ASCII: the sign in the zone (strict, 0x72) or as an overpunch letter (modified, 'K')
		config = renderConfig("ascii");
		// Hex digits 22 to 28 are bytes 11 to 13, which hold ZONED.
		assertEquals("303172", renderHex(config, COBOL_RECORD).substring(22, 28));
		config.setAsciiZoned("modified");
		assertEquals("30314B", renderHex(config, COBOL_RECORD).substring(22, 28));
	}

	@Test
	public void anUnreadableDependingOnCountFaults() throws Exception {
		types("cobol.xsd", COBOL_NS);
		// CNT missing is rendered as a low value, which ITEMS then reads back as its count
		RenderCopybookData config = renderConfig("cp037");
		config.setRenderMissingNum("lowValues");
		try {
			// The fault is raised while rendering, so no bytes are returned.
			renderHex(config, COBOL_RECORD.replace("<CNT>2</CNT>", ""));
			fail();
		} catch (ActivityFault e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid sign nibble 0 in unsigned EBCDIC zoned decimal data."));
		}
	}

	/**
	 * Reads hex in pairs, e.g. "0A1B" becomes the bytes 0x0A and 0x1B; the string must have an
	 * even length.
	 */
	private static String bytesInput(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return "<bytes>" + Base64.getEncoder().encodeToString(b) + "</bytes>";
	}

	@Test
	public void invalidDataFaultsOrIsIgnoredAndStringsAreTrimmedAndChecked() throws Exception {
		types("cobol.xsd", COBOL_NS);
		ParseCopybookData config = parseConfig("cp037", true);
		// Trailing spaces are cut, so NAME "AB   " comes back as "AB".
		config.setTrimStrings(true);
		// NAME "AB   ", AMOUNT FF FF FF (no digits), QTY 1, slack, ZONED 1, KIND A, ALPHA WXYZ, CNT 0
		String record = "C1C2404040" + "FFFFFF" + "0001" + "40" + "F0F0F1" + "C1" + "E6E7E8E9" + "F0";
		try {
			// The fault's offset 5 is AMOUNT's start, right after NAME's five bytes.
			run(true, config, bytesInput(record));
			fail();
		} catch (ActivityFault e) {
			assertEquals("Byte 1 of the packed decimal has an invalid high digit. "
					+ "[record: 0, element: REC.AMOUNT, offset: 5, bytes: ffffff]", e.getMessage());
		}
		// With invalid data ignored, AMOUNT is left out of the record entirely rather than given
		// an empty value.
		config.setIgnoreInvalid(true);
		assertEquals("<copybook><REC><NAME>AB</NAME><QTY>1</QTY><ZONED>1</ZONED><KIND>A</KIND><ALPHA>WXYZ</ALPHA>"
				+ "<CNT>0</CNT></REC></copybook>", records(run(true, config, bytesInput(record))));
		config.setIgnoreInvalid(false);
		try {
			// NAME becomes C1 00 C1 40 40 and AMOUNT a valid 00 12 3C, so the only fault left is
			// the 0x00 byte at index 1 of NAME.
			run(true, config, bytesInput(record.replace("C1C2404040FFFFFF", "C100C1404000123C")));
			fail();
		} catch (ActivityFault e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid XML character 0x0 at position 1. [record: 0, element: REC.NAME"));
		}
	}

	@Test
	public void theInputOverridesTheConfiguredEncodingAndDelimiter() throws Exception {
		types("cobol.xsd", COBOL_NS);
		// "HELLO" in ASCII, the record ended by '|' (base64 "fA==")
		String bytes = hex(Base64.getDecoder().decode(child(run(false, renderConfig("cp037"),
				"<forceCharacterSet>ascii</forceCharacterSet><recordDelimiter>fA==</recordDelimiter>" + cobolInput(COBOL_RECORD)),
				"bytes")));
		// In ASCII "HELLO" is 48 45 4C 4C 4F, and the record ends with 7C, the '|' from the input.
		assertTrue(bytes, bytes.startsWith("48454C4C4F") && bytes.endsWith("7C"));
	}

	@Test
	public void aFileOfRecordsEndingInPaddingIsReadRecordByRecord() throws Exception {
		types("cobol-redefine.xsd", COBOL_NS);
		// 411 records of 20 bytes (KIND 'S', SHORT its number, ten bytes of padding): more than the
		// 8192 bytes the file stream buffers, whose end falls in the padding of record 409
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < 411; i++)
			data.append(String.format("S%09d%10s", i, ""));
		File file = File.createTempFile("records", ".dat");
		file.deleteOnExit();
		// 8192 − 409 × 20 = 12, so the buffer's end falls at byte 12 of record 409, within its
		// padding bytes 10 to 19.
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.US_ASCII));
		ParseCopybookData config = parseConfig("ascii", false);
		config.setMultipleRecords(true);
		Node out = run(true, config, "<fileName>" + file.getPath() + "</fileName>");
		assertEquals("411", child(out, "noOfRecords"));
		// The last record's SHORT is 410, the 411th number counted from 0.
		assertTrue(records(out).endsWith("<REC><KIND>S</KIND><SHORT>000000410</SHORT></REC></copybook>"));
	}

	@Test
	public void decimalsBeyondTheFieldAreCutOff() throws Exception {
		types("cobol.xsd", COBOL_NS);
		// AMOUNT 0.505 in S9(3)V99 is written as 0.50: packed 00 05 0C
		assertEquals("00050C", renderHex(renderConfig("cp037"), COBOL_RECORD.replace("-123.45", "0.505")).substring(10, 16));
	}

	/**
	 * Eight two-byte big-endian values 1 to 8, the bytes of M(2,2,2) that follow W.
	 */
	private static final String PL1_M = "00010002000300040005000600070008";

	@Test
	public void pl1WidecharIsReadInTheByteOrderOfItsElement() throws Exception {
		types("pl1-endian-array.xsd", "urn:test:pl1");
		// big-endian data; W is LITTLEENDIAN: "AB" as 41 00 42 00
		String record = records(run(true, parseConfig("ascii", true), bytesInput("41004200" + PL1_M)));
		assertTrue(record, record.startsWith("<copybook><REC><W>AB</W>"));
	}

	@Test
	public void aMissingPl1ArrayTakesItsInitialValuesInRowMajorOrder() throws Exception {
		types("pl1-endian-array.xsd", "urn:test:pl1");
		// M(2,2,2) missing: INIT(1,...,8) with M(i,j,k) the ((i-1)*4 + (j-1)*2 + k)th value
		Node out = run(false, renderConfig("ascii"), "<dcp:copybook xmlns:dcp=\"urn:test:pl1\"><REC><W>AB</W></REC></dcp:copybook>");
		// substring(8) skips W's four bytes; for example, M(2,1,2) is value 4 + 0 + 2 = 6, stored
		// as 00 06.
		assertEquals(PL1_M, hex(Base64.getDecoder().decode(child(out, "bytes"))).substring(8));
	}

	@Test
	public void rpgUnsignedIntegersWithTheHighBitSetParseBack() throws Exception {
		// 200 as C8, 65534 as FF FE
		roundTrip("rpg-unsigned.xsd", "urn:test:rpg", "cp037", true,
				"<dcp:copybook><REC><CNT>200</CNT><BIG>65534</BIG></REC></dcp:copybook>", "C8FFFE");
	}

	@Test
	public void aRecordHoldingOnlyWhitespaceRendersAsOneWithoutFields() throws Exception {
		types("cobol.xsd", COBOL_NS);
		RenderCopybookData config = renderConfig("cp037");
		// Whitespace-only content must render exactly as an empty REC does.
		assertEquals(renderHex(config, "<dcp:copybook><REC/></dcp:copybook>"),
				renderHex(config, "<dcp:copybook><REC>\n  </REC></dcp:copybook>"));
	}

	@Test
	public void pl1WidecharIsWrittenInTheByteOrderOfItsElement() throws Exception {
		// big-endian data; W is LITTLEENDIAN: "AB" as 41 00 42 00
		String m = "<M><Item><Item><Item>1</Item><Item>2</Item></Item><Item><Item>3</Item><Item>4</Item></Item></Item>"
				+ "<Item><Item><Item>5</Item><Item>6</Item></Item><Item><Item>7</Item><Item>8</Item></Item></Item></M>";
		roundTrip("pl1-endian-array.xsd", "urn:test:pl1", "ascii", true,
				"<dcp:copybook><REC><W>AB</W>" + m + "</REC></dcp:copybook>", "41004200" + PL1_M);
	}
}
