// Stand-in for the design studio's workspace projects: the IProject members answered for a project
// folder of a DiskWorkspace (see there).
package stubs.workspace;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class DiskProject extends DiskContainer {

	DiskProject(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public int getType() {
		return IResource.PROJECT;
	}

	public boolean isOpen() {
		return exists();
	}
}
