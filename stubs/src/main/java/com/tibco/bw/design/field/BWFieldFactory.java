// Stand-in for the design studio's field factory (com.tibco.bw.design.field.BWFieldFactory): creates the plain
// SWT/JFace widgets of the studio's forms, each laid out in its parent's grid.
package com.tibco.bw.design.field;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.design.field.viewer.CustomComboViewer;

public class BWFieldFactory {

	private static final BWFieldFactory INSTANCE = new BWFieldFactory();

	public static BWFieldFactory getInstance() {
		return INSTANCE;
	}

	private static <C extends Control> C grid(C control, GridData data) {
		Layout layout = control.getParent().getLayout();
		if (layout == null || layout instanceof GridLayout) {
			control.setLayoutData(data);
		}
		return control;
	}

	private static <C extends Composite> C columns(C composite, int cols) {
		GridLayout layout = new GridLayout(cols, false);
		composite.setLayout(layout);
		composite.setBackground(composite.getParent().getBackground());
		return composite;
	}

	public DynamicComposite createDynamicComposite(Composite parent, int cols) {
		return grid(columns(new DynamicComposite(parent, SWT.NONE), cols), new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public Composite createComposite(Composite parent, int cols) {
		return grid(columns(new Composite(parent, SWT.NONE), cols), new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	public Button createButton(Composite parent, String text, String tooltip, Image image) {
		Button button = new Button(parent, SWT.PUSH);
		if (text != null) {
			button.setText(text);
		}
		button.setToolTipText(tooltip);
		button.setImage(image);
		return grid(button, new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
	}

	public Button createCheckBox(Composite parent) {
		Button button = new Button(parent, SWT.CHECK);
		button.setBackground(parent.getBackground());
		return grid(button, new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public CustomComboViewer createComboViewer(Composite parent) {
		CustomComboViewer viewer = new CustomComboViewer(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		grid(viewer.getControl(), new GridData(SWT.FILL, SWT.CENTER, true, false));
		return viewer;
	}

	public Label createLabel(Composite parent, String text, boolean mandatory) {
		return createLabel(parent, text, SWT.DEFAULT, mandatory);
	}

	public Label createLabel(Composite parent, String text, int widthHint, boolean mandatory) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text == null ? "" : text);
		label.setBackground(parent.getBackground());
		GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		data.widthHint = widthHint;
		return grid(label, data);
	}

	public Text createTextBox(Composite parent) {
		return grid(new Text(parent, SWT.SINGLE | SWT.BORDER), new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public ValuePickerField createValuePickerField(Composite parent, String[] items) {
		return grid(new ValuePickerField(parent, items), new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public PropertyField createPropertyField(Composite parent, String text, QName type) {
		return grid(new PropertyField(parent), new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/** The wrapped control moves into the new field, which takes its place in the grid. */
	public AttributeBindingField createAttributeBindingField(Composite parent, Control wrapped, QName type, boolean literal) {
		return new AttributeBindingField(parent, wrapped);
	}
}
