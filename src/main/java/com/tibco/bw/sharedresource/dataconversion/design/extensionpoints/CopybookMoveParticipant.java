/*
 * Takes part in move refactorings of copybook files. initialize accepts only an IResource that
 * UiUtils maps to a named shared resource and stores it. createChange reads that stored resource,
 * so it depends on a successful initialize. When reference updating is requested, createChange
 * derives the copybook's new dotted name and schema file from its place in the destination
 * container. It then hands both to UiUtils, which builds the change.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.xpd.resources.projectconfig.SpecialFolder;
import com.tibco.zion.common.internal.ZionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.MoveParticipant;

/**
 * This is a participant to listen for move operations and updates the
 * references to a Copybook resource accordingly<br>
 * Ex: if Copybook1.copybook is moved, any references to com.test.Copybook1
 * will be updated accordingly
 */
public class CopybookMoveParticipant extends MoveParticipant {

    /**
     * Set by initialize. It stays null when the moved element is declined.
     */
    private NamedResource namedResource = null;

    /* (non-Javadoc)
     * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#checkConditions(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext)
     */
    @Override
    public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context) throws OperationCanceledException {
        // No preconditions are checked, so this participant never vetoes the move.
        return new RefactoringStatus();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#createChange(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
    	 MoveArguments moveArgs = this.getArguments();
         Object destination = moveArgs.getDestination();
         boolean updateReferences = moveArgs.getUpdateReferences();
         // Returning null adds no change to the refactoring.
         if(!updateReferences)
        	 return null;
         // Assumes the move destination is a container.
         IContainer cont = (IContainer)destination;
         //Get the last segment of the copybook
         String segments[] = ModelHelper.INSTANCE.getIResourceFromEResource(namedResource.eResource()).getProjectRelativePath().segments();
         // Keeps only the file name from the current path. For example, Resources/a/Book.copybook
         // moved to Resources/b gives Resources/b/Book.copybook, the location it will have after
         // the move.
         IFile file = cont.getFile(new Path(segments[segments.length - 1]));
         IFile xsdfile = SchemaBuilder.resolveSchemaLocation(file, false, null);
         String newNSName = computeCopybookName(file);
         return UiUtils.createCopybookRefactoringChange(namedResource, newNSName, xsdfile);
    }

    /**
     * Builds the dotted name from the folders between the special resource folder and the file,
     * followed by the file name without its extension.
     */
    private String computeCopybookName(IResource copybook){
    	IProject project = copybook.getProject();
		SpecialFolder zionFolder = ZionUtil.getSpecialFolder(project, "com.tibco.amx.zion.resource");
		String resourcePath = (zionFolder == null)?null:zionFolder.getLocation();
		IFolder resourceFolder = (resourcePath == null)?null:project.getFolder(resourcePath);
		List<String> namesegments = new ArrayList<String>();

		// Without the special resource folder no folder names are collected, and the name is just
		// the local file name.
		if (resourceFolder != null) {
			IContainer parent = copybook.getParent();
			// Walks up from the file's parent, collecting folder names until it reaches the
			// project or the resource folder. For example, Resources/com/test/Copybook1.copybook
			// gives [test, com].
			while (parent != null && !parent.equals(project)
					&& !parent.equals(resourceFolder)) {
				namesegments.add(parent.getName());
				parent = parent.getParent();
			}
			// If the walk ran off the top of the tree without meeting either, no prefix is used.
			if (parent == null)
				namesegments.clear();
		}

		// compute the QName
		String localname = copybook.getName();
		// Removes the extension by length, which assumes the name ends in ".copybook":
		// Copybook1.copybook loses 9 characters and becomes Copybook1.
		localname = localname.substring(0,
				localname.length() - "copybook".length() - 1);

		StringBuilder nsname = new StringBuilder();
		// Names were collected innermost first, so they are appended in reverse: [test, com] with
		// Copybook1 yields com.test.Copybook1.
		for (int i = namesegments.size() - 1; i >= 0; i--) {
			nsname.append(namesegments.get(i)).append('.');
		}
		nsname.append(localname);

		return nsname.toString();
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
        // Any element that is not a workspace resource declines participation.
        if (!(element instanceof IResource)) {
            return false;
        }

        namedResource = UiUtils.getNamedResource((IResource) element);

        if (namedResource != null) {
            return true;
        }

        return false;
    }
}
