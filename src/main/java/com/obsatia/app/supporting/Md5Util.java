/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable.
 */
package com.obsatia.app.supporting;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

  public static String md5(String input) {
    String md5 = "";
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
      // encoding.
      digest.update(input.getBytes());
      byte[] messageDigest = digest.digest();

      StringBuilder hexString = new StringBuilder();
      for (byte aMessageDigest : messageDigest) {
        // Masking gives 0 to 255, and the padding makes 0x0a print as "0a", not "a".
        String h = Integer.toHexString(0xFF & aMessageDigest);
        while (h.length() < 2)
          h = "0" + h;
        hexString.append(h);
      }
      md5 = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return md5;
  }
}
