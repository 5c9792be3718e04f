// Stand-in for the design studio's element reference (not available): a reference from a source
// object (by URI) to a target identifier. The source object is resolved in the working copies.
package com.tibco.amf.tools.composite.resources.refs;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;

public class ElementReference {

	private final URI source;
	private final String targetId;
	private final String kind;
	private final String name;
	private final String message;

	public ElementReference(URI source, String targetId, String kind, String name, String message) {
		this.source = source;
		this.targetId = targetId;
		this.kind = kind;
		this.name = name;
		this.message = message;
	}

	public String getTargetIdentifier() {
		return targetId;
	}

	/** The source object, looked up in the working copies; null if none holds it. */
	public EObject getSourceEObject() {
		URI resourceUri = source.trimFragment();
		for (WorkingCopy wc : XpdResourcesPlugin.getDefault().getWorkingCopies()) {
			EObject root = wc.getRootElement();
			Resource r = root == null ? null : root.eResource();
			if (r != null && resourceUri.equals(r.getURI())) {
				return r.getEObject(source.fragment());
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ElementReference)) {
			return false;
		}
		ElementReference other = (ElementReference)o;
		return Objects.equals(source, other.source) && Objects.equals(targetId, other.targetId)
				&& Objects.equals(kind, other.kind) && Objects.equals(name, other.name)
				&& Objects.equals(message, other.message);
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, targetId, kind, name);
	}
}
