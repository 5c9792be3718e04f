// Stand-in for the design studio's new-shared-resource wizard (com.tibco.bw.sharedresource.common.design.wizard.SharedResourceWizard):
// one page asking for the resource's name in the selected folder; finishing writes a new file <name>.<ext>
// holding a NamedResource (dotted name below the project's Resources folder, the subclass's type) whose
// configuration is the subclass's new model instance.
package com.tibco.bw.sharedresource.common.design.wizard;

import java.io.IOException;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.xpd.resources.projectconfig.SpecialFolder;
import com.tibco.zion.common.internal.ZionUtil;

public abstract class SharedResourceWizard extends Wizard implements INewWizard {

	/** The page with the folder and the name of the new resource. */
	public class SharedResourceWizardPage extends WizardPage {
		private Text nameText;

		SharedResourceWizardPage() {
			super("sharedResource", getFirstPageTitle(), AbstractUIPlugin.imageDescriptorFromPlugin(getHostPluginID(), getImagePath()));
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText("Folder:");
			new Label(composite, SWT.NONE).setText(container.getFullPath().toString());
			new Label(composite, SWT.NONE).setText("Name:");
			nameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
			nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			nameText.setText(getDefaultFilename());
			nameText.addModifyListener(e -> setPageComplete(!nameText.getText().trim().isEmpty()));
			setControl(composite);
		}

		public IPath getNewResourceFullPath() {
			return container.getFullPath().append(nameText.getText().trim() + "." + getFileExtension());
		}
	}

	protected SharedResourceWizardPage wizardPage;
	private IContainer container;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Object element = selection == null ? null : selection.getFirstElement();
		if (element instanceof IResource) {
			IResource resource = (IResource) element;
			container = resource.getType() == IResource.FILE ? resource.getParent() : (IContainer) resource;
		}
	}

	@Override
	public void addPages() {
		setWindowTitle(getSRWizardTitle());
		wizardPage = new SharedResourceWizardPage();
		addPage(wizardPage);
	}

	@Override
	public boolean performFinish() {
		IPath path = wizardPage.getNewResourceFullPath();
		IFile file = container.getFile(new Path(path.lastSegment()));
		if (file.exists()) {
			wizardPage.setErrorMessage(path + " exists");
			return false;
		}
		NamedResource namedResource = JndiFactory.eINSTANCE.createNamedResource();
		namedResource.setName(getResourceName(file));
		namedResource.setType(getType());
		namedResource.setConfiguration(createConfigurationModelInstance());
		Resource resource = new JndiResourceFactoryImpl().createResource(URI.createPlatformResourceURI(path.toString(), true));
		new ResourceSetImpl().getResources().add(resource);
		resource.getContents().add(namedResource);
		try {
			resource.save(Collections.emptyMap());
		} catch (IOException e) {
			wizardPage.setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}

	/** a.b.Name for the file Name.ext in the folder a/b of the project's Resources folder (or of the project). */
	private String getResourceName(IFile file) {
		IProject project = file.getProject();
		SpecialFolder resources = ZionUtil.getSpecialFolder(project, "com.tibco.amx.zion.resource");
		IPath relative = file.getProjectRelativePath().removeFileExtension();
		if (resources != null && new Path(resources.getLocation()).isPrefixOf(relative)) {
			relative = relative.removeFirstSegments(new Path(resources.getLocation()).segmentCount());
		}
		return String.join(".", relative.segments());
	}

	protected abstract String getDefaultFilename();

	protected abstract String getFileExtension();

	protected abstract EObject createConfigurationModelInstance();

	protected abstract String getFirstPageTitle();

	protected abstract String getImagePath();

	protected abstract String getHostPluginID();

	protected abstract String getSRWizardTitle();

	protected abstract QName getType();
}
