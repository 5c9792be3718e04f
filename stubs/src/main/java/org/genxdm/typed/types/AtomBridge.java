// Stand-in for the XML data-model API the process engine hands to activities (not available):
// creates atoms (typed values of the XML Schema built-in types) and reads them back.
package org.genxdm.typed.types;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.genxdm.exceptions.AtomCastException;
import org.genxdm.xs.types.NativeType;

public interface AtomBridge<A> {

	A unwrapAtom(Iterable<? extends A> atoms) throws AtomCastException;

	A compile(String lexicalValue, NativeType type) throws AtomCastException;

	NativeType getNativeType(A atom);

	String getC14NForm(A atom);

	String getString(A atom);

	byte[] getBase64Binary(A atom);

	int getInt(A atom);

	float getFloat(A atom);

	double getDouble(A atom);

	BigDecimal getDecimal(A atom);

	BigInteger getInteger(A atom);

	A createString(String value);

	A createFloat(float value);

	A createDouble(double value);

	A createBase64Binary(byte[] value);

	A createInteger(BigInteger value);

	A createDecimal(BigDecimal value);

	/** A timezone of Integer.MIN_VALUE means none. */
	A createDate(int year, int month, int dayOfMonth, int timezone);

	A createTime(int hour, int minute, int second, int millis, BigDecimal fractionalSecond, int timezone);

	A createDateTime(int year, int month, int dayOfMonth, int hour, int minute, int second, int millis,
			BigDecimal fractionalSecond, int timezone);
}
