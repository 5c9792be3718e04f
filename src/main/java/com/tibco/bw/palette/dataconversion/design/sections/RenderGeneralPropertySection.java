/*
 * Adds the Render activity's options to the shared base section and binds them to
 * RenderCopybookData features before the base bindings run. On each refresh, updateControlState
 * hides the default-number and sign-nibble options unless the copybook is COBOL. It also enables
 * the validate-XML-characters option only when rendering to a string.
 */
package com.tibco.bw.palette.dataconversion.design.sections;

import com.tibco.bw.palette.dataconversion.design.resources.Messages;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.RenderCopybookData;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.AsciiZoned;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.FillerChar;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderAs;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.RenderMissingNum;
import com.tibco.bw.sharedresource.dataconversion.design.utils.WidgetFactory;

import org.eclipse.swt.widgets.Composite;

/**
 * Defines the general configuration section for Render activities. It sets up
 * the UI components and defines the appropriate data bindings.
 */
public class RenderGeneralPropertySection extends PropertySectionBase {

	@Override
	protected Class<RenderCopybookData> getModelClass() {
		return RenderCopybookData.class;
	}

	private WidgetFactory.WidgetPair truncate;
	private WidgetFactory.WidgetPair filler;
	private WidgetFactory.WidgetPair defaultNumDate;
	private WidgetFactory.WidgetPair asciiZoned;
	private WidgetFactory.WidgetPair renderAs;
	private WidgetFactory.WidgetPair ibmiSignNibbles; // only applicable with COBOL copybooks

	@Override
	protected void doDoCreateControl(Composite tabbedPropertySheetPage) {
		// The base fields are created first; validateXmlChars is created last by the base helper
		// so that the base initBindings can bind it.
		super.doDoCreateControl(tabbedPropertySheetPage);

		truncate = factory.createCheckBoxField(root, Messages.truncateLabel,
				"TrimStrings", false);

		filler = factory.createEnumComboField(root, Messages.fillerLabel, false,
				"Filler", FillerChar.instance);

		defaultNumDate = factory.createEnumComboField(root,
				Messages.defaultNumDateLabel, false, "DefaultNumDate",
				RenderMissingNum.instance);

		asciiZoned = factory.createEnumComboField(root,
				Messages.asciiZonedFormatLabel, false, "AsciiZonedFormat",
				AsciiZoned.instance);

		renderAs = factory.createEnumCombo(root, Messages.renderAsLabel, false,
				"RenderAs", RenderAs.instance);

		ibmiSignNibbles = factory.createCheckBoxField(root,
				Messages.ibmiSignNibblesLabel, "IbmiSignNibbles", false);
		createValidateXmlCharsWidget();
	}

	@Override
	protected void initBindings() {
		factory.bind(truncate, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__TRUNCATE);
		factory.bind(filler, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__FILLER_CHARS);
		factory.bind(defaultNumDate, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__RENDER_MISSING_NUM);
		factory.bind(asciiZoned, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__ASCII_ZONED);
		factory.bind(renderAs, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__RENDER_AS);
		factory.bind(ibmiSignNibbles, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__IBMI_SIGN_NIBBLES);
		// The base is called last because it binds the shared fields, sets bindingsReady and
		// schedules the first refresh, which reads these bindings.
		super.initBindings();
	}

	@Override
	protected void updateControlState() {
		super.updateControlState();

		// isCobol is true when no copybook resolves, so both COBOL-only fields stay visible until
		// a non-COBOL copybook is picked.
		boolean cobol = isCobol();
		hide(defaultNumDate, !cobol);
		hide(ibmiSignNibbles, !cobol);

		RenderCopybookData resource = (RenderCopybookData) getInput();
		// Enabled only when the stored renderAs value resolves to RenderAs.STRING; any other
		// choice disables it.
		validateXmlChars.enable(RenderAs.instance.find(resource.getRenderAs()) == RenderAs.STRING);
	}

}
