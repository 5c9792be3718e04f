/*
 * Drives the Render activity's General section by finding each control through its label text,
 * rather than through section fields. It sets two checkboxes and four combos with explicit
 * Selection events. All six model values are then checked in one joined string. The test also
 * checks that the XML-characters checkbox becomes enabled after the edits. Finally it changes the
 * copybook reference on the model directly and waits for the section to hide fields, which shows
 * that it reacts to model changes and not only to widget events.
 */
package com.tibco.bw.palette.dataconversion.design.sections;

import static com.tibco.bw.palette.dataconversion.design.resources.Messages.*;
import static com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import example.OpenStudio;

/** The Render activity's General section, on the sample activity that uses the COBOL copybook. */
public class RenderGeneralPropertySectionTest {

	/**
	 * Matches the label's whole text exactly, so an edit to a message string changes which label
	 * is found.
	 */
	private static Label label(Shell shell, String text) {
		return find(shell, Label.class, l -> text.equals(l.getText()));
	}

	/** The control of the type in the field beside the label. */
	private static <T> T field(Shell shell, String label, Class<T> type) {
		// The field is taken to be the sibling that follows the label in its parent's child order,
		// and the control of the requested type is then searched for inside it.
		List<Control> row = Arrays.asList(label(shell, label).getParent().getChildren());
		return find(row.get(row.indexOf(label(shell, label)) + 1), type, c -> true);
	}

	@Test
	public void editsReachTheModelAndPliHidesCobolFields() throws Exception {
		Shell shell = new Shell(start());
		shell.setLayout(new FillLayout());
		try {
			RenderCopybookData activity = (RenderCopybookData) XpdResourcesPlugin.getDefault()
					.getWorkingCopy(resource("/Processes/RenderCustomer.activity")).getRootElement();
			OpenStudio.openSection(shell, new RenderGeneralPropertySection(), activity);
			shell.open();
			Button xmlChars = field(shell, validateXmlCharsLabel, Button.class);
			// Before any edit, the XML-characters box starts disabled and the IBM i sign-nibbles
			// row is shown.
			assertTrue(waitFor(() -> !xmlChars.isEnabled() && label(shell, ibmiSignNibblesLabel).isVisible()));

			// Setting the selection in code fires nothing, so each box also gets a Selection
			// event.
			for (String label : new String[] { truncateLabel, ibmiSignNibblesLabel }) {
				Button box = field(shell, label, Button.class);
				box.setSelection(true);
				send(box, SWT.Selection);
			}
			// Index 1 of each combo is the second choice; the expected model values below are what
			// those choices store.
			for (String label : new String[] { fillerLabel, defaultNumDateLabel, asciiZonedFormatLabel, renderAsLabel }) {
				Combo combo = field(shell, label, Combo.class);
				combo.select(1);
				send(combo, SWT.Selection);
			}
			// The string is built in the order truncate, filler, missing-number rendering, ASCII
			// zoned format, render-as, sign nibbles, so one failure message shows all six values.
			assertEquals("true space lowValues modified str true", activity.isTruncate() + " " + activity.getFillerChars() + " "
					+ activity.getRenderMissingNum() + " " + activity.getAsciiZoned() + " " + activity.getRenderAs() + " "
					+ activity.isIbmiSignNibbles());
			// Only after the edits does the XML-characters box become enabled.
			assertTrue(waitFor(() -> xmlChars.isEnabled()));

			activity.setCopybookReference("Account");
			// The reference is set on the model rather than through the picker, so these labels
			// hide only if the section listens to model changes.
			assertTrue(waitFor(() -> !label(shell, defaultNumDateLabel).isVisible() && !label(shell, ibmiSignNibblesLabel).isVisible()));
		} finally {
			shell.dispose();
		}
	}
}
