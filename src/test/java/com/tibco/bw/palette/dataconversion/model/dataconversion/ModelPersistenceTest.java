package com.tibco.bw.palette.dataconversion.model.dataconversion;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.Test;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFactory;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefElementValue;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;

/** The configurations are stored by the studio as XMI; each must load back as it was saved. */
public class ModelPersistenceTest {

	private static void assertRoundTrip(EObject saved) throws Exception {
		Resource out = new XMIResourceImpl(URI.createURI("test.xmi"));
		out.getContents().add(saved);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.save(bytes, null);
		Resource in = new XMIResourceImpl(URI.createURI("test.xmi"));
		in.load(new ByteArrayInputStream(bytes.toByteArray()), null);
		assertTrue(bytes.toString("UTF-8"), EcoreUtil.equals(saved, in.getContents().get(0)));
	}

	@Test
	public void activityConfigurationsLoadBackAsSaved() throws Exception {
		ParseCopybookData parse = DataconversionFactory.eINSTANCE.createParseCopybookData();
		parse.setCopybookReference("copybooks.Orders");
		parse.setEncoding("cp037");
		parse.setInputType("bytes");
		parse.setMultipleRecords(true);
		parse.setTrimStrings(true);
		parse.setValidateXmlChars(false);
		assertRoundTrip(parse);

		RenderCopybookData render = DataconversionFactory.eINSTANCE.createRenderCopybookData();
		render.setCopybookReference("copybooks.Orders");
		render.setDelimiter("crlf");
		render.setRenderAs("string");
		render.setFillerChars("space");
		render.setTruncate(true);
		assertRoundTrip(render);
	}

	@Test
	public void copybookWithRedefineGroupAndOverridesLoadsBackAsSaved() throws Exception {
		Copybook copybook = CopybookFactory.eINSTANCE.createCopybook();
		copybook.setCopybookType(CopybookType.COBOL);
		copybook.setFixedFormat(true);
		copybook.setFloat(FloatingPoint.get(1));
		copybook.setCopybook("       01 REC.\n          05 KIND PIC X.\n");
		copybook.setNamespace("http://example.org/orders");
		RedefineGroup group = CopybookFactory.eINSTANCE.createRedefineGroup();
		group.setRedefinedField("REC.BODY");
		group.setControlElement("REC.KIND");
		group.setDefaultElement("REC.BODY-A");
		RedefElementValue value = CopybookFactory.eINSTANCE.createRedefElementValue();
		value.setRedefElement("REC.BODY-B");
		value.setControlElementValue("'B'");
		group.getRedefElementValues().add(value);
		copybook.getRedefineGroups().add(group);
		copybook.getBinaryOverrides().add("REC.COUNT");
		copybook.getNumericOverrides().add("REC.CODE");
		assertRoundTrip(copybook);
	}
}
