// Stand-in for the design studio's registry of activity model extensions (the studio is not
// available): the host registers each activity type's extension under its configuration class.
package com.tibco.bw.core.design.registry.model;

import com.tibco.bw.core.model.registry.activitymodel.BWActivityModelExtension;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;

public class BWActivityModelRegistry {

	public static final BWActivityModelRegistry INSTANCE = new BWActivityModelRegistry();

	private final Map<EClass, BWActivityModelExtension> extensions = new HashMap<EClass, BWActivityModelExtension>();

	public void register(EClass configClass, BWActivityModelExtension extension) {
		extensions.put(configClass, extension);
	}

	/** Null when nothing is registered for the class. */
	public BWActivityModelExtension getExtension(EClass configClass) {
		return extensions.get(configClass);
	}
}
