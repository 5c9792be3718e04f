// Stand-in for the design studio's shared-resource section (com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceSection):
// a titled forms Section whose client the subclass fills; its input is the configuration of the shared
// resource in the working copy.
package com.tibco.bw.sharedresource.common.design.sr;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.design.internal.base.BWBindingManagerImpl;
import com.tibco.bw.design.propertysection.BWBindingManager;
import com.tibco.xpd.resources.WorkingCopy;

public abstract class AbstractBWSharedResourceSection {

	private WorkingCopy workingCopy;
	private BWBindingManager bindingManager;

	void setWorkingCopy(WorkingCopy workingCopy) {
		this.workingCopy = workingCopy;
	}

	public abstract String getSectionHeaderLabel();

	protected abstract void createChildControl(FormToolkit toolkit, Composite parent);

	protected void initBindings() {
	}

	protected Control doCreateControls(Composite parent, FormToolkit toolkit, int style) {
		Section section = toolkit.createSection(parent, style);
		section.setText(getSectionHeaderLabel());
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(1, false));
		createChildControl(toolkit, client);
		toolkit.paintBordersFor(client);
		section.setClient(client);
		return section;
	}

	/** The configuration of the shared resource at the working copy's root. */
	public EObject getInput() {
		return ((NamedResource) workingCopy.getRootElement()).getConfiguration();
	}

	public BWBindingManager getBindingManager() {
		if (bindingManager == null) {
			bindingManager = new BWBindingManagerImpl();
			bindingManager.initialize(workingCopy);
		}
		return bindingManager;
	}
}
