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

	private static final String COBOL_NS = "urn:test:cobol";

	private final ActivityEngine engine = new ActivityEngine();
	private ElementDefinition inputType, outputType;

	/** The activity types over a copybook schema: an input and an output taking any option. */
	private void types(String copybook, String ns) throws Exception {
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
		File file = File.createTempFile("activity", ".xsd");
		file.deleteOnExit();
		Files.write(file.toPath(), xsd.getBytes(StandardCharsets.UTF_8));
		ResourceSet rs = new ResourceSetImpl();
		rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		XSDSchema schema = ((XSDResourceImpl) rs.getResource(URI.createFileURI(file.getPath()), true)).getSchema();
		inputType = XsdComponents.element(schema.resolveElementDeclaration("Input"));
		outputType = XsdComponents.element(schema.resolveElementDeclaration("Output"));
	}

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

	private Node run(boolean parse, Object config, String inputXml) throws Exception {
		Node input = engine.input("<Input>" + inputXml + "</Input>", inputType);
		return engine.execute(parse ? new ParseActivity<Node, XmlAtom>() : new RenderActivity<Node, XmlAtom>(), config,
				inputType, outputType, input);
	}

	private static String child(Node output, String name) {
		for (Node c = output.getFirstChild(); c != null; c = c.getNextSibling())
			if (name.equals(c.getLocalName()))
				return c.getTextContent();
		return null;
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	/** The copybook records of a Parse output, without whitespace, prefixes and namespace declarations. */
	private static String records(Node output) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Node c = output.getFirstChild(); c != null; c = c.getNextSibling())
			if ("copybook".equals(c.getLocalName()))
				sb.append(ActivityEngine.toXml(c).replaceAll(">\\s+<", "><").replaceAll(" xmlns(:dcp)?=\"[^\"]*\"", ""));
		return sb.toString().replace("dcp:", "");
	}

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
		assertEquals("1", child(parsed, "noOfRecords"));
		assertEquals("true", child(parsed, "EOF"));
		assertEquals(COBOL_RECORD.replace("dcp:", ""), records(parsed));
	}
}
