// Stand-in for the design studio's workspace (its runtime is not available without the platform): a
// folder on disk whose sub-folders are the projects. The served org.eclipse.core.resources interfaces
// (IWorkspaceRoot, IProject, IFolder, IFile) are answered by dynamic proxies whose calls go to the
// methods of the same name and parameters in DiskResource and its subclasses; a method they do not
// have throws UnsupportedOperationException. Each project is also put in EMF's platform resource
// map, so platform:/resource URIs load and save in the project folders.
package stubs.workspace;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DiskWorkspace {

	private static DiskWorkspace current;

	final File dir;
	final Set<IPath> derived = new HashSet<IPath>();
	private final IWorkspaceRoot root;

	private DiskWorkspace(File dir) {
		this.dir = dir.getAbsoluteFile();
		this.root = (IWorkspaceRoot) proxy(new DiskRoot(this), IWorkspaceRoot.class);
	}

	/**
	 * Opens the folder as the studio's workspace; its sub-folders are the projects.
	 */
	public static synchronized IWorkspaceRoot open(File dir) {
		current = new DiskWorkspace(dir);
		File[] projects = current.dir.listFiles(File::isDirectory);
		if (projects != null) {
			for (File project : projects) {
				current.mapProject(project.getName());
			}
		}
		return current.root;
	}

	/**
	 * The root of the workspace opened last; null if none is open.
	 */
	public static synchronized IWorkspaceRoot getRoot() {
		return current == null ? null : current.root;
	}

	void mapProject(String name) {
		EcorePlugin.getPlatformResourceMap().put(name, URI.createFileURI(new File(dir, name).getPath() + "/"));
	}

	IWorkspaceRoot root() {
		return root;
	}

	File toFile(IPath fullPath) {
		return new File(dir, fullPath.makeRelative().toOSString());
	}

	IResource resource(IPath fullPath, int type) {
		switch (type) {
		case IResource.FILE:
			return (IResource) proxy(new DiskFile(this, fullPath), IFile.class);
		case IResource.FOLDER:
			return (IResource) proxy(new DiskFolder(this, fullPath), IFolder.class);
		case IResource.PROJECT:
			return (IResource) proxy(new DiskProject(this, fullPath), IProject.class);
		default:
			return root;
		}
	}

	private static Object proxy(DiskResource handler, Class<?> type) {
		return Proxy.newProxyInstance(DiskWorkspace.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	static DiskResource handler(Object resource) {
		if (resource != null && Proxy.isProxyClass(resource.getClass())
				&& Proxy.getInvocationHandler(resource) instanceof DiskResource) {
			return (DiskResource) Proxy.getInvocationHandler(resource);
		}
		return null;
	}
}
