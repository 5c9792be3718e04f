/*
 * Packed-decimal usage that requires a plain numeric picture; its byte length comes from
 * ParserUtils.getPackedStorageSize applied to the picture's byte contribution.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureNumeric;

public class UsagePackedDecimal extends Usage {

    public static final String DESC = "PACKED-DECIMAL";

    UsagePackedDecimal(byte usageType) {
        super(usageType);
    }

    @Override
    public int getByteLength() {
        return ParserUtils.getPackedStorageSize(super.getByteLength());
    }

    @Override
    public String getUsageString() {
        return DESC;
    }

    @Override
    public boolean isPictureNeeded() {
        return true;
    }

    @Override
    public boolean isPictureTypeValid() {
        Picture p = getPicture();
        if (p == null || !(p instanceof PictureNumeric)) {
            return false;
        }
        return true;
    }

    /**
     * Unlike Usage.isBinary, this match ignores case, so "packed-decimal" also qualifies.
     */
    public static boolean isPacked(String usage) {
        return usage.equalsIgnoreCase(DESC);
    }
    
}
