/*
 * Pointer usage with fixed storage: 4 bytes, 4-byte aligned, mapped to int, numeric and signed,
 * with no picture.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.cobol.Synchronizable;

public class UsagePointer extends Usage implements Synchronizable {
    
    public static final String DESC = "POINTER";

    UsagePointer(byte usageType) {
        super(usageType);
    }

    public int getByteLength() {
        return 4;
    }

    public Class<?> getJavaClass() {
        return int.class;
    }

    public byte getAlignmentBoundryBytes() {
        return 4; 
    }

    public String getUsageString() {
        return DESC;
    }

    /**
     * Fixed to true because the base class answers false when no picture is set.
     */
    public boolean isNumeric() {
        return true;
    }

    public boolean isSigned() {
        return true;
    }

    public boolean isPictureNeeded() {
        return false;
    }
    
}
