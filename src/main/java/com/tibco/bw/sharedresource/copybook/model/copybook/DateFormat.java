package com.tibco.bw.sharedresource.copybook.model.copybook;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Order of the year and the other date part; the digit count of the X part tells four places from
 * three.
 */
public enum DateFormat implements Enumerator {
    /**
     * Name and literal differ only in case, so get("YYYYXXXX") and getByName("yyyyXxxx") return
     * the same constant.
     */
    YYYY_XXXX(0, "yyyyXxxx", "YYYYXXXX"),
    YYYY_XXX(1, "yyyyXxx", "YYYYXXX"),
    XXXX_YYYY(2, "xxxxYyyy", "XXXXYYYY"),
    XXX_YYYY(3, "xxxYyyy", "XXXYYYY");

    /**
     * The '<em><b>YYYY XXXX</b></em>' literal value.
     * @see #YYYY_XXXX
     */
    public static final int YYYY_XXXX_VALUE = 0;

    /**
     * The '<em><b>YYYY XXX</b></em>' literal value.
     * @see #YYYY_XXX
     */
    public static final int YYYY_XXX_VALUE = 1;

    /**
     * The '<em><b>XXXX YYYY</b></em>' literal value.
     * @see #XXXX_YYYY
     */
    public static final int XXXX_YYYY_VALUE = 2;

    /**
     * The '<em><b>XXX YYYY</b></em>' literal value.
     * @see #XXX_YYYY
     */
    public static final int XXX_YYYY_VALUE = 3;

    /**
     * An array of all the '<em><b>Date Format</b></em>' enumerators.
     */
    private static final com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat[] VALUES_ARRAY = new com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat[]{
            YYYY_XXXX, YYYY_XXX, XXXX_YYYY, XXX_YYYY,};

    /**
     * A public read-only list of all the '<em><b>Date Format</b></em>' enumerators.
     */
    public static final List<com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat> VALUES = Collections.unmodifiableList(Arrays
            .asList(VALUES_ARRAY));

    /**
     * Returns the '<em><b>Date Format</b></em>' literal with the specified literal value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat get(String literal) {
        // Case-sensitive match on the upper-case literal; a miss or a null literal returns null.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Date Format</b></em>' literal with the specified name.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat getByName(String name) {
        // Case-sensitive match on the camel-case name; "YYYYXXXX" returns null here.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Date Format</b></em>' literal with the specified integer value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.DateFormat get(int value) {
        // Only 0 to 3 map to constants; any other stored value returns null.
        switch (value) {
            case YYYY_XXXX_VALUE:
                return YYYY_XXXX;
            case YYYY_XXX_VALUE:
                return YYYY_XXX;
            case XXXX_YYYY_VALUE:
                return XXXX_YYYY;
            case XXX_YYYY_VALUE:
                return XXX_YYYY;
        }
        return null;
    }

    /**
     * The '<em><b>Name</b></em>' string.
     */
    private final String name;

    /**
     * The '<em><b>Literal</b></em>' string.
     */
    private final String literal;

    /**
     * The enum's integer value.
     */
    private final int value;

    /**
     * Only this class can construct instances.
     */
    private DateFormat(int value, String name, String literal) {
        this.value = value;
        this.name = name;
        this.literal = literal;
    }

    /**
     * Returns the integer value of the enumerator.
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the name of the enumerator.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the literal value of the enumerator, which is its string representation.
     */
    public String getLiteral() {
        return literal;
    }

    /**
     * Returns the literal value of the enumerator, which is its string representation.
     */
    @Override
    public String toString() {
        return literal;
    }

} //DateFormat
