/*
 * Checks the Copybook rename and move participants and the references provider against projects
 * built fresh by SampleProject for each test. Each project holds copybook files under Resources
 * and processes whose one Parse activity stores a dotted copybook name. A participant is
 * initialized with a resource processor and arguments, then driven through run. The test then
 * reads the stored name back from the process's working copy. The provider tests cover the
 * "copybook#" target identifier, the single reference a process yields, resolving that identifier
 * back to the NamedResource, and which property-change events count as changing references.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.tools.composite.resources.refs.ElementReference;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.ltk.internal.core.refactoring.resource.MoveResourcesProcessor;
import org.eclipse.ltk.internal.core.refactoring.resource.RenameResourceProcessor;
import org.junit.Test;

/**
 * Rename and move of a Copybook resource as the refactoring runs its participants, and the
 * references of a Copybook from the activities of the project's processes. The processors' own
 * changes (renaming or moving the file) ask ResourcesPlugin for the workspace, which only the
 * platform's runtime answers, so only the participants' changes are performed.
 */
@SuppressWarnings("restriction")
public class CopybookRefactoringTest {

	/**
	 * Shared by every call in a test; a NullProgressMonitor reports nothing and is never
	 * cancelled.
	 */
	private final IProgressMonitor monitor = new NullProgressMonitor();

	/**
	 * Reads the activity from the working copy's root: it takes the first descendant and then that
	 * object's first child. It relies on the shape SampleProject.process builds, and throws if the
	 * tree is empty or the child is not an ActivityBase.
	 */
	private static ActivityBase activity(IFile process) {
		EObject root = XpdResourcesPlugin.getDefault().getWorkingCopy(process).getRootElement();
		return (ActivityBase) root.eAllContents().next().eContents().get(0);
	}

	/** Checks the conditions, creates the change and performs it; returns the undo change. */
	private Change run(org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant participant) throws Exception {
		// A participant whose conditions are not OK fails the test here, before any change is
		// created.
		assertTrue(participant.checkConditions(monitor, new CheckConditionsContext()).isOK());
		Change change = participant.createChange(monitor);
		// A null change means the participant has nothing to update, and run passes that null on
		// to the test.
		if (change == null) {
			return null;
		}
		// LTK requires the validation data to be captured before isValid compares the current
		// state against it.
		change.initializeValidationData(monitor);
		assertTrue(change.isValid(monitor).isOK());
		// perform returns the undo change, which the rename test performs later to revert the
		// edit.
		return change.perform(monitor);
	}

	@Test
	public void renameChangesTheReferenceAndItsUndoRestoresIt() throws Exception {
		IProject project = SampleProject.create("Rename");
		IFile rec = SampleProject.copybook(project, "pkg/Rec.copybook", "pkg.Rec", "urn:rec", SampleProject.COBOL);
		IFile process = SampleProject.process(project, "Processes/Main.bwp", "ParseRec", "pkg.Rec");

		CopybookRenameParticipant participant = new CopybookRenameParticipant();
		// updateReferences is false, so the participant creates no change: run returns null and
		// the stored name stays "pkg.Rec".
		assertTrue(participant.initialize(new RenameResourceProcessor(rec), rec, new RenameArguments("Rec2.copybook", false)));
		assertNull(run(participant));
		assertEquals("pkg.Rec", activity(process).getCopybookReference());

		participant = new CopybookRenameParticipant();
		// With updateReferences true, the new name is built from the folder path under Resources
		// ("pkg") plus the new file name without its extension ("Rec2"), giving "pkg.Rec2".
		assertTrue(participant.initialize(new RenameResourceProcessor(rec), rec, new RenameArguments("Rec2.copybook", true)));
		Change undo = run(participant);
		assertEquals("pkg.Rec2", activity(process).getCopybookReference());

		// Performing the returned undo change puts the old dotted name back in the activity.
		undo.perform(monitor);
		assertEquals("pkg.Rec", activity(process).getCopybookReference());

		// a copybook directly under Resources has no package, so the new name has none either
		IFile top = SampleProject.copybook(project, "Top.copybook", "Top", "urn:top", SampleProject.COBOL);
		// A second process, so the top-level copybook's reference is checked apart from the "pkg"
		// one.
		IFile topProcess = SampleProject.process(project, "Processes/Top.bwp", "ParseTop", "Top");
		participant = new CopybookRenameParticipant();
		assertTrue(participant.initialize(new RenameResourceProcessor(top), top, new RenameArguments("Top2.copybook", true)));
		run(participant);
		assertEquals("Top2", activity(topProcess).getCopybookReference());
	}

	@Test
	public void renameOfAFileWithoutAnExtensionIsDeclined() throws Exception {
		IProject project = SampleProject.create("RenamePlain");
		// Created straight on disk through its location, under Resources but with no file
		// extension.
		IFile plain = project.getFile("Resources/README");
		plain.getLocation().toFile().createNewFile();

		// initialize returning false keeps the participant out of this refactoring.
		assertFalse(new CopybookRenameParticipant().initialize(new RenameResourceProcessor(plain), plain,
				new RenameArguments("README2", true)));
	}

