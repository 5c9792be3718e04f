package com.tibco.bw.sharedresource.copybook.model.copybook;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Order of the day and month parts; the constant DAY_MONTH shares its name with the enum type and
 * with the package's DAY_MONTH id.
 */
public enum DayMonth implements Enumerator {
    /**
     * Literals contain a slash ("Day/month"), so get(String) needs that exact text; getByName
     * takes "dayMonth".
     */
    DAY_MONTH(0, "dayMonth", "Day/month"),
    MONTH_DAY(1, "monthDay", "Month/day");

    /**
     * The '<em><b>Day Month</b></em>' literal value.
     * @see #DAY_MONTH
     */
    public static final int DAY_MONTH_VALUE = 0;

    /**
     * The '<em><b>Month Day</b></em>' literal value.
     * @see #MONTH_DAY
     */
    public static final int MONTH_DAY_VALUE = 1;

    /**
     * An array of all the '<em><b>Day Month</b></em>' enumerators.
     */
    private static final com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth[] VALUES_ARRAY = new com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth[]{
            DAY_MONTH, MONTH_DAY,};

    /**
     * A public read-only list of all the '<em><b>Day Month</b></em>' enumerators.
     */
    public static final List<com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth> VALUES = Collections.unmodifiableList(Arrays
            .asList(VALUES_ARRAY));

    /**
     * Returns the '<em><b>Day Month</b></em>' literal with the specified literal value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth get(String literal) {
        // Case-sensitive; "day/month" does not match "Day/month" and returns null.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth result = VALUES_ARRAY[i];
            if (result.toString().equals(literal)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Day Month</b></em>' literal with the specified name.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth getByName(String name) {
        // Name lookup; a null or unknown name returns null.
        for (int i = 0; i < VALUES_ARRAY.length; ++i) {
            com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth result = VALUES_ARRAY[i];
            if (result.getName().equals(name)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the '<em><b>Day Month</b></em>' literal with the specified integer value.
     */
    public static com.tibco.bw.sharedresource.copybook.model.copybook.DayMonth get(int value) {
        // Only 0 and 1 are defined; anything else returns null.
        switch (value) {
            case DAY_MONTH_VALUE:
                return DAY_MONTH;
            case MONTH_DAY_VALUE:
                return MONTH_DAY;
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
    private DayMonth(int value, String name, String literal) {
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

} //DayMonth
