/*
 * Checks the Parse and Render configuration validators against an empty copybook reference. A stub
 * validation context supplies the activity's model and name and records each error. For each
 * activity type, a null reference and then an empty one must each give exactly one error with the
 * right code and feature, and with the activity name in its message. A filled-in reference must
 * then give none.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.junit.Test;

import com.tibco.bw.validation.process.ActivityConfigurationValidator;
import com.tibco.bw.validation.process.ActivityValidationContext;

public class ActivityValidatorTest {

	private static List<Object[]> validate(ActivityConfigurationValidator validator, ActivityBase config) throws Exception {
		final List<Object[]> errors = new ArrayList<Object[]>();
		// The anonymous context hands the validator the config and a fixed activity name, so the
		// message check below can look for that name.
		validator.validateBWActivityConfiguration(new ActivityValidationContext() {
			public EObject getActivityConfigurationModel() { return config; }
			public String getActivityName() { return "ParseOrders"; }
			// The location argument is dropped; only message, code and feature are kept, in that
			// order, as the assertions index them 0, 1 and 2.
			public void createError(String message, Object location, String code, EStructuralFeature feature) {
				errors.add(new Object[] { message, code, feature });
			}
		});
		return errors;
	}

	@Test
	public void missingCopybookReferenceIsOneErrorOnTheReference() throws Exception {
		ActivityBase[] configs = { DataconversionFactory.eINSTANCE.createParseCopybookData(), DataconversionFactory.eINSTANCE.createRenderCopybookData() };
		ActivityConfigurationValidator[] validators = { new ParseCopybookDataValidator(), new RenderCopybookDataValidator() };
		for (int i = 0; i < 2; i++) {
			// The same config object is reused for both values, so each value's result stands
			// alone only because setCopybookReference replaces the previous one.
			for (String reference : new String[] { null, "" }) {
				configs[i].setCopybookReference(reference);
				List<Object[]> errors = validate(validators[i], configs[i]);
				assertEquals(1, errors.size());
				assertTrue((String) errors.get(0)[0], ((String) errors.get(0)[0]).contains("ParseOrders"));
				assertEquals(MessageCode.COPYBOOK_REF_NOT_SPECIFIED, errors.get(0)[1]);
				assertEquals(DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE, errors.get(0)[2]);
			}
			// Any non-empty reference clears the error, which shows that the validator checks only
			// presence here.
			configs[i].setCopybookReference("copybooks.Orders");
			assertEquals(0, validate(validators[i], configs[i]).size());
		}
	}
}
