/*
 * Converts a UUID to and from its 16-byte big-endian form, with the most significant bits in bytes
 * 0 to 7 and the least significant bits in bytes 8 to 15. The array-taking encode writes only
 * those first 16 slots and returns the same array, which lets EUID put its own four bytes after
 * them.
 */
package br.com.evridor.util;

import java.util.UUID;

/**
 * <p>Title: UUIDUtil </p>
 */
public class UUIDUtil
{
   public static byte[] encodeUUID(UUID uuid)
   {
      byte[] b = new byte[16];
      encodeUUID(uuid, b);
      return b;
   }

   /**
    * The array must hold at least 16 bytes; any bytes past index 15 are left untouched.
    */
   public static byte[] encodeUUID(UUID uuid, byte[] bytes)
   {
      final long msb = uuid.getMostSignificantBits();
      final long lsb = uuid.getLeastSignificantBits();

      bytes[0] = (byte)(msb >> 56);
      bytes[1] = (byte)(msb >> 48);
      bytes[2] = (byte)(msb >> 40);
      bytes[3] = (byte)(msb >> 32);
      bytes[4] = (byte)(msb >> 24);
      bytes[5] = (byte)(msb >> 16);
      bytes[6] = (byte)(msb >>  8);
      bytes[7] = (byte)(msb >>  0);
      bytes[8] = (byte)(lsb >> 56);
      bytes[9] = (byte)(lsb >> 48);
      bytes[10] = (byte)(lsb >> 40);
      bytes[11] = (byte)(lsb >> 32);
      bytes[12] = (byte)(lsb >> 24);
      bytes[13] = (byte)(lsb >> 16);
      bytes[14] = (byte)(lsb >>  8);
      bytes[15] = (byte)(lsb >>  0);
      return bytes;
   }

   public static UUID decodeUUID(byte[] bytes)
   {
      return bytes == null ? null : decodeUUID(bytes, 0);
   }

   /**
    * Reads 16 bytes starting at off, so the array needs off+16 entries; unlike the one-argument
    * form, a null array throws here.
    */
   public static UUID decodeUUID(byte[] bytes, int off)
   {
      // Masking with 255 stops sign extension, so a byte 0xFF adds 0xFF to its slot rather than
      // setting all higher bits.
      long msb = ((long)(bytes[off+0] & 255) << 56) |
                  ((long)(bytes[off+1] & 255) << 48) |
                  ((long)(bytes[off+2] & 255) << 40) |
                  ((long)(bytes[off+3] & 255) << 32) |
                  ((long)(bytes[off+4] & 255) << 24) |
                  ((long)(bytes[off+5] & 255) << 16) |
                  ((long)(bytes[off+6] & 255) << 8)  |
                  ((long)(bytes[off+7] & 255) << 0);
      long lsb = ((long)(bytes[off+8]  & 255) << 56) |
                  ((long)(bytes[off+9]  & 255) << 48) |
                  ((long)(bytes[off+10] & 255) << 40) |
                  ((long)(bytes[off+11] & 255) << 32) |
                  ((long)(bytes[off+12] & 255) << 24) |
                  ((long)(bytes[off+13] & 255) << 16) |
                  ((long)(bytes[off+14] & 255) << 8)  |
                  ((long)(bytes[off+15] & 255) << 0);
      return new UUID(msb, lsb);
   }
}
