// Stand-in for the design studio's binding manager (com.tibco.bw.design.internal.base.BWBindingManagerImpl):
// JFace data binding between a widget and an EMF feature. The widget side is the control's text, check state,
// combo-viewer selection or picker value; the model side writes inside a RecordingCommand on the studio's
// editing domain and follows the object's notifications. The update strategies given are used as they are.
package com.tibco.bw.design.internal.base;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.tibco.bw.design.field.AbstractPickerField;
import com.tibco.bw.design.field.AttributeBindingField;
import com.tibco.bw.design.field.ICompoundControl;
import com.tibco.bw.design.field.ValuePickerField;
import com.tibco.bw.design.field.viewer.CustomComboViewer;
import com.tibco.bw.design.propertysection.BWBindingManager;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

/**
 * Every bind method ends in bindValue. On first use, bindValue creates one DataBindingContext in
 * the target's realm, then pairs the widget observable with a new FeatureValue; dispose drops that
 * context, so the next bind starts a fresh one. The private observe method unwraps an
 * AttributeBindingField to its inner control and a picker field to its first Text or tagged combo
 * child. It then observes the combo selection, the button selection or the text on SWT.Modify.
 * FeatureValue writes through a RecordingCommand and reports only non-touch changes of its own
 * feature, inside the realm and never after disposal.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BWBindingManagerImpl implements BWBindingManager {

	private DataBindingContext context;
	private WorkingCopy workingCopy;

	public void initialize(WorkingCopy workingCopy) {
		this.workingCopy = workingCopy;
	}

	public void bind(AttributeBindingField field, EAttribute attribute, EObject input, UpdateValueStrategy toModel, UpdateValueStrategy toTarget) {
		bind((Control) field, (EStructuralFeature) attribute, input, toModel, toTarget);
	}

	public void bindListViewerControl(AttributeBindingField field, EObject input, EAttribute attribute) {
		bind((Control) field, (EStructuralFeature) attribute, input, null, null);
	}

	public void bind(Control control, EStructuralFeature feature, EObject input, UpdateValueStrategy toModel, UpdateValueStrategy toTarget) {
		bindValue(observe(control, input, feature), input, feature, toModel, toTarget);
	}

	public void bindCustomViewer(CustomComboViewer viewer, EObject input, EAttribute attribute, UpdateValueStrategy toModel, UpdateValueStrategy toTarget) {
		bindValue(ViewerProperties.singleSelection().observe(viewer), input, attribute, toModel, toTarget);
	}

	public void bind(Control control, EObject input, EAttribute attribute) {
		bind(control, attribute, input, null, null);
	}

	public void bindCustomViewer(CustomComboViewer viewer, EObject input, EAttribute attribute) {
		bindCustomViewer(viewer, input, attribute, null, null);
	}

	/** The studio decorates invalid fields; this stand-in has no validation decorations. */
	public void addValidationListener(EObject input) {
	}

	public void dispose() {
		if (context != null) {
			context.dispose();
			context = null;
		}
	}

	private void bindValue(IObservableValue target, EObject input, EStructuralFeature feature, UpdateValueStrategy toModel, UpdateValueStrategy toTarget) {
		if (context == null) {
			context = new DataBindingContext(target.getRealm());
		}
		final FeatureValue model = new FeatureValue(target.getRealm(), input, feature);
		target.addDisposeListener(e -> model.dispose());
		context.bindValue(target, model, toModel, toTarget);
	}

	private IObservableValue observe(Control control, EObject input, EStructuralFeature feature) {
		if (control instanceof AttributeBindingField) {
			return observe(((AttributeBindingField) control).getControl(), input, feature);
		}
		if (control instanceof ICompoundControl) {
			((ICompoundControl) control).setInput(input);
			((ICompoundControl) control).setEFeature(feature);
		}
		if (control instanceof AbstractPickerField || control instanceof ValuePickerField) {
			for (Control child : ((Composite) control).getChildren()) {
				if (child instanceof Text || child.getData(CustomComboViewer.class.getName()) != null) {
					return observe(child, input, feature);
				}
			}
		}
		Object viewer = control.getData(CustomComboViewer.class.getName());
		if (viewer != null) {
			return ViewerProperties.singleSelection().observe((CustomComboViewer) viewer);
		}
		if (control instanceof Button) {
			return WidgetProperties.buttonSelection().observe((Button) control);
		}
		return WidgetProperties.text(SWT.Modify).observe(control);
	}

	/** The value of one feature of a model object; set through the editing domain. */
	private final class FeatureValue extends AbstractObservableValue<Object> {
		private final EObject object;
		private final EStructuralFeature feature;
		private final AdapterImpl listener = new AdapterImpl() {
			@Override
			public void notifyChanged(final Notification msg) {
				if (msg.getFeature() == feature && !msg.isTouch()) {
					getRealm().exec(() -> {
						if (!isDisposed()) {
							fireValueChange(Diffs.createValueDiff(msg.getOldValue(), msg.getNewValue()));
						}
					});
				}
			}
		};

		FeatureValue(Realm realm, EObject object, EStructuralFeature feature) {
			super(realm);
			this.object = object;
			this.feature = feature;
			object.eAdapters().add(listener);
		}

		@Override
		protected Object doGetValue() {
			return object.eGet(feature);
		}

		@Override
		protected void doSetValue(final Object value) {
			TransactionalEditingDomain domain = XpdResourcesPlugin.getDefault().getEditingDomain();
			domain.getCommandStack().execute(new RecordingCommand(domain) {
				@Override
				protected void doExecute() {
					object.eSet(feature, value);
				}
			});
		}

		@Override
		public Object getValueType() {
			return null;
		}

		@Override
		public synchronized void dispose() {
			object.eAdapters().remove(listener);
			super.dispose();
		}
	}
}
