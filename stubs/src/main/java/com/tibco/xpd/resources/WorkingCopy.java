// Stand-in for the design studio's working copy (com.tibco.xpd.resources.WorkingCopy): the EMF model of one
// workspace file, loaded in the studio's editing domain.
package com.tibco.xpd.resources;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.EObject;

public interface WorkingCopy {

	EObject getRootElement();

	boolean isReadOnly();

	boolean isWorkingCopyDirty();

	void save() throws IOException;

	List<IResource> getEclipseResources();
}
