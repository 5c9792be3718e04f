/*
 * Handles binary usage whose storage size follows the picture's digit count, read from
 * getByteContribLength. Only plain numeric pictures are valid, and validate rejects pictures
 * longer than 18, the longest that getByteLength maps to a size.
 */
package com.tibco.copybook.parser.cobol.usage;

import com.tibco.copybook.parser.cobol.Synchronizable;
import com.tibco.copybook.parser.cobol.ValidationResult;
import com.tibco.copybook.parser.cobol.picture.Picture;
import com.tibco.copybook.parser.cobol.picture.PictureNumeric;

public class UsageBinary extends Usage implements Synchronizable {
    
    public static final String DESC = "BINARY";

    UsageBinary(byte usageType) {
        super(usageType);
    }

    public int getByteLength() {
        if (mPic == null) {
            return 0;
        }
        
        // The byte contribution is read as a digit count: 4 digits give 2 bytes, 9 give 4, 18 give
        // 8 and longer gives -1.
        int digits = mPic.getByteContribLength();
        if (digits < 5) {
            return 2;
        } else if (digits < 10) {
            return 4;
        } else if (digits < 19) {
            return 8;
        }
        return -1;
    }

    public byte getAlignmentBoundryBytes() {		
        // Tests the picture length, not the storage size: up to 4 digits align on 2 bytes, longer
        // ones on 4.
        if (super.getByteLength() > 4) {
            return 4;
        }
        return 2;
    }

    public String getUsageString() {
        return DESC;
    }

    public boolean isPictureTypeValid() {
        Picture p = getPicture();
        if (p == null || !(p instanceof PictureNumeric)) {
            return false;
        }

        return true;
    }

    public boolean isPictureNeeded() {
        return true;
    }

    public ValidationResult validate() {
        // Must only run once a picture is set.
        if ((mPic.getByteContribLength() > 18)) {
            return ValidationResult.createError("picture.binaryPictureTooLong");
        }
        return null;
    }

}
