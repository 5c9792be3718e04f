/*
 * Display usage: requires a picture and takes all sizes, types and bounds from it through the base
 * class.
 */
package com.tibco.copybook.parser.cobol.usage;

public class UsageDisplay extends Usage {

    public static final String DESC = "DISPLAY";

    UsageDisplay(byte usageType) {
        super(usageType);
    }

    public String getUsageString() {
        return DESC;
    }

    public boolean isPictureNeeded() {
        return true;
    }

}
