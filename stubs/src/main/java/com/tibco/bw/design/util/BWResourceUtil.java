// Stand-in for the design studio's resource helper (not available): the workspace file of an EMF
// resource, in the stand-in workspace (stubs.workspace.DiskWorkspace).
package com.tibco.bw.design.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

import stubs.workspace.DiskWorkspace;

public class BWResourceUtil {

	/**
	 * The file of a platform:/resource URI, or of a file URI inside a project of the workspace;
	 * null otherwise.
	 */
	public static IFile getIFile(Resource resource) {
		IWorkspaceRoot root = DiskWorkspace.getRoot();
		URI uri = resource == null ? null : resource.getURI();
		if (root == null || uri == null) {
			return null;
		}
		if (uri.isPlatformResource()) {
			return root.getFile(new Path(uri.toPlatformString(true)));
		}
		if (uri.isFile()) {
			return root.getFileForLocation(new Path(uri.toFileString()));
		}
		return null;
	}
}
