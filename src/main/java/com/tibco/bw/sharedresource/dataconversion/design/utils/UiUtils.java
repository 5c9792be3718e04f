/*
 * Static helpers for the data-conversion design UI: they resolve an activity's copybook shared
 * resource, measure text to size tree columns and label width hints, find scrolled ancestors to
 * reflow, log to the plug-in log, show message dialogs, manage problem markers, read files, and
 * build copybook rename refactorings. In a rename, createCopybookRefactoringChange creates one
 * feature-value change per referencing activity. When each change is performed, it schedules a
 * SchemaRefactorJob for the schema namespace and saves the working copy if it had no pending
 * edits. The two data-binding strategies route every set value to a processChange hook, and the
 * asynchronous one defers that hook to the UI thread. The only static field is the platform line
 * separator.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.tools.composite.resources.CompositeResourcesActivator;
import com.tibco.amf.tools.composite.resources.refactor.EMFFeatureValueChange;
import com.tibco.amf.tools.composite.resources.refs.ElementReference;
import com.tibco.bw.design.internal.base.BWBaseUIPropertySection;
import com.tibco.bw.design.util.BWResourceUtil;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.DataconversionPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.dataconversion.design.builder.SchemaBuilder;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.Activator;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.util.Encoding;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.XpdResourcesPlugin;
import com.tibco.zion.common.util.EditorOpeningRuleHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabContents;

@SuppressWarnings("restriction")
public class UiUtils {
	
	/**
	 * Read once at class load. appendUndelinedHeader uses it so headers end with the platform's
	 * own line ending, for example "\r\n" on Windows.
	 */
	public final static String LINE_DELIMITER = System.getProperty("line.separator");
	
	/**
	 * Returns null when the activity is null, has no or an empty copybook reference, has no
	 * project, or names a resource whose configuration is missing or not reachable. Otherwise the
	 * named resource's configuration is returned as a Copybook.
	 */
	public static Copybook getCopybookResource(ActivityBase activeBase) {
		String resourceName = activeBase == null ? null : activeBase.getCopybookReference();
		if (resourceName == null || resourceName.isEmpty()){
			return null;
		}
		
		EObject model = null;

		// The project comes from the workspace file behind the activity's EMF resource, so the
		// reference name is looked up only within that project.
		IProject project = BWResourceUtil.getIFile(activeBase.eResource()).getProject();
		if (project == null) return null;
		EObject node = ModelHelper.INSTANCE.getNamedResource(project, resourceName);
		
		if(node instanceof NamedResource){
			model = ((NamedResource)node).getConfiguration();
		}
		
		if (model == null) return null;
		
		// A configuration that is not a Copybook makes this cast throw ClassCastException.
		return (Copybook)model;
	}
	
	/**
	 * Draws nothing: a temporary GC is created on the control only to measure the text's extent
	 * with the control's font, and it is disposed before returning.
	 */
	public static int getWitdhInPixels(Control control, String textWithGivenFont, boolean adjustStyleToBold) {
		
		GC gc = new GC(control);
		
		Font font = control.getFont();
		if (adjustStyleToBold) {
		
			FontData[] fontData = font.getFontData();
			
			// Only the first FontData entry is changed. OR-ing in SWT.BOLD keeps any italic bit
			// already set, so an italic font is measured as bold italic.
			fontData[0].setStyle(fontData[0].getStyle() | SWT.BOLD);
			
			font = new Font(font.getDevice(), fontData);
		}
		
		gc.setFont(font);
		
		int width = gc.textExtent(textWithGivenFont).x;
		
		gc.dispose();
		
		return width;
	}

    /**
     * Background job that carries the schema file, the resource file and both namespaces, all
     * captured when a rename change runs, into ModelHelper.updateSchemaNamespace.
     */
    public final static class SchemaRefactorJob extends Job {

        private final String newNamespace;
        private final IFile schemaFile;
        private final String oldNamespace;
        private final IFile resourceFile;

        public SchemaRefactorJob(final String newNamespace, final IFile schemaFile, final String oldNamespace, final IFile resourceFile) {
            super("Reflect copybook schema changes");
            this.newNamespace = newNamespace;
            this.schemaFile = schemaFile;
            this.oldNamespace = oldNamespace;
            this.resourceFile = resourceFile;
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            monitor.worked(50);
            // this order IS correct
            ModelHelper.INSTANCE.updateSchemaNamespace(schemaFile, resourceFile, oldNamespace, newNamespace);
            // OK is returned unconditionally; a failure inside the update surfaces only as an
            // exception thrown from run.
            return Status.OK_STATUS;
        }

    }

	/**
	 * Update strategy whose doSet can skip the normal write to the target and then always hands
	 * the value to processChange. The no-argument constructor enables the normal write.
	 */
	public static abstract class EnabledUpdateStratery extends UpdateValueStrategy {

        protected boolean enableDefaultProcessing;

        public EnabledUpdateStratery() {
			this(true);
		}
		
		public EnabledUpdateStratery(boolean enableDefaultProcessing) {
			this.enableDefaultProcessing = enableDefaultProcessing;
		}
        
        @Override
        protected IStatus doSet(IObservableValue observableValue, Object value) {
        	// With default processing off, the observable is never written and OK is reported, so
        	// processChange alone decides what happens to the value. processChange runs even when
        	// super.doSet returned an error status.
        	IStatus superStatus = enableDefaultProcessing ? super.doSet(observableValue, value) : Status.OK_STATUS;
        	processChange(value);
        	return superStatus;
        }
        
        protected abstract void processChange(Object value);
	}
	
	/**
	 * Defers processChange to the display's UI thread through asyncExec. While one deferred run is
	 * pending, further values are dropped, not queued: if a, b and c are set before the runnable
	 * executes, only a reaches processAsyncChange.
	 */
	public static abstract class AsyncFieldUpdateStratery extends EnabledUpdateStratery {
		
		private final Display display;
		
		private boolean processing = false;
		
		/**
		 * The implicit super() call uses the no-argument constructor, so default processing stays
		 * enabled.
		 */
		protected AsyncFieldUpdateStratery(Display display) {
			this.display = display;
		}
		
		protected AsyncFieldUpdateStratery(Display display, boolean enableDefaultProcessing) {
			super(enableDefaultProcessing);
			this.display = display;
		}

		@Override
		protected void processChange(final Object value) {

			if (!processing) { //do not process two updates at a time. Wait for first update processing to end.
				processing = true;
				
				display.asyncExec(new Runnable() {
					
					@Override
					public void run() {
						processAsyncChange(value);
						// The flag is cleared on the UI thread after processing, which lets the
						// next set value schedule a new run.
						processing = false;
					}
				});
			}
		}
		
		protected abstract void processAsyncChange(Object value);
		
	}
	
	/**
	 * Walks the parent chain starting at the control's parent, so the control itself is never
	 * returned. For example, a Text inside a Composite inside a ScrolledForm yields the
	 * ScrolledForm. Null is returned for a null or disposed control, or when the chain ends
	 * without a match.
	 */
	@SuppressWarnings("unchecked")
	public static <C extends Composite> C findAncestor(Control control, Class<C> ancestorClass) {
		
		if (control == null || control.isDisposed()) return null;
		
		Composite composite = control.getParent();
		
		while (true) {
			
			if (composite == null || composite.isDisposed()) break;
			
			if (ancestorClass.isInstance(composite)) break;
			
			composite = composite.getParent();
		}
		
		return (C)composite;
	}
	
	/**
	 * No-op when no ScrolledForm ancestor exists. reflow(true) recomputes the form's layout and
	 * scroll extent after its content changed size.
	 */
	public static void reflowForm(Control control) {
		
		ScrolledForm form = findAncestor(control, ScrolledForm.class);

		if (form == null) {
			return;
		}
		
		form.reflow(true);
	}
	
	public static void reflowScrolledComposite(Control control) {
		
		// layout(true, true) flushes cached sizes and lays out every descendant, not just direct
		// children.
		ScrolledComposite comp = findAncestor(control, ScrolledComposite.class);
		
		if (comp == null) return;
		
		comp.layout(true, true);		
	}
	
	public static void logError(String errorText) {
		writeToLog(IStatus.ERROR, errorText);
	}
	
	public static void logErrors(Collection<String> errorTexts) {
		
		for(String text: errorTexts) {
			logError(text);
		}
	}
	
	/**
	 * Prints the stack trace to standard error, but only the localized message reaches the log,
	 * and that message can be null.
	 */
	public static void logError(Throwable e) {
		e.printStackTrace();
		writeToLog(IStatus.ERROR, e.getLocalizedMessage());
	}

	public static void logWarning(String errorText) {
		writeToLog(IStatus.WARNING, errorText);
	}
	
	public static void logWarnings(Collection<String> errorTexts) {
		
		for(String text: errorTexts) {
			logWarning(text);
		}
	}
	
	public static void logInfo(String errorText) {
		writeToLog(IStatus.INFO, errorText);
	}
	
	public static void logInfos(Collection<String> errorTexts) {
		
		for(String text: errorTexts) {
			logInfo(text);
		}
	}

	/**
	 * Writes the entry under this plug-in's id and then brings the PDE error log view forward. The
	 * workbench gives no active window off the UI thread, in which case only the log entry is
	 * written.
	 */
	public static void writeToLog(int type, String errorText) {
		Activator.getDefault().getLog().log(new Status(type, "com.tibco.bw.sharedresource.dataconversion.design", errorText));
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		try {
			if (page != null) {
				page.showView("org.eclipse.pde.runtime.LogView");
			}
		} catch (PartInitException ve) {
			// A failure to open the view is rethrown unchecked, so a logging call can throw even
			// though the entry was already written.
			throw new RuntimeException(ve);
		}
	}
	
	/**
	 * @param childParent
	 * @return the layout of the composite if it is a grid layout. <b>Warning</b> : <i>The value can be null.</i> 
	 */
	public static GridLayout getGridLayout(Composite childParent) {
		// instanceof is already false for null, so any missing or non-grid layout yields null.
		Layout layout = childParent.getLayout();
		
		if (layout != null && layout instanceof GridLayout) {
			return (GridLayout)layout;
		}
		return null;
    }
	
	/**
	 * Replays the grid's cell placement over the children in order and returns the largest
	 * widthHint of the Labels that start in columnIndex. Returns -1 when there is no grid layout
	 * or no such label. Example: with 2 columns and children Label, Text, Label, Text (span 1
	 * each), columnIndex 0 considers the first and third children.
	 */
	public static int getMaxLabelWHint(Composite sectionParent, int columnIndex) {
		GridLayout layout = UiUtils.getGridLayout(sectionParent);
		
		if (layout == null) return -1;
		
		int result = -1;
		int numColumns = layout.numColumns;
		int col = 0; 
		
		for (Control control : sectionParent.getChildren()) {
			
			// The cast assumes every child's layout data is a GridData or null.
			GridData gd = (GridData)control.getLayoutData();
			
			if (col == columnIndex && control instanceof Label) {
				Label l = (Label)control;
				result = Math.max(result, gd.widthHint);
			}
			// A child without GridData counts as one cell. The counter wraps to 0 only on an exact
			// match with numColumns, so the spans are expected to fill each row exactly.
			col = col + (gd == null ? 1 : gd.horizontalSpan);

			if (col == numColumns) {
			    col = 0;
			}
		}
		return result;
	}
	
	/**
	 * For each section of the given class in the tab whose container uses a GridLayout, sets the
	 * widthHint of every Label starting in columnIndex. Cells are placed with the same walk as
	 * getMaxLabelWHint.
	 */
	public static void setLabelsWidthHints(TabContents tab, Class<? extends BWBaseUIPropertySection> sectionClass, int columnIndex, int widthHint) {
		ISection[] sections = tab.getSections();
			
		for (ISection section : sections) {
			if (sectionClass.isInstance(section)) {
				BWBaseUIPropertySection bwpropertySection = (BWBaseUIPropertySection)section;
				Composite sectionParent = bwpropertySection.getContainer();
				
				GridLayout layout = UiUtils.getGridLayout(sectionParent);
				if (layout == null) {
					continue;
				}
				boolean modified = false;
				int numColumns = layout.numColumns;
				int col = 0; 
				
				for (Control control : sectionParent.getChildren()) {
					
					GridData gd = (GridData)control.getLayoutData();
					
					if (col == columnIndex && control instanceof Label) {
						Label l = (Label)control;
						gd.widthHint = widthHint;
						modified = true;
						l.setLayoutData(gd);
					}
					// Here a child with no GridData does not advance the column counter.
					col = col + (gd == null ? 0 : gd.horizontalSpan);

					if (col == numColumns) {
					    col = 0;
					}
				}
				
				// The container is laid out only when a hint changed, so the new hints take effect
				// without needless relayouts.
				if (modified) {
					sectionParent.layout();
				}
			}
		}
	}
	
	/**
	 * Columns are not forced to equal width, and there is no margin or spacing, so nested
	 * composites align flush with their parent.
	 */
	public static GridLayout createZeroMarginGridLayout(int numColumns) {
		GridLayout layout = new GridLayout(numColumns, false);
		
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		return layout;
	}
	
	public static GridLayout createZeroMarginGridLayout() {
		return createZeroMarginGridLayout(1);
	}
	
	/**
	 * Returns the root model element of the XPD working copy for the resource, or null when the
	 * resource has no working copy.
	 */
	public static EObject getEObject(IResource resource) {
		WorkingCopy wc = XpdResourcesPlugin.getDefault().getWorkingCopy(resource);
		
		if (wc == null) return null;
		
		return wc.getRootElement();
	}

    /**
     * Sizes the buffer from file.length() and loops because a single read may return fewer bytes
     * than requested. A zero-length file gives an empty array without reading.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {

        // Open file
        long length = file.length();
        // Java arrays are indexed by int, so a larger file cannot fit in one buffer.
        if (length > Integer.MAX_VALUE) {
            // File is too large
            throw new IOException(Messages.getLocalMessage("fileTooLargeMessage", file.getName()));
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // Stops when the buffer is full or read returns -1 at end of file. Bytes added after
            // the length was taken are ignored.
            while (offset < bytes.length && (numRead = inputStream.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // Reached when the file ended before the length measured at the start, for example if
            // it shrank while being read.
            throw new IOException(Messages.getLocalMessage("fileCouldNotReadCompletely", file.getName()));
        }

        return bytes;
    }
	
    public static String readTextFromFile(File file, Encoding encoding) throws IOException {
        // Decoding is delegated to the copybook Encoding, so the charset rules are whatever that
        // object applies.
        return encoding.getString(readBytesFromFile(file));
    }
	
	/**
	 * open blocks until the dialog closes and returns the SWT id of the pressed button, such as
	 * SWT.OK or SWT.CANCEL, which the confirm helpers compare against.
	 */
	public static int showMessageBox(String message, int style, String dialogTitle, Shell shell) {
		MessageBox box = new MessageBox(shell, style);
		box.setText(dialogTitle);
		box.setMessage(message);
		return box.open();
	}

	public static void showErrorDialog(final String message, final Shell shell) {
		showMessageBox(message, SWT.ICON_ERROR | SWT.OK, Messages.errors, shell);
	}

	public static void showWarningDialog(final String message, final Shell shell) {
		showMessageBox(message, SWT.ICON_WARNING | SWT.OK, Messages.warnings, shell);
	}

	public static void showInfoDialog(final String message, final Shell shell) {
		showMessageBox(message, SWT.ICON_INFORMATION | SWT.OK, Messages.info, shell);
	}
	
	public static boolean showConfirmDialog(final String message, final Shell shell) {
		// True only when OK was pressed. Cancel or closing the box gives false.
		if (SWT.OK == showMessageBox(message, SWT.OK | SWT.CANCEL | SWT.ICON_WARNING, Messages.confirm, shell)) {
			return true;
		}
		return false;
	}
	
	public static boolean showYesNoConfirmDialog(final String message, final Shell shell) {
		// True only when Yes was pressed.
		if (SWT.YES == showMessageBox(message, SWT.YES | SWT.NO | SWT.ICON_WARNING, Messages.confirm, shell)) {
			return true;
		}
		return false;
	}

	public static Link createLink(Composite parent, String message, String toolTip) {
		Link result = new Link(parent, SWT.NONE);
		// The whole message is wrapped in one anchor, so all of the text is clickable. A message
		// containing its own anchor tags would change that.
		result.setText("<a>" + message + "</a>");
		result.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		result.setEnabled(true);
		result.setBackground(parent.getBackground());
		result.setToolTipText(toolTip);
		return result;
	}
	
	public static TreeColumn createTreeColumn(Tree tree, String columnName, int symbolLength) {
		
		// Checked before the new column is constructed, because constructing a TreeColumn adds it
		// to the tree and raises the count.
		boolean firstColumn = tree.getColumnCount() == 0;
		
		TreeColumn column = new TreeColumn(tree, SWT.LEFT);
		
		column.setText(columnName);
		
		// Measures symbolLength copies of 'W' built by ParserUtils.fillString. The wide letter
		// gives room for that many characters of content.
		int header = getWitdhInPixels(tree, ParserUtils.fillString("", 'W', symbolLength), false);
		
		int content = getWitdhInPixels(tree, columnName, false);

		int width = Math.max(header, content);
		
		if (firstColumn) width += 18;
		
		// Example: if the sample measures 50 px and the name 40 px, the first column gets
		// 50+18+12=80 px and later columns get 62 px.
		width += 12;
		
		column.setWidth(width);
		
		return column;
	}
	
	public static void createMarker(final IResource file, final String markerId, final String error, final int severity, IProgressMonitor monitor) {

		// && binds tighter than ||, so cancellation is checked only when a monitor is given.
		if (file == null || !file.exists() || monitor != null && monitor.isCanceled()) {
			return;
		}
		try {
			// Every marker gets high priority and the caller's severity. A CoreException is
			// logged, not thrown, so callers continue with the next message.
			IMarker marker = file.createMarker(markerId);
			marker.setAttribute(IMarker.MESSAGE, error);
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
			marker.setAttribute(IMarker.SEVERITY, severity);
		} catch (CoreException e) {
			logError(e);
		}
	}

	/**
	 * Prepends the prefix to each message when one is given. A null error collection or a missing
	 * resource creates nothing.
	 */
	public static void createMarkers(final IResource file, final String markerId, String prefix, final Collection<String> errors, final int severity, IProgressMonitor monitor) {
		if (file == null || !file.exists()) return;
		
		if (errors == null) return;
		
		for(String error: errors) {
			
			// Cancellation is checked before each message, so a cancel leaves the markers created
			// so far in place.
			if (monitor != null && monitor.isCanceled()) return;
			
			if (prefix != null) {
				error = prefix + error;
			}
			createMarker(file, markerId, error, severity, monitor);
		}
	}

	public static void createMarkers(final IResource file, final String markerId, final Collection<String> errors, final int severity, IProgressMonitor monitor) {
		
		createMarkers(file, markerId, null, errors, severity, monitor);
	}

	public static void deleteMarkers(final IResource file, final String markerId, IProgressMonitor monitor) {
		if (file == null || !file.exists() || monitor != null && monitor.isCanceled()) {
			return;
		}
		try {
			// The true argument also removes markers of subtypes of markerId, and DEPTH_INFINITE
			// covers every member below a folder or project.
			file.deleteMarkers(markerId, true, IResource.DEPTH_INFINITE); //also delete nested errors
		} catch (CoreException e) {
			logError(e);
		}
	}
	
	/**
	 * Example: header "Errors" with '-' appends "Errors", a line break, "------" and another line
	 * break. The underline length equals the header's character count.
	 */
	public static void appendUndelinedHeader(StringBuilder sb, String header, char underlineSymbol) {
		sb.append(header).append(LINE_DELIMITER);
		for (int i = 0; i < header.length(); i++) {
			sb.append(underlineSymbol);
		}
		sb.append(LINE_DELIMITER);
	}
	
	public static void openEditorForFile(final IFile file) {
		// Must run on the UI thread with an active workbench window, since neither the window nor
		// the page is checked for null.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			IDE.openEditor(page, file);
		} catch (PartInitException e) {
			logError(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static Change createCopybookRefactoringChange(NamedResource activeCopybookResource, String newActiveCopybookResourceName, IFile newActiveResourceFile) {
        // Always returns this container. It stays empty when no references are found or none of
        // them come from an ActivityBase.
        CompositeChange compositeChange = new CompositeChange("");
        compositeChange.markAsSynthetic();
        
        Set<ElementReference> references = CompositeResourcesActivator.getDefault().getFindReferencesService().findReferences(activeCopybookResource);
        // The schema file and both namespaces are computed once, from the copybook before
        // renaming. Every per-activity change then schedules the job with these same values.
        final IFile schemaFile = SchemaBuilder.resolveSchemaLocation(activeCopybookResource, null);
        final String oldNamespace = SchemaBuilder.resolveSchemaNs((Copybook) activeCopybookResource.getConfiguration());
        final String newNamespace = SchemaBuilder.resolveSchemaNs((Copybook) activeCopybookResource.getConfiguration(),
				newActiveCopybookResourceName);

        final IFile resourceFile = newActiveResourceFile;

        if (!(references == null || references.isEmpty())) {

            for (ElementReference reference : references) {
                EObject sourceEObject = reference.getSourceEObject();

                if (sourceEObject instanceof ActivityBase) {
                    // here we update 1 field via Value Change
                    EMFFeatureValueChange change = new EMFFeatureValueChange(sourceEObject,
                            DataconversionPackage.Literals.ACTIVITY_BASE__COPYBOOK_REFERENCE.getName()) {

                        @Override
                        public Change doPerform(IProgressMonitor monitor) throws CoreException {
                            // Applies the new reference name first. The undo change it returns is
                            // passed back on every path below.
                            Change resultChange = super.doPerform(monitor);

                            monitor.worked(20);

                            IResource resource = ModelHelper.INSTANCE.getIResourceFromEResource(eObject.eResource());
                            WorkingCopy wc = XpdResourcesPlugin.getDefault().getWorkingCopy(resource);

                            // Suppresses change handling on the working copy only if it was not
                            // already suppressed. The returned flag lets this method stop only
                            // what it started.
                            boolean ignoreChangesWasStartedBeforThisRefactoring = EditorOpeningRuleHelper.startIgnoreChangesIfNotSet(wc);
                            
                            // Read after the new value has been applied to the model.
                            boolean wasDirty = wc != null && wc.isWorkingCopyDirty(); 
                            
                            // A cancel at this point returns without scheduling the namespace job
                            // and without saving. The job itself runs asynchronously, so the
                            // schema update may finish after the save below.
                            if (monitor != null && monitor.isCanceled()) {
                                return resultChange;
                            }
                            // 1 here we reflect namespace changes in schema
                                new SchemaRefactorJob(newNamespace, schemaFile, oldNamespace, resourceFile).schedule();

                                // 2 here we save the resource
                                if (wc != null && !wasDirty) {
                                    // The save happens only when the working copy had no unsaved
                                    // edits, so pending user edits are not written along with the
                                    // rename. An IOException is logged and the change still
                                    // completes.
                                    try {
										wc.save();
										monitor.worked(90);
									} catch (IOException e) {
										UiUtils.logError(e);
									}
								}
                             
                            if (!ignoreChangesWasStartedBeforThisRefactoring) {
                                EditorOpeningRuleHelper.stopIgnoreChangesIfNotSet(wc);
                            }
                            return resultChange;
                        }
                    };

                    // Activity and process names go into the localized change name, so each
                    // per-activity change can be told apart in the refactoring preview.
                    String participantName = ModelHelper.INSTANCE.getActivityName(sourceEObject);
                    String processName = ModelHelper.INSTANCE.getProcessName(sourceEObject);
                    change.setName(Messages.getLocalMessage("renameParticipantMessage", newActiveCopybookResourceName,
                            participantName, processName));
                    // The value the feature is set to when the change is performed.
                    change.setNewValue(newActiveCopybookResourceName);
                    compositeChange.add(change);

                }
            }
            return compositeChange;

        }
        return compositeChange;
    }

    /**
     * Returns the working copy's root only when it is a NamedResource. A missing working copy or
     * another root type gives null.
     */
    public static NamedResource getNamedResource(IResource resource) {
        EObject editedObject = UiUtils.getEObject(resource);
        if (editedObject != null) {
            if (editedObject instanceof NamedResource) {
                return (NamedResource) editedObject;
            }

        }
        return null;
    }

    /**
     * Returns a relative location for the given <tt>targetLocation</tt> based
     * on <tt>resource</tt> location. In other words, returns
     * <tt>targetLocation</tt> relative to the location of <tt>resource</tt>.
     * 
     * @param resource
     * @param targetLocation
     * @return a relative location for the given <tt>targetLocation</tt> based
     *         on <tt>resource</tt> location. Is not null.
     */
    public static String getRelativeLocation(Resource resource, IFile targetLocation) {
        // Builds an absolute URI for the target in the same scheme as the resource URI, then makes
        // it relative. Example: for resource platform:/resource/P/a/r.cb and target
        // /P/schemas/s.xsd, the result is ../schemas/s.xsd.
        URI result;
        URI resourceURI = resource.getURI();
        if (resourceURI.isPlatform()) {
            URI targetLocationURI = URI.createPlatformResourceURI(targetLocation.getFullPath().toPortableString(), true);
            result = targetLocationURI;
        } else if (resourceURI.isFile()) {
            String workspacePath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
            // The trailing slash makes the workspace URI a directory, so resolving appends to it
            // instead of replacing its last segment.
            if (!workspacePath.endsWith("/")) {
                workspacePath += "/";
            }
            URI workspaceURI = URI.createFileURI(workspacePath);
            String targetLocationPath = targetLocation.getFullPath().toPortableString();
            // The leading slash is removed so the target path is relative and resolves under the
            // workspace root, not the file system root.
            if (targetLocationPath.startsWith("/")) {
                targetLocationPath = targetLocationPath.substring(1);
            }
            URI targetLocationURI = URI.createFileURI(targetLocationPath);
            result = targetLocationURI.resolve(workspaceURI);
        } else {
            // Only platform and file URIs are handled; any other scheme ends here.
            throw new RuntimeException("Unexpected URI type!");
        }
        // deresolve works only if both URIs share a scheme, which is why the target was built in
        // the resource's scheme above.
        URI relativeURI = result.deresolve(resourceURI, true, true, false);

        return relativeURI.toString();
    }
    
    /**
     * Every text change removes all filters from the viewer, including ones not added here, then
     * applies the shared filter with the current text as its wildcard.
     */
    public static <T> void attachFilterTextToViewer(final StructuredViewer viewer, final Text text, final WildcardFilter<T> filter) {
    	text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Clear existing filters.
				for (ViewerFilter existingFilter: viewer.getFilters()) {
					viewer.removeFilter(existingFilter);
				}
				
				// Build up the filter each time so that the elements filtered can be promptly changed.
				filter.setWildcard(text.getText());
				
				// Add filter to viewer
				viewer.addFilter(filter);
				viewer.addFilter(filter);
				
				// Expand all nodes (required if filter for tree viewers)
				if (viewer instanceof TreeViewer) {
					TreeViewer tViewer = (TreeViewer) viewer;
					// Expanding the whole tree makes matches inside collapsed nodes visible after
					// filtering.
					tViewer.expandAll();
				}
			}
    	});
    }
    
}
