/*
 * Builds 20-byte ids from a UUID plus a 32-bit counter. randomEUID pairs one shared random base
 * UUID with a locked counter. The byte form holds the UUID in bytes 0 to 15 via UUIDUtil and the
 * counter big-endian in bytes 16 to 19. The text form is the UUID, a dash, then eight hex digits.
 */
package br.com.evridor.util;

import java.util.UUID;

public class EUID
{
   /* local unique id counter */
   static int count;
   
   /* to make reference safe */
   static Object lock = new Object();
 
   /* random base portion */
   static UUID base = UUID.randomUUID();
   
   /* null euid */
   public static final EUID EUID_NULL = new EUID(new UUID(0,0), 0);

   /* the universal id */
   UUID uuid;

   /* uniquifier */
   int extra;


   /*----------------------------------------------------------------------*\
                             Constructors                                     
   \*----------------------------------------------------------------------*/
   
   private EUID()
   {
   }

   private EUID(UUID base, int count)
   {
      this.uuid = base;
      this.extra = count;
   }
   
   /*----------------------------------------------------------------------*\
                             Public Methods                                     
   \*----------------------------------------------------------------------*/
   
   public static EUID randomEUID()
   {
      EUID euid = new EUID();
   
      // The lock makes reading base, taking count and advancing it one step, so two callers never
      // get the same pair.
      synchronized(lock)
      {
         euid.uuid = base;
         euid.extra = count++;
         // count returns to 0 only after wrapping past the int range, 2^32 ids later; a fresh base
         // then keeps new ids from repeating old ones.
         if (count == 0)
         {
            base = UUID.randomUUID();
         }
         return euid;
      }
   }
      
   public static EUID fromByteArray(byte[] bytes)
   {
      EUID euid;
      
      if (bytes == null)
      {
         euid = null;      
      }
      else
      {
         euid = new EUID();
         // A non-null array needs at least 20 bytes; indexes 16 to 19 are read without a length
         // check.
         euid.uuid = UUIDUtil.decodeUUID(bytes);
         euid.extra = 
                 ((bytes[16] & 255) << 24) |
                 ((bytes[17] & 255) << 16) |
                 ((bytes[18] & 255) << 8)  |
                 ((bytes[19] & 255) << 0);
      }

      return euid;
   }
   
   public static EUID fromString(String euid)
   {
      int end = euid.lastIndexOf('-');
      // UUID text is 36 characters, so the last dash must sit at index 36.
      if (end != 36) throw new RuntimeException("invalid EUID");
      EUID result = new EUID();
      result.uuid = UUID.fromString(euid.substring(0,end));
      // Parsing as long and then narrowing lets "ffffffff", too large for Integer.parseInt, come
      // back as -1.
      result.extra = (int) Long.parseLong(euid.substring(end+1),16);
      return result;
   }
   
   public byte[] toByteArray()
   {
      byte[] b = new byte[20];
      UUIDUtil.encodeUUID(uuid, b);
      b[16] = (byte)(extra >> 24);
      b[17] = (byte)(extra >> 16);
      b[18] = (byte)(extra >> 8);
      b[19] = (byte)(extra >> 0);
      return b;
   }
   
   @Override
   public String toString() 
   {
      // For extra 255 the suffix is "000000ff"; for -1 it is "ffffffff", which fromString reads
      // back as -1.
      StringBuffer buffer = new StringBuffer();
      buffer.append(uuid);
      buffer.append('-');
      // leading 1 bit pads the hex to 9 digits; the last 8 are kept
      buffer.append(Long.toHexString(0x100000000L | (extra & 0xFFFFFFFFL)), 1, 9);
      return buffer.toString();
   }   
   
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      if (obj != null && obj.getClass() == super.getClass())
      {
         EUID euid2 = (EUID)obj;
         result = (euid2.uuid.equals(uuid) && euid2.extra == extra);
      }
      return result;
   }
   
   @Override
   public int hashCode() 
   {
      return uuid.hashCode() + extra;
   }
}
