// Stand-in for the design studio's combo viewer (com.tibco.bw.design.field.viewer.CustomComboViewer): a JFace
// ComboViewer that its combo can be traced back to (the binding manager binds a wrapped combo through it).
package com.tibco.bw.design.field.viewer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;

public class CustomComboViewer extends ComboViewer {

	public CustomComboViewer(Composite parent, int style) {
		super(parent, style);
		getControl().setData(CustomComboViewer.class.getName(), this);
	}
}
