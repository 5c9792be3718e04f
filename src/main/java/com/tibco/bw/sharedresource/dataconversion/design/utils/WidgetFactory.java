/*
 * Builds labelled SWT widgets for a design-time form and binds them to attributes of an EMF model
 * object through a BWBindingManager. Each create method puts a label and a control, combo viewer
 * or field into a WidgetPair; the "Field" variants wrap that control in an AttributeBindingField
 * and keep the inner control as the top widget. The factory is built for a transactional section,
 * a shared resource section or a WorkingCopy. That target decides which binding manager is used,
 * which object getInput returns, and whether bind also adds a validation listener on that object.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.PropertyField;
import com.tibco.bw.design.field.ValuePickerField;
import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.internal.base.BWBindingManagerImpl;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.design.propertysection.BWBindingManager;
import com.tibco.bw.design.util.PropertyTypeQnameConstants;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumCollection;
import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceSection;
import com.tibco.copybook.util.Encoding;
import com.tibco.xpd.resources.WorkingCopy;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
* This class facilitates an easier creation of widgets and bindings of multi-field controls, like multi-part combos.
* 
*/
@SuppressWarnings("restriction")
public class WidgetFactory {

	/**
	 * A composite of the standard label and a (single or multi-field) control.
	 * In many cases a multi-field control contains dynamic parts, that's why it is considered as "top control" for layouting.
	 */
	public static class WidgetPair {
		/**
		 * Label placed before the control; enable dereferences it without a null check.
		 */
		public final Label label;
		/**
		 * The object that bind dispatches on: a Control, a CustomComboViewer, an
		 * AttributeBindingField or another field type.
		 */
		public final Object widget;
		/**
		 * Same object as widget unless the pair wraps a binding field, where it holds the control
		 * or viewer the field was created around.
		 */
		public final Object topWidget;
		/**
		 * Used for plain pairs, so widget and topWidget are the same object.
		 */
		WidgetPair(final Label label, final Object control) {
			this.label = label;
			this.widget = control;
			this.topWidget = control;
		}
		/**
		 * The top widget is what a binding field wraps, a plain control or a combo viewer; isLiteral
		 * compares against its control to tell whether the field still shows that control.
		 */
		WidgetPair(final Label label, final Object control, final Object topControl) {
			this.label = label;
			this.widget = control;
			this.topWidget = topControl;
		}
		/**
		 * Hides whole widget.
		 * @param composite dynamic composite context (needed for exclude field).
		 * @param hide whether to hide or show the widget.
		 */
		public void hide(final DynamicComposite composite, final boolean hide) {
			// Null and disposed parts are skipped, so hiding a pair whose widgets are already
			// disposed does nothing.
			if (label != null && !label.isDisposed()) {
				composite.hide(label, hide);
			}
			final Control outerControl = asControl();
			if (outerControl != null && !outerControl.isDisposed()) {
				composite.hide(outerControl, hide);
			}
		}
		/**
		 * Unlike hide, this needs a non-null label and a widget that asControl resolves; otherwise
		 * it throws NullPointerException.
		 */
		public void enable(boolean enable) {
			label.setEnabled(enable);
			asControl().setEnabled(enable);
		}
		/**
		 * Checks Control first, then combo viewer, then binding field; any other widget type gives
		 * null.
		 */
		public Control asControl() {
    		Object control = null;
    		if (widget instanceof Control) {
    			control = (Control)widget;
    		} else if (widget instanceof CustomComboViewer) {
    			control = ((CustomComboViewer)widget).getControl();
    		} else if (widget instanceof AttributeBindingField) {
    			control = ((AttributeBindingField)widget).getControl();
    		}
    		return (Control)control;
		}
		/**
		 * Non-binding widgets always count as literal. For a binding field, the field's current
		 * top control is compared by identity with the control it wraps. For example, a pair from
		 * createCheckBoxField stays literal while the field's top control is still that Button.
		 */
		public boolean isLiteral() {
			if (widget instanceof AttributeBindingField) {
				final AttributeBindingField bindingField = ((AttributeBindingField)this.widget);
				// A combo viewer is unwrapped to its SWT control, because getTopControl is
				// compared with a control and not with the viewer.
				final Object topControl = this.topWidget instanceof CustomComboViewer ? ((CustomComboViewer)this.topWidget).getControl() : this.topWidget;
				if (bindingField.getTopControl() != topControl) {
					return false;
				}
			}
			return true;
		}
		/**
		 * Returns null unless the widget, or the top widget of a binding field, is a combo
		 * viewer; bind uses this to pick list-viewer binding.
		 */
		public CustomComboViewer asComboViewer() {
    		Object control = widget;
    		if (widget instanceof AttributeBindingField) {
    			control = topWidget;
    		}
    		return control instanceof CustomComboViewer ? (CustomComboViewer)control : null;
		}
	}
	
