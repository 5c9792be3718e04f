/*
 * Checks that Encoding converts strings to bytes and back for an EBCDIC code page, ASCII and a
 * mixed single- and double-byte CCSID, and how unknown names are refused and known encodings
 * listed.
 */
package com.tibco.copybook.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncodingTest {

	@Test
	public void roundTrips() {
		Encoding cp037 = Encoding.create(Encoding.cp037.getName());
		// Single-byte EBCDIC: four characters give four bytes.
		byte[] ebcdic = cp037.getBytes("Ab 1");
		assertArrayEquals(new byte[] { (byte) 0xC1, (byte) 0x82, 0x40, (byte) 0xF1 }, ebcdic);
		assertEquals("Ab 1", cp037.getString(ebcdic));
		assertTrue(cp037.isEbcdic());
		// The cp037 space is one byte.
		assertArrayEquals(new byte[] { 0x40 }, cp037.getSpaceBytes());

		Encoding ascii = Encoding.create("ASCII");
		assertArrayEquals(new byte[] { 0x41, 0x62, 0x20, 0x31 }, ascii.getBytes("Ab 1"));
		assertFalse(ascii.isEbcdic());

		// CCSID 935: EBCDIC mixed single- and double-byte Chinese
		Encoding ccsid935 = Encoding.create("CCSID 935");
		String text = "AB\u6f22\u5b57";
		byte[] mixed = ccsid935.getBytes(text);
		// The two single-byte letters take bytes 0 and 1, so the expected 0x0E at index 2 and 0x0F
		// in the last byte sit around the double-byte characters.
		assertEquals(0x0E, mixed[2]);
		assertEquals(0x0F, mixed[mixed.length - 1]);
		assertEquals(text, ccsid935.getString(mixed));
		assertEquals(2.0f, ccsid935.getAverageBytesPerChar(), 0.0f);
		// These letters are single-byte, so offset 3 and length 2 select exactly the bytes of
		// "de".
		assertEquals("de", ccsid935.getString(ccsid935.getBytes("abcdef"), 3, 2));
	}

	@Test
	public void checkEncodingRefusesUnknownNames() {
		// create returns null for a CCSID it does not know.
		assertNull(Encoding.create("CCSID 4711"));
		// checkEncoding returns a non-null result for a null encoding and null once the encoding
		// was created.
		assertNotNull(Encoding.checkEncoding("CCSID 4711", null, "cobol", null));
		assertNull(Encoding.checkEncoding("CCSID 37", Encoding.create("CCSID 37"), "cobol", null));
		// The label for CCSID 935 starts with its own name.
		assertTrue(Encoding.obtainLabelMap().get("CCSID 935").startsWith("CCSID 935"));
		assertTrue(java.util.Arrays.asList(Encoding.obtainNameArray()).contains(Encoding.cp037.getName()));
	}
}
