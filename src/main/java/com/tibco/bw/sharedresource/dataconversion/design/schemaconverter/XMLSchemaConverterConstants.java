/*
 * Holds the fixed COBOL text and lookup tables used to turn XML Schema built-in type names into
 * COBOL data description entries. Type names come from the statically imported XsdTypeNames
 * constants and are grouped into sets: fixed-length, string, signed integer, unsigned integer,
 * special and numeric. A caller can test a type against these sets to classify it. defaultLength
 * and defaultClause supply the picture length or the whole clause to use when the schema gives no
 * facet, and several templates keep {0} or {1} slots for numbers. Every table is filled once by
 * static initializers when the class is loaded.
 */
package com.tibco.bw.sharedresource.dataconversion.design.schemaconverter;

import static com.tibco.bw.sharedresource.copybook.model.copybook.XsdTypeNames.*;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;

class XMLSchemaConverterConstants {
	
    static final String USAGE_BINARY                      = "BINARY SYNC";
  
    static final String PIC                               = "PIC";
    /**
     * Unsigned binary integer template: in COBOL, 9({0}) is an unsigned numeric picture of {0}
     * digits and COMP-5 is native binary, so a {0} of 9 gives PIC 9(9) COMP-5.
     */
    static final String UNSIGNED_INTEGER_CLAUSE           = PIC + " 9({0}) COMP-5";
    static final String UNBOUNDED_UNSIGNED_INTEGER_CLAUSE = PIC + " 9({0}) COMP-5";
    /**
     * The signed form adds S and uses BINARY usage, while the unbounded signed form below uses
     * COMP-5; a {0} of 18 gives PIC S9(18) BINARY.
     */
    static final String INTEGER_CLAUSE                    = PIC + " S9({0}) BINARY"; 
    static final String UNBOUNDED_INTEGER_CLAUSE          = PIC + " S9({0}) COMP-5"; 
    
    /**
     * Alphanumeric picture of {0} characters; with 255 it reads PIC X(255).
     */
    static final String STRING_CLAUSE                     = PIC + " X({0})";
    static final String DATE_FORMAT_PIC            	      = PIC + " 9({0})";
    			
    /**
     * Carries its own {0} slot, so the DATE entry in defaultClause, which appends this text, still
     * holds an open slot for the pattern.
     */
    static final String DATE_FORMAT          = "DATE FORMAT {0}";
    static final String REDEFINES            = "REDEFINES";
    static final String VALUE                = "VALUE";
    /**
     * The bounded form takes the repeat count in {0}, while UNBOUNDED_OCCURS below holds the
     * literal text <n> instead of a number.
     */
    static final String OCCURS               = "OCCURS {0} TIMES";
    public  static final String UNBOUNDED_OCCURS    = "OCCURS <n> TIMES";
    /**
     * Not final, but it is read during class initialization. Assigning it later changes neither
     * CATCH_ALL_PIC nor the Integer lengths already boxed into defaultLength, which keep the
     * starting 255.
     */
    public  static       int    UNSPEC_DEFAULT_LENGTH   = 255;
    /**
     * Built by concatenation at load time, giving PIC X(255) with the starting value.
     */
    public  static final String CATCH_ALL_PIC      = PIC + " X(" + UNSPEC_DEFAULT_LENGTH + ")";
    
    /**
     * The 00 pattern pads to at least two digits, so 5 formats as 05 and 12 stays 12.
     */
    static final DecimalFormat indentFormatter = new DecimalFormat("00");
    static final String ASTERISKS             = "**********************************************************************";
    static final String DEFAULT_NAME          = "NO-NAME";
    static final int    INDENT                = 4;
    static final int    FIXED_FORMAT_INDENT   = 7;
    static final int    MAX_LINE_LENGTH       = 71;
    /**
     * Digit count given by default to the widest integer kinds in defaultLength: long, integer,
     * unsignedLong and the positive, negative and non-negative integer kinds.
     */
    static final int    MAX_INTEGER_DIGITS    = 18;
    static final String SEQUENCE_GROUP_NAME   = "SEQUENCE";
    static final String CHOICE_GROUP_NAME     = "CHOICE";
    
