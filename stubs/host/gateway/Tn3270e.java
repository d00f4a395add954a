package host.gateway;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the 3270 gateway offering TN3270E (RFC 2355; setting tn3270e=true): the device
 * type (with the device name asked for; one in use is rejected) and the functions are agreed,
 * then an SSCP screen takes commands: LOGON binds the LU to the same host application as plain
 * TN3270 (DemoApp), PRINT text sends SCS data, LOGOFF ends it and says goodbye in NVT data. The
 * SSCP key (IAC AO) suspends and resumes the LU session; when the application ends, UNBIND.
 * Every record: data-type, request-flag, response-flag, seq-number(2), then the data. 3270 and
 * SSCP data ask for a response; the responses are counted and shown.
 */
public class Tn3270e extends BlockLink
{
  static final int TN3270E = 0x28, AO = 0xf5, SCS = 1, RESPONSE = 2, BIND = 3, UNBIND = 4,
      NVT = 5, SSCP = 7;
  static final String[] FUNCTIONS = {"BIND-IMAGE", "", "RESPONSES", "", "SYSREQ"};

  private final Set<String> inUse;   // devices connected to this gateway
  private String claimed;
  private int seq, positive;
  private final Set<Integer> asked = new HashSet<>();
  private boolean bound, suspended;

  public Tn3270e(Socket socket, Properties settings, Set<String> inUse) throws IOException
  {
    super(socket, settings);
    this.inUse = inUse;
  }

  public void run()
  {
    super.run();
    if (claimed != null)
      inUse.remove(claimed);
  }

  protected void option(int cmd, int opt) throws IOException
  {
    if (cmd == WILL && opt == TTYPE)
      raw(IAC, DO, TN3270E);
    else if (cmd == WILL && opt == TN3270E)
      raw(IAC, SB, TN3270E, 8, 2, IAC, SE);              // SEND DEVICE-TYPE
    else if (cmd == AO)
      sysreq();
    else
      super.option(cmd, opt);
  }

  protected void sub(byte[] d) throws IOException
  {
    if (d.length < 3 || d[0] != TN3270E || d[2] != 7)   // not a REQUEST
    {
      super.sub(d);
      return;
    }
    if (d[1] == 2)                                        // DEVICE-TYPE REQUEST type [CONNECT name]
    {
      int c = 3;
      while (c < d.length && d[c] != 1)
        c++;
      String type = new String(d, 3, c - 3, "ISO-8859-1");
      String name = c < d.length ? new String(d, c + 1, d.length - c - 1, "ISO-8859-1") : "";
      if (!name.isEmpty() && !inUse.add(name))
      {
        raw(IAC, SB, TN3270E, 2, 6, 5, 1, IAC, SE);      // REJECT REASON DEVICE-IN-USE
        return;
      }
      claimed = name.isEmpty() ? null : name;
      terminal = type;
      device = name;
      Out o = new Out().b(IAC, SB, TN3270E, 2, 4);         // IS type CONNECT name
      o.writeBytes((type + "\1" + name).getBytes("ISO-8859-1"));
      write(o.b(IAC, SE));
    }
    else if (d[1] == 3)                                   // FUNCTIONS REQUEST list
    {
      Out o = new Out().b(IAC, SB, TN3270E, 3, 4);
      StringBuilder names = new StringBuilder();
      for (int i = 3; i < d.length; i++)
        if (d[i] < FUNCTIONS.length && !FUNCTIONS[d[i]].isEmpty())
        {
          o.b(d[i]);
          names.append(' ').append(FUNCTIONS[d[i]]);
        }
      write(o.b(IAC, SE, IAC, DO, IDENT));
      sscp("GATEWAY STAND-IN (TN3270E)  " + device + "  " + terminal + "\nFUNCTIONS:" + names
          + "\nCOMMANDS: LOGON, PRINT text, LOGOFF\n");
    }
  }

