// Stand-in for the XML data-model API the process engine hands to activities (not available):
// base64 text to and from bytes, handed on to java.util.Base64 (MIME decoding ignores whitespace).
package org.genxdm.bridgekit.xs.simple;

import java.util.Base64;

public final class Base64Codec {

	private Base64Codec() {
	}

	public static String encodeBase64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] decodeBase64(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
