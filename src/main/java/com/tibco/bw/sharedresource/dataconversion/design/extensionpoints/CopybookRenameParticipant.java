package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

/**
 * This is a participant to listen for rename operations and updates the
 * references to a Copybook resource accordingly<br>
 * Ex: if Copybook1.copybook is refactored to Copybook2.copybook, any references
 * to com.test.Copybook1 will be updated to com.test.Copybook2
 */
public class CopybookRenameParticipant extends RenameParticipant {
    private NamedResource namedResource = null;
    private boolean fromFile = false;

    private IFile sourceFile = null;
    private IFile newFile = null;
    /**
     * The dotted name passed to the refactoring change, for example proj.Copybook2.
     */
    private String newCopybookName;

    /* (non-Javadoc)
     * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#checkConditions(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext)
     */
    @Override
    public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context) throws OperationCanceledException {
        return new RefactoringStatus();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#createChange(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        boolean updateReferences = getArguments().getUpdateReferences();
        if (!updateReferences)
            return null;
        computeNewFile();

        return UiUtils.createCopybookRefactoringChange(namedResource, newCopybookName, newFile);
    }
    
    /**
     * Works out the new dotted name and the schema file location that matches the renamed
     * copybook.
     */
    private void computeNewFile(){
    	String newName = getArguments().getNewName();
        if (!fromFile) {
            newCopybookName = newName;
        } else {
            // A file rename gives a file name, so ".copybook" is removed and the first segment of
            // the old name, if it has more than one, is kept in front: Copybook2.copybook in
            // proj.Copybook1 becomes proj.Copybook2, in Copybook1 it becomes Copybook2.
            String nsname = newName.substring(0, newName.length() - "copybook".length() - 1);
            String project = namedResource.getName().split("\\.")[0];
            newCopybookName = namedResource.getName().contains(".") ? project + '.' + nsname : nsname;
        }

        IResource namedRes = ModelHelper.INSTANCE.getIResourceFromEResource(namedResource.eResource());
        String[] segments = namedRes.getProjectRelativePath().segments();

        int size = segments.length;
        String[] nsSegments = newCopybookName.split("\\.");
        // Only one or two name segments are handled; later segments are ignored.
        if (nsSegments.length == 1) {
            // The file name is rebuilt as the name segment followed by ".copybook".
            segments[size - 1] = nsSegments[0] + ".copybook";
        } else {
            // With two segments the first one replaces the parent folder, so the path needs at
            // least two segments.
            segments[size - 2] = nsSegments[0];
            segments[size - 1] = nsSegments[1] + ".copybook";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            sb.append(segments[i]);
            if (i < segments.length - 1) {
                sb.append("/");
            }
        }

        newFile = namedRes.getProject().getFile(sb.toString());
        // The computed copybook path is mapped to the schema location it implies.
        newFile = SchemaBuilder.resolveSchemaLocation(newFile, false, null);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#getName()
     */
    @Override
    public String getName() {
        return Messages.refactoringParticipantName;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ltk.core.refactoring.participants.ParticipantExtensionPoint.AbstractRefactoringParticipant#initialize(java.lang.Object)
     */
    @Override
    protected boolean initialize(Object element) {

        // Cleared first so that a failed initialize never leaves the resource from an earlier
        // element.
        namedResource = null;
        if (element instanceof NamedResource) {
            fromFile = false;
            namedResource = (NamedResource) element;
            if (!(namedResource.getConfiguration() instanceof Copybook)) {
                namedResource = null;
                return false;
            }

            sourceFile = (IFile)ModelHelper.INSTANCE.getIResourceFromEResource(namedResource.eResource());
            return true;
        } else if(element instanceof IFile){
        	sourceFile = (IFile)element;
        	// getFileExtension returns null for a file without an extension, so such a file is
        	// declined here.
        	if(sourceFile == null || !"copybook".equals(sourceFile.getFileExtension()))
    			return false;
        	
        	EObject obj = UiUtils.getEObject((IFile)element);
            if(obj != null && obj instanceof NamedResource){
            	fromFile = true;
            	namedResource = (NamedResource) obj;
        		return true;
        	}
        }
        return false;
    }

}
