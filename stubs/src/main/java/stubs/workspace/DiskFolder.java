// Stand-in for the design studio's workspace folders: the IFolder members answered for a folder of a
// DiskWorkspace (see there).
package stubs.workspace;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class DiskFolder extends DiskContainer {

	DiskFolder(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public int getType() {
		return IResource.FOLDER;
	}

	public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException {
		// Force is ignored: an existing directory always fails here, unlike Eclipse, where force
		// accepts a folder already on disk.
		if (file().exists() || !getParent().exists() || !file().mkdir()) {
			throw failure("cannot create folder " + path);
		}
	}
}
