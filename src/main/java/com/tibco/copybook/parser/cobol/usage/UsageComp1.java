/*
 * Single-precision floating usage: 4 bytes, 4-byte aligned, mapped to float, and it takes no
 * picture, so any picture has no effect on these values.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.cobol.Synchronizable;

public class UsageComp1 extends Usage implements Synchronizable {
    
    public static final String DESC = "COMP-1";

    UsageComp1(byte usageType) {
        super(usageType);
    }

    public int getByteLength() {
        return 4;
    }

    public Class<?> getJavaClass() {
        return float.class;
    }

    public byte getAlignmentBoundryBytes() {
        return 4; 
    }

    public String getUsageString() {
        return DESC;
    }

    public boolean isPictureNeeded() {
        return false;
    } 
    
}
