/*
 * Builds the shared property sheet for data conversion activities. It lays out copybook, byte
 * order, encoding, multiple-records and delimiter widgets in a two-column dynamic composite and
 * binds each one to an ActivityBase attribute. Subclasses add widgets by overriding
 * doDoCreateControl and extend initBindings. One content adapter follows the current input and
 * queues an asynchronous refresh on real changes, but only after initBindings has marked the
 * bindings ready. A refresh recomputes visibility and enablement, resizes the property sheet,
 * reflows the layout and aligns label widths.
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
	 * A single adapter per section moves from input to input, so it must be detached from the old
	 * model before being added to the new one.
	 */
	private UiAdapter uiAdapter = new UiAdapter();

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		// Remove before super
		removeUiAdapter();
		super.setInput(part,selection);
		// Because this is an EContentAdapter, it also receives changes from objects contained in
		// the input, not only the input itself.
		getInput().eAdapters().add(uiAdapter);
	}	

	@Override
	protected Composite doCreateControl(Composite composite) {
		factory = new WidgetFactory(this, null);
		root = BWFieldFactory.getInstance().createDynamicComposite(composite,2);
		// The composite argument is passed through, but the fields are placed on root.
		doDoCreateControl(composite);
		return root;
	}
	
	/**
	 * Defers the refresh to the display thread through asyncExec, so callers such as model
	 * notifications return at once and the layout work runs later.
	 */
	public void scheduleUiUpdate()
	{
		if (root == null || root.isDisposed()) {
			return;
		}

		root.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// Checked again because the section can be disposed between scheduling and
				// running.
				if (root == null || root.isDisposed()) {
					return;
				}
				updateControlState();
				getPropertySheetPage().resizeScrolledComposite();
				
				UiUtils.reflowScrolledComposite(root);

				updateLabelWidths();
			}
		});

	}
	
	protected void doDoCreateControl(Composite composite) {
		copybookRefField =  factory.createSharedResourcePickerField(root, Messages.copybookResourceLabel,"CopybookReference", "copybook", CopybookModelUtils.COPYBOOK_QNAME);
		bigEndian = factory.createCheckBoxField(root, Messages.bigEndianLabel, "BigEndian", false);
		encoding = factory.createEncodingPickerField(root, Messages.encodingLabel, false, "Encoding");
		encodingDisp1 =	factory.createEncodingPickerField(root, Messages.encodingDisp1Label, false, "EncodingDisp1");	
		multipleRecords = factory.createCheckBoxField(root, Messages.multipleRecordsLabel, "MultipleRecords", false);
		recordDelimiter = factory.createEnumComboField(root, Messages.recordDelimiterLabel, false, "Delimiter", Delimiter.instance);
	}
	
	protected void createValidateXmlCharsWidget() {
		validateXmlChars = factory.createCheckBoxField(root,Messages.validateXmlCharsLabel, "ValidateXmlChars",false);
	}

	protected void hide(WidgetFactory.WidgetPair pair, boolean hide) {
		pair.hide(root, hide);
	}
	
	protected Copybook getCopybook() {
		return UiUtils.getCopybookResource((ActivityBase)getInput());
	}
	
	/**
	 * Returns true when no copybook resolves as well as for COBOL copybooks, so COBOL-only fields
	 * stay visible until a non-COBOL copybook is chosen.
	 */
	protected boolean isCobol() {
		Copybook copybook = getCopybook();
		if (copybook == null || CopybookType.COBOL.equals(copybook.getCopybookType())) {
			return true;
		} else {
			return false;
		}
	}
	
	protected void updateControlState() {
		hide(encodingDisp1, !isCobol());	
		// The delimiter is enabled whenever the multiple-records field is not a literal value;
		// when it is literal, the model's flag decides.
		recordDelimiter.enable(!multipleRecords.isLiteral() || ((ActivityBase)getInput()).isMultipleRecords());
	}

	protected void initBindings() {
		factory.bind(encodingDisp1, DataconversionPackage.Literals.ACTIVITY_BASE__ENCODING_DISP1);
		factory.bind(copybookRefField, DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE);
		factory.bind(bigEndian, DataconversionPackage.Literals.ACTIVITY_BASE__BIG_ENDIAN);
		factory.bind(encoding, DataconversionPackage.Literals.ACTIVITY_BASE__ENCODING);
		factory.bind(multipleRecords, DataconversionPackage.Literals.ACTIVITY_BASE__MULTIPLE_RECORDS);
		factory.bind(recordDelimiter, DataconversionPackage.Literals.ACTIVITY_BASE__DELIMITER);
		factory.bind(validateXmlChars, DataconversionPackage.Literals.ACTIVITY_BASE__VALIDATE_XML_CHARS);
		// Setting the flag only after all binds makes the adapter ignore notifications raised
		// while bindings are being set up; the explicit schedule then gives the first refresh.
		uiAdapter.bindingsReady = true;
		scheduleUiUpdate();
	}
	
	private void updateLabelWidths() {
		int maxLabelWHint = UiUtils.getMaxLabelWHint(root, 0);
		UiUtils.setLabelsWidthHints(this.getPropertySheetPage().getCurrentTab(), GeneralPropertySection.class, 0, maxLabelWHint);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		// Detaching from the input stops model changes from queueing refreshes for a disposed
		// section.
		removeUiAdapter();
	}
	
	
	public void removeUiAdapter()
	{
		EObject input = getInput();
		if (input != null) {
			input.eAdapters().remove(uiAdapter);
		}		
	}
	
	/**
	 * Schedules a UI refresh on model changes once the bindings are set up.
	 */
	private class UiAdapter extends EContentAdapter {
		/**
		 * Never reset, so after the first initBindings every later change on any input is acted
		 * on.
		 */
		boolean bindingsReady = false;
		
		public void notifyChanged(Notification notification) {
			if (!bindingsReady) {
				return;
			}
			// TOUCH notifications do not change a value, so they are skipped to avoid needless
			// relayouts.
			if (notification.getEventType() != Notification.TOUCH && root != null && !root.isDisposed()) {
				scheduleUiUpdate();
			}
		}
	}
	
}
