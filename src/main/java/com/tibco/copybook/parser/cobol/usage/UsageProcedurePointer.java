/*
 * Describes the PROCEDURE-POINTER usage as a signed numeric item of 8 bytes. It maps to a Java
 * long, needs no PICTURE clause and aligns on a 4-byte boundary.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.cobol.Synchronizable;

/**
 * Represents the <b>PROCEDURE-POINTER</b> COBOL keyword.
 * 
 */
public class UsageProcedurePointer extends Usage implements Synchronizable {

    /**
     * String representation of this keyword.
     */
    public static final String DESC = "PROCEDURE-POINTER";

    UsageProcedurePointer(byte separatePosition) {
        super(separatePosition);
    }

    public int getByteLength() {
        return 8;
    }

    public Class<?> getJavaClass() {
        return long.class;
    }

    public boolean isNumeric() {
        return true;
    }

    public boolean isSigned() {
        return true;
    }

    public boolean isPictureNeeded() {
        return false;
    }

    @Override
    public byte getAlignmentBoundryBytes() {
        // The alignment boundary is 4 bytes even though the item takes 8, so alignment and length
        // are reported independently.
        return 4;
    }

    public String getUsageString() {
        return DESC;
    }
}
