// Stand-in for the design studio's validation context (not available): what a validator is handed
// of the activity under check, and where it reports what it finds.
package com.tibco.bw.validation.process;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public interface ActivityValidationContext {

	EObject getActivityConfigurationModel();

	String getActivityName();

	void createError(String message, Object location, String code, EStructuralFeature feature);
}
