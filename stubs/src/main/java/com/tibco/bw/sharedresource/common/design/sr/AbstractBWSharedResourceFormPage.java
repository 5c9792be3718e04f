// Stand-in for the design studio's shared-resource form page (com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceFormPage):
// a form with the page header whose body holds the page's sections, one under the other, each bound to the
// editor's working copy.
package com.tibco.bw.sharedresource.common.design.sr;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

import com.tibco.xpd.resources.WorkingCopy;

public abstract class AbstractBWSharedResourceFormPage extends FormPage {

	public AbstractBWSharedResourceFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	protected abstract String getSharedResourcePageHeader();

	protected void addSections(Composite body) {
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		form.setText(getSharedResourcePageHeader());
		Composite body = form.getBody();
		body.setLayout(new GridLayout(1, false));
		addSections(body);
	}

	protected void addSectionControl(Composite body, AbstractBWSharedResourceSection section) {
		section.setWorkingCopy(getEditor().getAdapter(WorkingCopy.class));
		Control control = section.doCreateControls(body, getManagedForm().getToolkit(), Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		section.initBindings();
	}
}
