// Stand-in for the design studio debugger's base64 decoder extension (not available): the charsets a
// decoder offers, and the decoding of base64 bytes read in one of them.
package com.tibco.bw.core.design.debug.base64;

public interface IBase64StringDecoder {

	String[] getSupportedCharsets(boolean includeAll);

	byte[] decode(byte[] encodedBytes, String charsetName);
}
