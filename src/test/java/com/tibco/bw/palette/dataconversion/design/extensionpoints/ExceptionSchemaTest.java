package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.junit.Test;

public class ExceptionSchemaTest {

	private static final String NS = "http://xmlns.tibco.com/dataconversion/exception";

	/** The fault types hold, in order, the children the run-time faults fill in. */
	@Test
	public void faultTypesHoldWhatTheRunTimeFaultsFillIn() {
		List<XSDElementDeclaration> parse = ExceptionSchema.INSTANCE.getParseExceptions();
		assertEquals(1, parse.size());
		assertEquals("ParseCopybookDataException", parse.get(0).getName());
		assertEquals(NS, parse.get(0).getTargetNamespace());
		assertEquals("[msg, msgCode, element, record, offset, faultBytes]", children(parse.get(0)).toString());

		List<XSDElementDeclaration> render = ExceptionSchema.INSTANCE.getRenderExceptions();
		assertEquals(1, render.size());
		assertEquals("RenderCopybookDataException", render.get(0).getName());
		assertEquals(NS, render.get(0).getTargetNamespace());
		assertEquals("[msg, msgCode, element, record, offset]", children(render.get(0)).toString());
	}

	private static List<String> children(XSDElementDeclaration el) {
		XSDModelGroup group = (XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) el.getTypeDefinition()).getContent()).getContent();
		List<String> names = new ArrayList<String>();
		for (XSDParticle p : group.getContents()) {
			names.add(((XSDElementDeclaration) p.getContent()).getName());
		}
		return names;
	}
}
