package host.gateway;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application behind the 3270 gateway: a menu, a form that lists what was
 * typed and an input window. Each answer is computed from the start code, the key (AID) and the
 * fields that the session sends.
 *
 * Session's messages: C1 start code; C4 w 00*12 (w: F0 read asked for by the host, F1-F4 P-key,
 * C8 hardcopy); C8 aid cursor(2) then C9 from(2) to(2) and the screen bytes of each changed field
 * from its attribute on, D3 attention (field mode); C2 aid cursor(2) from(2) to(2) and the bytes
 * of the input window (window mode).
 * Host's messages: F0 t1 t2 terminal type (t1 odd: input window mode); C6 rows(2) cols(2);
 * FA pos(2) len(2) text (on a new screen clears it first); F1 pos(2) len(2) attr, then len bytes;
 * F2 pos(2) len(2), len bytes, len attributes; F3 pos(2) len(2) offset(2) copies (negative len
 * copies backwards); F4 type pos(2) cursor(2) len(2) input window; F7 cursor(2) state (0 unlocks,
 * FF locks); F6 F2 alarm, F6 F4 read asked for, F6 F6 lock, F6 FA len(2) S/Z/P info, F6 FC len(2)
 * key pairs; C1 256-byte key table; C3 P-keys; FC status line flags. Attribute 0x80 marks a field
 * attribute whose screen byte holds the 3270 field attribute (0x20 protected); low bits colour.
 * Print jobs (HostPrint): the hardcopy key prints the screen's title and the user as they are,
 * option P a listing in EBCDIC that the session translates.
 */
public class DemoApp
{
  static final int MENU = 0, FORM = 1, WINDOW = 2;
  static final int BLUE = 1, RED = 2, GREEN = 4, TURQUOISE = 5, YELLOW = 6, WHITE = 7;
  static final int PKEY = 0x81;   // P1, the partition of the file transfer too

  private final BlockLink link;
  private final int rows, cols;
  private String who = "";
  private String title = "";
  private int screen = -1;
  private int entries;
  private int aid = -1, wctl, cursor;
  private boolean attention;
  private final Map<Integer, String> fields = new HashMap<>();
  private String line = "";
  private BlockLink.Out o;
  private final FileTransfer ft;

  public DemoApp(BlockLink link)
  {
    this.link = link;
    rows = Integer.parseInt(link.settings.getProperty("rows", "24"));
    cols = Integer.parseInt(link.settings.getProperty("cols", "80"));
    ft = new FileTransfer(link, PKEY & 15, this::window);
    link.handlers.put(0xc1, this::startCode);
    link.handlers.put(0xc4, (l, d, p) -> {
      wctl = d[p + 1] & 0xff;
      return p + 14;
    });
    link.handlers.put(0xc8, (l, d, p) -> {
      aid = d[p + 1] & 0xff;
      cursor = n(d, p + 2);
      return p + 4;
    });
    link.handlers.put(0xc9, (l, d, p) -> {
      int from = n(d, p + 1), len = n(d, p + 3) - from;
      fields.put(from + 1, text(d, p + 6, len - 1));   // by the field's first position
      return p + 5 + len;
    });
    link.handlers.put(0xd3, (l, d, p) -> {
      attention = true;
      return p + 1;
    });
    link.handlers.put(0xc2, (l, d, p) -> {
      aid = d[p + 1] & 0xff;
      int len = n(d, p + 6) - n(d, p + 4);
      line = text(d, p + 8, len).trim();
      return p + 8 + len;
    });
    link.handlers.put(BlockLink.END, (l, d, p) -> {
      answer();
      aid = -1;
      wctl = 0;
      attention = false;
      fields.clear();
      return p;
    });
  }

  static int n(byte[] d, int p)
  {
    return (d[p] & 0xff) << 8 | d[p + 1] & 0xff;
  }

  static String text(byte[] d, int p, int len)
  {
    return new String(d, p, Math.max(len, 0), BlockLink.EBCDIC).replace("\0", "");
  }

  /** C1 00, user (len, 0, EBCDIC name | 4, 1, BCD number), 04 10 printer driver (BCD), ... */
  private int startCode(BlockLink l, byte[] d, int p) throws IOException
  {
    int len = d[p + 2], type = d[p + 3];
    who = type == 1 ? "number " + bcd(d, p + 4, 4) : text(d, p + 4, len);
    p += 4 + (type == 1 ? 4 : len);
    who += "  device " + link.device + "  printer driver " + bcd(d, p + 2, 2);
    p += 6;
    for (int i = 0; i < 2; i++)   // the terminal block (11) and the program block (12)
    {
      int n = d[p++];
      if (n < 0)
        n = (n & 0x7f) << 7 | d[p++];
      p += 1 + n;
    }
    screen = MENU;
    return p;
  }

