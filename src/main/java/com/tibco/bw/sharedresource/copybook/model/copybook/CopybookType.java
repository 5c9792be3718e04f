package com.tibco.bw.sharedresource.copybook.model.copybook;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Source-language kind of a copybook; the integer values are the ones stored by the model.
 */
public enum CopybookType implements Enumerator {
    /**
     * Each constant is value, name, literal; get(String) matches the literal (such as "PL/1"),
     * getByName matches the name (such as "pl1").
     */
    COBOL(0, "cobol", "COBOL"),
    PL1(1, "pl1", "PL/1"),
    RPG(2, "rpg", "RPG");

    /**
     * The '<em><b>COBOL</b></em>' literal value.
     * @see #COBOL
     */
    public static final int COBOL_VALUE = 0;

    /**
     * The '<em><b>PL1</b></em>' literal value.
     * @see #PL1
     */
    public static final int PL1_VALUE = 1;

    /**
     * The '<em><b>RPG</b></em>' literal value.
     * @see #RPG
     */
    public static final int RPG_VALUE = 2;

    /**
     * An array of all the '<em><b>Copybook Type</b></em>' enumerators.
     */
    private static final com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType[] VALUES_ARRAY = new com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType[]{
            COBOL, PL1, RPG,};

    /**
     * A public read-only list of all the '<em><b>Copybook Type</b></em>' enumerators.
     */
    public static final List<com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType> VALUES = Collections.unmodifiableList(Arrays
            .asList(VALUES_ARRAY));

    /**
     * Returns the '<em><b>Copybook Type</b></em>' literal with the specified literal value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType get(String literal) {
        // Linear scan over three entries; an unknown literal returns null instead of throwing.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType result = VALUES_ARRAY[i];
            // equals is called on the constant, so a null literal gives null rather than an
            // exception.
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Copybook Type</b></em>' literal with the specified name.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType getByName(String name) {
        // Case-sensitive; "PL1" finds no match, only "pl1" does.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Copybook Type</b></em>' literal with the specified integer value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType get(int value) {
        // Integer lookup for stored values; any value outside 0 to 2 returns null.
        switch (value) {
            case COBOL_VALUE:
                return COBOL;
            case PL1_VALUE:
                return PL1;
            case RPG_VALUE:
                return RPG;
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
    private CopybookType(int value, String name, String literal) {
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

} //CopybookType
