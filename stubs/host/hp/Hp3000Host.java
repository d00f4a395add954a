/*
 * Stand-in for the HP 3000 host that the HP 700 session (DSHP700) talks to: a telnet server on
 * the loopback interface with a small line application that answers what is typed with HP 700
 * escape sequences (cursor addressing, enhancements, line drawing, user keys, status requests,
 * block mode with the DC1/DC2 handshake, keyboard lock).
 * Start: java -cp target/classes host.hp.Hp3000Host [port]   (port 2323 by default)
 */
package host.hp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Hp3000Host implements Runnable
{
  static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
  static final int ECHO = 1, SGA = 3, TTYPE = 24, NAWS = 31;
  static final int DC1 = 17, DC2 = 18, RS = 30;
  static final String ESC = "\033";
  static final String HELP = "Commands:\r\n"
      + "  HELP          this list\r\n"
      + "  WHO           what the terminal told in the telnet negotiation\r\n"
      + "  ECHO          switch the echo between host and terminal\r\n"
      + "  DRAW text     the text in a box of line drawing, with enhancements\r\n"
      + "  EDIT text     insert and delete characters and lines in the text\r\n"
      + "  TABS a b ..   the words at tab stops between margins, wrapped\r\n"
      + "  SCROLL n      n numbered lines into the display memory\r\n"
      + "  KEYS a b ..   the words as user keys f1-f8 (default: the commands)\r\n"
      + "  STATUS        asks the terminal for cursor, terminal id and status\r\n"
      + "  BLOCK         a form in block mode, sent with the Enter key\r\n"
      + "  LOCK n        locks the keyboard for n seconds\r\n"
      + "  BYE           ends the session\r\n"
      + "Anything else is echoed.\r\n";

  final Socket sock;
  final BufferedInputStream in;
  final OutputStream out;
  String ttype = "?";
  int cols, rows;
  boolean echo;     // the host echoes: it offered WILL ECHO and the terminal said DO
  boolean crlf;     // the last line ended with CR LF
  boolean dc2;      // a DC2 came, its CR is no data

  public Hp3000Host(Socket s) throws IOException
  {
    sock = s;
    in = new BufferedInputStream(s.getInputStream());
    out = s.getOutputStream();
  }

  public static void main(String[] args) throws IOException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 2323;
    ServerSocket ss = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    System.out.println("HP 3000 stand-in listening on 127.0.0.1:" + ss.getLocalPort());
    while (true)
      new Thread(new Hp3000Host(ss.accept())).start();
  }

  public void run()
  {
    try (Socket s = sock)
    {
      out.write(new byte[] {(byte) IAC, (byte) DO, TTYPE, (byte) IAC, (byte) SB, TTYPE, 1,
          (byte) IAC, (byte) SE, (byte) IAC, (byte) DO, NAWS, (byte) IAC, (byte) WILL, ECHO,
          (byte) IAC, (byte) WILL, SGA});
      send(ESC + "&dB" + "HP 3000 stand-in" + ESC + "&d@ Type HELP for the commands.\r\n:");
      for (String line; (line = readLine(true)) != null; send("\r\n:"))
        if (!command(line.trim()))
          break;
    }
    catch (IOException | InterruptedException e)
    {
      System.out.println("connection ended: " + e);
    }
  }

  void send(String s) throws IOException
  {
    out.write(s.getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
  }

  /** One data byte; handles telnet commands on the way; -1 at the end. */
  int read() throws IOException
  {
    while (true)
    {
      int c = in.read();
      if (c != IAC)
        return c;
      int cmd = in.read();
      if (cmd == IAC)
        return IAC;
      if (cmd == SB)
      {
        StringBuilder b = new StringBuilder();
        for (int p = -1; (c = in.read()) >= 0 && !(p == IAC && c == SE); p = c)
          b.append((char) c);
        if (b.length() > 1 && b.charAt(0) == TTYPE && b.charAt(1) == 0)
          ttype = b.substring(2, b.length() - 1);
        if (b.length() >= 5 && b.charAt(0) == NAWS)
        {
          cols = b.charAt(1) << 8 | b.charAt(2);
          rows = b.charAt(3) << 8 | b.charAt(4);
        }
      }
      else if (cmd >= WILL && cmd <= DONT)
      {
        if (in.read() == ECHO && (cmd == DO || cmd == DONT))
          echo = cmd == DO;
      }
      else if (cmd < 0)
        return -1;
    }
  }

  /** A line up to CR (or RS); with show the host echoes it as the telnet echo says. */
  String readLine(boolean show) throws IOException
  {
    StringBuilder b = new StringBuilder();
    for (int c; (c = read()) >= 0;)
    {
      if (c == DC2)
      {
        dc2 = true;
        out.write(DC1);            // the terminal may send its block
        continue;
      }
      if (c == '\r' && dc2 && b.length() == 0)
      {
        dc2 = false;
        continue;
      }
      if (c == '\r' || c == RS)
      {
        in.mark(1);
        crlf = in.available() > 0 && in.read() == '\n';
        if (!crlf)
          in.reset();
        if (show && echo)
          send("\r\n");
        return b.toString();
      }
      if (c == '\n')
        continue;
      if (c == 8 || c == 127)
      {
        if (b.length() > 0)
          b.setLength(b.length() - 1);
      }
      else
        b.append((char) c);
      if (show && echo)
        out.write(c);
    }
    return null;
  }

  /** Escape sequence that puts the cursor at row and column of the display memory. */
  static String at(int row, int col)
  {
    return ESC + "&a" + row + "r" + col + "C";
  }

  /** Carries out one command line; false to end the session. */
  boolean command(String line) throws IOException, InterruptedException
  {
    String[] w = line.isEmpty() ? new String[] {""} : line.split("\\s+");
    String arg = line.substring(w[0].length()).trim();
    switch (w[0].toUpperCase())
    {
      case "":
        return true;
      case "HELP":
        send(HELP);
        return true;
      case "BYE":
        send("Goodbye.\r\n");
        return false;
      case "WHO":
        send("terminal type " + ttype + ", window " + cols + "x" + rows + ", echo by "
            + (echo ? "host" : "terminal") + ", lines end with " + (crlf ? "CR LF" : "CR") + "\r\n");
        return true;
      case "ECHO":
        out.write(new byte[] {(byte) IAC, (byte) (echo ? WONT : WILL), ECHO});
        send("echo goes to the " + (echo ? "terminal" : "host") + "\r\n");
        return true;
      case "DRAW":
      {
        String t = arg.isEmpty() ? "HP 3000" : arg;
        String[] enh = {"B", "D", "A", "H"};   // inverse, underline, blinking, half bright
        StringBuilder b = new StringBuilder(ESC + "H" + ESC + "J" + ESC + ")B");
        b.append(at(1, 4)).append("\016R").append(";".repeat(t.length() + 2)).append("T\017");
        for (int i = 0; i < enh.length; i++)
          b.append(at(2 + i, 4)).append("\016.\017 ").append(ESC + "&d" + enh[i]).append(t)
              .append(ESC + "&d@ \016.\017");
        b.append(at(2 + enh.length, 4)).append("\016F").append(";".repeat(t.length() + 2))
            .append("G\017").append(at(8, 0));
        send(b.toString());
        return true;
      }
      case "EDIT":
      {
        String t = arg.isEmpty() ? "abcdefgh" : arg;
        int h = t.length() / 2;
        send(ESC + "H" + ESC + "J" + at(1, 0) + t + at(2, 0) + t + at(3, 0) + t + at(4, 0) + t
            + at(2, h) + ESC + "Q<ins>" + ESC + "R"                  // insert characters
            + at(3, h) + ESC + "P" + ESC + "P"                       // delete characters
            + at(4, h) + ESC + "K"                                  // erase to the end of the line
            + at(1, 0) + ESC + "L" + "inserted line" + at(0, 0) + ESC + "M" // insert, delete a line
            + at(6, 0));
        return true;
      }
      case "TABS":
      {
        StringBuilder b = new StringBuilder(ESC + "3" + ESC + "9" + "\r\n");
        for (int c : new int[] {20, 35, 50})
          b.append(ESC + "&a" + c + "C" + ESC + "1");
        b.append(ESC + "&a5C" + ESC + "4" + ESC + "&a59C" + ESC + "5\r");
        b.append(String.join("\t", w).substring(w[0].length() + 1)).append("\r\n");
        b.append((arg.isEmpty() ? "margins " : arg + " ").repeat(12)).append("\r\n");
        send(b.append(ESC + "9" + ESC + "3").toString());
        return true;
      }
      case "SCROLL":
      {
        int n = w.length > 1 ? Integer.parseInt(w[1]) : 40;
        for (int i = 1; i <= n; i++)
          send("line " + i + " of " + n + "\r\n");
        return true;
      }
      case "KEYS":
      {
        String[] k = w.length > 1 ? java.util.Arrays.copyOfRange(w, 1, w.length)
            : new String[] {"HELP", "WHO", "DRAW", "EDIT", "STATUS", "BLOCK", "SCROLL", "BYE"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8 && i < k.length; i++)
        {
          String lab = String.format("%-8.8s  key f%d", k[i], i + 1);
          b.append(ESC + "&f2a" + (i + 1) + "k" + lab.length() + "d" + k[i].length() + "L")
              .append(lab).append(k[i]);
        }
        send(b.append(ESC + "&jB").append("user keys defined\r\n").toString());
        return true;
      }
      case "STATUS":
        send(ESC + "a" + (char) DC1);
        String pos = readLine(false);
        send(ESC + "*s^" + (char) DC1);
        String id = readLine(false);
        send(ESC + "~" + (char) DC1);
        String st = readLine(false);
        int c = pos.indexOf('c');
        send("cursor at row " + Integer.parseInt(pos.substring(c + 1, c + 4)) + " column "
            + Integer.parseInt(pos.substring(c - 3, c)) + ", terminal id " + id
            + ", status " + st.substring(2) + "\r\n");
        return true;
      case "BLOCK":
      {
        send(ESC + "H" + ESC + "J" + "Block mode: fill in the line and press Enter.\r\n\r\nName: "
            + ESC + "&k1B" + (char) DC1);
        String got = readLine(false);
        send(ESC + "&k0B" + at(4, 0) + "block received: [" + got + "]\r\n");
        return true;
      }
      case "LOCK":
      {
        int n = w.length > 1 ? Integer.parseInt(w[1]) : 3;
        send(ESC + "c" + "keyboard locked for " + n + " s ...");
        Thread.sleep(n * 1000L);
        send(ESC + "b" + " unlocked\r\n");
        return true;
      }
      // Any other line is echoed back here, unlike the MPE command interpreter of a real HP 3000,
      // which answers a command it does not know with an error message.
      default:
        send("you typed: " + line + "\r\n");
        return true;
    }
  }
}