	@Test
	public void moveToAnotherFolderGivesTheNewDottedName() throws Exception {
		IProject project = SampleProject.create("Move");
		IFile rec = SampleProject.copybook(project, "pkg/Rec.copybook", "pkg.Rec", "urn:rec", SampleProject.COBOL);
		IFile process = SampleProject.process(project, "Processes/Main.bwp", "ParseRec", "pkg.Rec");
		// The destination folders must exist on disk before the move arguments can point at them.
		rec.getProject().getFolder("Resources/other/sub").getLocation().toFile().mkdirs();

		CopybookMoveParticipant participant = new CopybookMoveParticipant();
		assertTrue(participant.initialize(new MoveResourcesProcessor(new IResource[] { rec }), rec,
				new MoveArguments(project.getFolder("Resources/other/sub"), true)));
		// Destination Resources/other/sub plus file name Rec gives "other.sub.Rec"; the old "pkg"
		// prefix is dropped.
		run(participant);
		assertEquals("other.sub.Rec", activity(process).getCopybookReference());
	}

	@Test
	public void referencesProviderListsTheActivityAndResolvesItsTarget() throws Exception {
		IProject project = SampleProject.create("Refs");
		IFile rec = SampleProject.copybook(project, "pkg/Rec.copybook", "pkg.Rec", "urn:rec", SampleProject.COBOL);
		// Nothing references this copybook, so it must not show up among the process's references.
		SampleProject.copybook(project, "pkg/Other.copybook", "pkg.Other", "urn:other", SampleProject.COBOL);
		IFile process = SampleProject.process(project, "Processes/Main.bwp", "ParseRec", "pkg.Rec");
		NamedResource copybook = UiUtils.getNamedResource(rec);

		CopybookReferencesProvider provider = new CopybookReferencesProvider();
		// The identifier is "copybook#" followed by the resource's dotted name.
		assertEquals("copybook#pkg.Rec", provider.getTargetIdentifier(copybook));
		// References are gathered per working copy; this process has one activity, so exactly one
		// is expected.
		Set<ElementReference> refs = provider.getReferences(XpdResourcesPlugin.getDefault().getWorkingCopy(process));
		assertEquals(1, refs.size());
		ElementReference ref = refs.iterator().next();
		assertSame(activity(process), ref.getSourceEObject());

		// Resolving the identifier from the activity yields the same NamedResource instance that
		// UiUtils returned.
		NamedResource resolved = (NamedResource) provider.resolveTargetIdentifier("copybook#pkg.Rec", ref.getSourceEObject());
		assertEquals("pkg.Rec", resolved.getName());
		assertSame(copybook, resolved);
		// A name with no copybook behind it resolves to null, not to an exception.
		assertNull(provider.resolveTargetIdentifier("copybook#pkg.Missing", ref.getSourceEObject()));
		// A copybook file's own working copy holds no activities and so has no references.
		assertEquals(0, provider.getReferences(XpdResourcesPlugin.getDefault().getWorkingCopy(rec)).size());
	}

	@Test
	public void onlyACopybookReferenceChangeInAProcessAffectsTheReferences() throws Exception {
		IProject project = SampleProject.create("Events");
		IFile process = SampleProject.process(project, "Processes/Main.bwp", "ParseRec", "pkg.Rec");
		WorkingCopy wc = XpdResourcesPlugin.getDefault().getWorkingCopy(process);
		ActivityBase activity = activity(process);
		CopybookReferencesProvider provider = new CopybookReferencesProvider();

		// A SET of the copybook-reference feature inside a process's working copy is the one event
		// that counts.
		assertTrue(provider.isAffectingEvent(event(wc, activity, DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE)));
		// The same activity with a different feature (the encoding) does not count.
		assertFalse(provider.isAffectingEvent(event(wc, activity, DataconversionPackage.Literals.ACTIVITY_BASE__ENCODING)));
		// The right feature with a working copy that is not a process does not count. The file
		// x.copybook is never created.
		assertFalse(provider.isAffectingEvent(event(XpdResourcesPlugin.getDefault().getWorkingCopy(project.getFile("Resources/x.copybook")),
				activity, DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE)));
	}

	@Test
	public void aNotificationWithoutAFeatureDoesNotAffectTheReferences() throws Exception {
		IProject project = SampleProject.create("NoFeature");
		IFile process = SampleProject.process(project, "Processes/Main.bwp", "ParseRec", "pkg.Rec");

		// A notification with a null feature must give false, not an exception.
		assertFalse(new CopybookReferencesProvider().isAffectingEvent(
				event(XpdResourcesPlugin.getDefault().getWorkingCopy(process), activity(process), null)));
	}

	/**
	 * Builds the event shape the provider reads: an EMF SET notification on the activity (old
	 * null, new "x"). It is wrapped in a ResourceSetChangeEvent on the shared editing domain and
	 * carried as the new value of a PropertyChangeEvent whose source is the working copy.
	 */
	private static PropertyChangeEvent event(WorkingCopy wc, ActivityBase activity, EStructuralFeature feature) {
		Notification n = new ENotificationImpl((InternalEObject) activity, Notification.SET, feature, null, "x");
		return new PropertyChangeEvent(wc, "changed", null,
				new ResourceSetChangeEvent(XpdResourcesPlugin.getDefault().getEditingDomain(), Collections.singletonList(n)));
	}
}
