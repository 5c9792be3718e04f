/*
 * Provides the form page for editing a copybook as text: a StyledText bound to the model's
 * copybook string, a fixed-format check box, a data-element combo, error and warning buttons, a
 * caret position label and a dropdown of further actions. Text edits are cleaned of non-XML
 * characters and passed to the PageCoordinator, which also performs import, save, schema
 * generation and slack-byte insertion; the page only runs the file dialogs. The coordinator
 * reports parse results through updateErrorState, which stores the parser and refreshes the
 * problem buttons and element list. refreshState re-enables, hides and fills the controls
 * according to the copybook type after each text or model change. The page also acts as a
 * find/replace target through getAdapter, using its own plain and regex search methods.
 */
package com.tibco.bw.sharedresource.dataconversion.design.pages;

import com.tibco.bw.design.field.BWFieldFactory;
import com.tibco.bw.design.field.utils.DynamicComposite;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookModelUtils;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookPackage;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.Activator;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.FindReplaceStyledTextAdapter;
import com.tibco.bw.sharedresource.dataconversion.design.utils.MenuDropdown;
import com.tibco.bw.sharedresource.dataconversion.design.utils.UiUtils;
import com.tibco.bw.sharedresource.dataconversion.design.utils.WidgetFactory;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.util.ErrorContainer;
import com.tibco.xpd.resources.WorkingCopy;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * This is the basic form editor for text-based copybooks
 */
public class ContentPage extends FormPage {

	/**
	 * Static, so the image is loaded once and shared by every page instance.
	 */
	private static final Image errorImage = Activator.loadImage("icons/obj16/error_16x16.png"); //$NON-NLS-1$

	private static final Image warningImage = Activator.loadImage("icons/obj16/warning_16x16.png"); //$NON-NLS-1$

	private PageCoordinator coordinator;

	private WidgetFactory widgetFactory;

	/**
	 * The model object, taken from the widget factory's input in initBindings; null before that.
	 */
	private Copybook copybook;

	private DynamicComposite editorComposite;

	private StyledText textEditor;

	private WidgetFactory.WidgetPair fixedFormatPair;

	private WidgetFactory.WidgetPair dataElementPair;

	private Button errorsButton;

	private Button warningsButton;

	private Button compareButton;

	private MenuDropdown moreMenu;

	private Label cursorLabel;

	/**
	 * Element names from the last single-root parse. updateErrorState may run before the combo
	 * exists, so the names are kept here and createFormContent applies them later.
	 */
	private String[] dataElementNames = null;

	/**
	 * Last parser passed to updateErrorState; null until then, which updateProblemState treats as
	 * zero errors and warnings.
	 */
	private CopybookParserBase parser;

	private DynamicComposite buttonComposite;
	
	/**
	 * Handed out by getAdapter as this page's IFindReplaceTarget.
	 */
	private FindReplaceStyledTextAdapter findReplaceAdapter;
	
	private Action revertAction;

	private Action insertSlackBytesAction;

	private Action saveAsAction;
	
	private Action generateFromSchemaAction;	

