/*
 * Checks ControlValueMatcherFactory: parse turns a ';'-separated list of control values into
 * matchers, and validate returns an error message for a malformed list and null for a valid one.
 * The entry forms tested are plain text, a quoted string, a hex string ending in X and a bit
 * pattern ending in &.
 */
package com.tibco.copybook.controlvalues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ControlValueMatcherFactoryTest {

	private final ControlValueMatcherFactory<String> factory = new ControlValueMatcherFactory<String>();

	@Test
	public void parsesEachFormOfTheList() throws ControlValueMatcherException {
		// Spaces around entries and empty entries are dropped, so six separators give four
		// matchers. Inside quotes ';' is literal and '' stands for one quote.
		List<IControlValueMatcher<String>> ms = factory.parse(" AB ; 'x;''y' ; 'C1c2'X ;'(2)10'& ;; ");
		assertEquals(4, ms.size());
		assertTrue(ms.get(0).match("AB", null));
		// The text matcher compares exactly, so a trailing space in the value does not match.
		assertFalse(ms.get(0).match("AB ", null));
		assertTrue(ms.get(1).match("x;'y", null));
		// The hex entry gives the bytes C1 C2; a longer value that starts with them still matches.
		assertTrue(ms.get(2).match(null, new byte[] { (byte) 0xC1, (byte) 0xC2, 0x00 }));
		assertFalse(ms.get(2).match(null, new byte[] { (byte) 0xC1, (byte) 0xC3 }));
		// bits 1 1 0: the first two bits must be set
		assertTrue(ms.get(3).match(null, new byte[] { (byte) 0xE0 }));
		// 0xE0 is 11100000, so its first two bits are set; 0x80 is 10000000, so its second bit is
		// clear.
		assertFalse(ms.get(3).match(null, new byte[] { (byte) 0x80 }));
		// A blank list gives null, not an empty list.
		assertNull(factory.parse("  "));
		assertNull(factory.validate("A;'0B'X"));
	}

	@Test
	public void refusesMalformedValues() {
		// The message quotes the bad entry and names the missing single quote.
		String unbalanced = factory.validate("A;'B");
		assertTrue(unbalanced, unbalanced != null && unbalanced.contains("'B") && unbalanced.contains("single quote"));
		String suffix = factory.validate("'C1'Y");
		assertTrue(suffix, suffix != null && suffix.contains("'C1'Y"));
		// Only 0 and 1 are bit digits, so the message points at '2'.
		String bits = factory.validate("'102'&");
		assertTrue(bits, bits != null && bits.contains("'2'"));
	}
}
