package host.gateway;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in for the 3270 gateway's logon: it checks the user of the session's start code against a
 * user table of its own, user.NAME=password[:key[:new]] in the settings (new: the host asks for a
 * new password), before the host application gets the session.
 *
 * Host's messages: C7 challenge(8) flags (0x80: all data encrypted) system(16, EBCDIC) 00*4, then
 * the length and the name of the user (setting askpassword=true: the session asks for the
 * password in its logon dialog) or 00; C8 code: 1 wrong password or key, 2 password OK (after a
 * change: the new password is refused), 3 new password required, 4 new password accepted.
 * Session's message: CA code (0 the configured password, 3 start from the dialog, 1 check,
 * 2 change) and the password, for a change followed by the new one: 8 EBCDIC bytes each, padded
 * with blanks, encrypted with the key (unless all data is).
 * The key: the user's encryption key (none: the default user GUEST), each byte XORed with the
 * challenge, the CRC of the start code's block and the CRC of the C7 block, schedules a cipher of
 * 16 rounds on 8-byte blocks whose tables start empty, as the session does.
 * Setting encrypt=true: after C7 all data in both ways is encrypted in chained 8-byte blocks; the
 * last block of each holds ~CRC of the plain blocks and the count of blocks sent before.
 */
public class Logon
{
  private final BlockLink link;
  private final boolean all;
  private String user = "";
  private String[] entry;               // password, key, new
  private int crcStart;                 // CRC of the start code's block
  private boolean on;                   // logged on: the host application has the session
  private int[] p;                      // key schedule
  private final int[] ivIn = new int[2], ivOut = new int[2];
  private int countIn, countOut;

  public Logon(BlockLink link)
  {
    this.link = link;
    all = Boolean.parseBoolean(link.settings.getProperty("encrypt"));
    BlockLink.Handler start = link.handlers.get(0xc1), end = link.handlers.get(BlockLink.END);
    link.handlers.put(0xc1, (l, d, q) -> {
      user = d[q + 3] == 1 ? DemoApp.bcd(d, q + 4, 4) : DemoApp.text(d, q + 4, d[q + 2]);
      crcStart = ~l.crcIn;
      q = start.handle(l, d, q);
      system();
      return q;
    });
    link.handlers.put(0xca, this::check);
    link.handlers.put(BlockLink.END, (l, d, q) -> on ? end.handle(l, d, q) : q);
  }

  /** C7, then the key from it. */
  private void system() throws IOException
  {
    entry = (link.settings.getProperty("user." + user, "") + "::").split(":", -1);
    byte[] w = new byte[16];
    new SecureRandom().nextBytes(w);
    String u = Boolean.parseBoolean(link.settings.getProperty("askpassword")) ? user : "";
    BlockLink.Out o = new BlockLink.Out().b(0xc7);
    o.write(w, 0, 8);
    o.b(all ? 0x80 : 0).e(String.format("%-16.16s", link.settings.getProperty("system", "GATEWAY")));
    link.send(o.b(0, 0, 0, 0, u.length()).e(u).toByteArray());
    ByteBuffer.wrap(w).putInt(8, crcStart).putInt(12, ~link.crcOut);
    byte[] k = (entry[1].isEmpty() ? "GUEST" : entry[1]).getBytes(BlockLink.EBCDIC);
    byte[] m = new byte[Math.max(Math.min(k.length, 32), 16)];
    for (int i = 0; i < m.length; i++)
      m[i] = (byte) (i < k.length ? k[i] ^ w[i & 15] : w[i & 15]);
    p = schedule(m);
    if (all)
      link.crypt = this;
  }

  /** The key schedule of the session's cipher from the key bytes m, its tables starting empty. */
  static int[] schedule(byte[] m)
  {
    int[] p = new int[1042];
    for (int i = 0; i < 72; i++)
      p[i / 4] ^= (m[i % m.length] & 0xff) << 24 - i % 4 * 8;
    int[] v = new int[2];
    for (int i = 0; i < p.length; i += 2)
    {
      cipher(p, v, true);
      p[i] = v[0];
      p[i + 1] = v[1];
    }
    return p;
  }

