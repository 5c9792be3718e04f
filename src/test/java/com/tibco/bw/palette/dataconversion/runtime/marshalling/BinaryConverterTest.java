/*
 * Checks the static byte-conversion methods of BinaryConverter through known encodings and round
 * trips. The second argument of packFloat, packDouble, unpackFloat and unpackDouble picks IBM
 * hexadecimal over IEEE format, and the last argument picks big-endian order. readBinaryString
 * takes a signed flag, a big-endian flag and a count of implied decimal places. The short,
 * BigInteger and swap helpers are checked separately, so the expected byte arrays are the
 * specification.
 */
package com.tibco.bw.palette.dataconversion.runtime.marshalling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class BinaryConverterTest {

	/**
	 * Takes ints so that literals above 0x7F need no casts; the byte cast keeps the low 8 bits, so
	 * 0xFF becomes -1.
	 */
	private static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = (byte) v[i];
		return r;
	}

	@Test
	public void ieeeFloatsInBothByteOrders() {
		// 1.5f = sign 0, exponent 127 (0x7F), fraction .1 -> 0x3FC00000
		assertArrayEquals(b(0x3F, 0xC0, 0, 0), BinaryConverter.packFloat(1.5f, false, true));
		// Little-endian output is the big-endian bytes reversed, so the sign and exponent byte
		// 0x3F comes last.
		assertArrayEquals(b(0, 0, 0xC0, 0x3F), BinaryConverter.packFloat(1.5f, false, false));
		assertEquals(1.5f, BinaryConverter.unpackFloat(b(0, 0, 0xC0, 0x3F), false, false), 0f);
		// -2.0 = 0xC000000000000000
		assertArrayEquals(b(0xC0, 0, 0, 0, 0, 0, 0, 0), BinaryConverter.packDouble(-2.0, false, true));
		assertEquals(-2.0, BinaryConverter.unpackDouble(b(0, 0, 0, 0, 0, 0, 0, 0xC0), false, false), 0);
	}

	@Test
	public void ibmHexadecimalFloats() {
		// -118.625 = -0x76.A = -0.76A * 16^2: sign 1, exponent 64+2 = 0x42 -> C2 76 A0 00
		assertArrayEquals(b(0xC2, 0x76, 0xA0, 0), BinaryConverter.packFloat(-118.625f, true, true));
		// Unpacking reverses the IBM form: 0x42 minus the bias 64 gives the exponent 2, and the
		// leading bit of C2 gives the negative sign.
		assertEquals(-118.625f, BinaryConverter.unpackFloat(b(0xC2, 0x76, 0xA0, 0), true, true), 0f);
		// 1.0 = 0.1 * 16^1 -> 41 10 00 00 ...; 0.0625 = 0.1 * 16^0 -> 40 10 ...
		assertArrayEquals(b(0x41, 0x10, 0, 0, 0, 0, 0, 0), BinaryConverter.packDouble(1.0, true, true));
		assertArrayEquals(b(0, 0, 0, 0, 0, 0, 0x10, 0x40), BinaryConverter.packDouble(0.0625, true, false));
		assertEquals(0.0625, BinaryConverter.unpackDouble(b(0x40, 0x10, 0, 0, 0, 0, 0, 0), true, true), 0);
		// 0.1 keeps its full double precision in the 56-bit fraction
		assertEquals(0.1, BinaryConverter.unpackDouble(BinaryConverter.packDouble(0.1, true, true), true, true), 0);
		// Zero packs to all-zero bytes rather than to exponent 64 with an empty fraction.
		assertArrayEquals(b(0, 0, 0, 0), BinaryConverter.packFloat(0f, true, true));
	}

	@Test
	public void binaryIntegersOfAnyLength() {
		// FF FF CF C7 = -12345; with two implied decimals "-123.45"
		assertEquals("-123.45", BinaryConverter.readBinaryString(b(0xFF, 0xFF, 0xCF, 0xC7), true, true, 2));
		// 39 30 little-endian = 0x3039 = 12345; 0xFFFF unsigned = 65535; 5 with 3 decimals = 0.005
		assertEquals("12345", BinaryConverter.readBinaryString(b(0x39, 0x30), true, false, 0));
		// With the signed flag false, FF FF is read as 65535 instead of -1.
		assertEquals("65535", BinaryConverter.readBinaryString(b(0xFF, 0xFF), false, true, 0));
		// The unscaled value 5 with three decimals is padded with leading zeros to give 0.005.
		assertEquals("0.005", BinaryConverter.readBinaryString(b(0, 5), true, true, 3));
		// Eight unsigned FF bytes exceed Long.MAX_VALUE, so the result must be a BigInteger equal
		// to 2^64-1.
		assertEquals(new BigInteger("18446744073709551615"),
				BinaryConverter.unpackBigInteger(b(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF), false, true));
		// FE FF FF read little-endian is 0xFFFFFE, which is -2 as a signed three-byte value.
		assertEquals(BigInteger.valueOf(-2), BinaryConverter.unpackBigInteger(b(0xFE, 0xFF, 0xFF), true, false));
	}

	@Test
	public void twoByteLengthsAndSwap() {
		// only the first two bytes of a VARYING buffer are the length
		assertEquals(0x0102, BinaryConverter.unpackShort(b(1, 2, 0xC1, 0xC2), true));
		// Bytes past the first two are ignored; little-endian 01 02 gives 0x0201.
		assertEquals(0x0201, BinaryConverter.unpackShort(b(1, 2, 0xC1), false));
		// 0x9C40 is above Short.MAX_VALUE, so the result is unsigned (40000) rather than -25536.
		assertEquals(40000, BinaryConverter.unpackShort(b(0x9C, 0x40), true));
		// 258 is 0x0102, written low byte first.
		assertArrayEquals(b(0x02, 0x01), BinaryConverter.packShort(258, false));
		assertArrayEquals(b(3, 2, 1), BinaryConverter.swapBytes(b(1, 2, 3)));
	}
}
