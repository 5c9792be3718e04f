// Stand-in for the design studio's workspace markers: the IMarker members answered for a marker of a
// DiskWorkspace resource (see there). Markers are kept in memory while the workspace is open, each
// with its type and attributes.
package stubs.workspace;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class DiskMarker implements InvocationHandler {

	private final DiskWorkspace workspace;
	private final long id;
	private final String type;
	final IPath path;
	final int resourceType;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	DiskMarker(DiskWorkspace workspace, long id, String type, IPath path, int resourceType) {
		this.workspace = workspace;
		this.id = id;
		this.type = type;
		this.path = path;
		this.resourceType = resourceType;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		return DiskResource.dispatch(this, proxy, method, args);
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public IResource getResource() {
		return workspace.resource(path, resourceType);
	}

	public int getAttribute(String name, int defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public String getAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}

	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	/**
	 * True for a marker on the resource at the path, or below it within the depth.
	 */
	boolean isOn(IPath resourcePath, int depth) {
		int below = path.segmentCount() - resourcePath.segmentCount();
		return resourcePath.isPrefixOf(path)
				&& (below == 0 || depth == IResource.DEPTH_INFINITE || (below == 1 && depth == IResource.DEPTH_ONE));
	}

	@Override
	public boolean equals(Object other) {
		Object that = other != null && java.lang.reflect.Proxy.isProxyClass(other.getClass())
				? java.lang.reflect.Proxy.getInvocationHandler(other) : other;
		return that instanceof DiskMarker && ((DiskMarker) that).id == id && ((DiskMarker) that).workspace == workspace;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return type + " on " + path + " " + attributes;
	}
}
