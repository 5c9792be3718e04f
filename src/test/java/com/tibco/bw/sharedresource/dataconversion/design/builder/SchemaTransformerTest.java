/*
 * Checks the XSD produced from the fixture copybook by parsing it, applying its configuration and
 * transforming it, then reading it back as an EMF schema. The shared schema is built once before
 * all tests. The element helpers search the whole schema tree by local name, dcp reads attributes
 * in the copybook namespace, and facet reads restriction facets of an element's simple type. The
 * PL1 and RPG tests rebuild the fixture with other text and read their own schemas through the
 * same helpers.
 */
package com.tibco.bw.sharedresource.dataconversion.design.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFixture;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Copybook resource to XSD (createCopybookParser, parse, applyConfig, SchemaTransformer,
 * printSchema), read back as the run time reads it.
 */
public class SchemaTransformerTest {

	/**
	 * Built once in build and only read by the tests; the PL1 and RPG tests read separate schemas.
	 */
	private static XSDSchema schema;

	@BeforeClass
	public static void build() throws Exception {
		schema = CopybookFixture.read(CopybookFixture.schemaText(CopybookFixture.create()));
	}

	private static String dcp(XSDConcreteComponent c, String name) {
		// DOM returns an empty string for a missing attribute; mapping it to null lets tests
		// assert absence with assertNull.
		String v = c.getElement().getAttributeNS(CopybookFixture.NS, name);
		return v.isEmpty() ? null : v;
	}

	private static XSDElementDeclaration element(String name) {
		return element(schema, name);
	}

	private static XSDElementDeclaration element(XSDSchema schema, String name) {
		// eAllContents walks the whole containment tree, so nested declarations are found too;
		// with duplicate names the first in tree order wins.
		for (TreeIterator<EObject> it = schema.eAllContents(); it.hasNext();) {
			EObject o = it.next();
			if (o instanceof XSDElementDeclaration && name.equals(((XSDElementDeclaration) o).getName())) {
				return (XSDElementDeclaration) o;
			}
		}
		throw new AssertionError("no element " + name);
	}

	private static String facet(XSDElementDeclaration e, String kind) {
		XSDSimpleTypeDefinition t = e.getTypeDefinition().getSimpleType();
		switch (kind) {
		// Any kind other than the two named ones falls through to maxLength.
		case "totalDigits": return t.getTotalDigitsFacet() == null ? null : t.getTotalDigitsFacet().getLexicalValue();
		case "fractionDigits": return t.getFractionDigitsFacet() == null ? null : t.getFractionDigitsFacet().getLexicalValue();
		default: return t.getMaxLengthFacet() == null ? null : t.getMaxLengthFacet().getLexicalValue();
		}
	}

	@Test
	public void rootElementAndType() {
		XSDElementDeclaration root = schema.resolveElementDeclaration(CopybookFixture.NS, "copybook");
		// Having a container shows that the copybook element is declared in the schema that was
		// read.
		assertNotNull(root.getContainer());
		XSDComplexTypeDefinition type = (XSDComplexTypeDefinition) root.getTypeDefinition();
		assertEquals("CopybookType", type.getName());
		assertEquals(CopybookFixture.NS, type.getTargetNamespace());
		assertEquals("cobol", dcp(type, "copybookType"));
		assertEquals("1", dcp(type, "schemaVersion"));
		assertEquals("true", dcp(type, "dayFirst"));
		// 17 is the sum of the fields: REC-TYPE 1, AMOUNT 4, BODY 10, BIN-FIELD 2; the
		// redefinitions add nothing.
		assertEquals("17", dcp(element("REC"), "byteLength"));
	}

	@Test
	public void leavesCarryTypesFacetsAndLayout() {
		XSDElementDeclaration recType = element("REC-TYPE");
		// PIC X is a string restriction with maxLength 1.
		assertEquals("string", recType.getTypeDefinition().getBaseType().getName());
		assertEquals("1", facet(recType, "maxLength"));
		assertEquals("REC.REC-TYPE", dcp(recType, "fullName"));

		XSDElementDeclaration amount = element("AMOUNT");
		assertEquals("decimal", amount.getTypeDefinition().getBaseType().getName());
		// S9(5)V99 has seven digits, two after the implied point; packed as COMP-3 it takes
		// (7+1)/2 = 4 bytes, starting after the 1-byte REC-TYPE.
		assertEquals("7", facet(amount, "totalDigits"));
		assertEquals("2", facet(amount, "fractionDigits"));
		assertEquals("PACKED-DECIMAL", dcp(amount, "usage"));
		assertEquals("S9(5)V99", dcp(amount, "picture"));
		assertEquals("4", dcp(amount, "byteLength"));
		assertEquals("1", dcp(amount, "byteOffset"));

		XSDElementDeclaration floatField = element("B-FLOAT");
		// COMP-1 uses the built-in float type directly rather than a restriction, and the HEXADEC
		// setting appears as floatFormat.
		assertEquals("float", floatField.getTypeDefinition().getName());
		assertEquals("COMP-1", dcp(floatField, "usage"));
		assertEquals("hexadec", dcp(floatField, "floatFormat"));

		XSDElementDeclaration binary = element("BIN-FIELD");
		// The binary override turns S9(4) COMP into base64Binary; its 2 bytes start at 1+4+10 =
		// 15.
		assertEquals("base64Binary", binary.getTypeDefinition().getName());
		assertEquals("2", dcp(binary, "byteLength"));
		assertEquals("15", dcp(binary, "byteOffset"));
		// The full name includes the redefining group, which distinguishes B-TXT from A-TXT.
		assertEquals("REC.BODY-B.B-TXT", dcp(element("B-TXT"), "fullName"));
	}

