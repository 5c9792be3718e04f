// Stand-in for the design studio's workspace containers: the IContainer members answered for a
// folder, project or the root of a DiskWorkspace (see there).
package stubs.workspace;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public abstract class DiskContainer extends DiskResource {

	protected DiskContainer(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	public IFile getFile(IPath relative) {
		return (IFile) workspace.resource(path.append(relative), IResource.FILE);
	}

	public IFile getFile(String name) {
		return getFile(new Path(name));
	}

	public IFolder getFolder(IPath relative) {
		return (IFolder) workspace.resource(path.append(relative), IResource.FOLDER);
	}

	public IFolder getFolder(String name) {
		return getFolder(new Path(name));
	}

	/**
	 * The files and folders in this container, sorted by name.
	 */
	public IResource[] members() {
		File[] files = file().listFiles();
		// A container missing on disk gives an empty array here, where IContainer.members throws a
		// CoreException for a resource that does not exist.
		if (files == null) {
			return new IResource[0];
		}
		Arrays.sort(files);
		List<IResource> result = new ArrayList<IResource>();
		for (File f : files) {
			result.add(member(path.append(f.getName()), f));
		}
		return result.toArray(new IResource[0]);
	}

	public IResource findMember(IPath relative) {
		IPath full = path.append(relative);
		File f = workspace.toFile(full);
		return f.exists() ? member(full, f) : null;
	}

	public IResource findMember(String name) {
		return findMember(new Path(name));
	}

	public boolean exists(IPath relative) {
		return findMember(relative) != null;
	}

	private IResource member(IPath full, File f) {
		int type = f.isFile() ? IResource.FILE : full.segmentCount() == 1 ? IResource.PROJECT : IResource.FOLDER;
		return workspace.resource(full, type);
	}
}
