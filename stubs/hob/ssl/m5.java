/*
 * Stand-in for the MD5 routines of an outside crypto library that cannot be had:
 * MD5 done by the JDK, one digest for each state array.
 */
package hob.ssl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IdentityHashMap;
import java.util.Map;

public class m5
{
  private static final Map digests = new IdentityHashMap();

  public static void M5I(int[] state)
  {
    try
    {
      synchronized (digests)
      {
        digests.put(state, MessageDigest.getInstance("MD5"));
      }
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public static void M5U(int[] state, byte[] data, int off, int len)
  {
    synchronized (digests)
    {
      ((MessageDigest) digests.get(state)).update(data, off, len);
    }
  }

  public static void M5F(int[] state, byte[] digest, int off)
  {
    synchronized (digests)
    {
      byte[] d = ((MessageDigest) digests.remove(state)).digest();
      System.arraycopy(d, 0, digest, off, d.length);
    }
  }
}
