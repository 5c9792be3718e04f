// Stand-in for the design studio's activity property section (com.tibco.bw.design.propertysection.AbstractBWTransactionalSection):
// takes the activity configuration of the model class from the selection, builds the controls, and binds them
// (initBindings) once both controls and input are there; a new input drops the bindings of the previous one.
package com.tibco.bw.design.propertysection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabContents;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import com.tibco.bw.design.internal.base.BWBaseUIPropertySection;
import com.tibco.bw.design.internal.base.BWBindingManagerImpl;

public abstract class AbstractBWTransactionalSection extends BWBaseUIPropertySection {

	/** The part of the property sheet page that sections call: the current tab and its relayout. */
	public final class PropertySheetPage {
		private final TabContents tab = new TabContents();

		PropertySheetPage() {
			tab.setSections(new ISection[] { AbstractBWTransactionalSection.this });
		}

		public TabContents getCurrentTab() {
			return tab;
		}

		public void resizeScrolledComposite() {
			if (container != null && !container.isDisposed()) {
				container.getParent().layout(true, true);
			}
		}
	}

	private EObject input;
	private BWBindingManagerImpl bindingManager;
	private PropertySheetPage propertySheetPage;

	protected abstract Composite doCreateControl(Composite parent);

	protected abstract Class<?> getModelClass();

	protected void initBindings() {
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		container = doCreateControl(parent);
		if (input != null) {
			bind();
		}
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		Object element = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		input = getModelClass().isInstance(element) ? (EObject) element : null;
		if (container != null && input != null) {
			bind();
		}
	}

	private void bind() {
		getBindingManager();
		bindingManager.dispose();
		initBindings();
	}

	public EObject getInput() {
		return input;
	}

	public BWBindingManager getBindingManager() {
		if (bindingManager == null) {
			bindingManager = new BWBindingManagerImpl();
		}
		return bindingManager;
	}

	public PropertySheetPage getPropertySheetPage() {
		if (propertySheetPage == null) {
			propertySheetPage = new PropertySheetPage();
		}
		return propertySheetPage;
	}

	@Override
	public void dispose() {
		if (bindingManager != null) {
			bindingManager.dispose();
		}
	}
}
