/*
 * Loads the localized label strings for the data conversion palette's property sections from a
 * bundle named after this package plus ".messages". Two lookups read the same bundle.
 * NLS.initializeMessages fills each public static String field whose name matches a key. getString
 * reads the bundle directly and returns the key itself when the entry is absent.
 */
package com.tibco.bw.palette.dataconversion.design.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * External messages manager.
 */
public class Messages extends NLS {

	/**
	 * This name must be initialized before the static block below, which reads it during class
	 * initialization; Java runs static initializers in textual order, so the field order matters.
	 */
	private static final String bundleName = Messages.class.getPackage()
			.getName()
			+ ".messages"; //$NON-NLS-1$

	/**
	 * Loaded once for the default locale when the class initializes. ResourceBundle.getBundle
	 * throws MissingResourceException if no bundle is found, which makes class loading fail.
	 */
	private static final ResourceBundle bundle = ResourceBundle
			.getBundle(bundleName, Locale.getDefault(), Messages.class.getClassLoader());

	static {
		NLS.initializeMessages(bundleName, Messages.class);
	}

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// Falling back to the key means a missing entry shows up as its key text instead of
			// throwing.
			return key;
		}
	}

	static ResourceBundle getBundle() {
		return bundle;
	}

	/**
	 * Each field is assigned by NLS.initializeMessages from the bundle key with the same name, so
	 * renaming a field also requires renaming its key.
	 */
	public static String copybookResourceLabel;
	public static String bigEndianLabel;
	public static String encodingLabel;
	public static String encodingDisp1Label;
	public static String returnRemainingBytesLabel;
	public static String trimStringsLabel;
	public static String multipleRecordsLabel;
	public static String emptyNodesLabel;
	public static String recordDelimiterLabel;
	public static String validateXmlCharsLabel;
	public static String inputTypeLabel;
	public static String allowIncompleteRecordsLabel;
	public static String allowIncompleteTextItemsLabel;
	public static String truncateLabel;
	public static String fillerLabel;
	public static String ignoreInvalidItemsLabel;
	public static String defaultNumDateLabel;
	public static String asciiZonedFormatLabel;
	public static String renderAsLabel;
	public static String sourceBytesAreNotBase64;
	public static String ibmiSignNibblesLabel;
}
