/*
 * Defines a one-character code for each field data type and a matching string name for each code,
 * shared by every class that implements the interface. RPGDataDefinition turns a code into its
 * name with getTypeAttribute, and a name back into its code with getTypeFromAttribute. It also
 * switches on the codes to choose byte sizes and XSD simple types.
 */
package com.tibco.copybook.parser.rpg;

public interface RPGConstants
{
    /** Data type constants. */
    final static char DATATYPE_COMPLEX = 'X';
    /**
     * Codes are case-sensitive: 'D' is date while 'd' is double, 'F' is float and 'f' is file, 'P'
     * is packed and 'p' is pointer. The binary and unsigned sizes use digit characters. Every code
     * must stay distinct, because switch statements in RPGDataDefinition use them as case labels
     * and a repeated value would not compile. Fields of an interface are implicitly public, static
     * and final.
     */
    final static char DATATYPE_ALPHANUMERIC = 'A';
    final static char DATATYPE_BINARY1 = '0';
    final static char DATATYPE_BINARY2 = '2';
    final static char DATATYPE_BINARY4 = '4';
    final static char DATATYPE_BINARY8 = '8';
    final static char DATATYPE_DATE = 'D';        
    final static char DATATYPE_DOUBLE = 'd';        
    final static char DATATYPE_FILE = 'f';        
    final static char DATATYPE_FLOAT = 'F';
    final static char DATATYPE_GRAPHIC = 'G';
    final static char DATATYPE_INDICATOR = 'N';        
    final static char DATATYPE_OBJECT = 'o';        
    final static char DATATYPE_PACKEDDECIMAL = 'P';
    final static char DATATYPE_POINTER = 'p'; 
    final static char DATATYPE_TIME = 'T';        
    final static char DATATYPE_TIMESTAMP = 'Z';        
    final static char DATATYPE_UCS2 = 'C';
    final static char DATATYPE_UNSIGNED1 = '1';        
    final static char DATATYPE_UNSIGNED2 = '3';        
    final static char DATATYPE_UNSIGNED4 = '5';        
    final static char DATATYPE_UNSIGNED8 = '9';        
    final static char DATATYPE_ZONEDDECIMAL = 'S';
    
    /**
     * Each name pairs with the code that has the same prefix. These are the values written under
     * the type attribute, and getTypeFromAttribute matches them with exact, case-sensitive equals.
     * Renaming one therefore changes both what is written and what is accepted back.
     */
    final static String DATATYPE_COMPLEX_ATTR = "structure";
    final static String DATATYPE_ALPHANUMERIC_ATTR = "character";
    final static String DATATYPE_BINARY1_ATTR = "integer1";
    final static String DATATYPE_BINARY2_ATTR = "integer2";
    final static String DATATYPE_BINARY4_ATTR = "integer4";
    final static String DATATYPE_BINARY8_ATTR = "integer8";
    final static String DATATYPE_DATE_ATTR = "date";        
    final static String DATATYPE_DOUBLE_ATTR = "double";        
    final static String DATATYPE_FILE_ATTR = "file";        
    final static String DATATYPE_FLOAT_ATTR = "float";
    final static String DATATYPE_GRAPHIC_ATTR = "graphic";
    final static String DATATYPE_INDICATOR_ATTR = "indicator";        
    final static String DATATYPE_OBJECT_ATTR = "object";        
    final static String DATATYPE_PACKEDDECIMAL_ATTR = "packed";
    final static String DATATYPE_POINTER_ATTR = "pointer"; 
    final static String DATATYPE_TIME_ATTR = "time";        
    final static String DATATYPE_TIMESTAMP_ATTR = "timestamp";        
    final static String DATATYPE_UCS2_ATTR = "UCS2";
    final static String DATATYPE_UNSIGNED1_ATTR = "unsigned1";        
    final static String DATATYPE_UNSIGNED2_ATTR = "unsigned2";        
    final static String DATATYPE_UNSIGNED4_ATTR = "unsigned4";        
    final static String DATATYPE_UNSIGNED8_ATTR = "unsigned8";        
    final static String DATATYPE_ZONEDDECIMAL_ATTR = "zoned";
}
