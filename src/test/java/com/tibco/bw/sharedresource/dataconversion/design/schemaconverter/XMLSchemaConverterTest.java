/*
 * Checks conversion of an XSD into COBOL copybook text. Each test passes schema text to convert,
 * which writes it to a file, loads it through SchemaUtils, stops if the schema diagnostics hold
 * errors, and walks it with SchemaTraverser into an XMLSchemaConverter. The tests then read the
 * converter's copybook text and warnings. The class-level registration of the xsd factory has to
 * happen before any load, because SchemaUtils loads by file path. The round-trip test parses the
 * generated text again with CobolParser and compares its leaves with a parse of the fixture
 * copybook.
 */
package com.tibco.bw.sharedresource.dataconversion.design.schemaconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFixture;
import com.tibco.bw.sharedresource.dataconversion.design.utils.CircularSchemaElementException;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaTraverser;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.cobol.CobolParser;
import com.tibco.copybook.util.ErrorContainer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * "Generate from schema": an XSD loaded and checked as the Contents page does, then walked by
 * SchemaTraverser with XMLSchemaConverter into COBOL text.
 */
public class XMLSchemaConverterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void registerXsd() {
		// what the platform registers for the xsd extension (SchemaUtils reads "*.xsd")
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
	}

	/**
	 * TemporaryFolder.newFile throws if the file already exists, so convert can be called only
	 * once per test; the folder is new for every test method.
	 */
	private XMLSchemaConverter convert(String xsd) throws Exception {
		File file = folder.newFile("in.xsd");
		Files.write(file.toPath(), xsd.getBytes(StandardCharsets.UTF_8));
		XSDSchema schema = SchemaUtils.loadSchema(file.getPath());
		ErrorContainer diags = SchemaUtils.processSchemaDiags(schema, new StringBuilder());
		// Fails with the aggregated diagnostic text when the schema has errors, so a bad schema
		// stops here and never reaches the traversal.
		assertFalse(diags.buildAggregateMessage(), diags.hasErrors());
		XMLSchemaConverter converter = new XMLSchemaConverter(true, "YYYYMMDD", file.getPath());
		// The traverser calls back into the converter for each schema component, and the converter
		// builds up the copybook text and warnings that the tests read afterwards.
		new SchemaTraverser().visitElements(schema, converter);
		return converter;
	}

	/** name of each leaf below the record, with its length in bytes */
	private static Map<String, Integer> leaves(DataDefinitionBase record) {
		// A TreeMap keeps the keys sorted, so the comparison does not depend on visit order; a
		// leaf name that occurs twice keeps only the last length.
		final Map<String, Integer> result = new TreeMap<String, Integer>();
		record.accept(new DataDefinitionBase.Visitor() {
			public void start(DataDefinitionBase node) {
				// Only nodes without children are recorded, and each must carry a numeric
				// "byteLength" foreign attribute; Integer.valueOf throws on a missing or
				// non-numeric value.
				if (!node.hasChildren()) {
					result.put(node.getName(), Integer.valueOf(node.getSmTypeForeignAttributes().get("byteLength")));
				}
			}

			public void end(DataDefinitionBase node) {
			}
		});
		return result;
	}

	@Test
	public void copybookSchemaConvertsBackToTheSameFields() throws Exception {
		Copybook cb = CopybookFixture.create();
		XMLSchemaConverter converter = convert(CopybookFixture.schemaText(cb));
		String text = converter.getCopybook();
		assertTrue(text, text.contains("REDEFINES BODY"));

		CobolParser parser = new CobolParser(text, true, true, false, false);
		// The failure message holds both the parser errors and the generated text, so a failed
		// parse shows what was produced.
		assertTrue(parser.getErrors() + "\n" + text, parser.parse("COPYBOOK"));
		CopybookParserBase original = CopybookFixture.parse(cb);
		// The reparsed tree hangs under the root named in parse, so the record is found as
		// "COPYBOOK.REC", while the fixture's own parse has it directly as "REC".
		DataDefinitionBase record = parser.getRootDef().findChild("COPYBOOK.REC");
		assertEquals(leaves(original.getRootDef().findChild("REC")), leaves(record));
		// Both redefinitions of BODY must survive the round trip, not just the REDEFINES clause
		// found in the text.
		assertEquals(2, record.findChild("BODY").getRedefinedBy().size());
	}

	@Test
	public void longStringsAndUnboundedOccurrencesAreReported() throws Exception {
		XMLSchemaConverter converter = convert("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
				+ "<xs:element name='root'><xs:complexType><xs:sequence>"
				+ "<xs:element name='item' type='xs:string' maxOccurs='unbounded'/>"
				+ "<xs:element name='" + "a123456789b123456789c123456789d123456789e123456789f123456789" + "'"
				+ " type='xs:int'/><xs:element name='big'><xs:simpleType><xs:restriction base='xs:integer'>"
				+ "<xs:totalDigits value='20'/></xs:restriction></xs:simpleType></xs:element>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>");
		// The schema has three unusual elements: an unbounded string, a 60-character name and an
		// integer with 20 total digits. Exactly three warnings are expected, and the list is
		// printed if the count differs.
		assertEquals(converter.getWarnings().toString(), 3, converter.getWarnings().size());
		// A string with no length facet becomes 255 bytes, and an unbounded occurrence is written
		// with the placeholder "<n>" in place of a count.
		assertTrue(converter.getCopybook(), converter.getCopybook().contains("ITEM PIC X(255) OCCURS <n> TIMES"));
	}

	@Test
	public void stringOfAFixedLengthGetsThatLength() throws Exception {
		XMLSchemaConverter converter = convert("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
				+ "<xs:element name='root'><xs:complexType><xs:sequence><xs:element name='code'><xs:simpleType>"
				+ "<xs:restriction base='xs:string'><xs:length value='8'/></xs:restriction></xs:simpleType></xs:element>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>");
		// A length facet of 8 sets the picture size directly: X(8).
		assertTrue(converter.getCopybook(), converter.getCopybook().contains("CODE PIC X(8)"));
	}

	@Test
	public void elementContainingItselfIsCircular() throws Exception {
		try {
			// Type T holds an element of type T. Even with minOccurs 0 the declaration refers to
			// itself, and the converter has to refuse it rather than recurse.
			convert("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t' targetNamespace='urn:t'>"
					+ "<xs:complexType name='T'><xs:sequence><xs:element name='child' type='t:T' minOccurs='0'/>"
					+ "</xs:sequence></xs:complexType><xs:element name='node' type='t:T'/></xs:schema>");
			fail("circular schema converted");
		} catch (CircularSchemaElementException e) {
			// The message must name the element where the cycle closes, here "child".
			assertTrue(e.getMessage(), e.getMessage().contains("child"));
		}
	}
}
