/*
 * Drives SchemaBuilder on sample projects in a disk-backed workspace stub. Each test creates
 * copybook files with SampleProject, registers the builder with addToProject, and runs a full
 * build through fullBuild. It then checks the schema files placed under
 * Schemas/copybooks/Resources, which mirror each copybook's path, and the problem markers of type
 * MARKER on the copybook files. Clean builds, rebuilds after an edit, duplicate control values and
 * namespace uniqueness are covered the same way.
 */
package com.tibco.bw.sharedresource.dataconversion.design.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookFixture;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.SampleProject;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.Test;

import stubs.workspace.DiskWorkspace;

/**
 * The project builder as the workspace runs it: a full build and a clean of a project's Copybook
 * resources, and its entry in the project's build spec.
 */
public class SchemaBuilderTest {

	/**
	 * The marker type the builder puts on copybook files; lookups pass true to include subtypes.
	 */
	private static final String MARKER = "com.tibco.bw.sharedresource.dataconversion.design.copybookMarker";

	/**
	 * A full build. Its namespace check asks ResourcesPlugin for the workspace, which only the
	 * platform answers; the builder logs that (printing it first), after the schemas and markers are
	 * made, and the logging fails (it needs PlatformUI). Any other failure is printed first and fails
	 * the test.
	 */
	private static void fullBuild(IProject project) throws Exception {
		// Standard error is captured so that the stack trace the builder prints can be examined;
		// the finally block restores it even when the build throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true, "UTF-8"));
		try {
			// The CoreException raised when the logging fails is expected and swallowed; the
			// printed trace decides the outcome.
			DiskWorkspace.build(project, IncrementalProjectBuilder.FULL_BUILD, null);
		} catch (CoreException loggingFailed) {
		} finally {
			System.setErr(err);
		}
		// \R splits on any line-break form, so the first three trace lines can be matched
		// regardless of platform.
		String[] trace = printed.toString("UTF-8").split("\\R");
		// The length check guards the three index reads, and the whole trace becomes the failure
		// message.
		assertTrue(String.join("\n", trace), trace.length > 2 && trace[0].startsWith("java.lang.IllegalStateException: ")
				&& trace[1].startsWith("\tat " + ResourcesPlugin.class.getName() + ".getWorkspace(")
				&& trace[2].startsWith("\tat " + SchemaBuilder.class.getName() + ".validateNamespaces("));
	}

