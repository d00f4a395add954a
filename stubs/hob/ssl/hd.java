/*
 * Stand-in for the DES routines of an outside crypto library that cannot be had:
 * DES in CBC mode, done by the JDK.
 */
package hob.ssl;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class hd
{
  /** Prepares the key at off for HDC: subkeys keeps its 8 bytes. Returns 0. */
  public static int HDB(byte[] key, int off, int[] subkeys, int mode)
  {
    for (int i = 0; i < 8; i++)
      subkeys[i] = key[off + i] & 0xff;
    return 0;
  }

  /** DES-CBC over iblocks 8-byte blocks; mode 0 encrypts, 1 decrypts. Returns 0, -1 on error. */
  public static int HDC(byte[] in, int inOff, byte[] out, int outOff, int[] subkeys, int iblocks,
      byte[] iv, int ivOff, int mode)
  {
    byte[] key = new byte[8];
    for (int i = 0; i < 8; i++)
      key[i] = (byte) subkeys[i];
    try
    {
      Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
      c.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"),
          new IvParameterSpec(iv, ivOff, 8));
      c.doFinal(in, inOff, iblocks * 8, out, outOff);
      return 0;
    }
    catch (Exception e)
    {
      return -1;
    }
  }
}
