/*
 * Holds one CCSID setting with its enabled and latin-normalization flags, and builds a display
 * description from them once, at construction.
 */
package com.tibco.copybook.util;

/**
 * Encapsulates CCSID concept.
 */

class Ccsid {
    int ccsid;
    String description;
    boolean enabled;
    boolean latinNormalization;

    Ccsid(int ccsid, boolean enabled, boolean latinNormalization) {
        this.ccsid = ccsid;
        this.enabled = enabled;
        this.latinNormalization = latinNormalization;
        // For example, ccsid 500 with normalization gives "CCSID 500 with latin normalization";
        // later changes to the fields do not update description.
        StringBuilder sb = new StringBuilder(CCSID_LABEL);
        sb.append(' ');
        sb.append(ccsid);
        if (latinNormalization)
            sb.append(" with latin normalization");
        description = sb.toString();
    }

    private final static String CCSID_LABEL = "CCSID"; //NON-NLS
}
