/*
 * Checks the decoder that turns Base64 text into bytes of a listed IBM CCSID and returns them as
 * text in the platform charset. The first test encodes a known string, decodes it and compares.
 * The second test checks that input which is not Base64 is refused with the bundled message.
 */
package com.tibco.bw.palette.dataconversion.design.extensionpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.dataconversion.design.resources.Messages;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class JtOpenBase64DecoderTest {

	/** Base64 of EBCDIC bytes comes back as the text they hold, in the platform charset. */
	@Test
	public void decodesBase64BytesInAListedCcsid() {
		JtOpenBase64Decoder decoder = new JtOpenBase64Decoder();
		assertTrue(Arrays.asList(decoder.getSupportedCharsets(false)).contains("CCSID 37"));

		// Cp037 is the JDK name for IBM code page 037, so these bytes are what CCSID 37 holds for
		// the text.
		byte[] ebcdic = "PAY 123".getBytes(Charset.forName("Cp037"));
		byte[] decoded = decoder.decode(Base64.encodeBase64(ebcdic), "CCSID 37");
		assertEquals("PAY 123", new String(decoded));
	}

	@Test
	public void textThatIsNotBase64IsRefused() {
		try {
			new JtOpenBase64Decoder().decode("not*base64!".getBytes(), "CCSID 37");
			// Reached only when decode returns instead of throwing, which fails the test.
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(Messages.sourceBytesAreNotBase64, e.getMessage());
		}
	}
}
