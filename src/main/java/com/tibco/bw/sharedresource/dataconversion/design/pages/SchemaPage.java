/*
 * Form page that shows generated schema text read-only, or a status line in its place, according
 * to one of four states. The state can be set before the page's widgets exist. In that case
 * setState only records the state and text, and createFormContent replays them once the widgets
 * are built. A rebuild button hands the work back to the coordinator. A non-editable find/replace
 * adapter over the text area is exposed through getAdapter.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.FindReplaceStyledTextAdapter;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class SchemaPage extends FormPage {

	public SchemaPage(FormEditor editor, PageCoordinator coordinator) {
		super(editor, "copybook.schema", Messages.schemaPreviewTitle); //$NON-NLS-1$
		this.coordinator = coordinator;
		// Starting in inProgress makes the first display show the pending label until a result
		// arrives.
		this.state = State.inProgress;
	}

	/*
	 * The current state of the page
	 */
	public enum State {
		/**
		 * inProgress shows the pending label, cancelled shows its label plus the rebuild button,
		 * textShown shows only the text area, and errorShown shows the given message without the
		 * button.
		 */
		inProgress, cancelled, textShown, errorShown
	}
	
	private PageCoordinator coordinator;
	private State state;
	/**
	 * Holds the text passed to setState while the widgets are not yet built; only the latest
	 * call's text is kept.
	 */
	private String pendingText = null;
	private DynamicComposite container = null;
	private StyledText textArea;
	private DynamicComposite statusComposite = null;
	private Label statusLabel;
	private Button rebuildButton;
	/**
	 * Set only at the end of createFormContent; setState uses it to decide whether it can touch
	 * widgets.
	 */
	boolean contentCreated = false;
	private FindReplaceStyledTextAdapter findReplaceAdapter;

	/** {@inheritDoc} */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		final ScrolledForm form = getManagedForm().getForm();
		Composite body = form.getBody();
		container = BWFieldFactory.getInstance().createDynamicComposite(body, 2);
		// zero size hints keep the content from forcing the form to grow
		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		containerData.widthHint = 0;
		containerData.heightHint = 0;
		container.setLayoutData(containerData);
		// Read-only and in the text font, so the schema output keeps its column alignment.
		textArea = new StyledText(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		textArea.setFont(JFaceResources.getTextFont());
		textArea.setEditable(false);
		GridData textAreaData = new GridData(SWT.FILL, SWT.FILL, true, true);
		textAreaData.widthHint = 0;
		textAreaData.heightHint = 0;
		textArea.setLayoutData(textAreaData);
		statusComposite = BWFieldFactory.getInstance().createDynamicComposite(container, 2);
		statusComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		statusLabel = BWFieldFactory.getInstance().createLabel(statusComposite, "", false);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		rebuildButton = managedForm.getToolkit().createButton(statusComposite, Messages.schemaRebuildButtonText, SWT.PUSH);
		rebuildButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		rebuildButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// The page does not rebuild anything itself; the coordinator schedules the job,
				// and the result presumably comes back through setState.
				coordinator.scheduleRebuildJob();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection, such as pressing Enter on the focused button, acts like a
				// click.
				widgetSelected(e);
			}

		});
		container.setLayout(UiUtils.createZeroMarginGridLayout());
		GridLayout statusCompositeLayout = UiUtils.createZeroMarginGridLayout(1);
		// Adds five pixels of space between the status label and the rebuild button.
		statusCompositeLayout.verticalSpacing = 5;
		statusComposite.setLayout(statusCompositeLayout);
		body.setLayout(new GridLayout());
		form.setContent(container);
		findReplaceAdapter = new FindReplaceStyledTextAdapter(textArea) {

			@Override
			public boolean isEditable() {
				// Reports the target as not editable, matching the read-only text area.
				return false;
			}
			
		};
		// Must be set before the replay below, because setState does nothing to the widgets while
		// it is false.
		contentCreated = true;
		// Applies whatever was recorded earlier, e.g. setState(textShown, "x") called before
		// creation is shown here as "x".
		setState(this.state, this.pendingText);
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		if (IFindReplaceTarget.class.equals(adapter)) {
			return findReplaceAdapter;
		}
		return super.getAdapter(adapter);
	}

	public void setState(State state) {
		// With no text, textShown clears the text area and errorShown shows an empty label.
		setState(state, null);
	}

	public void setState(State state, String text) {
		this.state = state;
		// If the widgets are not built yet or already disposed, only the state and text are
		// recorded, for the replay in createFormContent.
		if (contentCreated && !container.isDisposed()) {
			switch (this.state) {
			case inProgress:
				statusLabel.setText(Messages.schemaJobPendingLabel);
				// hide(control, true) hides the control and false shows it, so the pending state
				// hides the button but keeps the label.
				statusComposite.hide(rebuildButton, true);
				statusComposite.hide(statusLabel, false);
				container.hide(statusComposite, false);
				container.hide(textArea, true);
				break;
			case cancelled:
				statusLabel.setText(Messages.schemaRebuildCancelledLabel);
				statusComposite.hide(rebuildButton, false);
				statusComposite.hide(statusLabel, false);
				container.hide(statusComposite, false);
				container.hide(textArea, true);
				break;
			case textShown:
				container.hide(statusComposite, true);
				container.hide(textArea, false);
				// Null is shown as an empty text area rather than passed to setText.
				textArea.setText(text == null ? "" : text);
				break;
			case errorShown:
				statusLabel.setText(text == null ? "" : text);
				statusComposite.hide(rebuildButton, true);
				statusComposite.hide(statusLabel, false);
				container.hide(statusComposite, false);
				container.hide(textArea, true);
				break;
			default:
				break;
			}			
			// Both composites are laid out again so the space of hidden controls is given to the
			// visible ones.
			statusComposite.layout(true, true);
			container.layout(true, true);
		} else {
			pendingText = text;
		}
	}

}