  /** CA: checks the password, changes it, answers with C8 or lets the host application start. */
  private int check(BlockLink l, byte[] d, int q) throws IOException
  {
    int code = d[q + 1], n = code == 2 ? 16 : 8;
    for (int i = 0; i < n && !all; i += 8)
      decrypt(ByteBuffer.wrap(d), q + 2 + i, null);
    String pw = new String(d, q + 2, 8, BlockLink.EBCDIC).trim();
    int answer;
    if (entry[0].isEmpty() || !entry[0].equalsIgnoreCase(pw))
      answer = 1;
    else if (code == 2)
    {
      String nw = new String(d, q + 10, 8, BlockLink.EBCDIC).trim();
      answer = nw.isEmpty() || nw.equalsIgnoreCase(pw) ? 2 : 4;
      if (answer == 4)
      {
        entry = new String[] {nw, entry[1], ""};
        l.settings.setProperty("user." + user, nw + ":" + entry[1]);
      }
    }
    else if (entry[2].equals("new"))
      answer = 3;
    else if (code == 1)
      answer = 2;
    else
    {
      on = true;
      return q + 2 + n;
    }
    l.send(new BlockLink.Out().b(0xc8, answer).toByteArray());
    return q + 2 + n;
  }

  /** The session's encrypted data from r[q]: decrypted, checked and unpacked. */
  byte[] open(byte[] r, int q) throws IOException
  {
    ByteBuffer b = ByteBuffer.wrap(Arrays.copyOfRange(r, q, r.length));
    for (int i = 0; i < b.capacity(); i += 8)
      decrypt(b, i, ivIn);
    int n = b.capacity() - 8;
    if (b.getInt(n) != ~BlockLink.crc(b.array(), 0, n) || b.getInt(n + 4) != countIn++)
      throw new IOException("encrypted block: wrong CRC or counter");
    return BlockLink.unpack(b.array(), 0, n);
  }

  /** The packed data of a block encrypted, with the CRC and counter block. */
  byte[] seal(byte[] d)
  {
    ByteBuffer b = ByteBuffer.allocate((d.length + 7 & ~7) + 8).put(d);
    int n = b.capacity() - 8;
    b.putInt(n, ~BlockLink.crc(b.array(), 0, n)).putInt(n + 4, countOut++);
    for (int i = 0; i < b.capacity(); i += 8)
    {
      int[] v = {b.getInt(i) ^ ivOut[0], b.getInt(i + 4) ^ ivOut[1]};
      cipher(p, v, true);
      b.putInt(i, ivOut[0] = v[0]).putInt(i + 4, ivOut[1] = v[1]);
    }
    return b.array();
  }

  /** Decrypts the 8 bytes at b[i] in place, chained by iv when given. */
  private void decrypt(ByteBuffer b, int i, int[] iv)
  {
    int[] c = {b.getInt(i), b.getInt(i + 4)}, v = c.clone();
    cipher(p, v, false);
    if (iv != null)
    {
      v[0] ^= iv[0];
      v[1] ^= iv[1];
      System.arraycopy(c, 0, iv, 0, 2);
    }
    b.putInt(i, v[0]).putInt(i + 4, v[1]);
  }

  /** One 8-byte block of the session's cipher under the key schedule p, in place in v. */
  static void cipher(int[] p, int[] v, boolean encrypt)
  {
    int l = v[0], r = v[1];
    for (int i = 0; i < 16; i++)
    {
      l ^= p[encrypt ? i : 17 - i];
      r ^= (p[18 + (l >>> 24)] + (p[274 + (l >> 16 & 0xff)] & 0x1f) ^ p[530 + (l >> 8 & 0xff)])
          + (p[786 + (l & 0xff)] & 0x1f);
      int t = r;
      r = l;
      l = t;
    }
    v[0] = r ^ p[encrypt ? 17 : 0];
    v[1] = l ^ p[encrypt ? 16 : 1];
  }
}
