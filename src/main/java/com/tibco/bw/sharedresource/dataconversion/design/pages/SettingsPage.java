/*
 * Form page that stacks a settings section and an advanced section that are built elsewhere and
 * handed in through the constructor.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.sharedresource.common.design.sr.AbstractBWSharedResourceFormPage;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.editor.FormEditor;

public class SettingsPage extends AbstractBWSharedResourceFormPage {
	private SettingsSection settingsSection;
	private AdvancedSection advancedSection;

	public SettingsPage(FormEditor editor, SettingsSection settingsSection, AdvancedSection advancedSection) {
		super(editor, "copybook.settings", Messages.settingsTitle);
		this.settingsSection = settingsSection;
		this.advancedSection = advancedSection;
	}

	/**
	 * Sections appear in this order, settings first and then advanced.
	 */
	protected void addSections(Composite body) {
		addSectionControl(body, settingsSection);
		addSectionControl(body, advancedSection);
	}

	@Override
	protected String getSharedResourcePageHeader() {
		// The page header reuses the same message as the page title.
		return Messages.settingsTitle;
	}
}
