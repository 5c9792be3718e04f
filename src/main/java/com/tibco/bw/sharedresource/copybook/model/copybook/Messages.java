/*
 * Looks up localised strings in the resource bundle named after this package plus ".messages",
 * using the default locale, and can format them with MessageFormat.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook;

import com.tibco.neo.localized.MessageBundle;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages extends MessageBundle {

	/**
	 * Bundle name.
	 */
	public static final String BUNDLE_NAME = Messages.class.getPackage()
			.getName() + ".messages"; //$NON-NLS-1$

	/**
	 * Loaded once when the class initialises; if the bundle is absent, that initialisation fails.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(), Messages.class.getClassLoader());;

	static {
		// initialize resource bundle
		MessageBundle.initializeMessages(Messages.class);
	}

	/** 根据key 得到本地化字符串
	 */
	public static String getLocalString(String key) {
		try{
			return bundle.getString(key);
		} catch (MissingResourceException e){
			// A missing key is not fatal: the trace is printed and the key itself is returned.
			e.printStackTrace();
			return key;
		}
	}

    public static String getLocalMessage(String key, Object... args) {
        // For example, text "Row {0}" with argument 5 gives "Row 5".
        return java.text.MessageFormat.format(getLocalString(key), args);
    }

	/**
	 * Private Constructor to prevent subclassing and construction
	 */
	private Messages() {
		// do nothing
	}
}
