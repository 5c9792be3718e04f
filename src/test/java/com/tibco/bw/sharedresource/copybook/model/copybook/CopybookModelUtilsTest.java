package com.tibco.bw.sharedresource.copybook.model.copybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.copybook.parser.DataDefinitionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.Test;

/**
 * The field configuration set on the parsed tree (as the Field configuration page does) is written
 * into the Copybook model by updateConfig and rebuildConfig, and comes back on the tree of a
 * fresh parse of the saved resource.
 */
public class CopybookModelUtilsTest {

	private static Copybook saveAndLoad(Copybook cb) throws Exception {
		CopybookPackage.eINSTANCE.getCopybook();
		Resource out = new XMIResourceImpl(URI.createURI("t.copybook"));
		out.getContents().add(cb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.save(bytes, null);
		Resource in = new XMIResourceImpl(URI.createURI("t.copybook"));
		new ResourceSetImpl().getResources().add(in);
		in.load(new ByteArrayInputStream(bytes.toByteArray()), null);
		return (Copybook) in.getContents().get(0);
	}

	@Test
	public void configurationSurvivesSaveAndReparse() throws Exception {
		Copybook cb = CopybookFixture.create();
		DataDefinitionBase root = CopybookFixture.parse(cb).getRootDef();
		DataDefinitionBase body = root.findChild("REC.BODY");
		DataDefinitionBase bodyB = root.findChild("REC.BODY-B");
		DataDefinitionBase amount = root.findChild("REC.AMOUNT");
		assertTrue(body.isDefaultRedefine());
		assertEquals("A", root.findChild("REC.BODY-A").getControlFieldValues());
		assertTrue(root.findChild("REC.BIN-FIELD").isBinaryOverriden());

		// edits of the field configuration page: each reported with updateConfig
		for (DataDefinitionBase d : body.getRedefineGroup()) {
			d.setDefaultRedefine(false);
		}
		bodyB.setDefaultRedefine(true);
		bodyB.setControlFieldValues("B,C");
		CopybookModelUtils.updateConfig(body, cb);
		amount.setBinaryOverriden(true);
		CopybookModelUtils.updateConfig(amount, cb);
		root.findChild("REC.BIN-FIELD").setBinaryOverriden(false);
		CopybookModelUtils.updateConfig(root.findChild("REC.BIN-FIELD"), cb);
		assertEquals(Arrays.asList("REC.AMOUNT"), cb.getBinaryOverrides());
		assertEquals("REC.BODY-B", cb.getRedefineGroups().get(0).getDefaultElement());

		// on save
		CopybookModelUtils.rebuildConfig(root, cb, true);
		Copybook loaded = saveAndLoad(cb);
		DataDefinitionBase again = CopybookFixture.parse(loaded).getRootDef();
		assertFalse(again.findChild("REC.BODY").isDefaultRedefine());
		assertTrue(again.findChild("REC.BODY-B").isDefaultRedefine());
		assertEquals("REC.REC-TYPE", again.findChild("REC.BODY-A").getControlField());
		assertEquals("A", again.findChild("REC.BODY-A").getControlFieldValues());
		assertEquals("B,C", again.findChild("REC.BODY-B").getControlFieldValues());
		assertNull(again.findChild("REC.BODY").getControlFieldValues());
		assertTrue(again.findChild("REC.AMOUNT").isBinaryOverriden());
		assertFalse(again.findChild("REC.BIN-FIELD").isBinaryOverriden());
	}

	@Test
	public void editedTextKeepsConfigurationOfMissingFieldsUntilSave() {
		Copybook cb = CopybookFixture.create();
		// the redefine group and BIN-FIELD are cut from the text
		cb.setCopybook(CopybookFixture.TEXT.substring(0, CopybookFixture.TEXT.indexOf("           05  BODY ")));
		DataDefinitionBase root = CopybookFixture.parse(cb).getRootDef();
		CopybookModelUtils.rebuildConfig(root, cb, false);
		assertEquals(Arrays.asList("REC.BIN-FIELD"), cb.getBinaryOverrides());
		assertEquals(1, cb.getRedefineGroups().size());
		CopybookModelUtils.rebuildConfig(root, cb, true);
		assertTrue(cb.getBinaryOverrides().isEmpty());
		assertTrue(cb.getRedefineGroups().isEmpty());
	}

	@Test
	public void nonXmlCharactersAreStripped() {
		assertEquals("A\tB\uD83D\uDE00C", CopybookModelUtils.stripNonXMLChars("A\u0000\tB\uD83D\uDE00\uFFFEC\u0001"));
		assertFalse(CopybookModelUtils.isValidXmlChar('\u001F'));
	}
}
