// Stand-in for the process engine's activity resource (the engine is not available): an object an
// activity keeps in the process context, released by the engine when the process ends.
package com.tibco.bw.runtime;

public abstract class ActivityResource {

	private Object resource;

	public Object getResource() {
		return resource;
	}

	public void setResource(Object resource) {
		this.resource = resource;
	}

	public abstract void release(boolean isCheckpoint) throws ActivityResourceFault;
}
