package com.tibco.copybook.messages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The one message lookup of the copybook parsers, the control values and the
 * encodings: every key lives in the bundle com/tibco/copybook/messages/messages.properties.
 */
public class Messages {
	/**
	 * Base name passed to ResourceBundle.getBundle and resolved for the locale on each lookup.
	 */
	private static final String BUNDLE_NAME = "com.tibco.copybook.messages.messages"; //$NON-NLS-1$

	/**
	 * line separator used when messages are joined into one text
	 */
	public static final String LINE_BREAK = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Only static members are used, so no instance is ever needed.
	 */
	private Messages() {
	}

	/**
	 * @param key key of the message
	 * @return the text of the key as it stands in the bundle, or !key! when it is missing
	 */
	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * @param key key of the message
	 * @param args arguments for the {n} places of the message
	 * @return the formatted message, or !key! when the key is missing
	 */
	public static String getMessage(String key, Object... args) {
		return getMessage(null, key, args);
	}

	/**
	 * @param locale locale of the message, null for the default one
	 */
	public static String getMessage(Locale locale, String key, Object... args) {
		String pattern = getString(key, locale);
		// A missing key comes back as !key! and is returned without applying args.
		if (pattern.startsWith("!")) { //$NON-NLS-1$
			return pattern;
		}
		// The arguments are copied so the caller's array is left unchanged.
		Object[] a = args == null ? new Object[0] : args.clone();
		// Whole numbers (line numbers, lengths) are shown without grouping separators.
		for (int i = 0; i < a.length; i++) {
			if (a[i] instanceof Integer || a[i] instanceof Long || a[i] instanceof Short || a[i] instanceof Byte) {
				a[i] = String.valueOf(a[i]);
			}
		}
		// MessageFormat quoting applies to the bundle text, so a literal single quote must be
		// written twice there.
		return new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale).format(a);
	}

	private static String getString(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle also raises MissingResourceException, so it too yields !key!.
			return '!' + key + '!';
		}
	}
}
