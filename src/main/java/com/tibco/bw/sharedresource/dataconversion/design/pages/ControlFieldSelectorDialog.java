/*
 * Lets the user pick the control field for a given definition from a tree of every definition
 * under that definition's root. The dialog preselects the definition already named as the control
 * field. It accepts only a single leaf definition whose sequence number is lower than the given
 * field's. The label provider grays out the definitions the validator would reject. A filter text
 * box above the tree narrows what it shows.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.DataDefinitionBaseViewFilter;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.copybook.parser.DataDefinitionBase;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class ControlFieldSelectorDialog extends ElementTreeSelectionDialog {

	/**
	 * The field is the definition whose control field is being chosen; the dialog uses its root as
	 * the tree input and its sequence number as the cutoff.
	 */
	public ControlFieldSelectorDialog(Shell parent, final DataDefinitionBase field) {
		super(parent, new DefinitionLabelProvider(field), new FieldConfigurationPage.ContentProvider());
		setAllowMultiple(false);
		setTitle(Messages.controlFieldSelectorTitle);
		setMessage(Messages.controlFieldSelectorMessage);
		DataDefinitionBase root = field.getRoot();
		// The stored control field name is looked up under the root; if nothing matches, the
		// dialog opens with no initial selection.
		final DataDefinitionBase control = root.findChild(field.getControlField());
		if (control != null) {
			setInitialSelection(control);
		}
		setValidator(new ISelectionStatusValidator() {

			public IStatus validate(Object[] selection) {
				// An empty or multiple selection becomes null here, so it skips both checks below
				// and gets the "select a non-group" error.
				DataDefinitionBase definition = selection.length == 1 ? (DataDefinitionBase) selection[0] : null;
				// The chosen definition must come strictly before the field: with the field at
				// sequence 5, picking 5 or 7 is an error, and picking a leaf at 3 passes.
				if (definition != null && definition.getSeqNumber() >= field.getSeqNumber()) {
					return new Status(IStatus.ERROR, "com.tibco.bw.sharedresource.dataconversion.design", 0, Messages.getLocalMessage(
	                        "controlFieldMustPrecede", field.getFullName()), null); //$NON-NLS-1$
				}
				// Only a leaf counts as a valid control field; a preceding group still falls
				// through to the error below.
				if (definition != null && !definition.hasChildren()) {
					return new Status(IStatus.OK, "com.tibco.bw.sharedresource.dataconversion.design", 0, "", null); //$NON-NLS-1$
				}
				return new Status(IStatus.ERROR, "com.tibco.bw.sharedresource.dataconversion.design", 0, Messages.selectNonGroup, null); //$NON-NLS-1$
			}
		});
		setInput(root);
	}
	
	private static class DefinitionLabelProvider implements ILabelProvider, IColorProvider {

		private final DataDefinitionBase owner;
		/**
		 * Static and taken from the display's system colors, so every provider shares it and none
		 * disposes it.
		 */
		private static final Color grayed = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
		
		DefinitionLabelProvider(DataDefinitionBase owner) {
			this.owner = owner;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public Image getImage(Object element) {
			return FieldConfigurationPage.getTreeIcon(element);
		}

		public String getText(Object element) {
			return ((DataDefinitionBase) element).getName();
		}

		public Color getForeground(Object element) {
			DataDefinitionBase target = (DataDefinitionBase) element;
			// Null keeps the default color; the rule mirrors the validator, so an owner at 5 grays
			// targets at 5 and above.
			return owner.getSeqNumber() > target.getSeqNumber() ? null : grayed;
		}

		public Color getBackground(Object element) {
			return null;
		}
		
	}
	
	private Text filterText;

	@Override
	protected TreeViewer createTreeViewer(Composite parent) {
		// The filter box is created before the tree so it sits above it in the parent's layout.
		this.filterText = new Text(parent, SWT.BORDER);
		filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TreeViewer tv = super.createTreeViewer(parent);
		// The tree opens fully expanded, so every nested definition is visible without expanding
		// groups.
		tv.expandAll();
		// Typing in the box filters the viewer through DataDefinitionBaseViewFilter.
		UiUtils.attachFilterTextToViewer(this.getTreeViewer(), filterText, new DataDefinitionBaseViewFilter());
		return tv;
	}
	
	
}
