/*
 * Function-pointer usage with fixed storage: 4 bytes, 4-byte aligned, mapped to int, numeric and
 * signed, with no picture.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.cobol.Synchronizable;

public class UsageFunctionPointer extends Usage implements Synchronizable {
    
    public static final String DESC = "FUNCTION-POINTER";

    UsageFunctionPointer(byte usageType) {
        super(usageType);
    }

    @Override
    public int getByteLength() {
        return 4;
    }

    @Override
    public Class<?> getJavaClass() {
        return int.class;
    }

    @Override
    public byte getAlignmentBoundryBytes() {
        return 4; 
    }

    @Override
    public String getUsageString() {
        return DESC;
    }

    /**
     * Numeric and signed are fixed here because the base class answers false when no picture is
     * set.
     */
    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isSigned() {
        return true;
    }

    @Override
    public boolean isPictureNeeded() {
        return false;
    }  
    
}
