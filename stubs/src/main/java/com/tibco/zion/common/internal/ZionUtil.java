// Stand-in for the design studio's project folder helper (not available): the special folders of a
// project are its "Schemas" folder (kind com.tibco.amx.zion.schema) and its "Resources" folder (kind
// com.tibco.amx.zion.resource), each one when it exists in the project.
package com.tibco.zion.common.internal;

import com.tibco.xpd.resources.projectconfig.SpecialFolder;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ZionUtil {

	private static final String SCHEMA_KIND = "com.tibco.amx.zion.schema";
	private static final String RESOURCE_KIND = "com.tibco.amx.zion.resource";

	private static String defaultLocation(String kind) {
		if (SCHEMA_KIND.equals(kind)) {
			return "Schemas";
		}
		if (RESOURCE_KIND.equals(kind)) {
			return "Resources";
		}
		return null;
	}

	public static SpecialFolder getSpecialFolder(IProject project, String kind) {
		String location = defaultLocation(kind);
		if (project == null || location == null || !project.getFolder(location).exists()) {
			return null;
		}
		return new SpecialFolder(location);
	}

	public static IFolder getSchemasFolder(IProject project) {
		SpecialFolder folder = getSpecialFolder(project, SCHEMA_KIND);
		return folder == null ? null : project.getFolder(folder.getLocation());
	}

	public static IFolder createSchemasFolder(IProject project) throws CoreException {
		IFolder folder = project.getFolder(defaultLocation(SCHEMA_KIND));
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
		return folder;
	}
}
