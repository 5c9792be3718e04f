// Stand-in for the design studio's dynamic composite (com.tibco.bw.design.field.utils.DynamicComposite): a
// grid composite whose rows can be hidden (left out of the layout) and shown again.
package com.tibco.bw.design.field.utils;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DynamicComposite extends Composite {

	public DynamicComposite(Composite parent, int style) {
		super(parent, style);
	}

	/** Hides the child of this composite that holds the control (or the control itself). */
	public void hide(Control control, boolean hide) {
		Control child = control;
		while (child.getParent() != null && child.getParent() != this) {
			child = child.getParent();
		}
		if (child.getParent() == null) {
			child = control;
		}
		Object data = child.getLayoutData();
		if (data == null && child.getParent() == this) {
			data = new GridData();
			child.setLayoutData(data);
		}
		if (data instanceof GridData) {
			((GridData) data).exclude = hide;
		}
		child.setVisible(!hide);
		layout();
	}
}
