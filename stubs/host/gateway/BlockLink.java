package host.gateway;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the 3270 gateway that DSHOBY2 talks to: the connection layer of one session.
 * It does the telnet negotiation, reads the session's records (IAC EOR), unpacks the blocks and
 * hands each message in them to the handler registered for its first byte; it packs, numbers and
 * sends the application's blocks.
 *
 * Session to gateway: 88 hh ll D0 M data IAC EOR; hh ll counts D0 up to IAC EOR, M is the
 * session's modulo (0xE0 + blocks it got, low five bits counting). A block without data
 * acknowledges. Gateway to session: F3 hh ll D0 N data IAC EOR, N = 0x80 (last block of the
 * message) | (blocks sent + 9) & 0x1F; the session expects M + 9 to release its send lock.
 * F5 C3 digits IAC EOR ends the session with the code the EBCDIC digits give.
 * Data in both ways: 00LLLLLL (or 01HHHHHH LLLLLLLL) then that many bytes, 10NNNNNN (or
 * 11HHHHHH NNNNNNNN) then one byte repeated N times. 0xFF is doubled everywhere.
 */
public class BlockLink implements Runnable
{
  public static final Charset EBCDIC = Charset.forName("IBM037");
  static final int IAC = 255, SB = 250, SE = 240, WILL = 251, DO = 253, EOR = 239;
  static final int TTYPE = 0x18, IDENT = 0x1d;
  static final int[] CRC = new int[256];

  static
  {
    for (int i = 0; i < 256; i++)
    {
      int c = i << 24;
      for (int k = 0; k < 8; k++)
        c = c < 0 ? c << 1 ^ 0x04C11DB7 : c << 1;
      CRC[i] = c;
    }
  }

  /** Handles the message at d[p] and returns the position after it. */
  public interface Handler
  {
    int handle(BlockLink link, byte[] d, int p) throws IOException;
  }

  public final Properties settings;
  /** Key of the handler called after the messages of a block with data. */
  public static final int END = 0x100;
  /** Key of the handler called for a block without data (an acknowledgement). */
  public static final int EMPTY = 0x101;
  /** Handlers of the session's messages by their first byte, END and EMPTY. */
  public final Map<Integer, Handler> handlers = new HashMap<>();
  public String terminal = "";   // terminal type of the negotiation
  public String ident = "";      // identification of the session (option 0x1d)
  public String device = "";     // device name the session asked for
  public int modulo;             // modulo byte of the last block received
  public int crcIn;              // CRC over modulo and data of the last block received
  public int crcOut;             // CRC over the data of the last block sent
  public Logon crypt;            // encryption of all data, once the logon switches it on
  protected int sent;            // blocks sent
  private final Socket socket;
  private final InputStream in;
  protected final OutputStream out;

  public BlockLink(Socket socket, Properties settings) throws IOException
  {
    this.socket = socket;
    this.settings = settings;
    in = new BufferedInputStream(socket.getInputStream());
    out = socket.getOutputStream();
  }

  public void run()
  {
    ByteArrayOutputStream rec = new ByteArrayOutputStream();
    try (Socket s = socket)
    {
      raw(IAC, DO, TTYPE, IAC, DO, 0x19, IAC, WILL, 0x19, IAC, DO, 0, IAC, WILL, 0);
      for (int b; (b = in.read()) >= 0; )
      {
        if (b != IAC)
        {
          rec.write(b);
          continue;
        }
        b = in.read();
        if (b == IAC)
          rec.write(b);
        else if (b == EOR)
        {
          record(rec.toByteArray());
          rec.reset();
        }
        else if (b >= WILL)
          option(b, in.read());
        else if (b == SB)
          sub(readSub());
        else
          option(b, -1);
      }
    }
    catch (IOException e)
    {
      // the session went away
    }
  }

  private byte[] readSub() throws IOException
  {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    for (int b; (b = in.read()) >= 0; )
    {
      if (b == IAC && (b = in.read()) != IAC)
        break;
      o.write(b);
    }
    return o.toByteArray();
  }

  /**
   * Options: the terminal type is asked for, then option 0x1d leads to the start code. A command
   * without option (such as IAC AO) comes with opt -1.
   */
  protected void option(int cmd, int opt) throws IOException
  {
    if (cmd == WILL && opt == TTYPE)
      raw(IAC, SB, TTYPE, 1, IAC, SE);
    else if (cmd == DO && opt == IDENT)
    {
      if (Boolean.parseBoolean(settings.getProperty("ident", "true")))
        raw(IAC, WILL, IDENT);           // the session tells who it is, then gets the go
      else
        raw(IAC, SB, IDENT, IAC, SE);    // the go: the session sends its start code
    }
  }

