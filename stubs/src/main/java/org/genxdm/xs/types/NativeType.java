// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// the XML Schema built-in types a simple type derives from (constant = local name in upper case,
// words split by '_').
package org.genxdm.xs.types;

public enum NativeType {
	STRING, BOOLEAN, BASE64_BINARY, DECIMAL, INTEGER, LONG, INT, SHORT, BYTE, NON_NEGATIVE_INTEGER, UNSIGNED_LONG,
	UNSIGNED_INT, UNSIGNED_SHORT, UNSIGNED_BYTE, FLOAT, DOUBLE, DATE, TIME, DATE_TIME;

	public boolean isString() {
		return this == STRING;
	}
}
