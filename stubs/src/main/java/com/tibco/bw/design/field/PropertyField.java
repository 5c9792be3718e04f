// Stand-in for the design studio's module-property field (com.tibco.bw.design.field.PropertyField): a text
// holding the name of the property a value is taken from.
package com.tibco.bw.design.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PropertyField extends Composite {

	private final Text text;
	private String defaultPropertyPrefix;

	PropertyField(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new Text(this, SWT.SINGLE | SWT.BORDER);
	}

	public void setDefaultPropertyPrefix(String prefix) {
		this.defaultPropertyPrefix = prefix;
		if (text.getText().isEmpty()) {
			text.setMessage(prefix);
		}
	}
}
