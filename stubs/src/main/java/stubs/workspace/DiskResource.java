// Stand-in for the design studio's workspace resources: the IResource members answered for a file,
// folder, project or the root of a DiskWorkspace (see there).
package stubs.workspace;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public abstract class DiskResource implements InvocationHandler {

	protected final DiskWorkspace workspace;
	protected final IPath path;

	protected DiskResource(DiskWorkspace workspace, IPath path) {
		this.workspace = workspace;
		this.path = path.makeAbsolute();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		return dispatch(this, proxy, method, args);
	}

	/**
	 * Calls the target's public method of the same name and parameters (the interface's default
	 * method when it has none).
	 */
	static Object dispatch(Object target, Object proxy, Method method, Object[] args) throws Throwable {
		Method own;
		try {
			own = target.getClass().getMethod(method.getName(), method.getParameterTypes());
		} catch (NoSuchMethodException e) {
			if (method.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			throw new UnsupportedOperationException("workspace stand-in: " + method);
		}
		try {
			return own.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public abstract int getType();

	protected File file() {
		return workspace.toFile(path);
	}

	protected static CoreException failure(String message) {
		return new CoreException(new Status(IStatus.ERROR, "stubs.workspace", message));
	}

	public String getName() {
		return path.segmentCount() == 0 ? "" : path.lastSegment();
	}

	public String getFileExtension() {
		return path.getFileExtension();
	}

	public IPath getFullPath() {
		return path;
	}

	public IPath getProjectRelativePath() {
		return path.segmentCount() == 0 ? Path.EMPTY : path.removeFirstSegments(1).makeRelative();
	}

	public IPath getLocation() {
		// A path is always answered, even for a project folder missing on disk, where the platform
		// gives null for a project that does not exist.
		return new Path(file().getPath());
	}

	public IProject getProject() {
		return path.segmentCount() == 0 ? null
				: (IProject) workspace.resource(path.uptoSegment(1), IResource.PROJECT);
	}

	public IContainer getParent() {
		switch (path.segmentCount()) {
		case 0:
			return null;
		case 1:
			return workspace.root();
		case 2:
			return getProject();
		default:
			return (IContainer) workspace.resource(path.removeLastSegments(1), IResource.FOLDER);
		}
	}

	public boolean exists() {
		// Existence is read from disk on each call, so files made on disk count at once, whereas
		// the platform answers from its workspace tree until a refresh.
		return getType() == IResource.FILE ? file().isFile() : file().isDirectory();
	}

	public boolean isAccessible() {
		return exists();
	}

	public boolean isDerived() {
		return workspace.derived.contains(path);
	}

	public void setDerived(boolean isDerived, IProgressMonitor monitor) {
		if (isDerived) {
			workspace.derived.add(path);
		} else {
			workspace.derived.remove(path);
		}
	}

	/**
	 * Deletes the file or folder with its contents; the derived flags and markers of all of them go
	 * with it.
	 */
	public void delete(boolean force, IProgressMonitor monitor) throws CoreException {
		// A resource missing on disk is deleted without error here, where the platform's delete
		// throws a CoreException; the force flag is ignored.
		delete(file());
		workspace.derived.removeIf(p -> path.isPrefixOf(p));
		workspace.markers.values().removeIf(m -> path.isPrefixOf(m.path));
	}

	public IMarker createMarker(String type) throws CoreException {
		if (!exists()) {
			throw failure("resource does not exist " + path);
		}
		return workspace.createMarker(type, path, getType());
	}

	/**
	 * The markers of the type (all markers for a null type) on this resource and, by the depth, on
	 * its members.
	 */
	public IMarker[] findMarkers(String type, boolean includeSubtypes, int depth) throws CoreException {
		List<IMarker> found = new ArrayList<IMarker>();
		for (DiskMarker m : workspace.markers.values()) {
			// includeSubtypes is ignored, so only markers of exactly the given type match, where
			// the platform also returns markers of its subtypes.
			if (m.isOn(path, depth) && (type == null || type.equals(m.getType()))) {
				found.add(workspace.marker(m));
			}
		}
		return found.toArray(new IMarker[0]);
	}

	public void deleteMarkers(String type, boolean includeSubtypes, int depth) throws CoreException {
		workspace.markers.values().removeIf(m -> m.isOn(path, depth) && (type == null || type.equals(m.getType())));
	}

	public void accept(IResourceVisitor visitor) throws CoreException {
		accept(visitor, IResource.DEPTH_INFINITE, IResource.NONE);
	}

	/**
	 * Visits this resource, then, while the visitor answers true, its members down to the depth.
	 */
	public void accept(IResourceVisitor visitor, int depth, int memberFlags) throws CoreException {
		if (!exists()) {
			throw failure("resource does not exist " + path);
		}
		if (!visitor.visit(workspace.resource(path, getType())) || depth == IResource.DEPTH_ZERO
				|| !(this instanceof DiskContainer)) {
			return;
		}
		int next = depth == IResource.DEPTH_ONE ? IResource.DEPTH_ZERO : depth;
		for (IResource member : ((DiskContainer) this).members()) {
			DiskWorkspace.handler(member).accept(visitor, next, memberFlags);
		}
	}

	private static void delete(File f) throws CoreException {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (f.exists() && !f.delete()) {
			throw failure("cannot delete " + f);
		}
	}

	@Override
	public boolean equals(Object other) {
		DiskResource that = DiskWorkspace.handler(other);
		if (that == null && other instanceof DiskResource) {
			that = (DiskResource) other;
		}
		return that != null && that.workspace == workspace && that.getType() == getType() && that.path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
