/*
 * EMF package metadata for the copybook model: it names the namespace, numbers each class and
 * attribute with an integer ID, and exposes the matching EClass and EAttribute objects through
 * getters and the Literals constants. Render and parse reuse the base attribute IDs 0 to 6 and
 * number their own attributes from ACTIVITY_BASE_FEATURE_COUNT upward, so each subclass's IDs form
 * one unbroken range. The Literals constants are read from eINSTANCE, so touching them first runs
 * DataconversionPackageImpl.init().
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

import com.tibco.bw.palette.dataconversion.model.dataconversion.impl.DataconversionPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface DataconversionPackage extends EPackage {
	
	String eNAME = "dataconversion";
	
	/**
	 * Namespace URI that identifies this package; eNS_PREFIX is the short prefix paired with it.
	 */
	String eNS_URI = "http://ns.tibco.com/bw/palette/dataconversion";
	
	String eNS_PREFIX = "dataconversion";
	
	/**
	 * Singleton built by the implementation's init method when this interface is first
	 * initialized.
	 */
	DataconversionPackage eINSTANCE = DataconversionPackageImpl.init();
	
	/**
	 * Classifier IDs are 0 for the base, 1 for render and 2 for parse; they are a separate
	 * numbering from the per-class feature IDs.
	 */
	int ACTIVITY_BASE = 0;
	
	/**
	 * Base feature IDs run from 0 to 6 in the order the attributes are declared.
	 */
	int ACTIVITY_BASE__COPYBOOK_REFERENCE = 0;
	
	int ACTIVITY_BASE__ENCODING = 1;
	
	int ACTIVITY_BASE__ENCODING_DISP1 = 2;
	
	int ACTIVITY_BASE__DELIMITER = 3;
	
	int ACTIVITY_BASE__BIG_ENDIAN = 4;
	
	int ACTIVITY_BASE__MULTIPLE_RECORDS = 5;
	
	int ACTIVITY_BASE__VALIDATE_XML_CHARS = 6;
	
	/**
	 * Number of base attributes. Subclass IDs start here, so adding a base attribute must raise
	 * this count, and that shifts every render and parse ID.
	 */
	int ACTIVITY_BASE_FEATURE_COUNT = 7;
	
	int RENDER_COPYBOOK_DATA = 1;
	
	/**
	 * Inherited attributes keep the base IDs, so feature 0 is the copybook reference on a render
	 * object just as on the base.
	 */
	int RENDER_COPYBOOK_DATA__COPYBOOK_REFERENCE = ACTIVITY_BASE__COPYBOOK_REFERENCE;
	
	int RENDER_COPYBOOK_DATA__ENCODING = ACTIVITY_BASE__ENCODING;
	
	int RENDER_COPYBOOK_DATA__ENCODING_DISP1 = ACTIVITY_BASE__ENCODING_DISP1;
	
	int RENDER_COPYBOOK_DATA__DELIMITER = ACTIVITY_BASE__DELIMITER;
	
	int RENDER_COPYBOOK_DATA__BIG_ENDIAN = ACTIVITY_BASE__BIG_ENDIAN;
	
	int RENDER_COPYBOOK_DATA__MULTIPLE_RECORDS = ACTIVITY_BASE__MULTIPLE_RECORDS;
	
	int RENDER_COPYBOOK_DATA__VALIDATE_XML_CHARS = ACTIVITY_BASE__VALIDATE_XML_CHARS;
	
	/**
	 * Render-only IDs run from 7+0 = 7 to 7+5 = 12, which makes RENDER_COPYBOOK_DATA_FEATURE_COUNT
	 * 7+6 = 13.
	 */
	int RENDER_COPYBOOK_DATA__RENDER_MISSING_NUM = ACTIVITY_BASE_FEATURE_COUNT+ 0;
	
	int RENDER_COPYBOOK_DATA__IBMI_SIGN_NIBBLES = ACTIVITY_BASE_FEATURE_COUNT+ 1;

	int RENDER_COPYBOOK_DATA__RENDER_AS = ACTIVITY_BASE_FEATURE_COUNT+ 2;
	
	int RENDER_COPYBOOK_DATA__TRUNCATE = ACTIVITY_BASE_FEATURE_COUNT+ 3;
	
	int RENDER_COPYBOOK_DATA__FILLER_CHARS = ACTIVITY_BASE_FEATURE_COUNT+ 4;
	
	int RENDER_COPYBOOK_DATA__ASCII_ZONED = ACTIVITY_BASE_FEATURE_COUNT+ 5;
	
	int RENDER_COPYBOOK_DATA_FEATURE_COUNT = ACTIVITY_BASE_FEATURE_COUNT+ 6;
	
	int PARSE_COPYBOOK_DATA = 2;
	
	/**
	 * Parse objects map their inherited attributes onto the same base IDs 0 to 6.
	 */
	int PARSE_COPYBOOK_DATA__COPYBOOK_REFERENCE = ACTIVITY_BASE__COPYBOOK_REFERENCE;
	
	int PARSE_COPYBOOK_DATA__ENCODING = ACTIVITY_BASE__ENCODING;
	
	int PARSE_COPYBOOK_DATA__ENCODING_DISP1 = ACTIVITY_BASE__ENCODING_DISP1;

	int PARSE_COPYBOOK_DATA__DELIMITER = ACTIVITY_BASE__DELIMITER;
	
	int PARSE_COPYBOOK_DATA__BIG_ENDIAN = ACTIVITY_BASE__BIG_ENDIAN;
	
	int PARSE_COPYBOOK_DATA__MULTIPLE_RECORDS = ACTIVITY_BASE__MULTIPLE_RECORDS;
	
	int PARSE_COPYBOOK_DATA__VALIDATE_XML_CHARS = ACTIVITY_BASE__VALIDATE_XML_CHARS;
	
	/**
	 * Parse-only IDs run from 7+0 = 7 to 7+6 = 13, which makes PARSE_COPYBOOK_DATA_FEATURE_COUNT
	 * 7+7 = 14.
	 */
	int PARSE_COPYBOOK_DATA__RETURN_REMAINING_BYTES = ACTIVITY_BASE_FEATURE_COUNT+ 0;
	
	int PARSE_COPYBOOK_DATA__TRIM_STRINGS = ACTIVITY_BASE_FEATURE_COUNT+ 1;
	
	int PARSE_COPYBOOK_DATA__INPUT_TYPE = ACTIVITY_BASE_FEATURE_COUNT+ 2;
	
	int PARSE_COPYBOOK_DATA__EMPTY_NODES = ACTIVITY_BASE_FEATURE_COUNT+ 3;
	
	int PARSE_COPYBOOK_DATA__ALLOW_INCOMPLETE_READ = ACTIVITY_BASE_FEATURE_COUNT+ 4;

	int PARSE_COPYBOOK_DATA__ALLOW_INCOMPLETE_TEXT = ACTIVITY_BASE_FEATURE_COUNT+ 5;
	
	int PARSE_COPYBOOK_DATA__IGNORE_INVALID = ACTIVITY_BASE_FEATURE_COUNT+ 6;
	
	int PARSE_COPYBOOK_DATA_FEATURE_COUNT = ACTIVITY_BASE_FEATURE_COUNT+ 7;

	/**
	 * Each getter returns the metadata object for one class or attribute, matching the integer IDs
	 * above.
	 */
	EClass getActivityBase();

	EAttribute getActivityBase_CopybookReference();
	
	EAttribute getActivityBase_Encoding();
	
	EAttribute getActivityBase_EncodingDisp1();
	
	EAttribute getActivityBase_Delimiter();
	
	EAttribute getActivityBase_BigEndian();
	
	EAttribute getActivityBase_MultipleRecords();
	
	EAttribute getActivityBase_ValidateXmlChars();

	EClass getRenderCopybookData();
	
	EAttribute getRenderCopybookData_RenderMissingNum();
	
	EAttribute getRenderCopybookData_IbmiSignNibbles();

	EAttribute getRenderCopybookData_RenderAs();
	
	EAttribute getRenderCopybookData_Truncate();
	
	EAttribute getRenderCopybookData_FillerChars();
	
	EAttribute getRenderCopybookData_AsciiZoned();

	EClass getParseCopybookData();
	
	EAttribute getParseCopybookData_ReturnRemainingBytes();
	
	EAttribute getParseCopybookData_TrimStrings();
	
	EAttribute getParseCopybookData_InputType();
	
	EAttribute getParseCopybookData_EmptyNodes();
	
	EAttribute getParseCopybookData_AllowIncompleteRead();
	
	EAttribute getParseCopybookData_AllowIncompleteText();
	
	EAttribute getParseCopybookData_IgnoreInvalid();

	DataconversionFactory getDataconversionFactory();
	
	/**
	 * Constants that hold the metadata objects themselves, for calls that expect an EAttribute;
	 * ActivityBaseValidator uses one when it reports a missing copybook reference.
	 */
	interface Literals {
		
		EClass ACTIVITY_BASE = eINSTANCE.getActivityBase();
		
		/**
		 * Inherited attributes have only base literals; render and parse code refers to these same
		 * constants.
		 */
		EAttribute ACTIVITY_BASE__COPYBOOK_REFERENCE = eINSTANCE.getActivityBase_CopybookReference();
		
		EAttribute ACTIVITY_BASE__ENCODING = eINSTANCE.getActivityBase_Encoding();
		
		EAttribute ACTIVITY_BASE__ENCODING_DISP1 = eINSTANCE.getActivityBase_EncodingDisp1();
		
		EAttribute ACTIVITY_BASE__DELIMITER = eINSTANCE.getActivityBase_Delimiter();
		
		EAttribute ACTIVITY_BASE__BIG_ENDIAN = eINSTANCE.getActivityBase_BigEndian();
		
		EAttribute ACTIVITY_BASE__MULTIPLE_RECORDS = eINSTANCE.getActivityBase_MultipleRecords();
		
		EAttribute ACTIVITY_BASE__VALIDATE_XML_CHARS = eINSTANCE.getActivityBase_ValidateXmlChars();
		
		EClass RENDER_COPYBOOK_DATA = eINSTANCE.getRenderCopybookData();
			
		/**
		 * Render-specific literals, one for each render-only feature ID.
		 */
		EAttribute RENDER_COPYBOOK_DATA__RENDER_MISSING_NUM= eINSTANCE.getRenderCopybookData_RenderMissingNum();
		
		EAttribute RENDER_COPYBOOK_DATA__IBMI_SIGN_NIBBLES= eINSTANCE.getRenderCopybookData_IbmiSignNibbles();

		EAttribute RENDER_COPYBOOK_DATA__RENDER_AS = eINSTANCE.getRenderCopybookData_RenderAs();
		
		EAttribute RENDER_COPYBOOK_DATA__TRUNCATE= eINSTANCE.getRenderCopybookData_Truncate();
		
		EAttribute RENDER_COPYBOOK_DATA__FILLER_CHARS= eINSTANCE.getRenderCopybookData_FillerChars();
		
		EAttribute RENDER_COPYBOOK_DATA__ASCII_ZONED = eINSTANCE.getRenderCopybookData_AsciiZoned();

		EClass PARSE_COPYBOOK_DATA = eINSTANCE.getParseCopybookData();
		
		/**
		 * Parse-specific literals, one for each parse-only feature ID.
		 */
		EAttribute PARSE_COPYBOOK_DATA__RETURN_REMAINING_BYTES= eINSTANCE.getParseCopybookData_ReturnRemainingBytes();
		
		EAttribute PARSE_COPYBOOK_DATA__TRIM_STRINGS= eINSTANCE.getParseCopybookData_TrimStrings();
		
		EAttribute PARSE_COPYBOOK_DATA__INPUT_TYPE = eINSTANCE.getParseCopybookData_InputType();
		
		EAttribute PARSE_COPYBOOK_DATA__EMPTY_NODES= eINSTANCE.getParseCopybookData_EmptyNodes();
		
		EAttribute PARSE_COPYBOOK_DATA__ALLOW_INCOMPLETE_READ= eINSTANCE.getParseCopybookData_AllowIncompleteRead();
		
		EAttribute PARSE_COPYBOOK_DATA__ALLOW_INCOMPLETE_TEXT= eINSTANCE.getParseCopybookData_AllowIncompleteText();

		EAttribute PARSE_COPYBOOK_DATA__IGNORE_INVALID= eINSTANCE.getParseCopybookData_IgnoreInvalid();
	}
}
