/*
 * Index usage stored as a 4-byte signed int; it is numeric without a picture and defines no
 * alignment boundary.
 */
package com.tibco.copybook.parser.cobol.usage;

public class UsageIndex extends Usage {
    
    public static final String DESC = "INDEX";

    UsageIndex(byte usageType) {
        super(usageType);
    }

    public int getByteLength() {
        return 4;
    }

    public Class<?> getJavaClass() {
        return int.class;
    }

    public String getUsageString() {
        return DESC;
    }

    /**
     * Overridden because the base class answers false with no picture.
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
