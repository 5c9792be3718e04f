// Stand-in for the design studio's saveable of a working copy (com.tibco.xpd.resources.wc.WorkingCopySaveable):
// saving it saves the working copy.
package com.tibco.xpd.resources.wc;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.Saveable;

import com.tibco.xpd.resources.WorkingCopy;

public class WorkingCopySaveable extends Saveable {

	private final WorkingCopy workingCopy;

	public WorkingCopySaveable(WorkingCopy workingCopy) {
		this.workingCopy = workingCopy;
	}

	@Override
	public void doSave(IProgressMonitor monitor) throws CoreException {
		try {
			workingCopy.save();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.tibco.xpd.resources", e.getMessage(), e));
		}
	}

	@Override
	public String getName() {
		return workingCopy.getEclipseResources().get(0).getName();
	}

	@Override
	public String getToolTipText() {
		return workingCopy.getEclipseResources().get(0).getFullPath().toString();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public boolean isDirty() {
		return workingCopy.isWorkingCopyDirty();
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof WorkingCopySaveable && ((WorkingCopySaveable) object).workingCopy == workingCopy;
	}

	@Override
	public int hashCode() {
		return workingCopy.hashCode();
	}
}
