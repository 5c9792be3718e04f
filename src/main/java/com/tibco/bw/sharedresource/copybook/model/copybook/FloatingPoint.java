package com.tibco.bw.sharedresource.copybook.model.copybook;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Floating-point representation selected for a copybook; stored as the integer 0 or 1.
 */
public enum FloatingPoint implements Enumerator {
    /**
     * The name "hexadec" and the literal "Hexadecimal" differ, so each lookup needs its own
     * string.
     */
    HEXADEC(0, "hexadec", "Hexadecimal"),
    IEEE(1, "ieee", "IEEE");

    /**
     * The '<em><b>Hexadec</b></em>' literal value.
     * @see #HEXADEC
     */
    public static final int HEXADEC_VALUE = 0;

    /**
     * The '<em><b>IEEE</b></em>' literal value.
     * @see #IEEE
     */
    public static final int IEEE_VALUE = 1;

    /**
     * An array of all the '<em><b>Floating Point</b></em>' enumerators.
     */
    private static final com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint[] VALUES_ARRAY = new com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint[]{
            HEXADEC, IEEE,};

    /**
     * A public read-only list of all the '<em><b>Floating Point</b></em>' enumerators.
     */
    public static final List<com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint> VALUES = Collections.unmodifiableList(Arrays
            .asList(VALUES_ARRAY));

    /**
     * Returns the '<em><b>Floating Point</b></em>' literal with the specified literal value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint get(String literal) {
        // Case-sensitive match on the literal; "ieee" fails here but succeeds in getByName.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Floating Point</b></em>' literal with the specified name.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint getByName(String name) {
        // Name lookup; a null or unknown name returns null.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Floating Point</b></em>' literal with the specified integer value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.FloatingPoint get(int value) {
        // Only 0 and 1 are defined; anything else returns null.
        switch (value) {
            case HEXADEC_VALUE:
                return HEXADEC;
            case IEEE_VALUE:
                return IEEE;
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
    private FloatingPoint(int value, String name, String literal) {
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

} //FloatingPoint
