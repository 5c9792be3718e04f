/*
 * Provides Encoding instances backed by the JTOpen CharConverter for a fixed catalogue of CCSIDs.
 * A static block fills a name-keyed catalogue when the class loads. createEncoding looks a name up
 * without regard to case and builds a new converter-backed instance, while obtainNames and
 * fillLabels expose the catalogue in registration order. Variants with latin normalization map
 * full-width forms to ASCII on decode and ASCII to full-width forms on encode, so one CCSID can be
 * offered in two forms.
 */
package com.tibco.copybook.util;

import com.ibm.as400.access.CharConverter;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class JtOpenEncoding extends Encoding {

   /**
    * The second argument marks single-byte code pages. A true third argument, given for eight
    * CCSIDs, adds a second "with latin normalization" entry beside the plain one.
    */
   private static void registerAll() {
      register(37, true);
      register(256, true);
      register(273, true);
      register(277, true);
      register(278, true);
      register(280, true);
      register(284, true);
      register(285, true);
      register(290, true);
      register(297, true);
      register(300, false, true);
      register(367, false);
      register(420, false);
      register(423, true);
      register(424, false);
      register(425, false);
      register(437, false);
      register(500, true);
      register(720, false);
      register(737, false);
      register(775, false);
      register(813, false);
      register(819, false);
      register(833, true);
      register(834, false);
      register(835, false);
      register(836, true);
      register(837, false, true);
      register(838, true);
      register(850, false);
      register(851, false);
      register(852, false);
      register(855, false);
      register(857, false);
      register(860, false);
      register(861, false);
      register(862, false);
      register(863, false);
      register(864, false);
      register(865, false);
      register(866, false);
      register(869, false);
      register(870, true);
      register(871, true);
      register(874, false);
      register(875, true);
      register(878, false);
      register(880, true);
      register(905, true);
      register(912, false);
      register(914, false);
      register(915, false);
      register(916, false);
      register(920, false);
      register(921, false);
      register(922, false);
      register(923, false);
      register(924, true);
      register(930, false);
      register(933, false);
      register(935, false);
      register(937, false);
      register(939, false);
      register(1025, true);
      register(1026, true);
      register(1027, true);
      register(1046, false);
      register(1089, false);
      register(1112, true);
      register(1122, true);
      register(1123, true);
      register(1125, false);
      register(1129, false);
      register(1130, true);
      register(1131, false);
      register(1132, true);
      register(1137, true);
      register(1140, true);
      register(1141, true);
      register(1142, true);
      register(1143, true);
      register(1144, true);
      register(1145, true);
      register(1146, true);
      register(1147, true);
      register(1148, true);
      register(1149, true);
      register(1153, true);
      register(1154, true);
      register(1155, true);
      register(1156, true);
      register(1157, true);
      register(1158, true);
      register(1160, true);
      register(1164, true);
      register(1200, false);
      register(1201, false);
      register(1202, false);
      register(1208, false);
      register(1250, false);
      register(1251, false);
      register(1252, false);
      register(1253, false);
      register(1254, false);
      register(1255, false);
      register(1256, false);
      register(1257, false);
      register(1258, false);
      register(1364, false);
      register(1388, false);
      register(1399, false);
      register(4396, false, true);
      register(4930, false);
      register(4931, false);
      register(4933, false, true);
      register(4948, false);
      register(4951, false);
      register(4971, true);
      register(5026, false);
      register(5035, false);
      register(5123, true);
      register(5351, false);
      register(8492, false, true);
      register(8612, false);
      register(9026, false);
      register(9029, false, true);
      register(9030, true);
      register(9066, false);
      register(12588, false, true);
      register(12708, false);
      register(13121, true);
      register(13122, false);
      register(13124, true);
      register(13488, false);
      register(16684, false, true);
      register(17218, false);
      register(17584, false);
      register(21680, false);
      register(28709, true);
      register(57777, true);
      register(61952, false);
      register(62211, false);
      register(62224, false);
      register(62235, false);
      register(62245, false);
      register(62251, false);
   }

   /**
    * Keys are the lowercased display names. LinkedHashMap keeps registration order, which is the
    * order obtainNames and fillLabels return.
    */
   private static LinkedHashMap<String, CodePageInfo> ENCODINGS = new LinkedHashMap<String, CodePageInfo>();
   static {
      // This block must follow the ENCODINGS initializer in the source, because static
      // initializers run in textual order and the map would otherwise still be null here.
      JtOpenEncoding.registerAll();
   }

   private boolean latinNormalization = false;
   private CharConverter converter = null;

   private JtOpenEncoding(CodePageInfo info) {
      super(info.name);
      try {
         // The converter is created first because getBytes below depends on it. The checked
         // exception is rethrown unchecked, so createEncoding declares none.
         this.converter = new CharConverter(info.ccsid);
      } catch (UnsupportedEncodingException ex) {
         throw new RuntimeException(ex);
      }
      // latinNormalization still holds its default false at this point, so the space is encoded
      // without full-width conversion.
      this.spaceBytes = getBytes(" ");
      this.latinNormalization = info.latinNormalization;
      this.singleByte = info.singleByte;
      // Double-byte code pages are estimated at two bytes per character.
      this.averageBytesPerChar = singleByte ? 1 : 2;
      this.calcEbcdic();
   }

   private static void register(int ccsid, boolean singleByte) {
      JtOpenEncoding.register(ccsid, singleByte, false);
   }

   private static void register(int ccsid, boolean singleByte, boolean latinNormalization) {
      // The plain entry is always registered, even when a normalized variant is also requested.
      CodePageInfo info = new CodePageInfo(ccsid, singleByte, false);
      ENCODINGS.put(info.name.toLowerCase(), info);

      if (latinNormalization) {
         info = new CodePageInfo(ccsid, singleByte, true);
         ENCODINGS.put(info.name.toLowerCase(), info);
      }

   }

   public static void fillLabels(Map<String, String> map) {
      String s;
      for (CodePageInfo info : ENCODINGS.values()) {
         // Labels are keyed by the undecorated display name, and the multibyte flag passed is the
         // inverse of singleByte.
         s = addMultibyteDecoration(info.name, !info.singleByte);
         map.put(info.name, s);
      }
   }

   public static String[] obtainNames() {
      Collection<CodePageInfo> infos = ENCODINGS.values();
      int i = 0;
      String[] result = new String[infos.size()];
      for (CodePageInfo info : infos) {
         result[i++] = info.name;
      }
      return result;
   }

   @Override
   final public String getString(byte[] b, int offset, int len) {
      // Decodes with the CCSID converter first; normalization then folds full-width forms back to
      // ASCII.
      String s = this.converter.byteArrayToString(b, offset, len);

      if (this.latinNormalization)
         s = toHalfWidth(s);

      return s;
   }

   private static final String toHalfWidth(String s) {
      // Maps U+FF01..U+FF5E to U+0021..U+007E and the ideographic space U+3000 to an ASCII space;
      // for example, full-width 'A' U+FF21 minus 0xFEE0 gives U+0041.
      return convertWidth(s, 0xFF01, 0xFF5E, -0xFEE0, (char) 0x3000, (char) 0x20);
   }

   private static final String toFullWidth(String s) {
      // Reverses toHalfWidth: '!' 0x21 plus 0xFEE0 gives U+FF01, and an ASCII space becomes
      // U+3000. Space needs its own rule because 0x20 lies just below the shifted range.
      return convertWidth(s, 0x21, 0x7E, 0xFEE0, (char) 0x20, (char) 0x3000);
   }

   // Shifts characters in the given range by delta and replaces SPACE_CH with SPACE_SUB.
   private static String convertWidth(String s, int widRangeStart, int widRangeEnd, int delta, char SPACE_CH, char SPACE_SUB) {
      StringBuilder sb = new StringBuilder(s.length());
      char[] buf = s.toCharArray();

      for (int i = 0; i < buf.length; i++) {
         char c = s.charAt(i);
         if (c >= widRangeStart && c <= widRangeEnd) {
            // The compound assignment narrows the result back to char, so a negative delta simply
            // subtracts.
            c += delta;
         }
         // This check runs after the shift, but the shifted output never equals SPACE_CH in either
         // direction, so no character is converted twice.
         if (c == SPACE_CH) {
            c = SPACE_SUB;
         }
         sb.append(c);
      }

      return sb.toString();
   }

   @Override
   public final byte[] getBytes(String s) {
      // Normalized variants turn ASCII into full-width forms before conversion, the opposite of
      // the folding done in getString.
      if (this.latinNormalization)
         s = toFullWidth(s);

      return this.converter.stringToByteArray(s);
   }

   public static final Encoding createEncoding(String name) {
      // The lookup ignores case because keys were stored lowercased. An unknown name yields null,
      // a null name throws NullPointerException, and each call builds a fresh instance with its
      // own converter.
      CodePageInfo info = ENCODINGS.get(name.toLowerCase());
      return info == null ? null : new JtOpenEncoding(info);
   }

}