	/**
	 * Looks up the text for each element in the map by the element itself; an element with no
	 * entry gets null text.
	 */
	public final static class MapLabelProvider extends LabelProvider {
		private final Map<String, String> labels;
		public MapLabelProvider(final Map<String, String> labels) {
			this.labels = labels;
		}
		public String getText(Object element) {
			return labels.get(element);
		}
	}
	
	/**
	 * One of the three accepted target types; any other type is rejected in the constructor.
	 */
	private final Object target;
	/**
	 * Taken from the section, or created for a WorkingCopy, once at construction.
	 */
	private BWBindingManager bindingManager;
	/**
	 * True only for a WorkingCopy target; it makes each bind call also add a validation listener
	 * on the input.
	 */
	private final boolean validationEnabled;

	/**
	 * The public constructors cast to Object so that all three reach the private constructor,
	 * which dispatches on the runtime type.
	 */
	public WidgetFactory(final AbstractBWTransactionalSection section, final Map<EAttribute, MapLabelProvider> labelProviderMap) {
		this((Object)section);
	}
	public WidgetFactory(final AbstractBWSharedResourceSection section, final Map<EAttribute, MapLabelProvider> labelProviderMap) {
		this((Object)section);
	}
	public WidgetFactory(final WorkingCopy copy, final Map<EAttribute, MapLabelProvider> labelProviderMap) {
		this((Object)copy);
	}
	/**
	 * A target of any other type throws RuntimeException; a null target fails with
	 * NullPointerException from getClass in that branch.
	 */
	private WidgetFactory(Object target) {
		this.target = target;
		if (target instanceof AbstractBWTransactionalSection) {
			this.bindingManager = ((AbstractBWTransactionalSection)this.target).getBindingManager();
			this.validationEnabled = false;
		} else if (target instanceof AbstractBWSharedResourceSection) {
			this.bindingManager = ((AbstractBWSharedResourceSection)this.target).getBindingManager();
			this.validationEnabled = false;
		} else if (target instanceof WorkingCopy) {
			// No section supplies a manager here, so a new one is created and initialized on the
			// working copy before any bind call.
			this.bindingManager = new BWBindingManagerImpl();
			this.bindingManager.initialize((WorkingCopy)target);
			this.validationEnabled = true;
		} else {
			throw new RuntimeException("Unexpected class " + target.getClass() + " !");
		}
	}
	public WidgetPair createCheckBox(final Composite composite, final String labelText, final String prefix, final boolean hasMandatoryFlag) {
		final Label label = createLabel(composite, labelText, hasMandatoryFlag);
		final Button checkBox = BWFieldFactory.getInstance().createCheckBox(composite);
		return new WidgetPair(label, checkBox);
	}
	/**
	 * The button becomes the inner control of a boolean binding field; the returned pair keeps the
	 * button as topWidget so isLiteral can compare against it.
	 */
	public WidgetPair createCheckBoxField(final Composite composite, final String labelText, final String prefix, final boolean hasMandatoryFlag) {
		final WidgetPair checkBoxPair = createCheckBox(composite, labelText, prefix, hasMandatoryFlag);
    	final AttributeBindingField checkBoxField = BWFieldFactory.getInstance().createAttributeBindingField(composite, checkBoxPair.asControl(), PropertyTypeQnameConstants.BOOLEAN_PRIMITIVE, true);
    	checkBoxField.setDefaultPropertyPrefix(prefix);
		return new WidgetPair(checkBoxPair.label, checkBoxField, checkBoxPair.widget);
	}
	public WidgetPair createText(final Composite composite, final String labelText, final String prefix, final boolean hasMandatoryFlag) {
		final Label label = createLabel(composite, labelText, hasMandatoryFlag);
		final org.eclipse.swt.widgets.Text outerText = BWFieldFactory.getInstance().createTextBox(composite); 
		return new WidgetPair(label, outerText);
	}
	/**
	 * Builds a raw SWT Text with the caller's style instead of the factory text box. It copies the
	 * composite background and replaces any layout data with a vertically centred GridData that
	 * fills both directions.
	 */
	public WidgetPair createText(Composite composite, int style, String label, String prefix, boolean mandatory) {

		Label outerLabel = createLabel(composite, label, mandatory);

		org.eclipse.swt.widgets.Text outerText = new org.eclipse.swt.widgets.Text(composite, style);

		outerText.setBackground(composite.getBackground());

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.verticalAlignment = GridData.CENTER;
		gd.horizontalIndent = 1;
		gd.horizontalSpan = 1;
		outerText.setLayoutData(gd);

		return new WidgetPair(outerLabel, outerText);
	}
	/**
	 * The label width is computed from the text and the mandatory flag before the label is
	 * created, so labels in one form can be sized consistently.
	 */
	public Label createLabel(Composite composite, String label, boolean mandatory) {
		int width = UiUtils.getWitdhInPixels(composite, label, mandatory);
		Label outerLabel = BWFieldFactory.getInstance().createLabel(composite, label, width, mandatory);
		return outerLabel;
	}
	public WidgetPair createCombo(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix) {	// user has to set additionally label and value provider
		final Label label = createLabel(composite, labelText, hasMandatoryFlag);
		final CustomComboViewer comboViewer = BWFieldFactory.getInstance().createComboViewer(composite);
		// The cast assumes the factory gave the combo GridData layout data; when it gave none, the
		// width hint and vertical grab are left unchanged.
		final GridData layoutData = (GridData)comboViewer.getControl().getLayoutData();
		if (layoutData != null) {
			layoutData.widthHint = 100;
			layoutData.grabExcessVerticalSpace = false;
		}
		return new WidgetPair(label, comboViewer);
	}