    /**
     * Lookups match exact, case-sensitive names, since HashSet compares Strings with equals.
     */
    static final HashSet<String> COBOL_FOREIGN_ATTRIBUTES = new HashSet<String>();
    static { // Names of the cobol foreign attributes recognized in the XML schema
        COBOL_FOREIGN_ATTRIBUTES.add("byteLength");
        COBOL_FOREIGN_ATTRIBUTES.add("byteOffset");
        COBOL_FOREIGN_ATTRIBUTES.add("defaultValueHex");
        COBOL_FOREIGN_ATTRIBUTES.add("defaultValueNullTerminated");
        COBOL_FOREIGN_ATTRIBUTES.add("occursMin");
        COBOL_FOREIGN_ATTRIBUTES.add("fullName");
        COBOL_FOREIGN_ATTRIBUTES.add("occursDepending");
        COBOL_FOREIGN_ATTRIBUTES.add("originalName");
        COBOL_FOREIGN_ATTRIBUTES.add("controlFieldValue");
        COBOL_FOREIGN_ATTRIBUTES.add("controlField");
        COBOL_FOREIGN_ATTRIBUTES.add("isDefault");
        COBOL_FOREIGN_ATTRIBUTES.add("isSignSeparate");
        COBOL_FOREIGN_ATTRIBUTES.add("picture");
        COBOL_FOREIGN_ATTRIBUTES.add("usage");
        COBOL_FOREIGN_ATTRIBUTES.add("sign");
        COBOL_FOREIGN_ATTRIBUTES.add("occursMax");
        COBOL_FOREIGN_ATTRIBUTES.add("datePattern");
    }

    /**
     * Each of these types has a ready clause in defaultClause and no entry in defaultLength, so no
     * length is needed for them.
     */
    static final HashSet<String> fixedLengthTypes = new HashSet<String>();
    static {
        fixedLengthTypes.add(ANY_TYPE_TYPE);
        fixedLengthTypes.add(UNTYPED_ANY_TYPE);
        fixedLengthTypes.add(ANY_SIMPLE_TYPE_TYPE);
        fixedLengthTypes.add(UNTYPED_ATOMIC_TYPE);
        fixedLengthTypes.add(BOOLEAN_TYPE);
        fixedLengthTypes.add(FLOAT_TYPE);
        fixedLengthTypes.add(DOUBLE_TYPE);
        fixedLengthTypes.add(DURATION_TYPE);		
        fixedLengthTypes.add(DATETIME_TYPE);		
        fixedLengthTypes.add(TIME_TYPE);
        fixedLengthTypes.add(YEAR_MONTH_TYPE);
        fixedLengthTypes.add(YEAR_TYPE);
        fixedLengthTypes.add(MONTH_DAY_TYPE);
        fixedLengthTypes.add(DAY_TYPE);
        fixedLengthTypes.add(MONTH_TYPE);
    }

    /**
     * Every member also maps to UNSPEC_DEFAULT_LENGTH in defaultLength; the two collections list
     * the same eighteen names.
     */
    static final HashSet<String> stringTypes = new HashSet<String>();
    static {
        stringTypes.add(STRING_TYPE);
        stringTypes.add(HEX_BINARY_TYPE);
        stringTypes.add(BASE64_BINARY_TYPE);
        stringTypes.add(URI_REFERENCE_TYPE);
        stringTypes.add(NORMALIZED_STRING_TYPE);
        stringTypes.add(TOKEN_TYPE);
        stringTypes.add(LANGUAGE_TYPE);
        stringTypes.add(NMTOKEN_TYPE);
        stringTypes.add(NMTOKENS_TYPE);
        stringTypes.add(NAME_TYPE);
        stringTypes.add(NCNAME_TYPE);
        stringTypes.add(ID_TYPE);
        stringTypes.add(IDREF_TYPE);
        stringTypes.add(IDREFS_TYPE);
        stringTypes.add(ENTITY_TYPE);
        stringTypes.add(ENTITIES_TYPE);
        stringTypes.add(QNAME_TYPE);
        stringTypes.add(NOTATION_TYPE);
    }

