/*
 * Creates a render activity object with the shared defaults followed by render-specific ones.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionFactory;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.AsciiZoned;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.FillerChar;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderAs;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderMissingNum;

import org.eclipse.emf.ecore.EObject;

/**
 * Model Helper for the Render activity
 *
 */
public class RenderModelHelper extends AcivityBaseModelHelper {

	@Override
	public EObject createInstance() {
		RenderCopybookData value = DataconversionFactory.eINSTANCE.createRenderCopybookData();
		initBaseFieldsInstance(value);
		// Rendering starts with truncation on, NULL filler characters, type defaults for missing
		// numbers and STRICT ascii zoned handling.
		value.setTruncate(true);
		value.setFillerChars(FillerChar.NULL.defaultValue);
		value.setRenderMissingNum(RenderMissingNum.TYPE_DEFAULTS.defaultValue);
		value.setAsciiZoned(AsciiZoned.STRICT.defaultValue);
		// Rendering as BYTES makes RenderSignature emit a Base64 "bytes" output instead of
		// dataString.
		value.setRenderAs(RenderAs.BYTES.defaultValue);
		
		return value;
	}
	

}
