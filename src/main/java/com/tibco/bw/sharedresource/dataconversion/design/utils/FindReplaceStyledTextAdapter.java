package com.tibco.bw.sharedresource.dataconversion.design.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension3;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

/**
 * The find/replace target of a page that shows its text in a StyledText: finds and selects a
 * string (forward or backward, case, whole word, regular expression) and replaces the selection
 * while the page is editable.
 */
public class FindReplaceStyledTextAdapter implements IFindReplaceTarget, IFindReplaceTargetExtension3 {

	private final StyledText styledText;

	/** The expression of the last regular-expression search, for a replacement with groups. */
	private String lastRegEx;

	/** The pattern flags of the last regular-expression search. */
	private int lastRegExFlags = Pattern.MULTILINE;

	public FindReplaceStyledTextAdapter(StyledText styledText) {
		this.styledText = styledText;
	}

	public boolean canPerformFind() {
		return styledText != null && !styledText.isDisposed();
	}

	public int findAndSelect(int widgetOffset, String findString, boolean searchForward, boolean caseSensitive, boolean wholeWord) {
		return findAndSelect(widgetOffset, findString, searchForward, caseSensitive, wholeWord, false);
	}

	/**
	 * A negative offset starts at the beginning (forward) or at the end (backward). Returns the
	 * offset of the selected match, or -1 when there is none.
	 */
	public int findAndSelect(int offset, String findString, boolean searchForward, boolean caseSensitive, boolean wholeWord, boolean regExSearch) {
		String text = styledText.getText();
		// Kept so that replaceSelection(text, true) can run the same expression again on the
		// selection. A plain search clears it, so the replacement is then inserted as literal
		// text.
		lastRegEx = regExSearch ? findString : null;
		// These flags must be the same as the ones in search, so the selection matches again under
		// the same case rules.
		lastRegExFlags = Pattern.MULTILINE | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		// A backward search that starts at text.length() selects the last match in the text.
		int start = offset >= 0 ? offset : (searchForward ? 0 : text.length());
		Point match = search(text, start, findString, searchForward, caseSensitive, wholeWord, regExSearch);
		if (match == null) {
			return -1;
		}
		styledText.setSelectionRange(match.x, match.y);
		styledText.showSelection();
		return match.x;
	}

	/**
	 * Returns the match as (offset, length), or null. A match starts at or after start (forward)
	 * or before start (backward).
	 */
	protected Point search(String text, int start, String findString, boolean searchForward, boolean caseSensitive, boolean wholeWord, boolean regExSearch) {
		String expression = regExSearch ? findString : Pattern.quote(findString);
		if (wholeWord && !regExSearch) {
			// Here a whole word means the match is bounded by whitespace or by the text edges, so
			// punctuation counts as part of the word. For example, "ab" does not match inside
			// "ab,".
			expression = "(?<!\\S)" + expression + "(?!\\S)";
		}
		int flags = Pattern.MULTILINE | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher matcher = Pattern.compile(expression, flags).matcher(text);
		Point found = null;
		if (searchForward) {
			// find(start) throws when start is past the end, so the length is checked first. An
			// empty match counts as no match.
			if (start <= text.length() && matcher.find(start) && matcher.end() > matcher.start()) {
				found = new Point(matcher.start(), matcher.end() - matcher.start());
			}
		} else {
			// The scan starts at the beginning and keeps the last non-empty match that starts
			// before start. For example, matches at 2, 7 and 12 with start 10 give 7.
			while (matcher.find() && matcher.start() < start) {
				if (matcher.end() > matcher.start()) {
					found = new Point(matcher.start(), matcher.end() - matcher.start());
				}
			}
		}
		return found;
	}

	public Point getSelection() {
		Point selection = styledText.getSelection();
		// StyledText reports the selection as (start, end). This turns it into (offset, length),
		// so (4, 9) becomes (4, 5).
		return new Point(selection.x, selection.y - selection.x);
	}

	public String getSelectionText() {
		return styledText.getSelectionText();
	}

	public boolean isEditable() {
		return styledText.getEditable();
	}

	public void replaceSelection(String text) {
		replaceSelection(text, false);
	}

	/**
	 * With regExReplace the replacement may refer to the groups of the selected match.
	 */
	public void replaceSelection(String text, boolean regExReplace) {
		if (!isEditable()) {
			return;
		}
		Point selection = getSelection();
		String replacement = text;
		if (regExReplace && lastRegEx != null) {
			Matcher matcher = Pattern.compile(lastRegEx, lastRegExFlags).matcher(getSelectionText());
			// matches() needs the whole selection to match the expression. If it does not, the
			// text is inserted literally.
			replacement = matcher.matches() ? matcher.replaceFirst(text) : text;
		}
		styledText.replaceTextRange(selection.x, selection.y, replacement);
		// The inserted text stays selected, and the length comes from the replacement, not from
		// the old selection.
		styledText.setSelectionRange(selection.x, replacement.length());
	}
}
