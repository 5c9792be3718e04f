/*
 * Runs the Parse activity against the schema the builder produces for the fixture copybook. types
 * turns the copybook into schema text, writes it to a temporary file, and wraps it in an activity
 * schema that imports it; it stores the resolved Input and Output definitions in static fields.
 * parse reads those fields, so types must run first. parse feeds hex-given EBCDIC bytes through
 * the ActivityEngine and returns the copybook element as namespace-free XML for string comparison.
 */
package com.tibco.bw.sharedresource.dataconversion.design.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.runtime.activities.ParseActivity;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFixture;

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

import example.ActivityEngine;
import stubs.genxdm.XmlAtom;
import stubs.genxdm.XsdComponents;

/**
 * The schema the builder saves for the configured COBOL copybook, read by the Parse activity: the
 * control field picks the redefinition (read ahead when it follows it), the float format and the
 * binary override apply.
 */
public class CopybookSchemaRuntimeTest {

	/**
	 * These are replaced on each call to types, so the second configuration in the test overwrites
	 * the first.
	 */
	private static ElementDefinition inputType, outputType;

	private static void types(Copybook copybook) throws Exception {
		File copybookXsd = File.createTempFile("copybook", ".xsd");
		copybookXsd.deleteOnExit();
		// The copybook schema has to be a real file so that the activity schema below can import
		// it by file URI.
		Files.write(copybookXsd.toPath(), CopybookFixture.schemaText(copybook).getBytes(StandardCharsets.UTF_8));
		// Input holds the record as base64 bytes; Output holds noOfRecords, EOF and any number of
		// copybook elements from the imported namespace.
		String xsd = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:dcp='" + CopybookFixture.NS
				+ "' targetNamespace='urn:test:activity'><xsd:import namespace='" + CopybookFixture.NS
				+ "' schemaLocation='" + copybookXsd.toURI() + "'/>"
				+ "<xsd:element name='Input'><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name='bytes' type='xsd:base64Binary'/></xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name='Output'><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name='noOfRecords' type='xsd:int'/><xsd:element name='EOF' type='xsd:boolean'/>"
				+ "<xsd:element ref='dcp:copybook' minOccurs='0' maxOccurs='unbounded'/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>";
		File activityXsd = File.createTempFile("activity", ".xsd");
		activityXsd.deleteOnExit();
		Files.write(activityXsd.toPath(), xsd.getBytes(StandardCharsets.UTF_8));
		ResourceSet rs = new ResourceSetImpl();
		// The xsd extension is registered on this resource set so that both the activity schema
		// and its import load as XSD resources.
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		XSDSchema schema = ((XSDResourceImpl) rs.getResource(URI.createFileURI(activityXsd.getPath()), true)).getSchema();
		// Converts the EMF declarations into the genxdm element definitions the engine works with.
		inputType = XsdComponents.element(schema.resolveElementDeclaration("Input"));
		outputType = XsdComponents.element(schema.resolveElementDeclaration("Output"));
	}

	private static String parse(String hex) throws Exception {
		// Each pair of hex characters becomes one byte; an odd trailing character would be dropped
		// by the halved length.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		ParseCopybookData config = DataconversionFactory.eINSTANCE.createParseCopybookData();
		// cp037 is an EBCDIC code page, so C1 to C6 decode as ABCDEF and F1 to F4 as the zoned
		// digits 1234.
		config.setEncoding("cp037");
		config.setBigEndian(true);
		// Names the input element holding the bytes, matching the bytes element of the Input type
		// above.
		config.setInputType("bytes");
		ActivityEngine engine = new ActivityEngine();
		Node input = engine.input("<Input><bytes>" + Base64.getEncoder().encodeToString(bytes) + "</bytes></Input>", inputType);
		Node output = engine.execute(new ParseActivity<Node, XmlAtom>(), config, inputType, outputType, input);
		// Normalises the first copybook child: whitespace between tags, namespace declarations and
		// prefixes are removed, and only the opening copybook tag is stripped. Expected strings
		// therefore end with the closing tag. The method returns null if no copybook element is
		// output.
		for (Node c = output.getFirstChild(); c != null; c = c.getNextSibling()) {
			if ("copybook".equals(c.getLocalName())) {
				return ActivityEngine.toXml(c).replaceAll(">\\s+<", "><").replaceAll(" xmlns(:\\w+)?=\"[^\"]*\"", "")
						.replaceAll("</?\\w+:", "<").replace("<copybook>", "");
			}
		}
		return null;
	}

	@Test
	public void controlFieldPicksTheRedefinition() throws Exception {
		// The record is 17 bytes: REC-TYPE 1, packed AMOUNT 4, BODY 10, BIN-FIELD 2; the trailing
		// 00 07 encodes in base64 as AAc=.
		types(CopybookFixture.create());
		// REC-TYPE 'B'; AMOUNT 12345.67 packed; BODY-B: B-FLOAT 1.0 as IBM hexadecimal float, B-TXT
		// "ABCDEF"; BIN-FIELD two bytes kept as base64
		assertEquals("<REC><REC-TYPE>B</REC-TYPE><AMOUNT>12345.67</AMOUNT><BODY-B><B-FLOAT>1.0E0</B-FLOAT>"
				+ "<B-TXT>ABCDEF</B-TXT></BODY-B><BIN-FIELD>AAc=</BIN-FIELD></REC></copybook>",
				parse("C2" + "1234567C" + "41100000" + "C1C2C3C4C5C6" + "0007"));
		// C1 is 'A', so BODY-A is chosen and F1F2F3F4 is read as the zoned number 1234.
		assertEquals("<REC><REC-TYPE>A</REC-TYPE><AMOUNT>12345.67</AMOUNT><BODY-A><A-NUM>1234</A-NUM>"
				+ "<A-TXT>ABCDEF</A-TXT></BODY-A><BIN-FIELD>AAc=</BIN-FIELD></REC></copybook>",
				parse("C1" + "1234567C" + "F1F2F3F4" + "C1C2C3C4C5C6" + "0007"));
		// no control value matches 'I': the default (BODY) is read
		assertEquals("<REC><REC-TYPE>I</REC-TYPE><AMOUNT>12345.67</AMOUNT><BODY>1234ABCDEF</BODY>"
				+ "<BIN-FIELD>AAc=</BIN-FIELD></REC></copybook>",
				parse("C9" + "1234567C" + "F1F2F3F4" + "C1C2C3C4C5C6" + "0007"));
		// a control field after the redefinition is read ahead; a hex value matches its bytes
		Copybook copybook = CopybookFixture.create();
		// BIN-FIELD lies after BODY, so the control value is known only by reading ahead past the
		// redefinition.
		copybook.getRedefineGroups().get(0).setControlElement("REC.BIN-FIELD");
		copybook.getRedefineGroups().get(0).getRedefElementValues().get(0).setControlElementValue("'0007'X");
		types(copybook);
		// REC-TYPE is 'I' here, yet BODY-A is expected, because its hex control value matches the
		// BIN-FIELD bytes 00 07.
		String rec = parse("C9" + "1234567C" + "F1F2F3F4" + "C1C2C3C4C5C6" + "0007");
		// The actual record is the failure message, so a mismatch shows the whole parsed output.
		assertTrue(rec, rec.contains("<BODY-A><A-NUM>1234</A-NUM><A-TXT>ABCDEF</A-TXT></BODY-A>"));
	}
}
