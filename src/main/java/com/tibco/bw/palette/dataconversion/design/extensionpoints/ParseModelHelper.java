/*
 * Creates a parse activity object with the shared defaults plus parse-specific ones.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.InputType;

import org.eclipse.emf.ecore.EObject;

/**
 * Model Helper for the Parse Activity
 *
 */
public class ParseModelHelper extends AcivityBaseModelHelper {

	@Override
	public EObject createInstance() {
		ParseCopybookData value = DataconversionFactory.eINSTANCE.createParseCopybookData();
		initBaseFieldsInstance(value);
		value.setTrimStrings(true);
		value.setEmptyNodes(false);
		// Only string trimming starts enabled; input starts as BYTES, which makes ParseSignature
		// offer a Base64 "bytes" input rather than fileName and noOfRecords.
		value.setInputType(InputType.BYTES.defaultValue);
		value.setReturnRemainingBytes(false);
		value.setAllowIncompleteRead(false);
		value.setAllowIncompleteText(false);
		value.setIgnoreInvalid(false);
		
		return value;
	}


}
