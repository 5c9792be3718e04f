/*
 * Provides the abstract base for the data conversion activities' general property sections.
 * doCreateControl builds the widget factory and a two-column root, then calls doDoCreateControl,
 * which subclasses extend with their own fields. initBindings binds the widgets to model features
 * and then arms a content adapter. From then on, each model change schedules an asynchronous
 * refresh that runs updateControlState, resizes and reflows the page, and equalizes label widths.
 * setInput moves the adapter to the new input, and dispose detaches it.
 */
package com.tibco.bw.palette.dataconversion.design.sections;

import com.tibco.bw.core.design.common.propertysection.GeneralPropertySection;
import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.design.propertysection.AbstractBWTransactionalSection;
import com.tibco.bw.palette.dataconversion.design.resources.Messages;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.Delimiter;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.bw.sharedresource.dataconversion.design.utils.WidgetFactory;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Defines the general configuration section for activities. It sets up the UI
 * components and defines the appropriate data bindings.
 */
public abstract class PropertySectionBase extends AbstractBWTransactionalSection {

	protected WidgetFactory.WidgetPair copybookRefField;
	protected WidgetFactory.WidgetPair bigEndian;
	protected WidgetFactory.WidgetPair encoding;
	protected WidgetFactory.WidgetPair encodingDisp1;
	protected WidgetFactory.WidgetPair multipleRecords;
	protected WidgetFactory.WidgetPair recordDelimiter;
	protected WidgetFactory.WidgetPair validateXmlChars;

	protected WidgetFactory factory;
	protected DynamicComposite root = null;
	/**
	 * One adapter instance is reused across inputs; it is removed from the previous input before
	 * being added to the next.
	 */
	private final ChangeAdapter adapter = new ChangeAdapter();

	/**
	 * As an EContentAdapter it also attaches to objects contained in the input, so edits anywhere
	 * in the input's content tree reach notifyChanged.
	 */
	private class ChangeAdapter extends EContentAdapter {

		boolean bindingsReady = false;

		@Override
		public void notifyChanged(Notification notification) {
			// Notifications are ignored until bindings exist. REMOVING_ADAPTER events are skipped
			// so that detaching in setInput or dispose does not schedule a refresh.
			if (bindingsReady && notification.getEventType() != Notification.REMOVING_ADAPTER) {
				if (root != null && !root.isDisposed()) {
					scheduleUiUpdate();
				}
			}
		}
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// This must run before super.setInput, while getInput still returns the old object.
		removeUiAdapter();
		super.setInput(part, selection);
		getInput().eAdapters().add(adapter);
	}

	@Override
	protected Composite doCreateControl(Composite parent) {
		// Both factory and root must exist before doDoCreateControl, because subclasses create
		// every field with factory inside root.
		factory = new WidgetFactory(this, null);
		root = BWFieldFactory.getInstance().createDynamicComposite(parent, 2);

		doDoCreateControl(parent);

		return root;
	}

	public void scheduleUiUpdate() {
		if (root == null || root.isDisposed())
			return;

		// asyncExec defers the refresh onto the UI thread, so it works from any notifying thread.
		// Disposal is checked again in run because the section may close between scheduling and
		// running.
		root.getDisplay().asyncExec(new Runnable() {

			public void run() {
				if (root != null && !root.isDisposed()) {
					updateControlState();
					// updateControlState may show or hide fields, so the page size and layout are
					// recomputed after it.
					getPropertySheetPage().resizeScrolledComposite();
					UiUtils.reflowScrolledComposite(root);
					updateLabelWidths();
				}
			}

		});
	}

	protected void doDoCreateControl(Composite tabbedPropertySheetPage) {
		copybookRefField = factory.createSharedResourcePickerField(root, Messages.copybookResourceLabel, "CopybookReference",
				"copybook", CopybookModelUtils.COPYBOOK_QNAME);
		bigEndian = factory.createCheckBoxField(root, Messages.bigEndianLabel,
				"BigEndian", false);
		encoding = factory.createEncodingPickerField(root, Messages.encodingLabel, false,
				"Encoding");
		encodingDisp1 = factory.createEncodingPickerField(root, Messages.encodingDisp1Label, false,
				"EncodingDisp1");
		multipleRecords = factory.createCheckBoxField(root, Messages.multipleRecordsLabel,
				"MultipleRecords", false);
		recordDelimiter = factory
				.createEnumComboField(root, Messages.recordDelimiterLabel, false, "Delimiter", Delimiter.instance);
	}

	/**
	 * Kept separate so each subclass can place this field after its own. initBindings binds
	 * validateXmlChars, so a subclass must call this before bindings start.
	 */
	protected void createValidateXmlCharsWidget() {
		validateXmlChars = factory.createCheckBoxField(root, Messages.validateXmlCharsLabel,
				"ValidateXmlChars", false);
	}

	protected void hide(WidgetFactory.WidgetPair pair, boolean hidden) {
		pair.hide(root, hidden);
	}

	protected Copybook getCopybook() {
		return UiUtils.getCopybookResource((ActivityBase) getInput());
	}

	/**
	 * For example, a null copybook (none resolved) yields true, as does one whose type equals
	 * CopybookType.COBOL; any other type yields false.
	 */
	protected boolean isCobol() {
		Copybook copybook = getCopybook();
		return copybook == null || CopybookType.COBOL.equals(copybook.getCopybookType());
	}

	protected void updateControlState() {
		// Subclasses override this and call super first, so this COBOL-only field is handled
		// before their own rules.
		hide(encodingDisp1, !isCobol());
	}

	protected void initBindings() {
		factory.bind(encodingDisp1, DataconversionPackage.Literals.ACTIVITY_BASE__ENCODING_DISP1);
		factory.bind(copybookRefField, DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE);
		factory.bind(bigEndian, DataconversionPackage.Literals.ACTIVITY_BASE__BIG_ENDIAN);
		factory.bind(encoding, DataconversionPackage.Literals.ACTIVITY_BASE__ENCODING);
		factory.bind(multipleRecords, DataconversionPackage.Literals.ACTIVITY_BASE__MULTIPLE_RECORDS);
		factory.bind(recordDelimiter, DataconversionPackage.Literals.ACTIVITY_BASE__DELIMITER);
		factory.bind(validateXmlChars, DataconversionPackage.Literals.ACTIVITY_BASE__VALIDATE_XML_CHARS);

		// Notifications that arrived before this point were dropped, so one refresh is scheduled
		// here to bring the controls in line with the bound model.
		adapter.bindingsReady = true;
		scheduleUiUpdate();
	}

	private void updateLabelWidths() {
		// Takes the widest label width hint found in root and applies it to the current tab's
		// labels, so they share one width.
		int maxLabelWHint = UiUtils.getMaxLabelWHint(root, 0);
		UiUtils.setLabelsWidthHints(getPropertySheetPage().getCurrentTab(), GeneralPropertySection.class, 0, maxLabelWHint);
	}

	@Override
	public void dispose() {
		super.dispose();
		removeUiAdapter();
	}

	public void removeUiAdapter() {
		EObject input = getInput();
		// getInput can be null before the first setInput, in which case there is nothing to
		// detach.
		if (input != null) {
			input.eAdapters().remove(adapter);
		}
	}
}
