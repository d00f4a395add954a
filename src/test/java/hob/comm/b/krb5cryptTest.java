package hob.comm.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class krb5cryptTest
{
  private static byte[] hex(String s)
  {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  @Test
  public void desCbcKnownVectorAndPaddedRoundTrip()
  {
    krb5crypt k = new krb5crypt();
    byte[] key = hex("133457799BBCDFF1");
    // FIPS 46 example: one block, so CBC with a zero IV is plain DES
    assertArrayEquals(hex("85E813540F0AB405"), k.des_cbc_encrypt(hex("0123456789ABCDEF"), key, 0));
    // two blocks chain, and decryption drops the padding that the last byte counts
    byte[] enc = k.des_cbc_encrypt(hex("41424344454647480808080808080808"), key, 0);
    assertArrayEquals(hex("4142434445464748"), k.des_cbc_encrypt(enc, key, 1));
    // a last byte that counts more than the data, or no data at all, is refused
    assertNull(k.des_cbc_encrypt(k.des_cbc_encrypt(hex("41424344454647F0"), key, 0), key, 1));
    assertNull(k.des_cbc_encrypt(new byte[0], key, 1));
  }

  @Test
  public void md5KnownVector()
  {
    assertArrayEquals(hex("900150983cd24fb0d6963f7d28e17f72"), new krb5crypt().get_md5_hash("abc".getBytes()));
  }
}