	/**
	 * No label provider is set, so each item is shown with the default LabelProvider text.
	 */
	public WidgetPair createCombo(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix, final String[] items) {
		final WidgetPair comboPair = createCombo(composite, labelText, hasMandatoryFlag, prefix);
		final CustomComboViewer comboViewer = ((CustomComboViewer)comboPair.widget); 
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setInput(items);
		return comboPair;
	}

	public WidgetPair createValuePicker(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix, final String[] items) {
		final Label label = createLabel(composite, labelText, hasMandatoryFlag);
		final ValuePickerField valuePickerField = BWFieldFactory.getInstance().createValuePickerField(composite, items);
		return new WidgetPair(label, valuePickerField);
	}

	/**
	 * The input is the collection's default values, and each one is shown through its entry in the
	 * default value label map.
	 */
	public WidgetPair createEnumCombo(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix, final EnumCollection choiceItems) {
		final WidgetPair comboPair = createCombo(composite, labelText, hasMandatoryFlag, prefix);
		final CustomComboViewer comboViewer = ((CustomComboViewer)comboPair.widget); 
		comboViewer.setContentProvider(new ArrayContentProvider());
		comboViewer.setInput(choiceItems.getDefaultValues());
		comboViewer.setLabelProvider(new MapLabelProvider(choiceItems.getDefaultValueLabelMap()));
		return comboPair;
	}

