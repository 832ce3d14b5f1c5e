package br.com.evridor.drm.security;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Class responsible for;
 *
 *   * Encode URL
 *
 *   * Decode URL
 *
 * It has both functions Encode/Decode with and without AES crypto
 *
 */
public class URLFieldEncoder {

   /**
    * Encode the "wildcard" URL characters (such as: é, ~, [, ], {, }, etc)
    *
    * The field is URL-encoded with ISO8859-1 and the result is URL-encoded again with UTF-8.
    *
    * For instance, encoding 'é':
    *
    *   1) The string to be encoded: é
    *
    *   2) The char 'é' in ISO8859-1 format is represented as: %E9
    *
    *   3) Encoding %E9 again gives: %25E9
    *
    * @param field the string to be encoded. Ex: é
    * @return the string encoded. Ex: %25E9
    */
   public static String encode(String field) {
      String s = null;

      try {
         // The inner pass escapes characters as ISO8859-1 bytes. The outer pass escapes the '%'
         // signs it produced: 'é' becomes %E9, then %25E9.
         s = URLEncoder.encode(URLEncoder.encode(field, "ISO8859-1"), "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }

      return s;
   }

   /**
    * Apply an AES crypto to the field and encode the result.
    * <br/>
    * For more details {@link #encode(String)}
    *
    * @param field the string to be encrypted and encoded
    * @return the string encrypted and encoded
    */
   public static String encodeCrypto(String field) {
      // Security.crypto returns Base64 text, whose '+', '/' and '=' are escaped here: '+' becomes
      // %2B, then %252B.
      String pwd = new String(Security.crypto(field.getBytes()));
      return encode(pwd);
   }

   /**
    * Decode the "wildcard" URL characters (such as: é, ~, [, ], {, }) using ISO8859-1.
    * <br/>
    * For more details {@link #encode(String)}
    *
    * @param field the string to be decoded. Ex: %E9
    * @return the string decoded. Ex: é
    */
   public static String decode(String field) {
      String s = null;

      try {
         // Only one layer is removed: %E9 gives 'é', while %25E9 gives %E9. An unescaped '+'
         // becomes a space, which breaks the Base64 that decodeCrypto reads.
         s = URLDecoder.decode(field, "ISO8859-1");
      } catch (UnsupportedEncodingException e) {
      }

      return s;
   }

   /**
    * Decode the field and decrypt it with AES.
    * <br/>
    * For more details {@link #decode(String)}
    *
    * @param field the string to be decoded and decrypted
    * @return the string decrypted
    */
   public static String decodeCrypto(String field) {
      // The input goes through URL decoding, then Base64 decoding, then AES, which is the reverse
      // of encodeCrypto.
      String pwd = new String(Security.decrypto(decode(field)));
      return pwd;
   }
}