	@Test
	public void fullBuildWritesSchemasAndMarkersAndCleanRemovesThem() throws Exception {
		IProject project = SampleProject.create("Build");
		IFile good = SampleProject.copybook(project, "pkg/Good.copybook", "pkg.Good", "urn:good", SampleProject.COBOL);
		// The GARBAGE clause makes this copybook fail to parse, so it should get an error marker
		// and no schema.
		IFile bad = SampleProject.copybook(project, "pkg/Bad.copybook", "pkg.Bad", "urn:bad", "       01  REC.\n           05  A  PIC X(3) GARBAGE.\n");
		SchemaBuilder.addToProject(project);

		fullBuild(project);

		// The schema path is the copybook's project path with a .xsd extension, placed under
		// Schemas/copybooks/Resources.
		IFile goodXsd = project.getFile("Schemas/copybooks/Resources/pkg/Good.xsd");
		assertTrue(goodXsd.exists());
		assertTrue(goodXsd.isDerived());
		assertFalse(project.getFile("Schemas/copybooks/Resources/pkg/Bad.xsd").exists());
		assertEquals(0, good.findMarkers(MARKER, true, IResource.DEPTH_ZERO).length);
		IMarker[] markers = bad.findMarkers(MARKER, true, IResource.DEPTH_ZERO);
		assertTrue(markers.length > 0);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));

		// A clean must delete the derived schema and every marker of this type anywhere in the
		// project.
		DiskWorkspace.build(project, IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertFalse(goodXsd.exists());
		assertEquals(0, project.findMarkers(MARKER, true, IResource.DEPTH_INFINITE).length);
	}

	@Test
	public void failingRebuildRemovesTheOldSchemaAndItsFolders() throws Exception {
		IProject project = SampleProject.create("Rebuild");
		IFile rec = SampleProject.copybook(project, "pkg/Rec.copybook", "pkg.Rec", "urn:rec", SampleProject.COBOL);
		SampleProject.copybook(project, "Top.copybook", "Top", "urn:top", SampleProject.COBOL);
		SchemaBuilder.addToProject(project);
		fullBuild(project);
		assertTrue(project.getFile("Schemas/copybooks/Resources/pkg/Rec.xsd").exists());

		// edited and saved, as in the Copybook editor
		copybook(rec).setCopybook("       01  REC PIC.\n");
		XpdResourcesPlugin.getDefault().getWorkingCopy(rec).save();
		fullBuild(project);
		// The failing rebuild removes the old Rec.xsd and also its pkg folder, while the schema of
		// the other copybook stays.
		assertFalse(project.getFolder("Schemas/copybooks/Resources/pkg").exists());
		assertTrue(project.getFile("Schemas/copybooks/Resources/Top.xsd").exists());
		assertTrue(rec.findMarkers(MARKER, true, IResource.DEPTH_ZERO).length > 0);
	}

	@Test
	public void redefineControlValueOfTwoMembersIsMarkedAndTheSchemaStillWritten() throws Exception {
		IProject project = SampleProject.create("Redefines");
		Copybook copybook = CopybookFixture.create();
		// Both redefining members now use control value A, a conflict the build reports without
		// blocking the schema.
		copybook.getRedefineGroups().get(0).getRedefElementValues().get(1).setControlElementValue("A");
		IFile file = SampleProject.copybook(project, "Fixture.copybook", "Fixture", copybook);
		SchemaBuilder.addToProject(project);
		fullBuild(project);

		assertTrue(project.getFile("Schemas/copybooks/Resources/Fixture.xsd").exists());
		IMarker[] markers = file.findMarkers(MARKER, true, IResource.DEPTH_ZERO);
		// One warning per member sharing the value, each message starting with the member's name.
		assertEquals(2, markers.length);
		assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").startsWith("REC.BODY-"));
	}

	@Test
	public void addToProjectTwiceLeavesOneBuilderFirst() throws Exception {
		IProject project = SampleProject.create("Spec");
		SchemaBuilder.addToProject(project);
		// A repeated call must not add a second entry; the builder stays first in the build spec.
		SchemaBuilder.addToProject(project);
		assertEquals(1, project.getDescription().getBuildSpec().length);
		assertEquals(SchemaBuilder.ID, project.getDescription().getBuildSpec()[0].getBuilderName());
	}

	@Test
	public void namespaceSharedByTwoCopybooksIsNotUnique() throws Exception {
		IProject project = SampleProject.create("Namespaces");
		IFile a = SampleProject.copybook(project, "A.copybook", "A", "urn:same", SampleProject.COBOL);
		// Two copybooks declare the same namespace, and C declares none, so its namespace is
		// derived from its resource name.
		SampleProject.copybook(project, "b/B.copybook", "b.B", "urn:same", SampleProject.COBOL);
		IFile c = SampleProject.copybook(project, "C.copybook", "C", null, SampleProject.COBOL);
		SchemaBuilder.addToProject(project);
		fullBuild(project);

		assertFalse(SchemaBuilder.isNamespaceUnique(copybook(a)));
		assertTrue(SchemaBuilder.isNamespaceUnique(copybook(c)));
		assertEquals("http://xmlns.tibco.com/dataconversion/C", SchemaBuilder.resolveSchemaNs(copybook(c)));
	}

	@Test
	public void namespaceOfACopybookInAProjectWithNoSchemasFolderIsUnique() throws Exception {
		IProject project = SampleProject.create("NoSchemas");
		IFile a = SampleProject.copybook(project, "A.copybook", "A", "urn:a", SampleProject.COBOL);

		// No build has run, so no Schemas folder exists, and the namespace counts as unique.
		assertTrue(SchemaBuilder.isNamespaceUnique(copybook(a)));
	}

	private static Copybook copybook(IFile file) {
		// The copybook model is the configuration of the named resource loaded from the file.
		return (Copybook) UiUtils.getNamedResource(file).getConfiguration();
	}
}
