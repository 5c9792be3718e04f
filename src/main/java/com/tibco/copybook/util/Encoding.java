package com.tibco.copybook.util;

import com.tibco.copybook.messages.Messages;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A character encoding of copybook data: a Java charset or an IBM CCSID (JtOpenEncoding).
 * Names are those of obtainNameArray(); create(name) gives the encoding of a name.
 */
public abstract class Encoding {

	/**
	 * the Java charsets offered besides the CCSIDs, by name
	 */
	private static final String[] JAVA_NAMES = { "ascii", "cp037", "iso-8859-1", "utf-8", "utf-16be", "utf-16le" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	public static final Encoding ascii = new JavaEncoding("ascii"); //$NON-NLS-1$
	public static final Encoding cp037 = new JavaEncoding("cp037"); //$NON-NLS-1$
	public static final Encoding utf16Be = new JavaEncoding("utf-16be"); //$NON-NLS-1$
	public static final Encoding utf16Le = new JavaEncoding("utf-16le"); //$NON-NLS-1$

	private final String name;
	protected byte[] spaceBytes;
	protected boolean singleByte;
	protected float averageBytesPerChar;
	private boolean ebcdic;

	protected Encoding(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract String getString(byte[] b, int offset, int len);

	public abstract byte[] getBytes(String s);

	public String getString(byte[] b) {
		return getString(b, 0, b.length);
	}

	public byte[] getSpaceBytes() {
		return spaceBytes;
	}

	public float getAverageBytesPerChar() {
		return averageBytesPerChar;
	}

	/**
	 * @return true when digits are encoded as in EBCDIC ('0' is 0xF0)
	 */
	public boolean isEbcdic() {
		return ebcdic;
	}

	/**
	 * sets the EBCDIC flag from the encoding of the digit zero
	 */
	protected void calcEbcdic() {
		byte[] zero = getBytes("0"); //$NON-NLS-1$
		// Only a single byte 0xF0 counts: cp037 encodes '0' as 0xF0 and ascii as 0x30, while
		// utf-16 gives two bytes, so both of the latter yield false.
		ebcdic = zero.length == 1 && (zero[0] & 0xFF) == 0xF0;
	}

	/**
	 * @return the label of an encoding name, marked when the encoding is multibyte
	 */
	protected static String addMultibyteDecoration(String name, boolean multibyte) {
		return multibyte ? Messages.getMessage("encoding.multibyteLabel", name) : name; //$NON-NLS-1$
	}

	/**
	 * @return the encoding of the name (a Java charset name or a CCSID name of
	 * obtainNameArray(), case ignored), null when the name is null, empty or unknown
	 */
	public static Encoding create(String name) {
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		for (String javaName : JAVA_NAMES) {
			// The match ignores case but keeps the list spelling, so getName returns for example
			// "utf-8" for "UTF-8". The name is not trimmed here, so a padded name falls through to
			// the lookups below.
			if (javaName.equalsIgnoreCase(name)) {
				return new JavaEncoding(javaName);
			}
		}
		// A name in JAVA_NAMES never reaches the CCSID lookup, because the Java list is checked
		// first.
		Encoding result = JtOpenEncoding.createEncoding(name);
		if (result == null) {
			// Charset.isSupported throws on a syntactically illegal name instead of returning
			// false. Catching it makes create return null for such a name as well.
			try {
				if (Charset.isSupported(name)) {
					result = new JavaEncoding(name);
				}
			} catch (IllegalCharsetNameException e) {
				// not a charset name
			}
		}
		return result;
	}

	/**
	 * Checks the encoding configured for copybook data.
	 * @param name configured name
	 * @param enc the encoding create(name) gave
	 * @param copybookType type of the copybook (cobol, pl1, rpg); all take the same encodings
	 * @param locale locale of the message, null for the default one
	 * @return null when the encoding can be used, else the error text
	 */
	public static String checkEncoding(String name, Encoding enc, String copybookType, Locale locale) {
		if (name == null || name.trim().length() == 0) {
			// nothing configured: nothing to check
			return null;
		}
		if (enc == null) {
			return Messages.getMessage(locale, "encoding.unknown", name); //$NON-NLS-1$
		}
		// Any encoding that create gave is accepted, whatever the copybook type.
		return null;
	}

	/**
	 * @return the names of all offered encodings, Java charsets first
	 */
	public static String[] obtainNameArray() {
		String[] ccsids = JtOpenEncoding.obtainNames();
		String[] result = new String[JAVA_NAMES.length + ccsids.length];
		System.arraycopy(JAVA_NAMES, 0, result, 0, JAVA_NAMES.length);
		System.arraycopy(ccsids, 0, result, JAVA_NAMES.length, ccsids.length);
		return result;
	}

	/**
	 * @return name to label of all offered encodings
	 */
	public static Map<String, String> obtainLabelMap() {
		// The insertion order is kept, so the Java charsets come first, as in obtainNameArray.
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String javaName : JAVA_NAMES) {
			result.put(javaName, addMultibyteDecoration(javaName,
					Charset.forName(javaName).newEncoder().maxBytesPerChar() > 1));
		}
		JtOpenEncoding.fillLabels(result);
		return result;
	}

	/**
	 * An encoding done by a Java charset.
	 */
	private static class JavaEncoding extends Encoding {
		private final Charset charset;

		JavaEncoding(String name) {
			super(name);
			// The charset must be set before getBytes is first called below, because getBytes uses
			// it to compute spaceBytes and the EBCDIC flag.
			charset = Charset.forName(name);
			CharsetEncoder encoder = charset.newEncoder();
			singleByte = encoder.maxBytesPerChar() <= 1;
			averageBytesPerChar = encoder.averageBytesPerChar();
			spaceBytes = getBytes(" "); //$NON-NLS-1$
			calcEbcdic();
		}

		@Override
		public String getString(byte[] b, int offset, int len) {
			return new String(b, offset, len, charset);
		}

		@Override
		public byte[] getBytes(String s) {
			return s.getBytes(charset);
		}
	}
}