  /** A record of the session: 3270 data goes to the block protocol, SSCP data is a command. */
  protected void record(byte[] r) throws IOException
  {
    if (r.length < 5)
      return;
    int n = (r[3] & 0xff) << 8 | r[4] & 0xff;
    byte[] d = Arrays.copyOfRange(r, 5, r.length);
    if (r[0] == 0)
      super.record(d);
    else if (r[0] == RESPONSE && asked.remove(n))
    {
      if (r[2] == 0)
        positive++;
      else
        sscp(String.format("\nNEGATIVE RESPONSE %02X TO RECORD %d\n", d.length > 0 ? d[0] : 0, n));
    }
    else if (r[0] == SSCP)
      command(new String(d, EBCDIC).trim().toUpperCase());
  }

  private void command(String c) throws IOException
  {
    if (c.startsWith("LOGON") && !bound)
    {
      bound = true;
      sent = 0;
      new DemoApp(this);
      int lu = Integer.parseInt(settings.getProperty("lutype", "2"));
      rec(BIND, 0, new Out().b(0x31, 1, 3, 3, 0xb1, 0x90, 0x30, 0x80, 0, 0, 0x87, 0x87, 0x87, 0x87,
          lu, 0x80, 0, 0, 0, 0, 24, 80, 24, 80, 0x7e).toByteArray());
    }
    else if (c.startsWith("PRINT "))
      rec(SCS, 2, c.substring(6).getBytes(EBCDIC));
    else if (c.equals("LOGOFF"))
    {
      if (bound)
        rec(UNBIND, 0, new byte[] {0x32, 1});
      bound = suspended = false;
      rec(NVT, 0, ("Logged off " + device + ", " + positive + " positive responses.\r\n"
          + "Close the session.\r\n").getBytes("ISO-8859-1"));
    }
    else
      sscp("\n" + (bound ? "IN SESSION: PRESS THE SSCP KEY" : "UNKNOWN COMMAND " + c) + "\n");
  }

  /** The SSCP key: without an LU session the SSCP stays, else the LU session is left or resumed. */
  private void sysreq() throws IOException
  {
    suspended = bound && !suspended;
    if (!bound)
      sscp("NO LU SESSION\n");
    else if (suspended)
      sscp("LU SESSION SUSPENDED: SSCP KEY RETURNS\n");
    else
      handlers.get(END).handle(this, new byte[0], 0);   // the application shows its menu again
  }

  /** The application ends: UNBIND, then the SSCP screen. */
  public synchronized void sendReset(int code) throws IOException
  {
    bound = suspended = false;
    rec(UNBIND, 0, new byte[] {0x32, 1});
    sscp("LU SESSION ENDED WITH CODE " + code + ", " + positive + " POSITIVE RESPONSES\n");
  }

  public synchronized void send(byte[] msgs) throws IOException
  {
    out.write(head(0, 2));
    super.send(msgs);
  }

  private void sscp(String s) throws IOException
  {
    rec(SSCP, 2, s.replace('\n', '\u0085').getBytes(EBCDIC));   // NEL is EBCDIC new line 15
  }

  /** Sends a record: header, data (IAC doubled), IAC EOR. */
  private synchronized void rec(int type, int flag, byte[] data) throws IOException
  {
    Out o = new Out();
    o.writeBytes(head(type, flag));
    for (byte b : data)
      o.b(b == (byte) IAC ? new int[] {IAC, IAC} : new int[] {b});
    write(o.b(IAC, EOR));
  }

  private synchronized void write(Out o) throws IOException
  {
    out.write(o.toByteArray());
    out.flush();
  }

  private byte[] head(int type, int flag)
  {
    if (flag == 2)
      asked.add(seq);
    Out o = new Out().b(type, 0, flag);
    for (int b : new int[] {seq >> 8 & 0xff, seq & 0xff})
      o.b(b == IAC ? new int[] {b, b} : new int[] {b});
    seq = seq + 1 & 0xffff;
    return o.toByteArray();
  }
}
