// Stand-in for the design studio's workspace files: the IFile members answered for a file of a
// DiskWorkspace (see there).
package stubs.workspace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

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

	public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
		if (file().exists() && !force) {
			throw failure("file exists " + path);
		}
		write(source);
	}

	public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException {
		write(source);
	}

	private void write(InputStream source) throws CoreException {
		try (InputStream in = source) {
			Files.copy(in, file().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw failure("cannot write " + path);
		}
	}
}
