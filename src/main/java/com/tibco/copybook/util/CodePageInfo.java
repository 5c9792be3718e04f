/*
 * Holds the settings for one registered code page: its CCSID, its byte width, and whether text is
 * width-normalized.
 */
package com.tibco.copybook.util;

class CodePageInfo {
   private static final String CCSID_PREFIX = "CCSID";

   int ccsid;
   String name;
   boolean singleByte;
   boolean latinNormalization;

   CodePageInfo(int ccsid, boolean singleByte, boolean latinNormalization) {
      this.ccsid = ccsid;
      this.singleByte = singleByte;
      this.latinNormalization = latinNormalization;

      // Builds the display name; for example, CCSID 300 with normalization gives "CCSID 300 with
      // latin normalization".
      StringBuilder sb = new StringBuilder(CCSID_PREFIX);
      sb.append(' ');
      sb.append(ccsid);
      if (latinNormalization)
         sb.append(" with latin normalization");
      this.name = sb.toString();
   }
}
