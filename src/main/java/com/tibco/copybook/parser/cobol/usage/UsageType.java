package com.tibco.copybook.parser.cobol.usage;

/**
 * Describes the type of a USAGE clause.
 * 
 */
public enum UsageType {
    /**
     * Constants are in alphabetical order; underscores stand for the hyphens of the COBOL
     * keywords.
     */
    BINARY,
    COMP_1,
    COMP_2,
    COMP_5,
    DISPLAY,
    DISPLAY_1,
    FUNCTION_POINTER,
    INDEX,
    NATIONAL,
    PACKED_DECIMAL,
    POINTER,
    PROCEDURE_POINTER;
}
