package hob.comm.krb;

import hob.comm.I_gssapi;
import hob.ssl.hd;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in for the Kerberos (GSS-API) library that hob.comm.Hprovider loads, and for the Kerberos
 * service (KDC) behind it: the service's key is not fetched from a KDC but made from a secret that
 * the client (system property krb.secret) and the service (the stand-in gateway's setting
 * krbsecret) share. The gateway uses the static methods for the service's side.
 *
 * Ticket: length (1 byte) and the service's principal name, then DES-CBC under the service key of
 * a fresh session key (8 bytes) and the client's name (user.name, zero padded).
 * Mutual answer: DES-CBC under the session key of MD5(ticket): only the holder of the service key
 * can compute it. Nonce: the service's key material (16 bytes) DES-CBC under the session key.
 */
public class Gssapi implements I_gssapi
{
  private byte[] sessionKey;
  private byte[] ticket;

  public byte[] m_get_ticket(String service, boolean mutual) throws Exception
  {
    String secret = System.getProperty("krb.secret");
    if (secret == null)
      throw new IllegalStateException("no Kerberos credentials: krb.secret is not set");
    sessionKey = new byte[8];
    new SecureRandom().nextBytes(sessionKey);
    byte[] name = service.getBytes(StandardCharsets.UTF_8),
        user = System.getProperty("user.name").getBytes(StandardCharsets.UTF_8);
    byte[] inner = Arrays.copyOf(sessionKey, 8 + (user.length + 7) / 8 * 8);
    System.arraycopy(user, 0, inner, 8, user.length);
    byte[] enc = des(true, serviceKey(secret), inner, 0, inner.length);
    ticket = new byte[1 + name.length + enc.length];
    ticket[0] = (byte) name.length;
    System.arraycopy(name, 0, ticket, 1, name.length);
    System.arraycopy(enc, 0, ticket, 1 + name.length, enc.length);
    return ticket;
  }

  public boolean m_check_resp(byte[] data, int off, int len) throws Exception
  {
    return Arrays.equals(mutual(sessionKey, ticket), Arrays.copyOfRange(data, off, off + len));
  }

  public byte[] m_decrypt_key(byte[] data, int off, int len) throws Exception
  {
    return len == 0 || len % 8 != 0 ? null : des(false, sessionKey, data, off, len);
  }

  public void m_close()
  {
    sessionKey = null;
    ticket = null;
  }

  /** The service's key from the shared secret. */
  public static byte[] serviceKey(String secret) throws GeneralSecurityException
  {
    byte[] h = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
    return Arrays.copyOf(h, 8);
  }

  /** The mutual answer to a ticket. */
  public static byte[] mutual(byte[] sessionKey, byte[] ticket) throws GeneralSecurityException
  {
    byte[] h = MessageDigest.getInstance("MD5").digest(ticket);
    return des(true, sessionKey, h, 0, h.length);
  }

  /** DES-CBC with a zero IV over whole blocks. */
  public static byte[] des(boolean encrypt, byte[] key, byte[] data, int off, int len)
  {
    int[] subkeys = new int[32];
    hd.HDB(key, 0, subkeys, 1);
    byte[] out = new byte[len];
    hd.HDC(data, off, out, 0, subkeys, len / 8, new byte[8], 0, encrypt ? 0 : 1);
    return out;
  }
}