  protected void sub(byte[] d) throws IOException
  {
    if (d.length > 1 && d[0] == TTYPE && d[1] == 0)
    {
      terminal = new String(d, 2, d.length - 2, "ISO-8859-1");
      raw(IAC, DO, IDENT);
    }
    else if (d.length > 1 && d[0] == IDENT && d[1] == 1)
    {
      String s = new String(d, 2, d.length - 2, "ISO-8859-1");
      int at = s.indexOf(" @ ");
      ident = at < 0 ? s : s.substring(0, at);
      device = at < 0 ? "" : s.substring(at + 3);
      raw(IAC, SB, IDENT, IAC, SE);
    }
  }

  /** A record of the session: a block, its data unpacked and its messages handled in turn. */
  protected void record(byte[] r) throws IOException
  {
    if (r.length < 5 || (r[0] & 0xff) != 0x88 || (r[3] & 0xff) != 0xd0)
      return;
    modulo = r[4] & 0xff;
    crcIn = crc(r, 4, r.length - 4);
    byte[] d = crypt != null && r.length > 5 ? crypt.open(r, 5) : unpack(r, 5, r.length);
    for (int p = 0; p < d.length; )
    {
      Handler h = handlers.get(d[p] & 0xff);
      if (h == null)
      {
        System.err.printf("gateway: message %02X not handled%n", d[p] & 0xff);
        break;
      }
      p = h.handle(this, d, p);
    }
    Handler e = handlers.get(END);
    if (e != null && d.length > 0)
      e.handle(this, d, d.length);
    Handler a = handlers.get(EMPTY);
    if (a != null && d.length == 0)
      a.handle(this, d, 0);
  }

  /** Packs the messages into one block and sends it. */
  public synchronized void send(byte[] msgs) throws IOException
  {
    byte[] d = pack(msgs);
    crcOut = crc(d, 0, d.length);
    if (crypt != null)
      d = crypt.seal(d);
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    o.write(0xf3);
    esc(o, d.length + 4 >> 8);
    esc(o, d.length + 4);
    o.write(0xd0);
    esc(o, 0x80 | sent++ + 9 & 0x1f);
    for (byte b : d)
      esc(o, b);
    o.write(IAC);
    o.write(EOR);
    out.write(o.toByteArray());
    out.flush();
  }

  /** The host's reset message: the session ends with error 5100 + code. */
  public synchronized void sendReset(int code) throws IOException
  {
    out.write(0xf5);
    out.write(0xc3);
    out.write(Integer.toString(code).getBytes(EBCDIC));
    raw(IAC, EOR);
  }

  public synchronized void raw(int... b) throws IOException
  {
    for (int x : b)
      out.write(x);
    out.flush();
  }

  private static void esc(ByteArrayOutputStream o, int b)
  {
    o.write(b);
    if ((b & 0xff) == IAC)
      o.write(IAC);
  }

  public static int crc(byte[] b, int off, int len)
  {
    int c = -1;
    for (int i = off; i < off + len; i++)
      c = c << 8 ^ CRC[c >>> 24 ^ b[i] & 0xff];
    return c;
  }

  /** Length/repeat packing: runs of four or more bytes become repeats. */
  public static byte[] pack(byte[] s)
  {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    int lit = 0;
    for (int i = 0; i < s.length; )
    {
      int j = i;
      while (j < s.length && s[j] == s[i] && j - i < 0x3fff)
        j++;
      if (j - i >= 4 || i - lit > 0x3ff0)
      {
        literal(o, s, lit, i);
        if (j - i >= 4)
        {
          head(o, 0x80, j - i);
          o.write(s[i]);
          i = j;
        }
        lit = i;
      }
      else
        i = j;
    }
    literal(o, s, lit, s.length);
    return o.toByteArray();
  }

  private static void literal(ByteArrayOutputStream o, byte[] s, int from, int to)
  {
    if (to > from)
    {
      head(o, 0, to - from);
      o.write(s, from, to - from);
    }
  }

  private static void head(ByteArrayOutputStream o, int rep, int n)
  {
    if (n < 64)
      o.write(rep | n);
    else
    {
      o.write(rep | 0x40 | n >> 8);
      o.write(n);
    }
  }

  public static byte[] unpack(byte[] s, int p, int end)
  {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    while (p < end)
    {
      int h = s[p++] & 0xff;
      int n = h & 0x3f;
      if ((h & 0x40) != 0)
        n = n << 8 | s[p++] & 0xff;
      if ((h & 0x80) != 0)
      {
        for (byte b = s[p++]; n > 0; n--)
          o.write(b);
      }
      else
      {
        o.write(s, p, n);
        p += n;
      }
    }
    return o.toByteArray();
  }

  /** A message builder: bytes, two-byte numbers and EBCDIC text. */
  public static class Out extends ByteArrayOutputStream
  {
    public Out b(int... v)
    {
      for (int x : v)
        write(x);
      return this;
    }

    public Out w(int v)
    {
      return b(v >> 8, v);
    }

    public Out e(String s)
    {
      writeBytes(s.getBytes(EBCDIC));
      return this;
    }
  }
}
