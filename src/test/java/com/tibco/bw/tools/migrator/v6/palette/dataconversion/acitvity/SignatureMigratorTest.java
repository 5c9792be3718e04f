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
import org.junit.Test;

public class SignatureMigratorTest {

	private static final String OUTPUT_XSD = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
			+ " xmlns:c2s='http://xmlns.tibco.com/cobol2schema' targetNamespace='http://xmlns.tibco.com/cobol2schema'>"
			+ "<xsd:element name='Output'><xsd:complexType><xsd:sequence>"
			+ "<xsd:element name='count' type='xsd:int'/>"
			+ "<xsd:element name='REC' c2s:level='01'><xsd:complexType><xsd:sequence>"
			+ "<xsd:element name='A' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:element>"
			+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>";

	@Test
	public void parseSignatureMovesTheCopybookRootUnderAFreePrefix() throws Exception {
		TestHost host = new TestHost();
		host.targetDir = "/projects/P";
		NamedResource resource = JndiFactory.eINSTANCE.createNamedResource();
		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		copybook.setNamespace("urn:copybook");
		resource.setConfiguration(copybook);
		Resource copybookResource = new XMIResourceImpl(URI.createFileURI("/projects/P/Shared/Rec.copybook"));
		host.resourceSet.getResources().add(copybookResource);
		copybookResource.getContents().add(resource);
		BPELUtils.getNamespaceMap(host.process).put("dcp", "urn:taken");

		XSDResourceImpl xsd = new XSDResourceImpl(URI.createURI("output.xsd"));
		host.resourceSet.getResources().add(xsd);
		xsd.load(new ByteArrayInputStream(OUTPUT_XSD.getBytes(StandardCharsets.UTF_8)), Collections.emptyMap());
		XSDSchema schema = (XSDSchema) xsd.getContents().get(0);
		ActivityReport report = new ActivityReport("Parse", new Activity(TestHost.xml("<config>"
				+ "<ae.palette.cobolpalette.sharedProperties.copybook>/Shared/Rec.ntv</ae.palette.cobolpalette.sharedProperties.copybook>"
				+ "</config>")), null, new DefaultElement(schema.resolveElementDeclaration("Output")));
		final XSDElementDeclaration input = XSDFactory.eINSTANCE.createXSDElementDeclaration();
		input.setTargetNamespace("urn:parse-input");

		IBw5xActivityTypeSignatureChangeInfo info = new ParseSignatureMigrator().getActivityTypeSignatureChangeInfo(host,
				report, new IBw6ActivityTypeSignature() {
					public XSDElementDeclaration getActivityInputElementDecl() {
						return input;
					}
				});

		assertNull(info.getInputChangeInfo());
		ISchemaChangeInfo output = info.getOutputChangeInfo();
		assertEquals("http://xmlns.tibco.com/cobol2schema", output.getTargetNamespaceChange().getOldNamespace());
		assertEquals("urn:parse-input", output.getTargetNamespaceChange().getNewNamespace());
		ISchemaComponentChange change = output.getSchemaChangeInfo().get(0);
		assertEquals("/Output/REC", change.getBw5Location().getXPathExpression());
		assertEquals("/Output/dcp1:copybook/REC", change.getBw6Location().getXPathExpression());
		assertEquals(Collections.singletonMap("dcp1", "urn:copybook"), change.getBw6Location().getPrefixToNamespaceMap());
	}
}
