/*
 * Viewer filter that keeps an element when the text from getString matches a case-insensitive
 * wildcard expression over the whole string. Without a pattern, every element passes.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public abstract class WildcardFilter<C> extends ViewerFilter {
	
	private Pattern pattern;
	
	public WildcardFilter() {}	// use setWildcard() to set a wildcard expression
	
	public WildcardFilter(final String wildcard) {
		setWildcard(wildcard);
	}
	public void setWildcard(final String wildcard) {
		// A null or empty wildcard clears the pattern, which turns the filter off.
		if (wildcard == null || wildcard.isEmpty()) {
			pattern = null;
			return;
		}
		String expression = wildcard;
		// An expression with no wildcard becomes a prefix match, for example "ab" becomes "AB*",
		// which matches "abc" and "AB".
		if (expression.indexOf("*") == -1 && expression.indexOf("?") == -1) {
			expression += "*";
		}
		// only '*' and '?' are wildcards, every other character is matched literally
		final StringBuilder regex = new StringBuilder();
		for (final char c : expression.toUpperCase().toCharArray()) {
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				// Matches zero or one character, not exactly one.
				regex.append(".?");
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		pattern = Pattern.compile(regex.toString());
	}
	
	@Override
	public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
		return super.filter(viewer, parent, elements);
	}
	
	@SuppressWarnings("unchecked")
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return doSelect((C)element);
	}
	
	/**
	 * The pattern must match the whole upper-cased string; getString must not return null while a
	 * pattern is set.
	 */
	protected boolean doSelect(final C element) {
		if (pattern == null) {
			return true;
		}
		final String string = getString(element);
		return pattern.matcher(string.toUpperCase()).matches();
	}
	
	/**
	 * Returns the (user-friendly) String that represents the simple element (an entry in the table).
	 */
	protected abstract String getString(final C element);
}
