/*
 * Drives the Parse activity's General section through real SWT widgets and checks that each edit
 * reaches the EMF model. The section is opened on a working copy of a sample activity inside a
 * shell that is disposed in all cases. Then the encoding and input type combos are changed and a
 * copybook is chosen through its picker dialog. The test then waits for the labels to be hidden or
 * shown. The waits are needed because the section updates visibility after the model changes.
 */
package com.tibco.bw.palette.dataconversion.design.sections;

import static com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.copybook.util.Encoding;
import com.tibco.xpd.resources.XpdResourcesPlugin;

import example.OpenStudio;

/** The Parse activity's General section, on the sample activity that uses the COBOL copybook. */
public class ParseGeneralPropertySectionTest {

	/**
	 * Combo.select alone fires no listeners in SWT, so the Selection event is sent to run the
	 * section's handler as a user's click would.
	 */
	private static void choose(Combo combo, int index) {
		combo.select(index);
		send(combo, SWT.Selection);
	}

	@Test
	public void editsReachTheModelAndPliHidesCobolFields() throws Exception {
		Shell shell = new Shell(start());
		shell.setLayout(new FillLayout());
		try {
			ParseCopybookData activity = (ParseCopybookData) XpdResourcesPlugin.getDefault()
					.getWorkingCopy(resource("/Processes/ParseCustomer.activity")).getRootElement();
			ParseGeneralPropertySection section = OpenStudio.openSection(shell, new ParseGeneralPropertySection(), activity);
			shell.open();
			// The label is visible only once the section has finished building its controls, so
			// this wait comes before any edit.
			assertTrue(waitFor(() -> section.encodingDisp1.label.isVisible()));

			Combo encoding = find(((AttributeBindingField) section.encoding.widget).getControl(), Combo.class, c -> true);
			// Looks up the combo index from the same name array, so the test does not depend on
			// the list's order.
			int index = Arrays.asList(Encoding.obtainNameArray()).indexOf("utf-8");
			choose(encoding, index);
			assertEquals("utf-8", activity.getEncoding());

			Combo inputType = ((CustomComboViewer) section.inputType.widget).getCombo();
			choose(inputType, 1);
			assertEquals(((CustomComboViewer) section.inputType.widget).getElementAt(1), activity.getInputType());

			Control picker = (Control) section.copybookRefField.widget;
			withDialog(shell, dialog -> {
				Table names = find(dialog, Table.class, t -> true);
				// The loop does not stop at the first match, so if "Account" appears more than
				// once, the last such row stays selected.
				for (int i = 0; i < names.getItemCount(); i++) {
					if ("Account".equals(names.getItem(i).getText())) {
						names.setSelection(i);
						send(names, SWT.Selection);
					}
				}
				press(dialog, "OK");
			}, () -> send(find(picker, Button.class, b -> "...".equals(b.getText())), SWT.Selection));
			assertEquals("Account", activity.getCopybookReference());
			// After the switch to "Account", encodingDisp1 and allowIncompleteRecords hide while
			// the encoding field stays shown.
			assertTrue(waitFor(() -> !section.encodingDisp1.label.isVisible()));
			assertFalse(section.allowIncompleteRecords.label.isVisible());
			assertTrue(section.encoding.label.isVisible());
		} finally {
			shell.dispose();
		}
	}
}
