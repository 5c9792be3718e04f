// Stand-in for the design studio's activity configuration (not available): what the studio hands an
// activity's signature, the activity's EMF configuration object inside its process resource.
package com.tibco.bw.model.activityconfig;

import org.eclipse.emf.ecore.EObject;

public class Configuration {

	private final EObject configObject;

	public Configuration(EObject configObject) {
		this.configObject = configObject;
	}

	public EObject getConfigObject() {
		return configObject;
	}
}
