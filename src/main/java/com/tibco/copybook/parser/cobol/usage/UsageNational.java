/*
 * National usage: requires a picture and doubles its byte length, otherwise behaving like the base
 * class.
 */
package com.tibco.copybook.parser.cobol.usage;

public class UsageNational extends Usage {
    
    public static final String DESC = "NATIONAL";

    UsageNational(byte usageType) {
        super(usageType);
    }

    /**
     * A 10-byte picture gives 20 bytes; with no picture the result stays 0.
     */
    public int getByteLength() {
        return super.getByteLength() * 2;
    }

    public String getUsageString() {
        return DESC;
    }

    public boolean isPictureNeeded() {
        return true;
    }
    
}