  static String bcd(byte[] d, int p, int len)
  {
    StringBuilder s = new StringBuilder();
    for (int i = p; i < p + len; i++)
      s.append(String.format("%02X", d[i]));
    return s.toString().replaceFirst("^0+(?=.)", "");
  }

  private String key()
  {
    if (wctl >= 0xf1 && wctl <= 0xf4)
      return "P" + (wctl - 0xf0);
    if (wctl == 0xc8)
      return "Hardcopy";
    if (attention)
      return "Attention";
    int pf = aid - (screen == WINDOW ? 20 : 40);
    if (pf >= 1 && pf <= 24)
      return "PF" + pf;
    if (screen != WINDOW && aid >= 21 && aid <= 23)
      return "PA" + (aid - 20);
    return aid == 1 ? "Enter" : aid == 4 ? "Clear" : String.format("AID %02X", aid);
  }

  /** The next screen from the key and the fields received. */
  private void answer() throws IOException
  {
    o = new BlockLink.Out();
    String k = key();
    if (ft.answer(o, screen == WINDOW && k.equals("Enter") ? line : ""))
    {
      link.send(o.toByteArray());   // IND$FILE typed in the input window: the file transfer
      return;
    }
    if (k.equals("Hardcopy"))
      new HostPrint(link, "Hardcopy of " + title + " for " + who + "\r\n\f", false, this::printed);
    if (aid < 0 && wctl == 0)
      menu("Welcome", false);
    else if (screen == MENU)
    {
      String opt = fields.getOrDefault(pos(20, 13), "").trim().toUpperCase();
      if (k.equals("PF3"))
      {
        link.sendReset(0);
        return;
      }
      if (!k.equals("Enter"))
        menu("Key " + k, false);
      else if (opt.equals("1"))
        form("Type a name and a city, then Enter");
      else if (opt.equals("2"))
        window("Type a line, then Enter");
      else if (opt.equals("P"))
      {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 40; i++)
          s.append(String.format("%2d. Listing for %s, translated by the session\r\n", i, who));
        new HostPrint(link, s.toString(), true, this::printed);
        menu("Printing a listing of 40 lines", false);
      }
      else if (opt.startsWith("X") && opt.substring(1).matches("\\d*"))
      {
        link.sendReset(opt.length() > 1 ? Integer.parseInt(opt.substring(1)) : 0);
        return;
      }
      else
        menu("Unknown option '" + opt + "': press Reset", true);
    }
    else if (screen == FORM)
      formKey(k);
    else if (k.equals("PF3"))
      menu("Back from the input window", false);
    else
      window(k.equals("Enter") ? "You typed: " + line : "Key " + k);
    link.send(o.toByteArray());
  }

  private void formKey(String k)
  {
    String name = fields.get(pos(3, 11)), city = fields.get(pos(4, 11));
    if (k.equals("PF3"))
      menu("Back from the form", false);
    else if (k.equals("Clear"))
      form("The form again");
    else if (wctl == 0xf0)
      message("The host read the screen: cursor in row " + (cursor / cols + 1) + " column "
          + (cursor % cols + 1), WHITE, cursor);
    else if (k.equals("PF5"))
    {
      message("The host reads the screen", WHITE, pos(3, 11));
      o.b(0xf6, 0xf4);
    }
    else if (!k.equals("Enter"))
      message("Key " + k, WHITE, pos(3, 11));
    else if (name == null && city == null)
    {
      message("Type a name or a city first", RED, pos(3, 11));
      o.b(0xf6, 0xf2);
    }
    else
    {
      // the list moves down a row (copied backwards); the new entry fills the top row
      o.b(0xf3).w(pos(16, 0) - 1).w(-7 * cols).w(-cols);
      String n = String.format("%2d. ", ++entries), a = trim(name), b = " from " + trim(city);
      String s = String.format("%-" + (cols - 2) + "s", n + a + b);
      o.b(0xf2).w(pos(8, 2)).w(s.length()).e(s);
      for (int i = 0; i < s.length(); i++)
        o.b(i < n.length() ? WHITE : i < n.length() + a.length() ? YELLOW : GREEN);
      input(3, 11, 20);
      input(4, 11, 20);
      message("Entry " + entries + " added", GREEN, pos(3, 11));
    }
  }

  /** The end of a print job, reported on the screen. */
  private void printed(String report) throws IOException
  {
    o = new BlockLink.Out();
    message(report, GREEN, cursor);
    link.send(o.toByteArray());
  }

  static String trim(String s)
  {
    return s == null ? "-" : s.trim();
  }

  int pos(int row, int col)
  {
    return row * cols + col;
  }

  /** A new screen: terminal type, size, the title (FA clears the screen first). */
  private void newScreen(int type, String title)
  {
    this.title = title;
    o.b(0xf0, type, type == 2 ? 0x20 : 0).b(0xc6).w(rows).w(cols);
    o.b(0xfa).w(1).w(title.length()).e(title);
  }

  private void text(int row, int col, String s, int attr)
  {
    o.b(0xf1).w(pos(row, col)).w(s.length()).b(attr).e(s);
  }

  private void field(int p, int fa, int color)
  {
    o.b(0xf1).w(p).w(1).b(0x80 | color, fa);
  }

  /** An empty input field with its attribute before and a protected one after it. */
  private void input(int row, int col, int len)
  {
    field(pos(row, col) - 1, 0, GREEN);
    o.b(0xf1).w(pos(row, col)).w(len).b(0).write(new byte[len], 0, len);
    field(pos(row, col) + len, 0x20, TURQUOISE);
  }

  private void message(String s, int color, int cursor)
  {
    text(22, 1, String.format("%-78s", s), color);
    o.b(0xf7).w(cursor).b(0);
  }

  private void menu(String msg, boolean error)
  {
    screen = MENU;
    newScreen(2, "GATEWAY STAND-IN  MAIN MENU");
    field(0, 0x20, TURQUOISE);
    text(2, 1, "User " + who, TURQUOISE);
    text(4, 1, " 1    Form: type a name and a city, the host lists them", WHITE);
    text(5, 1, " 2    Input window: one line, lower case turns upper case", WHITE);
    text(6, 1, " Xnn  End: the host ends the session with code nn", WHITE);
    text(7, 1, " P    Print: the host prints a listing to your printer", WHITE);
    text(20, 1, "Option ===>", WHITE);
    input(20, 13, 3);
    text(23, 1, "Enter  PF3=End  P1=P-key", BLUE);
    o.b(0xc3, PKEY).b(0xfc, error ? 0x80 : 0);
    message(msg, error ? RED : WHITE, pos(20, 13));
    if (error)
      o.b(0xf6, 0xf2).b(0xf6, 0xf6);
  }

  private void form(String msg)
  {
    screen = FORM;
    entries = 0;
    newScreen(2, "FORM");
    field(0, 0x20, TURQUOISE);
    text(3, 1, "Name ...:", WHITE);
    input(3, 11, 20);
    text(4, 1, "City ...:", WHITE);
    input(4, 11, 20);
    text(7, 1, "Entries", TURQUOISE);
    text(23, 1, "Enter=Add  PF3=Menu  PF5=Host reads  Clear=Again", BLUE);
    o.b(0xf6, 0xfa).w(8).b(0, 0xe0, 0, 0, 0, 0, 0, 0);   // S, Z, P from the cursor
    message(msg, WHITE, pos(3, 11));
  }

  private void window(String msg)
  {
    screen = WINDOW;
    newScreen(1, "INPUT WINDOW");
    text(2, 1, "Lower case turns upper case (key table), a comma a point (key pairs)", WHITE);
    text(4, 1, "Line:", TURQUOISE);
    text(4, 7, String.format("%40s", ""), GREEN);
    text(6, 1, msg, YELLOW);
    text(23, 1, "Enter  PF3=Menu", BLUE);
    byte[] t = new byte[256];
    for (int i = 0; i < 256; i++)
      t[i] = (byte) (i >= 0x81 && i <= 0xa9 && (i & 15) >= 1 && (i & 15) <= 9 && i != 0xa1 ? i + 0x40 : i);
    o.b(0xc1).write(t, 0, 256);
    o.b(0xf6, 0xfc).w(2).b(0x6b, 0x4b);
    o.b(0xf4, 0x21).w(pos(4, 7)).w(pos(4, 7)).w(40);
  }
}