	/**
	 * The attribute type must be an EEnum, because getElements casts the input to one.
	 */
	public WidgetPair createEEnumCombo(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix, final EAttribute eattribute) {
		final WidgetPair comboPair = createCombo(composite, labelText, hasMandatoryFlag, prefix);
		final CustomComboViewer comboViewer = ((CustomComboViewer)comboPair.widget); 
		comboViewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
			// Turns each literal into its Enumerator instance in declaration order; for example,
			// an EEnum with three literals yields an array of three Enumerators.
			public Object[] getElements(Object inputElement) {
				EEnum attributeType = (EEnum)inputElement;
				EList<EEnumLiteral> literals = attributeType.getELiterals();
				Enumerator[] items = new Enumerator[literals.size()];
				int i = 0;
				for (Iterator<EEnumLiteral> eit = literals.iterator(); eit.hasNext(); i++ ) {
					EEnumLiteral eliteral = eit.next();
					Enumerator item = eliteral.getInstance();
					items[i]= item;
				}
				return items; 
			}
		});
		comboViewer.setInput(eattribute.getEAttributeType());
		return comboPair;
	}

	/**
	 * The enum combo's control is wrapped in a string-typed binding field, and the viewer is kept
	 * as topWidget so that bind picks list-viewer binding.
	 */
	public WidgetPair createEnumComboField(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix, final EnumCollection choiceItems) {
		final WidgetPair comboPair = createEnumCombo(composite, labelText, hasMandatoryFlag, prefix, choiceItems);
		final AttributeBindingField comboField = BWFieldFactory.getInstance().createAttributeBindingField(composite, comboPair.asControl(), PropertyTypeQnameConstants.STRING_PRIMITIVE, true);
		comboField.setDefaultPropertyPrefix(prefix);
		return new WidgetPair(comboPair.label, comboField, comboPair.widget);
	}
	/**
	 * Encoding names are the elements, and each label is looked up in Encoding's label map every
	 * time getText runs.
	 */
	public WidgetPair createEncodingCombo(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix) {
		final WidgetPair comboPair = createCombo(composite, labelText, hasMandatoryFlag, prefix);
		final CustomComboViewer comboViewer = ((CustomComboViewer)comboPair.widget); 
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return Encoding.obtainLabelMap().get(element);
			}
		});
		comboViewer.setInput(Encoding.obtainNameArray());
		return comboPair;
	}
	public WidgetPair createEncodingPicker(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix) {
		final WidgetPair comboPair = createValuePicker(composite, labelText, hasMandatoryFlag, prefix, Encoding.obtainNameArray());
		((ValuePickerField)comboPair.widget).setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return Encoding.obtainLabelMap().get(element);
			}
		});
		return comboPair;
	}
	/**
	 * Wraps the picker's control in a string-typed binding field; the picker stays as topWidget.
	 */
	public WidgetPair createEncodingPickerField(Composite composite, String labelText, final boolean hasMandatoryFlag, final String prefix) {
		final WidgetPair comboPair = createEncodingPicker(composite, labelText, hasMandatoryFlag, prefix);
		final AttributeBindingField comboField = BWFieldFactory.getInstance().createAttributeBindingField(composite, comboPair.asControl(), PropertyTypeQnameConstants.STRING_PRIMITIVE, true);
		comboField.setDefaultPropertyPrefix(prefix);
		return new WidgetPair(comboPair.label, comboField, comboPair.widget);
	}
	/**
	 * The label is always created with the mandatory flag set.
	 */
	public WidgetPair createRefField(Composite composite, String labelText, final String prefix, final QName type) {
		final Label label = createLabel(composite, labelText, true);
		final PropertyField field = BWFieldFactory.getInstance().createPropertyField(composite, "Property", type);
		field.setDefaultPropertyPrefix(prefix);
		return new WidgetPair(label, field);
	}
	/**
	 * Unlike createRefField, no default property prefix is set on this field.
	 */
	public WidgetPair createSharedResourcePickerField(Composite composite, String labelText, final String prefix, final String sharedResourcePredicate, final QName type) {
		final Label label = createLabel(composite, labelText, true);
		final SharedResourcePickerField field = new SharedResourcePickerField(composite, sharedResourcePredicate, type);
		return new WidgetPair(label, field);
	}
	/**
	 * For a WorkingCopy, the root element must be a NamedResource, and its configuration is the
	 * bound object. The final null return can only be reached if the target is none of the three
	 * types.
	 */
	public EObject getInput() {
    	if (this.target instanceof AbstractBWTransactionalSection) {
    		return ((AbstractBWTransactionalSection)this.target).getInput();
    	} else if (this.target instanceof AbstractBWSharedResourceSection) {
    		return ((AbstractBWSharedResourceSection)this.target).getInput();
    	} else if (this.target instanceof WorkingCopy) {
    		return ((NamedResource)((WorkingCopy)this.target).getRootElement()).getConfiguration();
    	}
    	return null;
	}
	public void bind(WidgetPair widgetPair, EAttribute attribute, UpdateValueStrategy toModel, UpdateValueStrategy toTarget) {
		final EObject input = getInput();
		final Object widget = widgetPair.widget;
		// Binding fields are tested before Control. A field whose top widget is a combo viewer
		// goes to list-viewer binding, which takes no update strategies, so toModel and toTarget
		// are not used on that path.
		if (widget instanceof AttributeBindingField) {
			if (widgetPair.asComboViewer() != null) {
				this.bindingManager.bindListViewerControl((AttributeBindingField)widget, input, attribute);
			} else {
				this.bindingManager.bind((AttributeBindingField)widget, attribute, input, toModel, toTarget);
			}
		} else if (widget instanceof Control) {
			this.bindingManager.bind((Control)widget, attribute, input, toModel, toTarget);
		} else if (widget instanceof CustomComboViewer) {
			this.bindingManager.bindCustomViewer((CustomComboViewer)widget, input, attribute, toModel, toTarget);
		} else {
			throw new RuntimeException("Control not bound!");
		}
		// Runs once per bind call, so binding several widgets to the same input calls
		// addValidationListener that many times.
		if (this.validationEnabled) {
			this.bindingManager.addValidationListener(input);
		}
	}
	/**
	 * Accepts only a Control or a CustomComboViewer; a pair holding a binding field or another
	 * field type throws RuntimeException here.
	 */
	public void bind(WidgetPair widgetPair, EAttribute attribute) {
		final EObject input = getInput();
		final Object widget = widgetPair.widget;
		if (widget instanceof Control) {
			this.bindingManager.bind((Control)widget, input, attribute);
		} else if (widget instanceof CustomComboViewer) {
			this.bindingManager.bindCustomViewer((CustomComboViewer)widget, input, attribute);
		} else {
			throw new RuntimeException("Control not bound!");
		}
		if (this.validationEnabled) {
			this.bindingManager.addValidationListener(input);
		}
	}
	public BWBindingManager getBindingManager() {
		return this.bindingManager;
	}
}
