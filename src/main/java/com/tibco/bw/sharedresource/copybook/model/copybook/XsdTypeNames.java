/*
 * Interface fields are implicitly public, static and final, so each is a compile-time constant
 * used as XsdTypeNames.NAME or inherited by implementing the interface; the values are local names
 * only, so the schema namespace must be paired with them to form a qualified type name.
 */
package com.tibco.bw.sharedresource.copybook.model.copybook;

/**
 * Local names of the built-in types of XML Schema (namespace http://www.w3.org/2001/XMLSchema)
 * that the copybook schemas use.
 */
public interface XsdTypeNames {
	String ANY_SIMPLE_TYPE_TYPE = "anySimpleType";
	String ANY_TYPE_TYPE = "anyType";
	String BASE64_BINARY_TYPE = "base64Binary";
	String BOOLEAN_TYPE = "boolean";
	String BYTE_TYPE = "byte";
	String DATETIME_TYPE = "dateTime";
	String DATE_TYPE = "date";
	/**
	 * The Gregorian constants drop the g of their type names: DAY_TYPE holds gDay, as do MONTH,
	 * MONTH_DAY, YEAR and YEAR_MONTH.
	 */
	String DAY_TYPE = "gDay";
	String DECIMAL_TYPE = "decimal";
	String DOUBLE_TYPE = "double";
	String DURATION_TYPE = "duration";
	/**
	 * Type names are case-sensitive, so the upper-case values such as ENTITIES, ID and NOTATION
	 * must keep their case.
	 */
	String ENTITIES_TYPE = "ENTITIES";
	String ENTITY_TYPE = "ENTITY";
	String FLOAT_TYPE = "float";
	String HEX_BINARY_TYPE = "hexBinary";
	String IDREFS_TYPE = "IDREFS";
	String IDREF_TYPE = "IDREF";
	String ID_TYPE = "ID";
	String INTEGER_TYPE = "integer";
	String INT_TYPE = "int";
	String LANGUAGE_TYPE = "language";
	String LONG_TYPE = "long";
	String MONTH_DAY_TYPE = "gMonthDay";
	String MONTH_TYPE = "gMonth";
	String NAME_TYPE = "Name";
	String NCNAME_TYPE = "NCName";
	String NEGATIVE_INTEGER_TYPE = "negativeInteger";
	String NMTOKENS_TYPE = "NMTOKENS";
	String NMTOKEN_TYPE = "NMTOKEN";
	String NON_NEGATIVE_INTEGER_TYPE = "nonNegativeInteger";
	String NON_POSITIVE_INTEGER_TYPE = "nonPositiveInteger";
	String NORMALIZED_STRING_TYPE = "normalizedString";
	String NOTATION_TYPE = "NOTATION";
	String POSITIVE_INTEGER_TYPE = "positiveInteger";
	String QNAME_TYPE = "QName";
	String SHORT_TYPE = "short";
	String STRING_TYPE = "string";
	String TIME_TYPE = "time";
	String TOKEN_TYPE = "token";
	String UNSIGNED_BYTE_TYPE = "unsignedByte";
	String UNSIGNED_INT_TYPE = "unsignedInt";
	String UNSIGNED_LONG_TYPE = "unsignedLong";
	String UNSIGNED_SHORT_TYPE = "unsignedShort";
	String UNTYPED_ANY_TYPE = "untypedAny";
	String UNTYPED_ATOMIC_TYPE = "untypedAtomic";
	/**
	 * The constant's name differs from its value, which is anyURI.
	 */
	String URI_REFERENCE_TYPE = "anyURI";
	String YEAR_MONTH_TYPE = "gYearMonth";
	String YEAR_TYPE = "gYear";
}
