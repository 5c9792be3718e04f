// Stand-in for the design studio's registry of activity validators (not available): the studio takes
// the validator of each activity configuration type from the activities' plug-in extensions, and when
// it validates a project runs it, through an ActivityValidationContext, on each activity of that type.
// Here the starts register each validator under its configuration type's EMF class.
package com.tibco.bw.validation.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class ActivityValidatorRegistry {

	private static final Map<EClass, ActivityConfigurationValidator> validators = new ConcurrentHashMap<EClass, ActivityConfigurationValidator>();

	/** What the studio does for each activity extension naming a validator. */
	public static void register(EClass configurationType, ActivityConfigurationValidator validator) {
		validators.put(configurationType, validator);
	}

	/** The validator of the configuration's type, null if none is registered. */
	public static ActivityConfigurationValidator getValidator(EObject configuration) {
		return validators.get(configuration.eClass());
	}
}
