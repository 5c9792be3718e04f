/*
 * Enumerates COBOL token kinds, each carrying regular expressions read from a resource bundle when
 * the constant is built. Each constant's initializer asks loadPatterns for keys named after the
 * constant. matchToken later tests a string against those compiled patterns through ParserUtils.
 */
package com.tibco.copybook.parser.cobol;

import com.tibco.copybook.parser.ParserUtils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;

public enum CobolToken {

	ALL,
	ARE,
	ASCENDING,
	BINARY,
	BLANK,
	BY,
	CHARACTER,
	COMP,
	COMP_1,
	COMP_2,
	COMP_3,
	COMP_4,
	COMP_5,
	COMP_6,
	DATA_NAME,
	DATE,
	DESCENDING,
	DISPLAY,
	DISPLAY_1,
	DEPENDING,
	EXTERNAL,
	FILLER,
	FORMAT,
	FULL_STOP,
	FUNC_POINTER,
	GLOBAL,
	GROUP_USAGE,
	INDEX,
	INDEXED,
	INDICATOR,
	INTEGER,
	IS,
	JUSTIFIED,
	KEY,
	LEADING,
	LEFT,
	LEVEL,
	LEVEL_66,
	LEVEL_77,
	LEVEL_88,
	LIKE,
	LITERAL_ALPHANUMERIC,
	LITERAL_BOOLEAN,
	LITERAL_DBCS,
	LITERAL_DECIMAL,
	LITERAL_FLOATINGPOINT,
	LITERAL_HEXADECIMAL,
	LITERAL_HIGH_VALUE,
	LITERAL_LOW_VALUE,
	LITERAL_NATIONAL,
	LITERAL_NATIONALHEX,
	LITERAL_NULL,
	LITERAL_NULLTERMINATED,
	LITERAL_QUOTE,
	LITERAL_SPACE,
	LITERAL_ZERO,
	LOCALE,
	NATIONAL,
	NATIVE,
	OBJECT,
	OCCURS,
	OF,
	ON,
	PACKED,
	PIC,
	PIC_ALPHA,
	PIC_ALPHANUMERIC,
	PIC_ALPHANUMERIC_EDITED,
	PIC_BOOLEAN,
	PIC_DBCS,
	PIC_DBCS_EDITED,
	PIC_EXTERNAL_FLOAT,
	PIC_NATIONAL,
	PIC_NUMERIC,
	PIC_NUMERIC_EDITED,
	POINTER,
	PROC_POINTER,
	REDEFINES,
	REFERENCE,
	RIGHT,
	SEPARATE,
	SIGN,
	SIZE,
	SPACES,
	SYNC,
	THRU,
	TIME,
	TIMES,
	TIMESTAMP,
	TO,
	TRAILING,
	TYPE,
	TYPEDEF,
	USAGE,
	VALUE,
	VALUES,
	WHEN;

	public Vector<Pattern> patterns;

	{
		// Runs while each constant is constructed, so the first constant built loads the shared
		// bundle for all the others.
		patterns = loadPatterns(this.toString());
	}

	/**
	 * Has no initializer because an enum's static fields initialize after its constants, so an
	 * initializer here would overwrite the bundle set while they were built.
	 */
	private static ResourceBundle bundle;

	private static Vector<Pattern> loadPatterns(String name) {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(
					CobolToken.class.getPackage().getName() + "." + "CobolToken", Locale.getDefault(),
					CobolToken.class.getClassLoader());
		}
		Vector<Pattern> patterns = new Vector<Pattern>();
		String prefixName = name + ".pattern.";
		// Reads consecutive keys from index 0 and stops at the first missing one; for COMP_3 with
		// keys COMP_3.pattern.0, .1 and .3, only the first two load.
		iteration: for (int i = 0;; i++) {
			String testString = getBundleString(prefixName+i);
			if (testString == null)
				break iteration;
			patterns.addElement(Pattern.compile(testString));
		}
		return patterns;
	}

	private static String getBundleString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key ends the scan in loadPatterns rather than failing.
			return null;
		}
	}

	public static boolean matchToken(CobolToken candidate, String subString) {
		// Null or empty input returns false before any pattern is tried.
		if (subString == null || subString.length() == 0)
			return false;
		return ParserUtils.matchesPattern(candidate.patterns, subString);
	}

}
