/*
 * Splits a string into fixed-length units, ignoring spaces, and passes each unit to the subclass's
 * onChunk once, or n times when a "(n)" factor comes before it. Malformed factors, stray
 * parentheses and trailing partial units are reported through ControlValueMatcherFactory.error
 * with a message key.
 */
package com.tibco.copybook.controlvalues;

abstract class RepeatingParser {

    /**
     * Characters per unit, fixed at construction; parse fills a buffer up to this size before
     * emitting.
     */
    private int unitLength;

    /**
     * @param unitLength
     *            The number of characters to be treated as a unit.
     */
    public RepeatingParser(int unitLength) {
        this.unitLength = unitLength;
    }

    /**
     * Parse the input string. Each unit, repeated by an optional preceding "(n)" factor, is reported to onChunk(String).
     * 
     * @param input
     *            The string to be parsed.
     */
    public void parse(String input) {
        StringBuilder unit = new StringBuilder(unitLength);
        // Pending repeat factor, -1 when none has been read for the current unit.
        int rep = -1;
        // Index of an open '(' still awaiting its ')', or -1 outside parentheses.
        int left = -1;
        for (int i = 0; i < input.length(); i++) {
            char digit = input.charAt(i);
            // Spaces are dropped everywhere, so "A B" with unitLength 2 forms the unit "AB".
            if (digit == ' ') {
                continue;
            }
            switch (digit) {
                case '(':
                    // A factor may only start a fresh unit, so "(2)(3)AB" or "A(2)B" is rejected
                    // here.
                    if (rep >= 0 || unit.length() > 0) {
                        ControlValueMatcherFactory.error(input, "repFactor.invPos"); //$NON-NLS-1$
                    }
                    if (left >= 0) {
                        ControlValueMatcherFactory.error(input, "unexpected", "("); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    left = i;
                    break;
                case ')':
                    if (left < 0) {
                        ControlValueMatcherFactory.error(input, "unexpected", ")"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    // Reads the factor straight from the input between the parentheses, because
                    // the default branch skips those characters.
                    String repStr = input.substring(left + 1, i).trim();
                    if (repStr.length() == 0) {
                        ControlValueMatcherFactory.error(input, "repFactor.empty"); //$NON-NLS-1$
                    }
                    try {
                        rep = Integer.valueOf(repStr).intValue();
                    } catch (NumberFormatException e) {
                        ControlValueMatcherFactory.error(input, "repFactor.nonDigit"); //$NON-NLS-1$
                    }
                    if (rep <= 0) {
                        ControlValueMatcherFactory.error(input, "repFactor.notPositive"); //$NON-NLS-1$
                    }
                    left = -1;
                    // Requires at least unitLength raw characters after ')', spaces included.
                    if (i + unitLength >= input.length()) {
                        ControlValueMatcherFactory.error(input, "repFactor.netEnoughDataAfter", //$NON-NLS-1$
                                unitLength);
                    }
                    break;
                default:
                    // Characters inside parentheses belong to the factor and are not unit data.
                    if (left >= 0) {
                        break;
                    }
                    unit.append(digit);
                    if (unit.length() == unitLength) {
                        // Example: with unitLength 2, "(3)AB" sets rep to 3 and emits "AB" three
                        // times; plain "AB" emits it once.
                        int repFactor = rep > 0 ? rep : 1;
                        while (repFactor > 0) {
                            onChunk(unit.toString());
                            repFactor--;
                        }
                        // Starts a new buffer and clears the factor so it does not carry over to
                        // the next unit.
                        unit = new StringBuilder(unitLength);
                        rep = -1;
                    }
            }
        }

        // A partial unit left over means the input length is not a multiple of unitLength.
        if (unit.length() > 0) {
            ControlValueMatcherFactory.error(input, "unexpectedEnd"); //$NON-NLS-1$
        }
        if (left >= 0) {
            ControlValueMatcherFactory.error(input, "missing", ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Report each unit to the client.
     * 
     * @throws IllegalArgumentException
     */
    protected abstract void onChunk(String chunk) throws IllegalArgumentException;
}
