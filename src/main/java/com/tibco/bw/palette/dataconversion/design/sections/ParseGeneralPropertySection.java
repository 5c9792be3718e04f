/*
 * Adds the Parse activity's options to the shared base section. doDoCreateControl creates these
 * widgets after the base fields. initBindings binds them to ParseCopybookData features before
 * handing off to the base class. After bindings are ready, every model change reruns
 * updateControlState, which hides the COBOL-only options and enables two fields from current model
 * values.
 */
package com.tibco.bw.palette.dataconversion.design.sections;

import com.tibco.bw.palette.dataconversion.design.resources.Messages;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ParseCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.InputType;
import com.tibco.bw.sharedresource.dataconversion.design.utils.WidgetFactory;

import org.eclipse.swt.widgets.Composite;

/**
 * Defines the general configuration section for Parse activities. It sets up
 * the UI components and defines the appropriate data bindings.
 */
public class ParseGeneralPropertySection extends PropertySectionBase {

	@Override
	protected Class<ParseCopybookData> getModelClass() {
		return ParseCopybookData.class;
	}

	WidgetFactory.WidgetPair returnRemainingBytes;
	WidgetFactory.WidgetPair trimStrings;
	WidgetFactory.WidgetPair emptyNodes;
	WidgetFactory.WidgetPair inputType;
	WidgetFactory.WidgetPair allowIncompleteRecords;
	WidgetFactory.WidgetPair allowIncompleteTextItems;
	WidgetFactory.WidgetPair ignoreInvalidItems;

	@Override
	protected void doDoCreateControl(Composite tabbedPropertySheetPage) {
		// The base call runs first so the shared fields exist; factory and root are already set by
		// doCreateControl.
		super.doDoCreateControl(tabbedPropertySheetPage);

		trimStrings = factory.createCheckBoxField(root, Messages.trimStringsLabel,
				"TrimStrings", false);

		emptyNodes = factory.createCheckBoxField(root, Messages.emptyNodesLabel,
				"EmptyNodes", false);

		inputType = factory.createEnumCombo(root, Messages.inputTypeLabel, false,
				"InputType", InputType.instance);

		returnRemainingBytes = factory.createCheckBox(root,
				Messages.returnRemainingBytesLabel, "ReturnRemainingBytes", false);

		allowIncompleteRecords = factory.createCheckBoxField(root,
				Messages.allowIncompleteRecordsLabel, "AllowIncompleteRecords", false);
		allowIncompleteTextItems = factory.createCheckBoxField(root, Messages.allowIncompleteTextItemsLabel,
				"AllowIncompleteTextItems", false);
		ignoreInvalidItems = factory.createCheckBoxField(root,
				Messages.ignoreInvalidItemsLabel, "IgnoreInvalidItems", false);
		// validateXmlChars belongs to the base class but is created here, after the parse fields,
		// because the base initBindings binds it.
		createValidateXmlCharsWidget();
	}

	@Override
	protected void initBindings() {
		factory.bind(trimStrings, DataconversionPackage.Literals.PARSE_COPYBOOK_DATA__TRIM_STRINGS);
		factory.bind(emptyNodes, DataconversionPackage.Literals.PARSE_COPYBOOK_DATA__EMPTY_NODES);
		factory.bind(inputType, DataconversionPackage.Literals.PARSE_COPYBOOK_DATA__INPUT_TYPE);
		factory.bind(returnRemainingBytes, DataconversionPackage.Literals.PARSE_COPYBOOK_DATA__RETURN_REMAINING_BYTES);
		factory.bind(allowIncompleteRecords, DataconversionPackage.Literals.PARSE_COPYBOOK_DATA__ALLOW_INCOMPLETE_READ);
		factory.bind(allowIncompleteTextItems, DataconversionPackage.Literals.PARSE_COPYBOOK_DATA__ALLOW_INCOMPLETE_TEXT);
		factory.bind(ignoreInvalidItems, DataconversionPackage.Literals.PARSE_COPYBOOK_DATA__IGNORE_INVALID);
		// The base is called last because it binds the shared fields, then sets bindingsReady and
		// schedules the first updateControlState, so all of this class's bindings are in place by
		// then.
		super.initBindings();
	}

	@Override
	protected void updateControlState() {
		super.updateControlState();
		// isCobol is also true when no copybook resolves, so these options stay visible until a
		// non-COBOL copybook is chosen.
		boolean notCobol = !isCobol();
		hide(allowIncompleteRecords, notCobol);
		hide(allowIncompleteTextItems, notCobol);
		hide(ignoreInvalidItems, notCobol);

		ParseCopybookData resource = (ParseCopybookData) getInput();
		// Enabled only when the stored input type resolves to InputType.BYTES; any other input
		// type disables it.
		returnRemainingBytes.enable(InputType.instance.find(resource.getInputType()) == InputType.BYTES);
		// Enabled whenever allowIncompleteRecords is not literal; otherwise it is enabled only
		// when the model's allowIncompleteRead flag is true.
		allowIncompleteTextItems.enable(!allowIncompleteRecords.isLiteral() || resource.isAllowIncompleteRead());
	}
}
