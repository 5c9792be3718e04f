/*
 * Checks that a 5.x copybook resource is migrated into a NamedResource holding a Copybook. migrate
 * makes a project folder on disk, opens it through DiskWorkspace, and runs CopybookMigrator on
 * either XML configuration or no XML. It then takes the written resource from the host's resource
 * set at Shared/Rec.copybook. With no XML, the migrator reads a legacy "Rec.cpy" from the source
 * directory instead. The tests check the copybook's settings, redefine groups, binary overrides,
 * warnings and the generated schema text.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefElementValue;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;
import com.tibco.bw.tools.migrator.v6.palette.dataconversion.TestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.emf.common.util.URI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.workspace.DiskWorkspace;

public class CopybookMigratorTest {

	/**
	 * REC has a one-byte KIND, then A with B redefining it, then C; the redefine groups below
	 * refer to these fields.
	 */
	private static final String SOURCE = "01 REC.\n   05 KIND PIC X.\n   05 A PIC X(4).\n   05 B REDEFINES A PIC 9(4).\n   05 C PIC 9(4).\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final TestHost host = new TestHost();

	private Copybook migrate(String xml) throws Exception {
		File project = folder.newFolder("P");
		host.project = DiskWorkspace.open(folder.getRoot()).getProject("P");
		host.sourceDir = folder.getRoot().getPath();
		// The .ntv path lies inside project folder P, and the written resource is expected beside
		// it as Shared/Rec.copybook.
		new CopybookMigrator().migrateAndWriteResource(host, project.getPath() + "/Shared/Rec.ntv", null, "Rec", "Rec",
				null, xml == null ? null : TestHost.xml(xml));
		// getResource with loadOnDemand false only finds a resource already in the set, so the
		// migrator must have added it.
		NamedResource resource = (NamedResource) host.resourceSet
				.getResource(URI.createFileURI(project.getPath() + "/Shared/Rec.copybook"), false).getContents().get(0);
		assertEquals("Rec", resource.getName());
		return (Copybook) resource.getConfiguration();
	}

	/**
	 * The one group redefines REC.A, and a KIND value of "N" selects REC.B; names are fully
	 * qualified from REC.
	 */
	private static void assertControlledGroup(Copybook copybook) {
		assertEquals(1, copybook.getRedefineGroups().size());
		RedefineGroup group = copybook.getRedefineGroups().get(0);
		assertEquals("REC.A", group.getRedefinedField());
		assertEquals("REC.KIND", group.getControlElement());
		RedefElementValue value = group.getRedefElementValues().get(0);
		assertEquals("REC.B", value.getRedefElement());
		assertEquals("N", value.getControlElementValue());
	}

	@Test
	public void xmlResourceMigratesWithGroupsOverridesFloatAndSchema() throws Exception {
		Copybook copybook = migrate("<resource><config><copybookType>COBOL</copybookType><fixedFormat>false</fixedFormat>"
				+ "<float>hexadecimal</float><floatSet>true</floatSet><encoding>cp037</encoding><copybook>" + SOURCE
				+ "</copybook><redefineGroups><redefineGroup><redefinedField>REC.A</redefinedField>"
				+ "<hasControlElement>true</hasControlElement><controlElement>REC.KIND</controlElement>"
				+ "<defaultElement>REC.A</defaultElement><redefElementValues><redefElementValue><redefElement>REC.B</redefElement>"
				+ "<controlElementValue>N</controlElementValue></redefElementValue></redefElementValues></redefineGroup></redefineGroups>"
				+ "<binaryOverrides><name>REC.C</name><name>REC</name></binaryOverrides><colour>red</colour></config></resource>");
		// The configuration value "hexadecimal" maps to HEXADEC.
		assertEquals(FloatingPoint.HEXADEC, copybook.getFloat());
		assertEquals("cp037", copybook.getEncoding());
		assertFalse(copybook.isFixedFormat());
		assertTrue(copybook.getNamespace().startsWith("http://xmlns.tibco.com/dataconversion/"));
		assertControlledGroup(copybook);
		// Of the two overrides, only REC.C is kept; REC, the 01 group itself, is not.
		assertEquals("[REC.C]", copybook.getBinaryOverrides().toString());
		// The unknown "colour" property is ignored, with exactly one warning and no other
		// messages.
		assertEquals("[Unexpected property \"colour\" ignored]", host.warnings.toString());
		String xsd = schemaText();
		// The generated XSD must use the copybook's namespace and mark the redefining field with
		// its control value "N".
		assertTrue(xsd, xsd.contains(copybook.getNamespace()) && xsd.contains("dcp:controlFieldValue=\"N\""));
	}

	@Test
	public void groupOfANamedFieldIsKeptBesideANumberedGroup() throws Exception {
		// The first group gives short names (KIND, B) and no redefinedField; the second gives full
		// names for X and Y.
		Copybook copybook = migrate("<resource><config><copybookType>COBOL</copybookType><fixedFormat>false</fixedFormat><copybook>"
				+ SOURCE + "   05 X PIC X(2).\n   05 Y REDEFINES X PIC 9(2).\n</copybook><redefineGroups>"
				+ "<redefineGroup><name>redefine1</name><hasControlElement>true</hasControlElement><controlElement>KIND</controlElement>"
				+ "<redefElementValues><redefElementValue><redefElement>B</redefElement><controlElementValue>N</controlElementValue>"
				+ "</redefElementValue></redefElementValues></redefineGroup>"
				+ "<redefineGroup><redefinedField>REC.X</redefinedField><hasControlElement>true</hasControlElement>"
				+ "<controlElement>REC.KIND</controlElement><redefElementValues><redefElementValue><redefElement>REC.Y</redefElement>"
				+ "<controlElementValue>Q</controlElementValue></redefElementValue></redefElementValues></redefineGroup>"
				+ "</redefineGroups></config></resource>");
		// The named group and the unnamed one are both kept, and each ends up with the qualified
		// control element REC.KIND.
		assertEquals(2, copybook.getRedefineGroups().size());
		for (RedefineGroup group : copybook.getRedefineGroups()) {
			assertEquals("REC.KIND", group.getControlElement());
			RedefElementValue value = group.getRedefElementValues().get(0);
			// Groups are told apart by their redefined field: the named group must have been given
			// REC.A, which B redefines, with value N, and the other REC.X with REC.Y=Q.
			assertEquals(group.getRedefinedField().equals("REC.A") ? "REC.B=N" : "REC.Y=Q",
					value.getRedefElement() + "=" + value.getControlElementValue());
		}
	}

	@Test
	public void legacyCopybookMigratesWithItsHeader() throws Exception {
		// The settings are 15 characters long, so the header holds "0000000015"; the 16 characters
		// after them must be skipped, since the migrated copybook text has to equal SOURCE
		// exactly.
		String settings = "n\ny,KIND,B=N,A\n";
		String cpy = "<TIBCO Config>" + String.format("%010d", settings.length()) + settings + "0123456789abcdef" + SOURCE;
		Files.write(new File(folder.getRoot(), "Rec.cpy").toPath(), cpy.getBytes(StandardCharsets.US_ASCII));
		// Passing no XML makes the migrator read "Rec.cpy" from sourceDir; its settings must give
		// the same controlled group as the XML test.
		Copybook copybook = migrate(null);
		assertFalse(copybook.isFixedFormat());
		assertEquals(SOURCE, copybook.getCopybook());
		assertControlledGroup(copybook);
	}

	private String schemaText() throws Exception {
		// Searches the whole temporary folder and returns the first .xsd the walk meets. It
		// returns "" when there is none, so the contains check fails and prints an empty message.
		for (File f : Files.walk(folder.getRoot().toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
			if (f.getName().endsWith(".xsd")) {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}
