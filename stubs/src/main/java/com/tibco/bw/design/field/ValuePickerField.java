// Stand-in for the design studio's value picker (com.tibco.bw.design.field.ValuePickerField): a read-only
// drop-down of the given values, shown through a label provider; its value is the chosen item. The values are
// names (such as encoding names) that match whatever their case.
package com.tibco.bw.design.field;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.tibco.bw.design.field.viewer.CustomComboViewer;

public class ValuePickerField extends Composite {

	private final CustomComboViewer viewer;

	ValuePickerField(Composite parent, String[] items) {
		super(parent, SWT.NONE);
		setBackground(parent.getBackground());
		setLayout(new FillLayout());
		viewer = new CustomComboViewer(this, SWT.READ_ONLY | SWT.DROP_DOWN);
		viewer.setComparer(new IElementComparer() {
			public boolean equals(Object a, Object b) {
				return a == null ? b == null : b != null && a.toString().equalsIgnoreCase(b.toString());
			}

			public int hashCode(Object element) {
				return element.toString().toLowerCase().hashCode();
			}
		});
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(items);
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		viewer.setLabelProvider(labelProvider);
	}
}
