/*
 * Checks an activity's configuration and reports an error when its copybook reference is missing;
 * the parse and render validators inherit this check unchanged.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

import com.tibco.bw.validation.exception.ValidationException;
import com.tibco.bw.validation.process.ActivityConfigurationValidator;
import com.tibco.bw.validation.process.ActivityValidationContext;

public class ActivityBaseValidator implements ActivityConfigurationValidator {
	
	public void validateBWActivityConfiguration(ActivityValidationContext context) throws ValidationException {
			
		ActivityBase activityBase = (ActivityBase) context.getActivityConfigurationModel();
		String copybookReference = activityBase.getCopybookReference();
		
		// Null and empty both count as missing; the error carries the message code and the
		// copybook reference attribute literal.
		if ((copybookReference == null) || (copybookReference.isEmpty())) {
			context.createError(Messages.COPYBOOK_REF_ISSUE.format(context.getActivityName()),null,
					MessageCode.COPYBOOK_REF_NOT_SPECIFIED, DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE);
		}
	}
}
