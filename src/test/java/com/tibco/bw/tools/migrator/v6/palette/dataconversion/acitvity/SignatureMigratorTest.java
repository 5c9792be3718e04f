/*
 * Checks how the parse and render signature migrators describe the schema changes from a 5.x
 * activity signature to a 6.x one. Before each test, a copybook resource with namespace
 * "urn:copybook" is registered in the host's resource set, and a cobol2schema XSD is loaded that
 * supplies the activity's input and output elements. The 6.x signature returns a bare element
 * declaration whose target namespace becomes the new namespace. The tests compare the old and new
 * namespaces, XPath locations and prefix maps.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.migration.IBw5xActivityTypeSignatureChangeInfo;
import com.tibco.bw.migration.IBw6ActivityTypeSignature;
import com.tibco.bw.migration.ISchemaChangeInfo;
import com.tibco.bw.migration.ISchemaComponentChange;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.TestHost;
import com.tibco.pe.model.Activity;
import com.tibco.pe.model.ActivityReport;
import com.tibco.xml.schema.impl.DefaultElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.junit.Before;
import org.junit.Test;

public class SignatureMigratorTest {

	/**
	 * Data holds a plain field and REC marked c2s:level='01'; Plain is a bare string with no such
	 * record, which the render test uses as the case without one.
	 */
	private static final String XSD = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
			+ " xmlns:c2s='http://xmlns.tibco.com/cobol2schema' targetNamespace='http://xmlns.tibco.com/cobol2schema'>"
			+ "<xsd:element name='Data'><xsd:complexType><xsd:sequence>"
			+ "<xsd:element name='count' type='xsd:int'/>"
			+ "<xsd:element name='REC' c2s:level='01'><xsd:complexType><xsd:sequence>"
			+ "<xsd:element name='A' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:element>"
			+ "</xsd:sequence></xsd:complexType></xsd:element>"
			+ "<xsd:element name='Plain' type='xsd:string'/></xsd:schema>";

	private final TestHost host = new TestHost();
	private final XSDElementDeclaration input = XSDFactory.eINSTANCE.createXSDElementDeclaration();
	/**
	 * The 6.x signature only supplies this element, whose namespace, set in project, becomes the
	 * new target namespace.
	 */
	private final IBw6ActivityTypeSignature signature = () -> input;
	private XSDSchema schema;

	@Before
	public void project() throws Exception {
		// The copybook resource is registered under this directory as Shared/Rec.copybook, the
		// same base as the activity's "/Shared/Rec.ntv" reference. The expected "urn:copybook"
		// mapping appears nowhere else in the test data.
		host.targetDir = "/projects/P";
		NamedResource resource = JndiFactory.eINSTANCE.createNamedResource();
		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		copybook.setNamespace("urn:copybook");
		resource.setConfiguration(copybook);
		Resource copybookResource = new XMIResourceImpl(URI.createFileURI("/projects/P/Shared/Rec.copybook"));
		host.resourceSet.getResources().add(copybookResource);
		copybookResource.getContents().add(resource);
		XSDResourceImpl xsd = new XSDResourceImpl(URI.createURI("signature.xsd"));
		host.resourceSet.getResources().add(xsd);
		// The XSD resource joins the host's resource set before it is loaded, so the loaded schema
		// lives in the same set as the copybook.
		xsd.load(new ByteArrayInputStream(XSD.getBytes(StandardCharsets.UTF_8)), Collections.emptyMap());
		schema = (XSDSchema) xsd.getContents().get(0);
		input.setTargetNamespace("urn:activity-input");
	}

	private ActivityReport report(String inputElement, String outputElement) throws Exception {
		return new ActivityReport("Activity", new Activity(TestHost.xml("<config>"
				+ "<ae.palette.cobolpalette.sharedProperties.copybook>/Shared/Rec.ntv</ae.palette.cobolpalette.sharedProperties.copybook>"
				+ "</config>")), element(inputElement), element(outputElement));
	}

	/**
	 * Resolves the name in the loaded schema's namespace; a null name gives a null element, so a
	 * report can lack its input or output side.
	 */
	private DefaultElement element(String name) {
		return name == null ? null : new DefaultElement(schema.resolveElementDeclaration(name));
	}

	@Test
	public void parseSignatureMovesTheCopybookRootUnderAFreePrefix() throws Exception {
		// Takes "dcp" for another namespace in this process, so the migrator must pick the next
		// free prefix, "dcp1".
		BPELUtils.getNamespaceMap(host.process).put("dcp", "urn:taken");

		IBw5xActivityTypeSignatureChangeInfo info = new ParseSignatureMigrator().getActivityTypeSignatureChangeInfo(host,
				report(null, "Data"), signature);

		// The parse signature changes only the output side.
		assertNull(info.getInputChangeInfo());
		ISchemaChangeInfo output = info.getOutputChangeInfo();
		assertEquals("http://xmlns.tibco.com/cobol2schema", output.getTargetNamespaceChange().getOldNamespace());
		assertEquals("urn:activity-input", output.getTargetNamespaceChange().getNewNamespace());
		ISchemaComponentChange change = output.getSchemaChangeInfo().get(0);
		// REC stays the same element but moves one level down, under the copybook element in the
		// chosen prefix.
		assertEquals("/Output/REC", change.getBw5Location().getXPathExpression());
		assertEquals("/Output/dcp1:copybook/REC", change.getBw6Location().getXPathExpression());
		// The prefix map holds only the new prefix and not the taken "dcp".
		assertEquals(Collections.singletonMap("dcp1", "urn:copybook"), change.getBw6Location().getPrefixToNamespaceMap());
	}

	@Test
	public void renderSignatureMovesTheInputsCopybookRootUnderDcpCopybookOrGivesNullWithoutOne() throws Exception {
		RenderSignatureMigrator migrator = new RenderSignatureMigrator();

		// This host's process has no prefixes set, so the render migrator gets plain "dcp".
		ISchemaChangeInfo in = migrator.getActivityTypeSignatureChangeInfo(host, report("Data", null), signature).getInputChangeInfo();

		assertEquals("urn:activity-input", in.getTargetNamespaceChange().getNewNamespace());
		ISchemaComponentChange change = in.getSchemaChangeInfo().get(0);
		assertEquals("/Input/REC", change.getBw5Location().getXPathExpression());
		assertEquals("/Input/dcp:copybook/REC", change.getBw6Location().getXPathExpression());
		assertEquals(Collections.singletonMap("dcp", "urn:copybook"), change.getBw6Location().getPrefixToNamespaceMap());
		// Plain has no level-01 record, so there is nothing to move and the migrator returns null
		// rather than empty change info.
		assertNull(migrator.getActivityTypeSignatureChangeInfo(host, report("Plain", null), signature));
	}
}
