/*
 * Runs the new-Copybook wizard in real SWT dialogs. The first test types a name and presses
 * Finish. It expects an IllegalStateException thrown from ResourcesPlugin.getWorkspace, then
 * checks the file already written and its defaults by loading it with EMF. The second test runs
 * OpenStudio's wizard command, cancels it from a display timer, and checks that no file of the
 * default name appears.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import static com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;

import example.OpenStudio;

public class CopybookWizardTest {

	@Test
	public void createsACopybookWithTheDefaults() throws Exception {
		Shell shell = new Shell(start());
		// The wizard gets the project's Resources folder as its container; project comes from
		// UiDriver's static import.
		WizardDialog dialog = new WizardDialog(shell, OpenStudio.newWizard(OpenStudio.getRoot().getFolder(new Path("/" + project + "/Resources"))));
		// Without blocking, open returns at once and the test can fill the page.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The name field is the Text still holding its default "Copybook".
		find(dialog.getShell(), Text.class, t -> "Copybook".equals(t.getText())).setText("Orders");
		try {
			press(dialog.getShell(), "Finish");
			// Reached only if Finish returns normally.
			fail("performFinish goes on to ResourcesPlugin.getWorkspace(), which only the platform answers");
		} catch (IllegalStateException expected) {
			// The top stack frame must be ResourcesPlugin.getWorkspace, so an exception thrown
			// anywhere else fails the test.
			StackTraceElement at = expected.getStackTrace()[0];
			assertEquals(ResourcesPlugin.class.getName() + ".getWorkspace", at.getClassName() + "." + at.getMethodName());
		} finally {
			shell.dispose();
		}
		// The file exists even though Finish threw, so it is written before the workspace call.
		assertTrue(file("/Resources/Orders.copybook").isFile());
		// A fresh ResourceSet loads the file from disk through its platform URI.
		Resource resource = new ResourceSetImpl().getResource(URI.createPlatformResourceURI("/" + project + "/Resources/Orders.copybook", true), true);
		NamedResource namedResource = (NamedResource) resource.getContents().get(0);
		assertEquals("Orders", namedResource.getName());
		assertEquals("{http://ns.tibco.com/bw/sharedresource/copybook}Copybook", namedResource.getType().toString());
		Copybook copybook = (Copybook) namedResource.getConfiguration();
		assertEquals("ASCII", copybook.getEncoding());
		assertFalse(copybook.isLegacyAlign());
		assertTrue(copybook.getNamespace().startsWith("http://xmlns.tibco.com/dataconversion/"));
	}

	@Test
	public void wizardModeEndsWhenTheWizardIsCancelled() throws Exception {
		Display display = start();
		// Every 200 ms the timer looks for a visible shell that has a parent, which is the wizard
		// dialog, and presses Cancel there. Until such a shell appears it reschedules itself.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getParent() != null) {
						press(shell, "Cancel");
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		// the README's wizard command, the wizard closed by Cancel
		OpenStudio.main(new String[] { "wizard", file("/Resources").getParentFile().getParent(), "/" + project + "/Resources" });
		// main returned after Cancel, and no Copybook.copybook file was written.
		assertFalse(file("/Resources/Copybook.copybook").exists());
	}
}
