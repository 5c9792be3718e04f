// Stand-in for the design studio's base property section (com.tibco.bw.design.internal.base.BWBaseUIPropertySection):
// a tabbed-properties section with the composite it built its controls in.
package com.tibco.bw.design.internal.base;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class BWBaseUIPropertySection implements ISection {

	protected Composite container;

	public Composite getContainer() {
		return container;
	}

	public abstract void createControls(Composite parent, TabbedPropertySheetPage page);

	public void setInput(IWorkbenchPart part, ISelection selection) {
	}

	public void aboutToBeShown() {
	}

	public void aboutToBeHidden() {
	}

	public void dispose() {
	}

	public int getMinimumHeight() {
		return SWT.DEFAULT;
	}

	public boolean shouldUseExtraSpace() {
		return false;
	}

	public void refresh() {
	}
}
