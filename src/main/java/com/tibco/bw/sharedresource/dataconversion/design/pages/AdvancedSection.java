/*
 * Builds a collapsed form section with a bound namespace text field and a generate button, plus a
 * read-only field showing the resolved schema file's workspace path and an open button. Both
 * buttons only forward to the PageCoordinator given at construction, which does the actual
 * namespace generation and file opening. The schema path is filled when the controls are created
 * and again on each onModelChange call. initBindings uses the widget factory created in
 * createChildControl, so it must run after that method.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceSection;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.WidgetFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Provides a simple detail section for the namespace of the Copybook and its schema file.
 */
public class AdvancedSection extends AbstractBWSharedResourceSection {

	/**
	 * Receives both button actions and supplies the input from which the schema location is
	 * resolved.
	 */
	private PageCoordinator coordinator;

	private WidgetFactory.WidgetPair namespaceField;

	private WidgetFactory.WidgetPair schemaFileField;

	private Button generateNamespaceButton;

	private Button openXsdFileButton;

	private DynamicComposite contentComposite;

	private WidgetFactory widgetFactory;

	public AdvancedSection(PageCoordinator coordinator) {
		this.coordinator = coordinator;
	}

	@Override
	protected Control doCreateControls(Composite parent, FormToolkit toolkit, int style) {
		// The section starts collapsed; the instanceof check skips this when the superclass
		// returns some other kind of control.
		Control partControl = super.doCreateControls(parent, toolkit, style);
		if (partControl instanceof Section) {
			((Section) partControl).setExpanded(false);
		}
		return partControl;
	}

	@Override
	protected void createChildControl(FormToolkit toolkit, Composite parent) {
		contentComposite = BWFieldFactory.getInstance().createDynamicComposite(parent, 3);

		// Kept in a field because initBindings later uses the same factory to bind the namespace
		// field.
		widgetFactory = new WidgetFactory(this, null);
		namespaceField = widgetFactory.createText(contentComposite, Messages.namespaceLabel, "namespace", false);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		namespaceField.asControl().setLayoutData(gridData);

		generateNamespaceButton = new Button(contentComposite, SWT.PUSH);
		generateNamespaceButton.setText(Messages.generateNamespaceButtonLabel);
		generateNamespaceButton.setToolTipText(Messages.generateNamespaceButtonTooltip);
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		generateNamespaceButton.setLayoutData(gridData);
		generateNamespaceButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				coordinator.onGenerateNamespace();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// Read-only because the value is derived from the model by setXsdFileText rather than
		// typed by the user.
		schemaFileField = widgetFactory.createText(contentComposite, SWT.READ_ONLY,
				Messages.schemaFileLabel, "SchemaFile", false);

		//populate the field
		setXsdFileText();

		openXsdFileButton = new Button(contentComposite, SWT.PUSH);
		openXsdFileButton.setText(Messages.openXsdFileButtonLabel);
		openXsdFileButton.setToolTipText(Messages.openXsdFileButtonTooltip);
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		openXsdFileButton.setLayoutData(gridData);
		openXsdFileButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				coordinator.onOpenXsdFile();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}

	/**
	 * Writes the portable full path of the schema resolved from the coordinator's input, or an
	 * empty string when none resolves. The null and disposed checks make calls before
	 * createChildControl or after disposal do nothing, so onModelChange can call this at any time.
	 */
	public void setXsdFileText() {
		if (schemaFileField == null) {
			return;
		}
		
		Control control = schemaFileField.asControl();
		if (control == null || control.isDisposed()) {
			return;
		}
		// The cast relies on the factory's text pair wrapping an SWT Text widget.
		Text text = (Text) control;
		IFile schema = SchemaBuilder.resolveSchemaLocation(coordinator.getInput(), null);
		text.setText(schema == null ? "" : schema.getFullPath().toPortableString());
	}

	@Override
	protected void initBindings() {
		// Binds the namespace text to the copybook's namespace attribute; widgetFactory is null
		// until createChildControl has run.
		widgetFactory.bind(namespaceField, CopybookPackage.Literals.COPYBOOK__NAMESPACE, null, null);
	}

	public String getSectionHeaderLabel() {
		return Messages.advancedSectionHeader;
	}

	/**
	 * The schema location is resolved from the model, so it is recomputed on every model change.
	 */
	public void onModelChange() {
		setXsdFileText();
	}

}
