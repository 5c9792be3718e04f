// Stand-in for the design studio's General property section of an activity
// (com.tibco.bw.core.design.common.propertysection.GeneralPropertySection): a two-column grid beside which the
// activity's own sections align their labels.
package com.tibco.bw.core.design.common.propertysection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import com.tibco.bw.design.internal.base.BWBaseUIPropertySection;

public class GeneralPropertySection extends BWBaseUIPropertySection {

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
	}
}
