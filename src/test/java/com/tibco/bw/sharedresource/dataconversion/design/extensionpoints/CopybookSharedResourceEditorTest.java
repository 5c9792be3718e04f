/*
 * Drives the Copybook editor through its SWT widgets as a user would, with a new shell and editor
 * opened by OpenStudio on the sample copybook for each test. Controls are found by type, label or
 * tooltip with UiDriver's find. Window-system events are fired with send, since setting a widget's
 * state does not notify its listeners. Results that appear only later, such as the regenerated
 * schema, the error count or the filled field tree, are polled with waitFor. Assertions read the
 * widgets and the Copybook in the editor's working copy, and after a save, the file text on disk.
 */
package com.tibco.bw.sharedresource.dataconversion.design.extensionpoints;

import static com.tibco.bw.sharedresource.dataconversion.design.extensionpoints.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension3;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.editor.IFormPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.sharedresource.copybook.model.copybook.Copybook;
import com.tibco.bw.sharedresource.copybook.model.copybook.RedefineGroup;
import com.tibco.bw.sharedresource.dataconversion.design.pages.PageCoordinator;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;

import example.OpenStudio;

/** The Copybook editor, opened by the studio on the sample COBOL copybook and used as a user does. */
public class CopybookSharedResourceEditorTest {

	/**
	 * Workspace path of the opened copybook, shared by resource() when opening and read() when
	 * checking the saved text.
	 */
	private static final String COPYBOOK = "/Resources/Customer.copybook";

	private Shell shell;
	private CopybookSharedResourceEditor editor;

