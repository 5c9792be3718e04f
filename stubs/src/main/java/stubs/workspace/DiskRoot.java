// Stand-in for the design studio's workspace root: the IWorkspaceRoot members answered for a
// DiskWorkspace (see there).
package stubs.workspace;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class DiskRoot extends DiskContainer {

	DiskRoot(DiskWorkspace workspace) {
		super(workspace, Path.ROOT);
	}

	@Override
	public int getType() {
		return IResource.ROOT;
	}

	/**
	 * Unlike the platform, getting a project handle also maps it for EMF.
	 */
	public IProject getProject(String name) {
		workspace.mapProject(name);
		return (IProject) workspace.resource(Path.ROOT.append(name), IResource.PROJECT);
	}

	/**
	 * The workspace file at the location on disk; null if the location is not inside a project.
	 */
	public IFile getFileForLocation(IPath location) {
		IPath rootLocation = new Path(workspace.dir.getPath());
		if (!rootLocation.isPrefixOf(location) || location.segmentCount() < rootLocation.segmentCount() + 2) {
			return null;
		}
		return (IFile) workspace.resource(Path.ROOT.append(location.removeFirstSegments(rootLocation.segmentCount()).setDevice(null)), IResource.FILE);
	}

	@Override
	public boolean exists() {
		return new File(workspace.dir.getPath()).isDirectory();
	}
}
