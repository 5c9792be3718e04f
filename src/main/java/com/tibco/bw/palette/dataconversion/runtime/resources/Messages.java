/*
 * Declares the message keys used when conversion errors are reported: each public static
 * BundleMessage field names one message, and code such as RuntimeUtils passes a field to an
 * exception constructor together with the values to fill into it. None of the fields has an
 * initializer of its own, so they rely on the static block calling initializeMessages when the
 * class is first loaded.
 */
package com.tibco.bw.palette.dataconversion.runtime.resources;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class Messages extends MessageBundle {
	/**
	 * Resolves to this class's package name plus ".Resources". Static initializers run in textual
	 * order and this value is computed at run time, so it is already set when the static block
	 * below runs; declared after the block, it would still be null there.
	 */
	public static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".Resources"; //$NON-NLS-1$

	static {
		initializeMessages(Messages.class);
	}
	
	public static BundleMessage EBCDIC;
	
	public static BundleMessage ASCII_STRICT;
	
	public static BundleMessage ASCII_MODIFIED;
	
	public static BundleMessage SIGNED;
	
	public static BundleMessage UNSIGNED;
	
	public static BundleMessage PARSE_ERROR_ENVELOPE;
	
	public static BundleMessage RENDER_ERROR_ENVELOPE;
	
	public static BundleMessage NOT_AVAILABLE;
	
	public static BundleMessage NA;
	
	public static BundleMessage VAL_CTL_FIELD;
	
	public static BundleMessage VAL_CTL_MATCH_ERR;
	
	public static BundleMessage PACKED_NO_HIGH_DIGIT;
	
	public static BundleMessage PACKED_NO_LOW_DIGIT;
	
	public static BundleMessage PACKED_NO_SIGN;
	
	public static BundleMessage NEGATIVE_UNSIGNED;
	
	public static BundleMessage INVALID_SIGN_CHAR;
	
	public static BundleMessage NATIONAL_SIGN_NOT_SEPARATE;
	
	public static BundleMessage ZONED_INV_DIGIT;
	
	public static BundleMessage INVALID_SIGN_NIBBLE;
	
	public static BundleMessage INVALID_SIGN_BYTE;
	
	/**
	 * RuntimeUtils fills this with the refer name that has no entry in the refer cache.
	 */
	public static BundleMessage REFER_ERROR_NOT_FOUND;
	
	public static BundleMessage REFER_VAL_NON_INT;
	
	/**
	 * Filled with the lower bound, lower refer name, upper bound and upper refer name, in that
	 * order.
	 */
	public static BundleMessage REFER_ERROR_UPPER_AND_LOWER;
	
	public static BundleMessage REFER_ERROR_UPPER;
	
	public static BundleMessage REFER_ERROR_LOWER;
	
	/**
	 * Filled with the refer name, then the negative value it held.
	 */
	public static BundleMessage REFER_ERROR_NEGATIVE;
	
	public static BundleMessage VARYINGZ_NO_ZERO;
	
	public static BundleMessage VARYING_TOO_LONG;
	
	public static BundleMessage VARYING_NOT_DIV8;
	
	public static BundleMessage VAL_DEPENDING_ON;
	
	public static BundleMessage INVALID_CTL_FIELD;
	
	public static BundleMessage INVALID_DEPENDING_ON;
	
	public static BundleMessage DEPENDING_OBJ_NON_INT;
	
	public static BundleMessage DEPENDING_RANGE;
	
	public static BundleMessage INVALID_DATE;
	
	public static BundleMessage INVALID_EXT_FLOAT;
	
	public static BundleMessage INVALID_EDITED;
	
	public static BundleMessage TOO_MANY_DIGITS;
	
	public static BundleMessage INVALID_ENCODING;
	
	public static BundleMessage INPUT_FILE_NOT_SPECIFIED;
		
	public static BundleMessage NOT_ENOUGH_BYTES;
	
	public static BundleMessage IO_READ_ERROR;
	
	public static BundleMessage BASE_64_TOO_LONG;
	
	public static BundleMessage MISSING_VALUE;
	
	public static BundleMessage MULTIBYTE_STR_TOO_LONG;
	
	public static BundleMessage MULTIBYTE_STR_TRUNCATED;	
	
	public static BundleMessage INPUT_BYTES_NOT_DIVISIBLE;
	
	public static BundleMessage REFER_INPUT_BIT_NOT_DIVISIBLE8;

	public static BundleMessage STRING_TOO_LONG_REFER;
	
	public static BundleMessage STRING_TOO_LONG_BIT;
	
	public static BundleMessage STRING_TOO_LONG;
	
	public static BundleMessage INT_PART_TOO_LONG;
	
	public static BundleMessage INVALID_XML_CHAR;
	
	public static BundleMessage SCALING_FACTOR_ERROR;
	
	public static BundleMessage INVALID_PARAMETER;
	
	public static BundleMessage NUMERIC_TOO_LONG;
}
