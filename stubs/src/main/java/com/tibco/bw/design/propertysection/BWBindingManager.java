// Stand-in for the design studio's binding manager (com.tibco.bw.design.propertysection.BWBindingManager): binds
// form widgets to attributes of a model object, both ways, through the studio's editing domain.
package com.tibco.bw.design.propertysection;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.swt.widgets.Control;

import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.xpd.resources.WorkingCopy;

/**
 * This contract ties form widgets to model features. The combo variants take a CustomComboViewer;
 * the rest take a Control or an AttributeBindingField.
 */
@SuppressWarnings("rawtypes")
public interface BWBindingManager {

	void initialize(WorkingCopy workingCopy);

	void bind(AttributeBindingField field, EAttribute attribute, EObject input, UpdateValueStrategy toModel, UpdateValueStrategy toTarget);

	void bindListViewerControl(AttributeBindingField field, EObject input, EAttribute attribute);

	void bind(Control control, EStructuralFeature feature, EObject input, UpdateValueStrategy toModel, UpdateValueStrategy toTarget);

	void bindCustomViewer(CustomComboViewer viewer, EObject input, EAttribute attribute, UpdateValueStrategy toModel, UpdateValueStrategy toTarget);

	void bind(Control control, EObject input, EAttribute attribute);

	void bindCustomViewer(CustomComboViewer viewer, EObject input, EAttribute attribute);

	void addValidationListener(EObject input);
}
