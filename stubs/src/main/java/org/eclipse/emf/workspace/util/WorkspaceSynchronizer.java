// Stand-in for org.eclipse.emf.workspace.util.WorkspaceSynchronizer (the only served build, 2007, does not run on
// this platform line): the workspace file of an EMF resource, found as the studio's resource helper finds it.
package org.eclipse.emf.workspace.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.resource.Resource;

import com.tibco.bw.design.util.BWResourceUtil;

public class WorkspaceSynchronizer {

	public static IFile getFile(Resource resource) {
		return BWResourceUtil.getIFile(resource);
	}
}
