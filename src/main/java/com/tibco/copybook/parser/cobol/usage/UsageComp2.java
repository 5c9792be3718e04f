/*
 * Double-precision floating usage: 8 bytes, 8-byte aligned, mapped to double, and it takes no
 * picture, so any picture has no effect on these values.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.cobol.Synchronizable;

public class UsageComp2 extends Usage implements Synchronizable {
    
    public static final String DESC = "COMP-2";

    UsageComp2(byte usageType) {
        super(usageType);
    }

    public int getByteLength() {
        return 8;
    }

    public Class<?> getJavaClass() {
        return double.class;
    }

    public byte getAlignmentBoundryBytes() {
        return 8; 
    }

    public String getUsageString() {
        return DESC;
    }

    public boolean isPictureNeeded() {
        return false;
    }
    
}
