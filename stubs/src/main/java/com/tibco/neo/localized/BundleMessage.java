// Stand-in for the host platform's localized-message type (not available): one message text of a
// bundle, formatted with java.text.MessageFormat.
package com.tibco.neo.localized;

import java.text.MessageFormat;

public class BundleMessage {

	private final String key;
	private final String text;

	public BundleMessage(String key, String text) {
		this.key = key;
		this.text = text;
	}

	/** The bundle key (the field name) the text was read from. */
	public String getKey() {
		return key;
	}

	public String format(Object... args) {
		return MessageFormat.format(text, args);
	}

	@Override
	public String toString() {
		return text;
	}
}
