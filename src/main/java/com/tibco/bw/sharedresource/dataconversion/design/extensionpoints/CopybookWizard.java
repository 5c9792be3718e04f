/*
 * Sets up the shared resource wizard for copybooks: default file name Copybook, extension
 * copybook, a fresh model from CopybookModelHelper, the copybook QName type, titles and a banner
 * image. After a successful finish it adds the schema builder to the project that holds the new
 * file.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import com.tibco.bw.sharedresource.common.design.wizard.SharedResourceWizard;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EObject;

/**
 * Wizard creating a new copybook shared resource.
 */
public class CopybookWizard extends SharedResourceWizard {

    /* (non-Javadoc)
     * @see com.tibco.bw.sharedresource.common.design.wizard.SharedResourceWizard#performFinish()
     */
    @Override
    public boolean performFinish() {
    	boolean result = super.performFinish();
    	if(result){
    		// The new resource's path is read from the wizard page after the superclass has
    		// created the resource. Only its project is used.
    		IPath folderPath = wizardPage.getNewResourceFullPath();
    		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(folderPath);
    		IProject project = file.getProject();
    		SchemaBuilder.addToProject(project);
    	}
    	return result;
    }
    
    @Override
    protected String getDefaultFilename() {
		return "Copybook";
	}

	@Override
	protected String getFileExtension() {
    	return "copybook";
    };

    @Override
    protected EObject createConfigurationModelInstance() {
    	return CopybookModelHelper.INSTANCE.createInstance();
    }
    
	@Override
	protected String getFirstPageTitle() {
		return "Copybook Resource";
	}

	@Override
	protected String getImagePath() {
		return "icons/other/dcpCopyBookSchema_Wizard75x58.png"; //$NON-NLS-1$
	}

	@Override
	protected String getHostPluginID() {
		return Activator.PLUGIN_ID;
	}

	protected QName getType(){
        // The type is written in the {namespace}local form that QName.valueOf parses into a
        // namespace URI and the local part Copybook.
        return QName.valueOf("{http://ns.tibco.com/bw/sharedresource/copybook}Copybook");
    }

	@Override
	protected String getSRWizardTitle() {
		return "Copybook Resource";
	}
}