    /**
     * Signed integer kinds; each has a digit count in defaultLength: short 4, int 9, and long,
     * integer, nonPositiveInteger and negativeInteger 18.
     */
    static final HashSet<String> integerTypes = new HashSet<String>();
    static {
        integerTypes.add(SHORT_TYPE);
        integerTypes.add(INT_TYPE);
        integerTypes.add(LONG_TYPE);
        integerTypes.add(INTEGER_TYPE);
        integerTypes.add(NON_POSITIVE_INTEGER_TYPE);
        integerTypes.add(NEGATIVE_INTEGER_TYPE);
       }

    /**
     * Unsigned counterparts, with the same counts: unsignedShort 4, unsignedInt 9, and
     * unsignedLong, positiveInteger and nonNegativeInteger 18.
     */
    static final HashSet<String> unsignedIntegerTypes = new HashSet<String>();
    static {
        unsignedIntegerTypes.add(UNSIGNED_SHORT_TYPE);
        unsignedIntegerTypes.add(UNSIGNED_INT_TYPE);
        unsignedIntegerTypes.add(UNSIGNED_LONG_TYPE);
        unsignedIntegerTypes.add(POSITIVE_INTEGER_TYPE);
        unsignedIntegerTypes.add(NON_NEGATIVE_INTEGER_TYPE);
       }

    /**
     * These types are handled in mixed ways. Date has a clause but no length, and decimal has both
     * a clause and a length of 31. Byte and unsignedByte have a length of 1 plus a one-character
     * PIC X clause.
     */
    static final HashSet<String> specialTypes = new HashSet<String>();
    static {
        specialTypes.add(DATE_TYPE);
        specialTypes.add(DECIMAL_TYPE);
        specialTypes.add(BYTE_TYPE);
        specialTypes.add(UNSIGNED_BYTE_TYPE);
        }    	
    
    /**
     * Overlaps the other sets: float and double also sit in fixedLengthTypes, the integer kinds in
     * integerTypes or unsignedIntegerTypes, and decimal in specialTypes. Byte and unsignedByte are
     * left out.
     */
    static final HashSet<String> numericTypes = new HashSet<String>();
	static {
		numericTypes.add(FLOAT_TYPE);
		numericTypes.add(DOUBLE_TYPE);
		numericTypes.add(SHORT_TYPE);
		numericTypes.add(INT_TYPE);
		numericTypes.add(LONG_TYPE);
		numericTypes.add(INTEGER_TYPE);
		numericTypes.add(NON_POSITIVE_INTEGER_TYPE);
		numericTypes.add(NEGATIVE_INTEGER_TYPE);
		numericTypes.add(UNSIGNED_SHORT_TYPE);
		numericTypes.add(UNSIGNED_INT_TYPE);
		numericTypes.add(UNSIGNED_LONG_TYPE);
		numericTypes.add(POSITIVE_INTEGER_TYPE);
		numericTypes.add(NON_NEGATIVE_INTEGER_TYPE);
		numericTypes.add(DECIMAL_TYPE);
	}  
	
