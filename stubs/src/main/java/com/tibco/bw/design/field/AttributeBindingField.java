// Stand-in for the design studio's attribute binding field (com.tibco.bw.design.field.AttributeBindingField):
// a composite that shows the literal-value control it wraps, in that control's place in the parent's grid.
package com.tibco.bw.design.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AttributeBindingField extends Composite {

	private final Control control;
	private final StackLayout layout = new StackLayout();
	private String defaultPropertyPrefix;

	AttributeBindingField(Composite parent, Control control) {
		super(parent, SWT.NONE);
		setBackground(parent.getBackground());
		setLayout(layout);
		setLayoutData(control.getLayoutData());
		control.setLayoutData(null);
		control.setParent(this);
		this.control = control;
		layout.topControl = control;
	}

	public Control getControl() {
		return control;
	}

	public Object getTopControl() {
		return layout.topControl;
	}

	public void setDefaultPropertyPrefix(String prefix) {
		this.defaultPropertyPrefix = prefix;
	}
}
