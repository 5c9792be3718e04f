// Stand-in for the host platform's localized message with its parameters (not available).
package com.tibco.neo.localized;

public class LocalizedMessage {

	private final BundleMessage message;
	private final Object[] params;

	public LocalizedMessage(BundleMessage message, Object... params) {
		this.message = message;
		this.params = params;
	}

	public BundleMessage getBundleMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message.format(params);
	}
}
