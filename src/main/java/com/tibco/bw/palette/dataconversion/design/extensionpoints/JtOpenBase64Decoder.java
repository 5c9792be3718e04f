/*
 * Decodes Base64 debug values with the jt400 encodings and reports those encodings as the
 * supported charsets.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import com.tibco.bw.core.design.debug.base64.IBase64StringDecoder;
import com.tibco.bw.palette.dataconversion.design.resources.Messages;
import com.tibco.copybook.util.JtOpenEncoding;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 strings decoder using jt400 (JtOpenEncoding)
 *
 */
public class JtOpenBase64Decoder implements IBase64StringDecoder{

	private static String[] cachedCharsets = null;
	@Override
	public String[] getSupportedCharsets(boolean arg0) {
		// The charset list is fetched once into a static field and the same array is returned
		// afterwards; the boolean argument is not consulted.
		if (cachedCharsets == null) {
			cachedCharsets = JtOpenEncoding.obtainNames();
		}
		return cachedCharsets;
	}
	
	@Override
	public byte[] decode(byte[] encodedBytes, String charsetName)
	{
		// Non-Base64 input raises IllegalArgumentException; otherwise the decoded bytes become a
		// string through the named jt400 encoding and are re-encoded with the platform default
		// charset.
		if(Base64.isArrayByteBase64(encodedBytes)){
			byte[] decodedBinary = Base64.decodeBase64(encodedBytes);
			String decodedText = JtOpenEncoding.createEncoding(charsetName).getString(decodedBinary);
			return decodedText.getBytes();
		} else{
			throw new IllegalArgumentException(Messages.sourceBytesAreNotBase64);
		}
	} 

}
