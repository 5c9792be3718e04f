// Stand-in for the process engine's process context (the engine is not available): resources an
// activity keeps for the life of the process instance, by key. The engine releases the resources
// still registered when the process ends.
package com.tibco.bw.runtime;

public interface ProcessContext<N> {

	ActivityResource getProcessResource(String key);

	void setProcessResource(String key, ActivityResource resource);

	ActivityResource removeProcessResource(String key);
}
