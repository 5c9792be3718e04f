/*
 * Holds localized message strings for the data conversion migrator, filled in by NLS from the
 * messages bundle in this package. Helpers look up keys by name in a separately loaded
 * ResourceBundle.
 */
package com.tibco.bw.tools.migrator.v6.palette.dataconversion.resources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public abstract class Messages extends NLS {
	static final String BUNDLE_NAME = Messages.class.getPackage().getName()
			+ ".messages"; //$NON-NLS-1$
	/**
	 * Loaded with the default locale and this class's loader, and read only by getLocalString.
	 */
	static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME,
			Locale.getDefault(), Messages.class.getClassLoader());

	public static String migratingActivity;

	public static String noConfigElementFound;

	public static String unexpectedReplacedWith;

	public static String creatingParseActivity;

	public static String creatingRenderActivity;

	public static String copybookInvalid;

	public static String copybookInvalidXmlChars;

	public static String unexpectedProperty;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/*
	 * Get the string from the localized resource bundle; returns the key if it is missing.
	 */
	public static String getLocalString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			e.printStackTrace();
			return key;
		}
	}

	/**
	 * A missing key becomes the pattern itself. For example, pattern "Migrating {0}" with argument
	 * "A" gives "Migrating A".
	 */
	public static String getLocalMessage(String message_key, Object... args) {
		return MessageFormat.format(getLocalString(message_key), args);

	}
}
