// Stand-in for the design studio's picker field (com.tibco.bw.design.field.AbstractPickerField): a read-only text
// with the current value and a button that opens the subclass's picker; the columns for the subclass's own
// buttons follow.
package com.tibco.bw.design.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractPickerField extends Composite {

	private final Text text;

	public AbstractPickerField(Composite parent, int extraColumns) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2 + extraColumns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		text = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button pick = new Button(this, SWT.PUSH | SWT.FLAT);
		pick.setText("...");
		pick.setToolTipText(getPickerButtonTooltip());
		pick.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object value = showPicker();
				if (value != null) {
					setValue(value);
				}
			}
		});
	}

	public Object getValue() {
		String value = text.getText();
		return value.isEmpty() ? null : value;
	}

	/** Shows the value; the text's modify event tells a binding of the change. */
	public void setValue(Object value) {
		text.setText(value == null ? "" : value.toString());
	}

	protected abstract Object showPicker();

	protected String getPickerButtonTooltip() {
		return null;
	}
}