    // The default length for each of the string, integer and integer-based decimal types
    // when the picture clause is output without an XML length or totalDigits facet
    static        HashMap<String,Integer> defaultLength = new HashMap<String,Integer>();
    static { 
        defaultLength.put(STRING_TYPE,              UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(HEX_BINARY_TYPE,          UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(BASE64_BINARY_TYPE,       UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(URI_REFERENCE_TYPE,       UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(NORMALIZED_STRING_TYPE,   UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(TOKEN_TYPE,               UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(LANGUAGE_TYPE,            UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(NMTOKEN_TYPE,             UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(NMTOKENS_TYPE,            UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(NAME_TYPE,                UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(NCNAME_TYPE,              UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(ID_TYPE,                  UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(IDREF_TYPE,               UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(IDREFS_TYPE,              UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(ENTITY_TYPE,              UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(ENTITIES_TYPE,            UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(QNAME_TYPE,               UNSPEC_DEFAULT_LENGTH);
        defaultLength.put(NOTATION_TYPE,            UNSPEC_DEFAULT_LENGTH);
        // Byte and unsignedByte get 1, in line with the single-character PIC X clause they map to
        // in defaultClause.
        defaultLength.put(BYTE_TYPE,                1);
        defaultLength.put(SHORT_TYPE,               4);
        defaultLength.put(INT_TYPE,                 9);
        defaultLength.put(LONG_TYPE,                MAX_INTEGER_DIGITS);
        defaultLength.put(INTEGER_TYPE,             MAX_INTEGER_DIGITS);
        defaultLength.put(UNSIGNED_BYTE_TYPE,       1);
        defaultLength.put(UNSIGNED_SHORT_TYPE,      4);
        defaultLength.put(UNSIGNED_INT_TYPE,        9);
        defaultLength.put(UNSIGNED_LONG_TYPE,       MAX_INTEGER_DIGITS);
        defaultLength.put(POSITIVE_INTEGER_TYPE,    MAX_INTEGER_DIGITS);
        defaultLength.put(NON_POSITIVE_INTEGER_TYPE,MAX_INTEGER_DIGITS);
        defaultLength.put(NEGATIVE_INTEGER_TYPE,    MAX_INTEGER_DIGITS);
        defaultLength.put(NON_NEGATIVE_INTEGER_TYPE,MAX_INTEGER_DIGITS);
        // Decimal gets 31 here, while its clause in defaultClause has two separate digit slots.
        // Date and the fixed-length types have no entry, so get returns null for them.
        defaultLength.put(DECIMAL_TYPE,             31);
    }
    
	/**
	 * Maps a type name to a complete clause, with CATCH_ALL_PIC for the any-type kinds. The
	 * decimal clause keeps two slots: {0} digits before the implied point V and {1} after. So 29
	 * and 2 give PIC S9(29)V9(2) COMP-3.
	 */
	static HashMap<String,String> defaultClause = new HashMap<String,String>();
	static {
		defaultClause.put(ANY_TYPE_TYPE,         CATCH_ALL_PIC);
		defaultClause.put(UNTYPED_ANY_TYPE,      CATCH_ALL_PIC);
		defaultClause.put(ANY_SIMPLE_TYPE_TYPE,  CATCH_ALL_PIC);
		defaultClause.put(UNTYPED_ATOMIC_TYPE,   CATCH_ALL_PIC); 
		defaultClause.put(BOOLEAN_TYPE,          PIC + " X DISPLAY");
		// COMP-1 and COMP-2 are COBOL's single and double precision floating-point usages and take
		// no picture.
		defaultClause.put(FLOAT_TYPE,            "USAGE COMP-1");
		defaultClause.put(DOUBLE_TYPE,           "USAGE COMP-2");
		defaultClause.put(DECIMAL_TYPE,          PIC + " S9({0})V9({1}) COMP-3");
		defaultClause.put(DURATION_TYPE,         PIC + " X(32)");
		defaultClause.put(DATETIME_TYPE,         PIC + " X(32)");
		defaultClause.put(TIME_TYPE,             PIC + " X(32)");
		// Expands to PIC 9(8) BINARY DATE FORMAT {0}, so the stored text still has the pattern
		// slot open.
		defaultClause.put(DATE_TYPE,             PIC + " 9(8) BINARY " + DATE_FORMAT); 
		defaultClause.put(YEAR_MONTH_TYPE,       PIC + " 9(6) BINARY DATE FORMAT YYYYXX");
		defaultClause.put(YEAR_TYPE,             PIC + " 9(4) BINARY DATE FORMAT YYYY");
		defaultClause.put(MONTH_DAY_TYPE,        PIC + " 9(4) BINARY DATE FORMAT XXXX"); 
	    defaultClause.put(DAY_TYPE,              PIC + " 9(2) BINARY DATE FORMAT XX");
	    defaultClause.put(MONTH_TYPE,            PIC + " 9(2) BINARY DATE FORMAT XX");   	
	    defaultClause.put(BYTE_TYPE,             PIC + " X");
	    defaultClause.put(UNSIGNED_BYTE_TYPE,    PIC + " X"); 
	}
}
