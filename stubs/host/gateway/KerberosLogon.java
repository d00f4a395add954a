package host.gateway;

import hob.comm.krb.Gssapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in for the 3270 gateway's side of the Kerberos logon: the service that the session's
 * ticket names (hob.comm.krb.Gssapi stands in for the Kerberos library and service). Setting
 * krbsecret: the secret shared with the session's system property krb.secret.
 *
 * Session: C1 00 length (7-bit groups, 0x80 more) 05 ticket, then the start code goes on as
 * without Kerberos (DemoApp reads it with the ticket's client as user).
 * Gateway: C9, version 0, flags 0, host name (16 EBCDIC), 4 bytes 0, length and mutual answer,
 * length and nonce (its key material under the session key).
 * Session: CA 00, then EBCDIC "PASSWORD" enciphered (the session's block cipher, its tables
 * starting empty) under the key material whose bytes 8-11 are XORed with the inverted CRC of the
 * start code's block and 12-15 with that of the C9 block; then the host's first screen follows.
 * Session: C7 code: it refused the answer (D1 C7 under Kerberos, D3 version, D5 mutual answer,
 * D7 nonce).
 */
public class KerberosLogon
{
  private final BlockLink.Handler start, end, logon;
  private byte[] c9;          // the answer due at the end of the start code's block
  private byte[] material;    // key material of the nonce, until the session's CA
  private byte[] expected;    // "PASSWORD" enciphered as the session must send it
  private int crcStart;

  public KerberosLogon(BlockLink link)
  {
    start = link.handlers.get(0xc1);
    end = link.handlers.get(BlockLink.END);
    logon = link.handlers.get(0xca);
    link.handlers.put(0xc1, this::startCode);
    link.handlers.put(BlockLink.END, this::end);
    link.handlers.put(0xca, this::logon);
    link.handlers.put(0xc7, (l, d, p) -> {
      System.err.printf("gateway: the session refused the Kerberos logon, code %02X%n",
          d[p + 1] & 0xff);
      throw new IOException("logon refused");
    });
  }

  private int startCode(BlockLink l, byte[] d, int p) throws IOException
  {
    int n = d[p + 2], q = p + 3;
    if (n < 0)
      n = (n & 0x7f) << 7 | d[q++];
    if (d[q] != 5)
      return start.handle(l, d, p);
    byte[] ticket = Arrays.copyOfRange(d, q + 1, q + 1 + n);
    try
    {
      int name = 1 + ticket[0];
      byte[] inner = Gssapi.des(false, Gssapi.serviceKey(l.settings.getProperty("krbsecret")), ticket,
          name, ticket.length - name);
      byte[] sessionKey = Arrays.copyOf(inner, 8);
      String user = new String(inner, 8, inner.length - 8, StandardCharsets.UTF_8).replace("\0", "");
      user = user.substring(0, Math.min(user.length(), 16));
      material = new byte[16];
      new SecureRandom().nextBytes(material);
      BlockLink.Out o = new BlockLink.Out().b(0xc9, 0, 0).e(String.format("%-16s", "GATEWAY"));
      o.b(0, 0, 0, 0);
      o.b(16).writeBytes(Gssapi.mutual(sessionKey, ticket));
      o.b(16).writeBytes(Gssapi.des(true, sessionKey, material, 0, 16));
      c9 = o.toByteArray();
      crcStart = l.crcIn;
      // the rest of the start code as if it named the ticket's client as user
      o = new BlockLink.Out().b(0xc1, 0, user.length(), 0).e(user);
      int head = o.size();
      o.write(d, q + 1 + n, d.length - q - 1 - n);
      return start.handle(l, o.toByteArray(), 0) - head + q + 1 + n;
    }
    catch (GeneralSecurityException e)
    {
      throw new IOException(e);
    }
  }

  private int end(BlockLink l, byte[] d, int p) throws IOException
  {
    if (c9 == null)
      return end.handle(l, d, p);
    l.send(c9);
    c9 = null;
    byte[] k = material.clone();
    for (int i = 0; i < 4; i++)
    {
      k[8 + i] ^= ~crcStart >>> 24 - 8 * i;
      k[12 + i] ^= ~l.crcOut >>> 24 - 8 * i;
    }
    int[] s = Logon.schedule(k);
    byte[] pw = "PASSWORD".getBytes(BlockLink.EBCDIC);
    int[] v = {DemoApp.n(pw, 0) << 16 | DemoApp.n(pw, 2), DemoApp.n(pw, 4) << 16 | DemoApp.n(pw, 6)};
    Logon.cipher(s, v, true);
    expected = new BlockLink.Out().w(v[0] >>> 16).w(v[0]).w(v[1] >>> 16).w(v[1]).toByteArray();
    return p;
  }

  private int logon(BlockLink l, byte[] d, int p) throws IOException
  {
    if (material == null)
      return logon.handle(l, d, p);
    material = null;
    if (!Arrays.equals(expected, Arrays.copyOfRange(d, p + 2, p + 10)))
    {
      l.sendReset(8);
      throw new IOException("logon key differs");
    }
    return p + 10;
  }
}
