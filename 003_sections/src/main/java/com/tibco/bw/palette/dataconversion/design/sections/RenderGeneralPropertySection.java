/*
 * Property section for RenderCopybookData activities that adds rendering options after the base
 * widgets: string trimming, filler, missing-number default, ASCII zoned format, render-as, sign
 * nibbles and XML character validation. Its bindings are made before delegating to the base, which
 * then marks bindings ready and queues the first refresh. Each refresh hides COBOL-only fields for
 * other copybook types and enables XML character validation only when rendering as a string.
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

public class RenderGeneralPropertySection extends PropertySectionBase {
	
	private WidgetFactory.WidgetPair truncateField;
	private WidgetFactory.WidgetPair fillerField;
	private WidgetFactory.WidgetPair defaultNumDateField;
	private WidgetFactory.WidgetPair asciiZonedField;
	private WidgetFactory.WidgetPair renderAsField;
	private WidgetFactory.WidgetPair ibmiSignNibblesField;
	
	@Override
	protected Class<RenderCopybookData> getModelClass() {
		return RenderCopybookData.class;
	}

	@Override
	protected void doDoCreateControl(Composite composite) {
		super.doDoCreateControl(composite);	
		truncateField = factory.createCheckBoxField(root, Messages.truncateLabel, "TrimStrings", false);
		fillerField = factory.createEnumComboField(root, Messages.fillerLabel, false, "Filler", FillerChar.instance);
		defaultNumDateField = factory.createEnumComboField(root, Messages.defaultNumDateLabel, false, "DefaultNumDate", RenderMissingNum.instance);
		asciiZonedField = factory.createEnumComboField(root, Messages.asciiZonedFormatLabel, false, "AsciiZonedFormat", AsciiZoned.instance);
		renderAsField =  factory.createEnumCombo(root, Messages.renderAsLabel, false, "RenderAs", RenderAs.instance);
		ibmiSignNibblesField = factory.createCheckBoxField(root, Messages.ibmiSignNibblesLabel, "IbmiSignNibbles", false);	
		// Created here, in the last position, because the base initBindings binds validateXmlChars
		// and updateControlState below enables it.
		createValidateXmlCharsWidget();
	}
	
	protected void initBindings() {
		factory.bind(truncateField, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__TRUNCATE);
		factory.bind(fillerField, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__FILLER_CHARS); 
		factory.bind(defaultNumDateField, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__RENDER_MISSING_NUM);
		factory.bind(asciiZonedField, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__ASCII_ZONED);
		factory.bind(renderAsField,DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__RENDER_AS);
		factory.bind(ibmiSignNibblesField, DataconversionPackage.Literals.RENDER_COPYBOOK_DATA__IBMI_SIGN_NIBBLES);
		// Called last so the ready flag and the first refresh in the base come after this
		// section's fields are bound.
		super.initBindings();
	}
	
	protected void updateControlState() {
		super.updateControlState();

		// Evaluated once and reused because each isCobol call resolves the copybook again.
		boolean isCobol = isCobol();
		hide(defaultNumDateField, !isCobol);
		hide(ibmiSignNibblesField, !isCobol);
		
		RenderCopybookData input = (RenderCopybookData)getInput();
		// find maps the stored render-as value to its enum constant, which is compared by identity
		// with STRING; any other mode disables validation.
		validateXmlChars.enable(RenderAs.instance.find(input.getRenderAs())==RenderAs.STRING);
		
	}

}
