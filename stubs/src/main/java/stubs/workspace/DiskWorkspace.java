// Stand-in for the design studio's workspace (its runtime is not available without the platform): a
// folder on disk whose sub-folders are the projects. The served org.eclipse.core.resources interfaces
// (IWorkspaceRoot, IProject, IFolder, IFile) are answered by dynamic proxies whose calls go to the
// methods of the same name and parameters in DiskResource and its subclasses; a method they do not
// have throws UnsupportedOperationException. Each project is also put in EMF's platform resource
// map, so platform:/resource URIs load and save in the project folders. Markers are kept in memory.
// What the platform does with the builders extension is done by registerBuilder, and a build (full or
// clean) of a project runs the builders of its build spec (.project) in order, as the platform's build
// manager does; the incremental kinds need the platform's resource delta tree and are not answered.
package stubs.workspace;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DiskWorkspace {

	private static DiskWorkspace current;

	final File dir;
	final Set<IPath> derived = new HashSet<IPath>();
	final Map<Long, DiskMarker> markers = new LinkedHashMap<Long, DiskMarker>();
	private long nextMarkerId;
	private static final Map<String, Supplier<? extends IncrementalProjectBuilder>> builderTypes = new HashMap<String, Supplier<? extends IncrementalProjectBuilder>>();
	private final Map<String, IncrementalProjectBuilder> builders = new HashMap<String, IncrementalProjectBuilder>();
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

	/**
	 * What the platform does for each org.eclipse.core.resources.builders extension: the builder of
	 * the id is made by the factory.
	 */
	public static synchronized void registerBuilder(String id, Supplier<? extends IncrementalProjectBuilder> factory) {
		builderTypes.put(id, factory);
	}

	/**
	 * Runs the builders of the project's build spec, in order, for a full build
	 * (IncrementalProjectBuilder.FULL_BUILD) or a clean (CLEAN_BUILD); a builder id with no registered
	 * builder is skipped. Each builder is made once per project and kept, as the platform keeps it. As
	 * the platform's build manager does, a failure of one builder does not stop the others; the
	 * failures are thrown together at the end.
	 */
	public static void build(IProject project, int kind, IProgressMonitor monitor) throws CoreException {
		if (kind != IncrementalProjectBuilder.FULL_BUILD && kind != IncrementalProjectBuilder.CLEAN_BUILD) {
			throw new IllegalArgumentException("workspace stand-in: only full and clean builds (no resource deltas)");
		}
		DiskWorkspace workspace = handler(project).workspace;
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		MultiStatus status = new MultiStatus("stubs.workspace", IStatus.OK, "Errors during build.", null);
		for (ICommand command : project.getDescription().getBuildSpec()) {
			IncrementalProjectBuilder builder = workspace.builder(project, command.getBuilderName());
			if (builder == null) {
				continue;
			}
			try {
				if (kind == IncrementalProjectBuilder.CLEAN_BUILD) {
					call(builder, "clean", new Class<?>[] { IProgressMonitor.class }, monitor);
				} else {
					call(builder, "build", new Class<?>[] { int.class, Map.class, IProgressMonitor.class },
							kind, command.getArguments(), monitor);
				}
			} catch (OperationCanceledException e) {
				throw e;
			} catch (Throwable e) {
				status.add(new Status(IStatus.ERROR, "stubs.workspace", "Errors running builder '" + command.getBuilderName()
						+ "' on project '" + project.getName() + "'.", e));
			}
		}
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}

	private synchronized IncrementalProjectBuilder builder(IProject project, String id) {
		String key = project.getName() + "/" + id;
		IncrementalProjectBuilder builder = builders.get(key);
		Supplier<? extends IncrementalProjectBuilder> factory;
		synchronized (DiskWorkspace.class) {
			factory = builderTypes.get(id);
		}
		if (builder == null && factory != null) {
			builder = factory.get();
			// The platform hands the builder its project through an internal setter.
			IBuildConfiguration config = (IBuildConfiguration) Proxy.newProxyInstance(DiskWorkspace.class.getClassLoader(),
					new Class<?>[] { IBuildConfiguration.class }, (proxy, method, args) -> {
						switch (method.getName()) {
						case "getProject":
							return project;
						case "getName":
							// A fixed name: each project has only the default configuration here,
							// while the platform lets a project have several.
							return IBuildConfiguration.DEFAULT_CONFIG_NAME;
						case "hashCode":
							return project.hashCode();
						// Equal only to this same proxy, unlike the platform's configurations,
						// which are equal when project and name match.
						case "equals":
							return proxy == args[0];
						default:
							// Other IBuildConfiguration members, which the platform answers, throw
							// here.
							throw new UnsupportedOperationException("workspace stand-in: " + method);
						}
					});
			try {
				call(builder, "setBuildConfig", new Class<?>[] { IBuildConfiguration.class }, config);
			} catch (Throwable e) {
				throw new IllegalStateException(e);
			}
			builders.put(key, builder);
		}
		return builder;
	}

	/** Calls a non-public method that the builder inherits from the platform's builder classes. */
	private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Throwable {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method.invoke(target, args);
			} catch (NoSuchMethodException e) {
				continue;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		throw new NoSuchMethodException(name);
	}

	IMarker createMarker(String type, IPath path, int resourceType) {
		DiskMarker marker = new DiskMarker(this, ++nextMarkerId, type, path, resourceType);
		markers.put(marker.getId(), marker);
		return marker(marker);
	}

	IMarker marker(DiskMarker marker) {
		return (IMarker) Proxy.newProxyInstance(DiskWorkspace.class.getClassLoader(), new Class<?>[] { IMarker.class }, marker);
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
