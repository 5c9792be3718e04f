package com.tibco.bw.sharedresource.copybook.model.copybook;

import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaTransformer;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;
import com.tibco.copybook.parser.CopybookParserBase;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

/**
 * Test data: a COBOL Copybook resource with a REDEFINES group configured (control field, two
 * control values, a default), a binary override and a COMP-1 field, float format HEXADEC.
 */
public class CopybookFixture {

	/**
	 * The copybook's namespace, and so the target namespace of the generated schema; the runtime
	 * test imports that schema under this namespace.
	 */
	public static final String NS = "urn:test:copybook";

	/**
	 * The seven leading spaces put level numbers in column 8, as fixed format expects. Record
	 * length is 17 bytes: REC-TYPE 1, AMOUNT 4 (7 packed digits plus sign), BODY 10 (both
	 * redefinitions 4 + 6), BIN-FIELD 2.
	 */
	public static final String TEXT =
			  "       01  REC.\n"
			+ "           05  REC-TYPE        PIC X.\n"
			+ "           05  AMOUNT          PIC S9(5)V99 COMP-3.\n"
			+ "           05  BODY            PIC X(10).\n"
			+ "           05  BODY-A REDEFINES BODY.\n"
			+ "               10  A-NUM       PIC 9(4).\n"
			+ "               10  A-TXT       PIC X(6).\n"
			+ "           05  BODY-B REDEFINES BODY.\n"
			+ "               10  B-FLOAT     USAGE COMP-1.\n"
			+ "               10  B-TXT       PIC X(6).\n"
			+ "           05  BIN-FIELD       PIC S9(4) COMP.\n";

	static {
		// what the platform registers for the xsd extension (SchemaUtils writes and reads "*.xsd")
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
	}

	public static Copybook create() {
		CopybookFactory f = CopybookFactory.eINSTANCE;
		Copybook cb = f.createCopybook();
		cb.setCopybookType(CopybookType.COBOL);
		cb.setFixedFormat(true);
		cb.setLegacyAlign(false);
		// COMP-1 fields are read as IBM hexadecimal floats, so B-FLOAT bytes 41 10 00 00 give 1.0.
		cb.setFloat(FloatingPoint.HEXADEC);
		cb.setNamespace(NS);
		cb.setCopybook(TEXT);
		cb.setDataElement("REC");
		// Paths are dotted from the data element. An overridden field is kept as raw bytes, which
		// the runtime test expects as base64.
		cb.getBinaryOverrides().add("REC.BIN-FIELD");
		RedefineGroup g = f.createRedefineGroup();
		g.setRedefinedField("REC.BODY");
		// The default is the redefined field itself, so a control value matching no member reads
		// BODY.
		g.setDefaultElement("REC.BODY");
		g.setControlElement("REC.REC-TYPE");
		g.getRedefElementValues().add(value("REC.BODY-A", "A"));
		g.getRedefElementValues().add(value("REC.BODY-B", "B"));
		cb.getRedefineGroups().add(g);
		return cb;
	}

	static RedefElementValue value(String element, String value) {
		RedefElementValue v = CopybookFactory.eINSTANCE.createRedefElementValue();
		v.setRedefElement(element);
		v.setControlElementValue(value);
		return v;
	}

	/** The parsed copybook with its configuration applied (as the editor and the builder do). */
	public static CopybookParserBase parse(Copybook cb) {
		CopybookParserBase parser = CopybookModelUtils.createCopybookParser(cb);
		// A failed parse throws an AssertionError carrying the parser's errors, so a test fails
		// with the parser's messages.
		if (!parser.parse(cb.getDataElement())) {
			throw new AssertionError(parser.getErrors().toString());
		}
		// This runs after parsing and puts the model's redefine and override settings on the
		// parsed tree. Tests read those flags from the returned root.
		CopybookModelUtils.applyConfig(parser.getRootDef(), cb);
		return parser;
	}

	/** The schema text, as the Schema page shows it and the builder saves it. */
	public static String schemaText(Copybook cb) throws Exception {
		SchemaTransformer transformer = new SchemaTransformer(cb, NS, "/p/Resources/Test.copybook");
		transformer.createElement(parse(cb).getRootDef());
		return SchemaUtils.printSchema(transformer.getSchema());
	}

	public static XSDSchema read(String xsd) throws Exception {
		// The .xsd extension selects the factory registered above; nothing is read from this URI,
		// because the content comes from the stream.
		Resource r = new ResourceSetImpl().createResource(URI.createURI("read.xsd"));
		r.load(new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8)), null);
		return (XSDSchema) r.getContents().get(0);
	}
}
