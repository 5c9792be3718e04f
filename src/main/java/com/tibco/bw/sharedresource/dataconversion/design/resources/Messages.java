/*
 * Supplies the localized text for the data conversion design resource UI. When the class loads,
 * Eclipse NLS fills each public static String field from the "messages" properties bundle in this
 * package. A separate ResourceBundle over the same bundle serves lookups by key at run time, and
 * getLocalMessage adds MessageFormat argument substitution on top of that lookup.
 */
package com.tibco.bw.sharedresource.dataconversion.design.resources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	
	/**
	 * The base name is built from this package, so the properties file must sit beside this class.
	 * Both the NLS fields and RESOURCE_BUNDLE read from this one name, so they always see the same
	 * file.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$
	/**
	 * This is loaded once, during class initialization, for the default locale at that moment, so
	 * a later locale change is not picked up. It must be declared after BUNDLE_NAME because static
	 * initializers run in textual order. If the bundle cannot be found, getBundle throws
	 * MissingResourceException and the class fails to initialize.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME,
            Locale.getDefault(), Messages.class.getClassLoader() );
	
	public static final String LINE_DELIMITER = System.getProperty("line.separator");

	/**
	 * NLS matches each public static non-final String field to the property key with exactly the
	 * same name. Renaming a field without renaming its key leaves NLS's missing-message
	 * placeholder in the field instead of the text.
	 */
	public static String copybookTypeLabel;
	public static String fixedFormatLabel;
	public static String encodingLabel;
	public static String	dataElementLabel;
	public static String floatingPointLabel;
	public static String	dayMonthLabel;
	public static String defaultDateFormatLabel;
	public static String	truncBinLabel;
	public static String	legacyAlignLabel;
	public static String namespaceLabel;
	public static String schemaFileLabel;
	public static String generateNamespaceButtonLabel;
	public static String generateNamespaceButtonTooltip;
	public static String	openXsdFileButtonLabel;
	public static String	openXsdFileButtonTooltip;
	public static String refactoringParticipantName;
    public static String sharedResourcePickerField_gotoButton_tooltip;
    public static String propertyConfiguration_CellEditor_ClearToolTip;
    public static String sharedResourcePickerField_chooseButton_tooltip;  
	public static String parseButtonLabel;
	public static String parseButtonTooltip;
	public static String importButtonLabel;
	public static String generateFromSchemaLabel;
	public static String importButtonTooltip;
	public static String fileDialogTitle;
	public static String compareButtonLabel;
	public static String compareButtonTooltip;
	public static String moreButtonLabel;
	public static String revertButtonLabel;
	public static String saveAsButtonLabel;
	public static String insertSlackBytesLabel;
	public static String compareLeftLabel;
	public static String compareRightLabel;
	public static String info;
	public static String success;
	public static String error;
	public static String errors;
	public static String warnings;
	public static String oneError;
	public static String oneWarnings;
	public static String noErrors;
	public static String	noProblems;
	public static String noWarnings;
	public static String	confirm;
	public static String	copybookSectionHeaderLabel;
	public static String	sharedResourcePageHeader;
	public static String schemaPreviewTitle;
	public static String	settingsTitle;
	public static String	settingsPageHeader;
	public static String	advancedSectionHeader;
	public static String	contentsTitle;
	public static String	fieldConfigTitle;
	public static String expandAllButtonLabel;
	public static String	expandAllButtonTooltip;
	public static String	collapseAllButtonLabel;
	public static String collapseAllButtonTooltip;
	public static String	selectControlFieldButtonTooltip;
	public static String clearControlFieldButtonTooltip;
	public static String	fieldConfColName;
	public static String fieldConfColType;
	public static String fieldConfColXsdType;
	public static String fieldConfColDefaultRedefine;
	public static String fieldConfColControlField;
	public static String	fieldConfColControlValues;
	public static String	defaultRedefineMarker;
	public static String	highlighRedefinesLabel;
	public static String	makeDefaultRedefineLabel;
	public static String	noControlFieldMarker;
	public static String	selectNonGroup;
	public static String	controlFieldSelectorTitle;
	public static String	controlFieldSelectorMessage;
	public static String	schemaUnavailableDueToErrors;
	public static String	fieldConfigUnavailableDueToErrors;
	public static String schemaJobPendingLabel;
	public static String schemaJobName;
	public static String	schemaRebuildButtonText;
	public static String	schemaRebuildCancelledLabel;
	public static String	errorMarkerCopybookErrors;
	public static String	errorMarkerCopybookWarnings;
	public static String	noSlackBytes;
	public static String namespaceChangeDisallowed;
	public static String xsdNotFound;
	public static String nsValidateJobLabel;
	public static String nsNotSpecified;
	public static String namespaceRefactorPrompt;
	public static String namespaceRefactorJobName;
	public static String namespaceRefactorNonUnique;
	public static String converterErrorCircularReferenceInElement; 	
	public static String converterWarningLongString;	
	public static String converterWarningLongStringForElement;
	public static String converterWarningUnlimitedOccurrence;
	public static String converterWarningUnlimitedOccurrenceOfElement;
	public static String converterWarningMaxInteger;
	public static String converterFileComment;
	public static String filterLabel;
	public static String fileTooLargeMessage;
	public static String fileCouldNotReadCompletely;
	public static String saveAsAlreadyExistsMessage;
	public static String saveAsDirMessage;
	public static String saveAsCannotWrite;
	public static String saveAsLossOfData;
	public static String referenceMessage;
	public static String	renameParticipantMessage;
	public static String xErrors;
	public static String xWarnings;
	public static String copybookSchemaDoc;
	public static String controlFieldMustPrecede;
	public static String	nsNotUnique;
	public static String	cursorPositionLabel;

	static {
		// This runs after the field declarations above, and it assigns every message field in one
		// pass. The fields are only valid after this class has been initialized.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Looks up a key directly in the bundle, not through the NLS fields, so it can reach keys that
	 * have no matching field. A missing key is not fatal: the stack trace is printed and the key
	 * itself is returned. For example, getLocalString("unknownKey") yields "unknownKey", so the UI
	 * shows the raw key.
	 */
	public static String getLocalString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			e.printStackTrace();
			return key;
		}
	}
	
	/**
	 * The looked-up text is used as a MessageFormat pattern. For example, a value "{0} of {1}"
	 * with args 2 and 5 gives "2 of 5". Single quotes in the pattern act as escapes, so they must
	 * be doubled in the properties value. A missing key becomes the pattern itself.
	 */
	public static String getLocalMessage (final String key, Object...args) {
		return MessageFormat.format(getLocalString(key), args);
	}
	
}