	@Test
	public void redefinesGroupIsAConfiguredChoice() {
		XSDElementDeclaration body = element("BODY");
		// The parent of an element declaration is its particle, and the parent of the particle is
		// the model group.
		XSDModelGroup choice = (XSDModelGroup) body.getContainer().getContainer();
		assertEquals(XSDCompositor.CHOICE_LITERAL, choice.getCompositor());
		// The redefined field comes first, then the redefining members in declaration order.
		assertEquals(3, choice.getContents().size());
		assertEquals("BODY-B", ((XSDElementDeclaration) choice.getContents().get(2).getContent()).getName());
		for (String name : new String[] { "BODY", "BODY-A", "BODY-B" }) {
			assertEquals(name, "REC.REC-TYPE", dcp(element(name), "controlField"));
			// Every alternative overlays the same bytes, starting at 1+4 = 5, and shares the
			// control field.
			assertEquals(name, "5", dcp(element(name), "byteOffset"));
		}
		assertEquals("true", dcp(body, "isDefault"));
		assertNull(dcp(element("BODY-A"), "isDefault"));
		assertNull(dcp(body, "controlFieldValue"));
		assertEquals("A", dcp(element("BODY-A"), "controlFieldValue"));
		assertEquals("B", dcp(element("BODY-B"), "controlFieldValue"));
		// BODY-A is a group, so its type is complex.
		assertFalse(element("BODY-A").getTypeDefinition() instanceof XSDSimpleTypeDefinition);
	}

	@Test
	public void pl1CopybookGivesItsTypeAttributes() throws Exception {
		Copybook cb = CopybookFixture.create();
		cb.setCopybookType(CopybookType.PL1);
		cb.setFixedFormat(false);
		// Redefine groups and overrides are cleared because they name COBOL fields absent from the
		// PL1 text.
		cb.getRedefineGroups().clear();
		cb.getBinaryOverrides().clear();
		cb.setCopybook(" DCL 1 PREC,\n   2 NAME CHAR(10),\n   2 AMT FIXED DEC(7,2),\n   2 U UNION,\n"
				+ "     3 U1 FIXED BIN(31),\n     3 U2 FLOAT BIN(21);");
		cb.setDataElement("PREC");
		XSDSchema pl1 = CopybookFixture.read(CopybookFixture.schemaText(cb));
		XSDComplexTypeDefinition type = pl1.resolveComplexTypeDefinition(CopybookFixture.NS, "CopybookType");
		assertEquals("pl1", dcp(type, "copybookType"));
		// The dayFirst attribute is not written for a PL1 copybook.
		assertNull(dcp(type, "dayFirst"));
		assertEquals("Character", dcp(element(pl1, "NAME"), "type"));
		assertEquals("DecimalFixed", dcp(element(pl1, "AMT"), "type"));
		assertEquals("BinaryFixed", dcp(element(pl1, "U1"), "type"));
		XSDElementDeclaration floatField = element(pl1, "U2");
		assertEquals("BinaryFloat", dcp(floatField, "type"));
		assertEquals("hexadec", dcp(floatField, "floatFormat"));
		// A UNION becomes a choice group, like a COBOL REDEFINES.
		assertEquals(XSDCompositor.CHOICE_LITERAL, ((XSDModelGroup) floatField.getContainer().getContainer()).getCompositor());
	}

	@Test
	public void rpgCopybookGivesItsTypeAttributes() throws Exception {
		Copybook cb = CopybookFixture.create();
		cb.setCopybookType(CopybookType.RPG);
		cb.getRedefineGroups().clear();
		cb.getBinaryOverrides().clear();
		// Each D line gives a field's from and to positions, followed by its type letter and
		// decimals.
		cb.setCopybook("     DCUSTREC          DS\n"
				+ "     D CUSTNAME                1     20A\n"
				+ "     D BALANCE                21     25P 2\n"
				+ "     D QTY                    26     29I 0\n");
		cb.setDataElement("CUSTREC");
		XSDSchema rpg = CopybookFixture.read(CopybookFixture.schemaText(cb));
		XSDComplexTypeDefinition type = rpg.resolveComplexTypeDefinition(CopybookFixture.NS, "CopybookType");
		assertEquals("rpg", dcp(type, "copybookType"));
		assertEquals("structure", dcp(element(rpg, "CUSTREC"), "type"));
		assertEquals("character", dcp(element(rpg, "CUSTNAME"), "type"));
		XSDElementDeclaration balance = element(rpg, "BALANCE");
		assertEquals("packed", dcp(balance, "type"));
		// The packed BALANCE field with 2 decimals gets fractionDigits 2.
		assertEquals("2", balance.getTypeDefinition().getSimpleType().getFractionDigitsFacet().getLexicalValue());
		assertEquals("integer4", dcp(element(rpg, "QTY"), "type"));
		// QTY starts at position 26, and offsets count from zero, so the expected byteOffset is
		// 25.
		assertEquals("25", dcp(element(rpg, "QTY"), "byteOffset"));
	}
}
