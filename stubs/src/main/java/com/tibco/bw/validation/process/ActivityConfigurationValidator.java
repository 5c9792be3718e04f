// Stand-in for the design studio's activity validator interface (not available).
package com.tibco.bw.validation.process;

import com.tibco.bw.validation.exception.ValidationException;

public interface ActivityConfigurationValidator {

	void validateBWActivityConfiguration(ActivityValidationContext context) throws ValidationException;
}
