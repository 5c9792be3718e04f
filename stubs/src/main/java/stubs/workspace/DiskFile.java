// Stand-in for the design studio's workspace files: the IFile members answered for a file of a
// DiskWorkspace (see there).
package stubs.workspace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class DiskFile extends DiskResource {

	DiskFile(DiskWorkspace workspace, IPath path) {
		super(workspace, path);
	}

	@Override
	public int getType() {
		return IResource.FILE;
	}

	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(file());
		} catch (IOException e) {
			throw failure("cannot read " + path);
		}
	}
}
