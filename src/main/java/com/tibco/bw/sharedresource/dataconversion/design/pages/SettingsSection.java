/*
 * Builds the copybook-level settings widgets, binds each to a feature of the Copybook input, and
 * shows or hides them according to the copybook type. createChildControl creates the factory and
 * the widget pairs, and initBindings later binds them, so the factory must exist before binding.
 * initBindings ends by calling updateVisibility, which reads the type from the input. The
 * dependent fields then start out matching the stored type.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceSection;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.bw.sharedresource.dataconversion.design.utils.WidgetFactory;
import com.tibco.bw.sharedresource.dataconversion.design.utils.WidgetFactory.WidgetPair;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Settings section in the Settings page
 */
public class SettingsSection extends AbstractBWSharedResourceSection {
	/**
	 * Created in createChildControl from this section; initBindings relies on it, so it is null
	 * until the controls are built.
	 */
	WidgetFactory factory;
	private DynamicComposite fieldComposite;
	private WidgetPair copybookTypePair;
	private WidgetPair encodingPair;
	private WidgetPair floatingPointPair;
	private WidgetPair dayMonthPair;
	private WidgetPair defaultDateFormatPair;
	private WidgetPair truncBinPair;
	private WidgetPair legacyAlignPair;
	
	@Override
	public String getSectionHeaderLabel() {
		return Messages.settingsTitle;
	}

	@Override
	protected void createChildControl(FormToolkit toolkit, Composite parent) {
		fieldComposite = BWFieldFactory.getInstance().createDynamicComposite(parent, 2);
		factory = new WidgetFactory(this, null);

		copybookTypePair = factory.createEEnumCombo(fieldComposite, Messages.copybookTypeLabel, true, "CopybookType",
				CopybookPackage.Literals.COPYBOOK__COPYBOOK_TYPE);

		// ////////////////Encoding//////////////////
		encodingPair = factory.createEncodingPicker(fieldComposite, Messages.encodingLabel, false, "encoding"); //$NON-NLS-1$
		
		floatingPointPair = factory.createEEnumCombo(fieldComposite, Messages.floatingPointLabel, false, 
				"floatingPoint", CopybookPackage.Literals.COPYBOOK__FLOAT);
		dayMonthPair = factory.createEEnumCombo(fieldComposite, Messages.dayMonthLabel, false, 
				"dayMonth", CopybookPackage.Literals.COPYBOOK__DAY_MONTH);
		defaultDateFormatPair = factory.createEEnumCombo(fieldComposite, Messages.defaultDateFormatLabel, false,
				"defaultDateFormat",
				CopybookPackage.Literals.COPYBOOK__DATE_FORMAT);
		truncBinPair = factory.createCheckBox(fieldComposite, Messages.truncBinLabel, "truncBin", false);
		legacyAlignPair = factory.createCheckBox(fieldComposite, Messages.legacyAlignLabel, "legacyAlign", false);
	}

	/**
	 * Hides or shows both widgets of the pair within fieldComposite.
	 */
	private void hidePair(WidgetPair pair, boolean hidden) {
		pair.hide(fieldComposite, hidden);
	}
	
	@Override
	protected void initBindings() {
		factory.bind(copybookTypePair,CopybookPackage.Literals.COPYBOOK__COPYBOOK_TYPE, null,null);
		factory.bind(encodingPair, CopybookPackage.Literals.COPYBOOK__ENCODING);
		factory.bind(floatingPointPair, CopybookPackage.Literals.COPYBOOK__FLOAT, null,null);
		factory.bind(dayMonthPair, CopybookPackage.Literals.COPYBOOK__DAY_MONTH, null,null);
		factory.bind(defaultDateFormatPair, CopybookPackage.Literals.COPYBOOK__DATE_FORMAT, null,null);
		factory.bind(truncBinPair, CopybookPackage.Literals.COPYBOOK__TRUNC_BIN, null,null);
		factory.bind(legacyAlignPair, CopybookPackage.Literals.COPYBOOK__LEGACY_ALIGN, null,null);
		// Runs after binding so the first display reflects the type already stored in the input.
		updateVisibility();
		
	}
	
	/**
	 * Update the visibility of fields according to the selected copybook type
	 */
	public void updateVisibility() {
		// A null type matches neither constant, so it is treated like any type other than COBOL or
		// RPG.
		CopybookType type = ((Copybook) getInput()).getCopybookType();
		// For COBOL every field is shown; for RPG the floating point and all the date and binary
		// options are hidden; for any other type only floating point stays visible.
		boolean isCOBOL = CopybookType.COBOL.equals(type), isRPG = CopybookType.RPG.equals(type);
		hidePair(floatingPointPair, isRPG);
		hidePair(dayMonthPair, !isCOBOL);
		hidePair(defaultDateFormatPair, !isCOBOL);
		hidePair(truncBinPair, !isCOBOL);
		hidePair(legacyAlignPair, !isCOBOL);
		// Reflows the form so the space of hidden pairs is reclaimed and the section resizes.
		UiUtils.reflowForm(fieldComposite);
	}
}
