// Stand-in for the design studio's shared-resource name index (not available): a shared resource
// is named by its folders below the project's resource folder and its file name without the
// extension, joined with dots; resolve finds the file of such a name.
package com.tibco.amf.design.sr.core.wc;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

import com.tibco.xpd.resources.projectconfig.SpecialFolder;
import com.tibco.zion.common.internal.ZionUtil;

public class SharedResourceNameIndexer {

	public static IFile resolve(String name, IProject project) {
		if (name == null || project == null || !project.isAccessible()) {
			return null;
		}
		SpecialFolder resources = ZionUtil.getSpecialFolder(project, "com.tibco.amx.zion.resource");
		IContainer container = resources == null ? project : project.getFolder(resources.getLocation());
		String[] segments = name.split("\\.");
		for (int i = 0; i < segments.length - 1; i++) {
			container = container.getFolder(new org.eclipse.core.runtime.Path(segments[i]));
			if (!container.exists()) {
				return null;
			}
		}
		String local = segments[segments.length - 1];
		try {
			for (IResource member : container.members()) {
				if (member instanceof IFile && local.equals(member.getFullPath().removeFileExtension().lastSegment())) {
					return (IFile)member;
				}
			}
		} catch (CoreException e) {
			return null;
		}
		return null;
	}
}