	@Before
	public void open() throws Exception {
		Display display = start();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 700);
		// The editor builds its pages inside this shell's FillLayout.
		editor = OpenStudio.openEditor(shell, resource(COPYBOOK));
		shell.open();
	}

	@After
	public void close() {
		// JUnit runs @After even when @Before failed, so either field may still be null.
		if (editor != null) {
			// The editor is disposed before the shell that holds its controls.
			editor.dispose();
		}
		if (shell != null) {
			shell.dispose();
		}
	}

	private Copybook copybook() {
		// Reads the editor's working copy, so it shows edits that have not been saved yet.
		return (Copybook) ((NamedResource) editor.getWorkingCopy().getRootElement()).getConfiguration();
	}

	private StyledText text(String pageId) {
		IFormPage page = editor.setActivePage(pageId);
		// The page's source text is the StyledText with a vertical scroll bar, which sets it apart
		// from other StyledText controls on the page.
		return find(page.getPartControl(), StyledText.class, t -> (t.getStyle() & SWT.V_SCROLL) != 0);
	}

	/** The field tree, filled when its page is activated (the window system's Activate event). */
	private Tree fieldTree() {
		IFormPage page = editor.setActivePage("copybook.fieldconfig");
		// The tree fills only on Activate, which setActivePage alone does not deliver here.
		send(page.getPartControl(), SWT.Activate);
		return find(page.getPartControl(), Tree.class, t -> true);
	}

	private String schemaText() throws InterruptedException {
		StyledText schema = text("copybook.schema");
		// The schema page fills its text only once shown; waitFor returns false on timeout, which
		// fails the assert.
		assertTrue(waitFor(() -> schema.isVisible() && !schema.getText().isEmpty()));
		return schema.getText();
	}

	@Test
	public void showsItsFourPages() throws Exception {
		// Each id must both open a page and become the editor's active page.
		for (String id : new String[] { "copybook.settings", "copybook.contents", "copybook.fieldconfig", "copybook.schema" }) {
			IFormPage page = editor.setActivePage(id);
			assertNotNull(id, page);
			assertEquals(id, editor.getActivePageInstance().getId());
		}
		// The contents page shows exactly the copybook text stored in the model.
		assertEquals(copybook().getCopybook(), text("copybook.contents").getText());
		Tree tree = fieldTree();
		// One top-level record item with five child fields once the tree is filled.
		assertTrue(waitFor(() -> tree.getItemCount() == 1 && tree.getItem(0).getItemCount() == 5));
		assertTrue(schemaText().contains("name=\"CUST-NAME\""));
	}

	@Test
	public void typedFieldIsParsedIntoTheSchema() throws Exception {
		StyledText contents = text("copybook.contents");
		// Inserts at the current character count, so a new field line is appended with no existing
		// text replaced.
		contents.replaceTextRange(contents.getCharCount(), 0, "\n           05 CUST-NOTE    PIC X(8).");
		// The model holds the typed text at once, with no wait; only the schema lags behind it.
		assertTrue(copybook().getCopybook().contains("CUST-NOTE"));
		String schema = schemaText();
		// Polls until the regenerated schema holds an element for the new field.
		assertTrue(waitFor(() -> text("copybook.schema").getText().contains("name=\"CUST-NOTE\"")));
		assertFalse(schema.isEmpty());
	}

	@Test
	public void mistakeShowsTheErrorCount() throws Exception {
		StyledText contents = text("copybook.contents");
		// The problems button is found by its "no problems" text and stays disabled while the
		// copybook parses cleanly.
		Button errors = find(contents.getParent(), Button.class, b -> Messages.noProblems.equals(b.getText()));
		assertFalse(errors.getEnabled());
		// BOGUS is not a clause the parser accepts, so this line yields exactly one error.
		contents.replaceTextRange(contents.getCharCount(), 0, "\n           05 CUST-BAD     PIC X(4) BOGUS.");
		assertTrue(waitFor(() -> errors.getEnabled()));
		assertEquals(Messages.oneError, errors.getText());
		// The tooltip carries the parser's message, which names the bad token.
		assertTrue(errors.getToolTipText(), errors.getToolTipText().contains("BOGUS"));
	}

	@Test
	public void filterKeepsTheGroupOfAMatchingField() throws Exception {
		Tree tree = fieldTree();
		assertTrue(waitFor(() -> tree.getItemCount() == 1));
		// The filter box is the only editable Text; "cust-n*" matches CUST-NAME despite the
		// different case.
		find(tree.getParent(), Text.class, t -> t.getEditable()).setText("cust-n*");
		assertEquals(1, tree.getItemCount());
		assertEquals("CUSTOMER", tree.getItem(0).getText(0));
		// The parent group CUSTOMER is kept to show the match, but only the matching child stays
		// under it.
		assertEquals(1, tree.getItem(0).getItemCount());
		assertEquals("CUST-NAME", tree.getItem(0).getItem(0).getText(0));
	}

	@Test
	public void controlFieldAndValuesAreSaved() throws Exception {
		Tree tree = fieldTree();
		assertTrue(waitFor(() -> tree.getItemCount() == 1));
		Button highlight = find(tree.getParent(), Button.class, b -> Messages.highlighRedefinesLabel.equals(b.getText()));
		highlight.setSelection(true);
		// setSelection does not notify listeners, so the Selection event is sent by hand.
		send(highlight, SWT.Selection);
		// The check box is stored in instance-scope preferences under "highlightRedefines" as the
		// string "true".
		assertEquals("true", InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID).get("highlightRedefines", null));
		TreeItem data = null;
		// Looks for CUST-DATA among the record's children; data stays null if it is not there.
		for (TreeItem item : tree.getItem(0).getItems()) {
			if ("CUST-DATA".equals(item.getText(0))) {
				data = item;
			}
		}
		tree.setSelection(data);
		// Sent by hand so the tree's listeners set up the redefine editors for the selected row.
		send(tree, SWT.Selection);
		// The browse control is a Label inside the tree, found by its tooltip.
		Label browse = find(tree, Label.class, l -> Messages.selectControlFieldButtonTooltip.equals(l.getToolTipText()));
		// The second lambda's MouseDown opens the field chooser; the first lambda works on that
		// dialog. It selects CUST-KIND and presses OK.
		withDialog(shell, dialog -> {
			Tree fields = find(dialog, Tree.class, t -> true);
			for (TreeItem item : fields.getItem(0).getItems()) {
				if ("CUST-KIND".equals(item.getText())) {
					fields.setSelection(item);
					// The chooser's listeners read event.item, so the item is set on a hand-made
					// Event.
					Event event = new Event();
					event.item = item;
					fields.notifyListeners(SWT.Selection, event);
				}
			}
			press(dialog, "OK");
		}, () -> send(browse, SWT.MouseDown));
		// The value field is told apart from other editable Texts in the tree by having a parent
		// with a layout and still being empty.
		Text values = find(tree, Text.class, t -> t.getEditable() && t.getParent().getLayout() != null && t.getText().isEmpty());
		values.setText("A");
		editor.doSave(new NullProgressMonitor());
		// A save clears the dirty flag.
		assertFalse(editor.isDirty());
		RedefineGroup group = copybook().getRedefineGroups().get(0);
		// The control field is stored qualified by its group, as "CUSTOMER.CUST-KIND".
		assertEquals("CUSTOMER.CUST-KIND", group.getControlElement());
		assertEquals("A", group.getRedefElementValues().get(0).getControlElementValue());
		// Reads the file on disk, which shows the save reached storage and not only the model.
		String saved = read(COPYBOOK);
		assertTrue(saved, saved.contains("CUSTOMER.CUST-KIND") && saved.contains("controlElementValue=\"A\""));
	}

	@Test
	public void generateFromSchemaReplacesTheText() throws Exception {
		StyledText contents = text("copybook.contents");
		// pageCoordinator is private, so reflection reaches the handler the menu would call.
		Field coordinator = CopybookSharedResourceEditor.class.getDeclaredField("pageCoordinator");
		coordinator.setAccessible(true);
		// what the More menu's Generate from schema runs once its file dialog gave the schema
		((PageCoordinator) coordinator.get(editor)).onGenerateFromSchema(file("/Schemas/Order.xsd").getPath());
		// The generated text replaces the old one: ORDER-ID appears and CUST-NAME is gone.
		assertTrue(waitFor(() -> contents.getText().contains("ORDER-ID")));
		assertFalse(contents.getText().contains("CUST-NAME"));
		// The contents widget and the model hold the same text after generation.
		assertEquals(contents.getText(), copybook().getCopybook());
	}

	@Test
	public void findReplaceFindsAndReplacesAName() throws Exception {
		StyledText contents = text("copybook.contents");
		IFindReplaceTarget target = (IFindReplaceTarget) editor.getAdapter(IFindReplaceTarget.class);
		// Case-sensitive whole-word search. CUST occurs only inside hyphenated names such as
		// CUST-NAME, which count as one word here, so nothing matches and -1 comes back.
		assertEquals(-1, target.findAndSelect(-1, "CUST", true, true, true));
		// Case-insensitive, so the lower-case pattern selects CUST-NAME and returns its offset in
		// the widget text.
		int at = target.findAndSelect(-1, "cust-name", true, false, true);
		assertEquals(contents.getText().indexOf("CUST-NAME"), at);
		// Replacing the selection edits the model, and the schema follows.
		target.replaceSelection("CLIENT-NAME");
		assertTrue(copybook().getCopybook().contains("CLIENT-NAME"));
		assertFalse(copybook().getCopybook().contains("CUST-NAME"));
		assertTrue(waitFor(() -> text("copybook.schema").getText().contains("name=\"CLIENT-NAME\"")));
	}

	@Test
	public void regExReplaceWithoutCaseTakesTheGroups() throws Exception {
		text("copybook.contents");
		IFindReplaceTargetExtension3 target = (IFindReplaceTargetExtension3) editor.getAdapter(IFindReplaceTarget.class);
		// The arguments are offset, pattern, forward, case-sensitive, whole word, regex: this is a
		// case-insensitive regex search.
		assertTrue(target.findAndSelect(-1, "cust-(name)", true, false, false, true) >= 0);
		// With regex replace on, $1 takes the captured text as it appears in the document
		// ("NAME"), so the result is "CLIENT-NAME".
		target.replaceSelection("CLIENT-$1", true);
		assertTrue(copybook().getCopybook(), copybook().getCopybook().contains("CLIENT-NAME "));
	}

	@Test
	public void slackBytesOfOneLineAreAllInsertedThere() throws Exception {
		IFormPage settings = editor.setActivePage("copybook.settings");
		// The legacy-align check box is the sibling right after its label in the parent's child
		// list.
		Label label = find(settings.getPartControl(), Label.class, l -> l.getText().startsWith(Messages.legacyAlignLabel));
		Control[] fields = label.getParent().getChildren();
		Button legacyAlign = (Button) fields[Arrays.asList(fields).indexOf(label) + 1];
		legacyAlign.setSelection(false);
		// The Selection event writes the unchecked state into the model, turning legacy alignment
		// off.
		send(legacyAlign, SWT.Selection);
		assertFalse(copybook().isLegacyAlign());
		StyledText contents = text("copybook.contents");
		// SYNC binary fields inside and after an OCCURS group, so slack bytes are needed before Z.
		contents.setText("       01 REC.\n           05 C PIC XX.\n           05 G OCCURS 2.\n             10 A PIC S9(4) COMP SYNC.\n             10 B PIC X.\n           05 Z PIC S9(9) COMP SYNC.\n           05 Y PIC X.");
		Field coordinator = CopybookSharedResourceEditor.class.getDeclaredField("pageCoordinator");
		coordinator.setAccessible(true);
		// what the More menu's Insert slack bytes runs
		((PageCoordinator) coordinator.get(editor)).onInsertSlackBytes();
		// Reads the model, where the inserted slack fields land.
		String text = copybook().getCopybook();
		// B's slack after it and Z's slack before it both go before Z's line
		int slack = text.indexOf("05 SLACK-BYTES0 PIC X(2).");
		// The single SLACK-BYTES0 field sits before Z's line and not at the very start.
		assertTrue(text, slack > 0 && slack < text.indexOf("05 Z PIC"));
		// No slack field is added after the last field Y.
		assertTrue(text, text.endsWith("05 Y PIC X."));
	}
}