	public ContentPage(FormEditor editor, PageCoordinator coordinator) {
		super(editor, "copybook.contents", Messages.contentsTitle); //$NON-NLS-1$
		this.coordinator = coordinator;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = getManagedForm().getForm();

		// The working copy feeds the widget factory, and the find/replace adapter checks it
		// separately to decide whether the text may be changed.
		WorkingCopy eResource = getEditor().getAdapter(WorkingCopy.class);
		
		widgetFactory = new WidgetFactory(eResource, null);

		Composite parent = form.getBody();
		editorComposite = BWFieldFactory.getInstance().createDynamicComposite(parent, 2);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Zero hints keep the composite's preferred size from following its content; the FILL and
		// grab flags then size it to the space available.
		gridData.widthHint = 0;
		gridData.heightHint = 0;
		editorComposite.setLayoutData(gridData);

		parent.setLayout(UiUtils.createZeroMarginGridLayout());

		textEditor = new StyledText(editorComposite, SWT.MULTI | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);

		// Spans all four columns of the grid layout set on editorComposite further down.
		textEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		textEditor.setFont(JFaceResources.getTextFont());
		
		// Refreshes the line and column label on every caret move.
		textEditor.addCaretListener(new CaretListener() {
			public void caretMoved(CaretEvent event) {
				updateCursorPositionLabel();
			}
		});

		fixedFormatPair = widgetFactory.createCheckBox(editorComposite, Messages.fixedFormatLabel, "fixedFormat", false); //$NON-NLS-1$
		dataElementPair = widgetFactory.createCombo(editorComposite, Messages.dataElementLabel, false, "dataElement", null); //$NON-NLS-1$
		
		// Routes the adapter's searching to this page's searchString and searchRegEx; searchRegEx
		// takes an ignore-case flag, hence the negated caseSensitive.
		findReplaceAdapter = new FindReplaceStyledTextAdapter(textEditor) {
			@Override
			public boolean isEditable() {
				// Get the working copy from the form editor
				WorkingCopy eResource = ContentPage.this.getEditor().getAdapter(WorkingCopy.class);
				
				// Without a working copy the text is treated as not editable.
				if (eResource == null)
					return false;
				
				return !eResource.isReadOnly();
			}

			@Override
			protected Point search(String text, int start, String findString, boolean searchForward, boolean caseSensitive, boolean wholeWord, boolean regExSearch) {
				return regExSearch ? searchRegEx(text, start, findString, searchForward, !caseSensitive)
						: searchString(text, start, findString, searchForward, caseSensitive, wholeWord);
			}
		};

		buttonComposite = BWFieldFactory.getInstance().createDynamicComposite(editorComposite, 6);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
		buttonComposite.setLayoutData(gridData);

		// Labels start empty and are set by updateProblemState.
		errorsButton = BWFieldFactory.getInstance().createButton(buttonComposite, "", "", errorImage); //$NON-NLS-1$ //$NON-NLS-2$
		warningsButton = BWFieldFactory.getInstance().createButton(buttonComposite, "", "", warningImage); //$NON-NLS-1$ //$NON-NLS-2$
		
		errorsButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				showProblems(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		warningsButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				showProblems(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// Applies element names that arrived through updateErrorState before this combo was
		// created.
		if (dataElementNames != null) {
			dataElementPair.asComboViewer().setInput(dataElementNames);
		}

		Button importButton = BWFieldFactory.getInstance().createButton(buttonComposite, Messages.importButtonLabel, Messages.importButtonTooltip, null);
		importButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				importFromFile();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		compareButton = BWFieldFactory.getInstance().createButton(buttonComposite, Messages.compareButtonLabel, Messages.compareButtonTooltip, null);
		compareButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				compare();

			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		moreMenu = new MenuDropdown(buttonComposite, Messages.moreButtonLabel, SWT.PUSH, null);
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		moreMenu.setLayoutData(gridData);

		// None of these actions is added to the menu here; refreshState decides which of them
		// appear and whether they are enabled.
		revertAction = new Action(Messages.revertButtonLabel) {
			public void run() {
				revert();
			}
		};

		generateFromSchemaAction = new Action(Messages.generateFromSchemaLabel) {
			public void run() {
				generateFromSchema();
			}	
		};
		
		saveAsAction = new Action(Messages.saveAsButtonLabel) {
			public void run() {
				saveToFile();
			}
		};

		insertSlackBytesAction = new Action(Messages.insertSlackBytesLabel) {
			public void run() {
				coordinator.onInsertSlackBytes();
			}
		};

		cursorLabel = BWFieldFactory.getInstance().createLabel(buttonComposite, "", false); //$NON-NLS-1$
		cursorLabel.setAlignment(SWT.RIGHT);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cursorLabel.setLayoutData(gridData);

		// Four columns, replacing the two given when the composite was created; the editor and
		// button row span all four.
		editorComposite.setLayout(new GridLayout(4, false));
		form.setContent(editorComposite);

		// Runs after every widget exists and sets copybook, which refreshState reads when
		// updateProblemState calls it.
		initBindings();

		form.reflow(true);
		
		// Fills the problem buttons for any parser already received and, through refreshState,
		// sets up the menu and visible fields.
		updateProblemState();
		
		updateCursorPositionLabel();
	}
	
	@Override
	public Object getAdapter(Class adapterType) {
		if (IFindReplaceTarget.class.equals(adapterType)) {
			return findReplaceAdapter;
		}
		return super.getAdapter(adapterType);
	}
	
	protected void updateCursorPositionLabel() {
		if (cursorLabel == null || cursorLabel.isDisposed())
			return;
		
		if (textEditor == null || textEditor.isDisposed())
			return;
		
		int offset = textEditor.getCaretOffset();
		int line = textEditor.getLineAtOffset(offset);
		int lineStartOffset = textEditor.getOffsetAtLine(line);
		int col = offset - lineStartOffset;
		
		String cursorPositionLabel = Messages.getLocalMessage("cursorPositionLabel", line+1, col+1); //$NON-NLS-1$
		
		cursorLabel.setText(cursorPositionLabel);
	}

	/**
	 * Stores the parser from a fresh parse for updateProblemState and showProblems. For a
	 * single-root parser it also collects each available definition's original name, in the order
	 * the values map yields them, for the data-element combo.
	 */
	public void updateErrorState(CopybookParserBase parser) {
		this.parser = parser;
		
		if (parser.isSingleRootParser()) {
			Collection<DataDefinitionBase> definitions = parser.getAvailableDefs().values();
			dataElementNames = new String[definitions.size()];
			int pos = 0;
			for (DataDefinitionBase definitionBaseType : definitions) {
				dataElementNames[pos++] = definitionBaseType.getOriginalName();
			}
		}

		// Names are kept even when the buttons do not exist yet; createFormContent applies them
		// and calls updateProblemState itself.
		if (errorsButton == null || warningsButton == null || errorsButton.isDisposed() || warningsButton.isDisposed()) {
			return;
		}

		updateProblemState();
	}

	private void updateProblemState() {
		// A null parser or a null list counts as zero problems.
		Vector errors = parser == null ? null : parser.getErrors();
		Vector warnings = parser == null ? null : parser.getWarnings();
		
		int numErrors = errors == null ? 0 : errors.size();
		int numWarnings = warnings == null ? 0 : warnings.size();

		if (parser != null && parser.isSingleRootParser()) {
			dataElementPair.asComboViewer().setInput(dataElementNames);
		}

		String report;
		// With any errors the errors button is enabled and shows the count, one error using its
		// own message, and slack-byte insertion is disabled.
		if (numErrors > 0) {
			errorsButton.setText(numErrors == 1 ? Messages.oneError
					: Messages.getLocalMessage("xErrors", Integer.valueOf(numErrors)));
			errorsButton.setEnabled(true);
			report = ErrorContainer.reportStrings(errors, 20, false);
			errorsButton.setToolTipText(report);

			insertSlackBytesAction.setEnabled(false);

		} else {
			// With no errors the button is disabled and reads either no-problems or no-errors,
			// depending on whether warnings exist.
			errorsButton.setText(numWarnings == 0 ? Messages.noProblems : Messages.noErrors);
			errorsButton.setEnabled(false);
			errorsButton.setToolTipText(null);

			insertSlackBytesAction.setEnabled(true);
		}

		// The warnings button is only shown and enabled when there is at least one warning.
		if (numWarnings > 0) {
			warningsButton.setText(numWarnings == 1 ? Messages.oneWarnings
					: Messages.getLocalMessage("xWarnings", Integer.valueOf(numWarnings)));
			buttonComposite.hide(warningsButton, false);
			warningsButton.setEnabled(true);
			report = ErrorContainer.reportStrings(warnings, 20, false);
			warningsButton.setToolTipText(report);

		} else {
			warningsButton.setText(Messages.noWarnings);
			buttonComposite.hide(warningsButton, true);
			warningsButton.setEnabled(false);
			warningsButton.setToolTipText(null);
		}

		refreshState();
	}

	/**
	 * Shows the stored parser's errors or warnings in a message box with the matching icon and
	 * title. Only reachable from an enabled problem button, which requires a parser with at least
	 * one such problem.
	 */
	private void showProblems(boolean errors) {
		String report = ErrorContainer.reportStrings(errors ? parser.getErrors()
				: parser.getWarnings(), 7, true);
		UiUtils.showMessageBox(report, (errors ? SWT.ICON_ERROR : SWT.ICON_WARNING) | SWT.YES,
				errors ? Messages.errors : Messages.warnings, editorComposite.getShell());
	}

	private void refreshState() {
		if (buttonComposite == null || buttonComposite.isDisposed()) {
			return;
		}
		
		// syncExec runs the update on the display thread and waits, so callers outside the UI
		// thread still see the widgets updated when this returns.
		textEditor.getDisplay().syncExec(new Runnable() {
			
			@Override
			public void run() {
				
				// Treated as COBOL until a copybook is bound.
				boolean isCopybookCobol = true;
				if(copybook!=null) {

					// Compare and revert are enabled only when the copybook holds a non-empty
					// original text.
					if(compareButton!=null&&!compareButton.isDisposed()) {
						String origCopybook = copybook.getOrigCopybook();
						boolean isCopybook = origCopybook!=null&&!origCopybook.isEmpty();
						compareButton.setEnabled(isCopybook);
						revertAction.setEnabled(isCopybook);
					}
					
					isCopybookCobol = CopybookType.COBOL.equals(copybook.getCopybookType());
				}

				// the text-based editor only has a handful of buttons, which depend on whether
				// the content is COBOL or not.
				ArrayList<IAction> actions = new ArrayList<IAction>();
				// Revert and save-as are always offered.
				actions.add(revertAction);	
				// the following 2 actions only for COBOL copybook
				if(isCopybookCobol) {
					actions.add(generateFromSchemaAction);
					actions.add(insertSlackBytesAction);
				}
				actions.add(saveAsAction);
				moreMenu.setActions(actions.toArray(new IAction[actions.size()]));
				
				// The data-element combo is hidden for COBOL and the fixed-format check box is
				// hidden for RPG.
				dataElementPair.hide(editorComposite, isCopybookCobol);
				fixedFormatPair.hide(editorComposite, CopybookType.RPG.equals(copybook.getCopybookType()));
				
				// Lays the button row out again, since buttons may have been hidden or relabeled.
				buttonComposite.layout();
			}
		});
	}
	
	// interfaces with PageCoordinator
	
	private void importFromFile() {
		// A cancelled dialog returns null and nothing happens; otherwise the coordinator imports
		// the chosen file.
		Shell shell = getSite().getShell();
		FileDialog dialog = new FileDialog(shell);
		dialog.setText(Messages.fileDialogTitle);
		String path = dialog.open();
		if (path == null) {
			return;
		}
		coordinator.onImportFromFile(new File(path));
	}
	
	protected void generateFromSchema() {
		Shell shell = getSite().getShell();
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		// Lists .xsd files first, with an all-files filter as the alternative; the chosen path
		// string goes to the coordinator unchanged.
		dialog.setFilterExtensions(new String[]{"*.xsd", "*.*"});
		dialog.setText(Messages.fileDialogTitle);
		String path = dialog.open();
		if (path == null) {
			return;
		}
		coordinator.onGenerateFromSchema(path);
	}

	/**
	 * The coordinator writes the content to the chosen file; cancelling the dialog does nothing.
	 */
	private void saveToFile() {
		Shell shell = getSite().getShell();
		FileDialog dialog = new FileDialog(shell);
		dialog.setText(Messages.fileDialogTitle);
		String path = dialog.open();
		if (path == null) {
			return;
		}
		coordinator.onSaveToFile(new File(path));
	}

	/**
	 * Opens a compare dialog of the stored original text, read-only, against the current text,
	 * editable. After the dialog returns, whatever is on the editable side is copied back into the
	 * editor, whether or not it was changed.
	 */
	protected void compare() {
		final ComparatorInput original = new ComparatorInput(copybook.getOrigCopybook(), false);
		final ComparatorInput modified = new ComparatorInput(copybook.getCopybook(), true);
		CompareConfiguration cc = new CompareConfiguration() {
			@Override
			public String getLeftLabel(Object input) {
				return Messages.compareLeftLabel;
			}

			@Override
			public String getRightLabel(Object input) {
				return Messages.compareRightLabel;
			}
		};
		CompareEditorInput input = new CompareEditorInput(cc) {
			@Override
			protected Object prepareInput(IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException {
				// The false flag and null ancestor give a plain two-way comparison of original
				// against modified.
				return new Differencer().findDifferences(false, new NullProgressMonitor(), null,
						null, original, modified);
			}
		};
		CompareUI.openCompareDialog(input);

		textEditor.setText(modified.getContent());
	}
	
	/**
	 * Replaces the editor text with the copybook's stored original text.
	 */
	protected void revert() {
		textEditor.setText(copybook.getOrigCopybook());
	}

	// bindings

	protected void initBindings() {
		
		// text changes are passed on to the coordinator
		UiUtils.EnabledUpdateStratery textHandler = new UiUtils.EnabledUpdateStratery(false) {
			@Override
			protected void processChange(Object value) {
				// Removes characters not allowed in XML before the text reaches the coordinator,
				// then refreshes the controls for the possibly changed type.
				final String content = CopybookModelUtils.stripNonXMLChars((String) value);
				coordinator.onContentPageChanged(content );
				refreshState();
			}
		};
		
		// model changes notify the coordinator
		UiUtils.EnabledUpdateStratery modelHandler = new UiUtils.EnabledUpdateStratery(true) {
			@Override
			protected void processChange(Object value) {
				coordinator.onContentPageModelChanged();
				refreshState();
			}
		};

		// Must be read before the bind calls, which use copybook as the bound object; refreshState
		// also reads it.
		copybook = (Copybook) widgetFactory.getInput();
		
		// first bind the text editor with its own handlers
		widgetFactory.getBindingManager().bind(textEditor, CopybookPackage.Literals.COPYBOOK__COPYBOOK, copybook, textHandler, modelHandler);

		// now bind the others, using default handlers
		widgetFactory.bind(fixedFormatPair, CopybookPackage.Literals.COPYBOOK__FIXED_FORMAT, null, null);
		widgetFactory.bind(dataElementPair, CopybookPackage.Literals.COPYBOOK__DATA_ELEMENT, null, null);

	}
	
	/**
	 * Called when the model changes elsewhere, so menu entries, enablement and visible fields
	 * follow the copybook.
	 */
	public void onModelChange() {
		refreshState();
	}

    
	/**
	 * Finds strToFind from start, forward with indexOf or backward with lastIndexOf, lower-casing
	 * both strings when not case-sensitive. With isWordOnly it repeats the search past each hit
	 * until the hit is bounded by whitespace or the text edges. For example, searching "ab" in
	 * "cab ab" forward from 0 first hits 1, which is rejected because "c" precedes it, then hits
	 * 4, which is accepted. Returns the offset and length of the match, or null when there is
	 * none.
	 */
	public Point searchString(String textToSearch, int start, String strToFind, boolean isForward,
			boolean isCaseSensitive, boolean isWordOnly) {
		
		if (!isCaseSensitive) {
			textToSearch = textToSearch.toLowerCase();
			strToFind = strToFind.toLowerCase();
		}
		
		// Index of the last character, used to test whether a match ends before the end of the
		// text.
		int textLen = textToSearch.length() - 1;
		int found = -1;
		int end = -1;
		do {
			found = isForward ?
					textToSearch.indexOf(strToFind, start)
					: textToSearch.lastIndexOf(strToFind, start);

			// Index of the match's last character.
			end = found + (strToFind.length()-1);

			// Moves one position past a rejected match so the next search does not find it again.
			if (isForward)
				start = found + 1;
			else
				start = found - 1;
		} while ((isWordOnly) && (found >= 0)
				&& ( ((found > 0) && ( !Character.isWhitespace( textToSearch.charAt(found - 1) ) )) || ((end < textLen) && ( !Character.isWhitespace( textToSearch.charAt(end+1) ) ))));
		
		if (found >= 0)
			return new Point(found, strToFind.length());
		
		return null;
	}
	
	/**
	 * Compiles strToFind with MULTILINE and, when ignoreCase is set, CASE_INSENSITIVE; a malformed
	 * pattern throws PatternSyntaxException to the caller. Forward returns the first match at or
	 * after start. Backward scans from the beginning of the text and keeps the last match that
	 * starts before start: for pattern "b" in "abab" with start 3, it keeps the match at 1 and
	 * stops at 3.
	 */
	public Point searchRegEx(String textToSearch, int start, String strToFind, boolean isForward, boolean ignoreCase) {
		
    	Pattern pattern;

    	int flags = Pattern.MULTILINE;		// ^ matches at beginning of a line, $ at end of the line.

    	if (ignoreCase) {
    		flags |= Pattern.CASE_INSENSITIVE;
    	}
    	
    	// use regular expression pattern matching
		pattern = Pattern.compile( strToFind, flags);

    	Matcher regexMatcher = pattern.matcher( textToSearch );
    	
    	int selectionOffset=-1;
    	int selectionLength=-1;

    	// check the next match after the current caret location
    	if (isForward) {
    		if (regexMatcher.find( start ))
    		{
    			// An empty first match gives no result, even if a non-empty match follows: "x*" on
    			// "abx" from 0 matches empty at 0 and returns null.
    			if (regexMatcher.group().length() > 0)
    			{
    				selectionOffset = regexMatcher.start();    				
    				selectionLength = regexMatcher.group().length();
    			}
    		}     		
    	} else {
    		// The loop also stops at the first empty match, keeping only the non-empty matches
    		// found before it.
    		while (regexMatcher.find() && 
    				regexMatcher.group().length() > 0 &&
    				regexMatcher.start() < start) {	// repeat loop iterations to get the last match, not the first one
    			selectionOffset = regexMatcher.start();    				
    			selectionLength = regexMatcher.group().length();
    		}
    	}
    	
    	if (selectionOffset >= 0) // successful search of non-null String
    		return new Point(selectionOffset, selectionLength);
    	
		return null;
	}

}
