/*
 * Tests the HP 700 session. connect builds it from the hp700 settings with the port of a loopback
 * ServerSocket, runs Hp3000Host on the accepted socket in a daemon thread, and gives the session
 * the client socket's output. startReader then feeds the host's output into procstream. offline
 * instead gives the session a byte buffer as its output, so a test pushes host bytes in with
 * host() and reads back what the session sent. The screen is read through display into chars and
 * attrs, and waitFor polls it for a pattern.
 */
package hob.comm.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hob.te.Soul;
import host.hp.Hp3000Host;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The HP 700 session joined as the program joins it, against the stand-in HP 3000 host. */
public class DSHP700Test
{
  /**
   * F1 equals pf(1) of DSHOBY2Test; these codes go to keyhandle with 1 as the second argument,
   * while plain characters go with 0.
   */
  static final int ENTER = 0x2EE10027, BLOCK_ENTER = 0x1000F, LEFT = 0x2EE00021, DELETE = 0x2EE00027,
      INSERT = 0x2EE0004D, PREV_PAGE = 0x10022, RESET = 0x28620009, F1 = 0x10004;
  /**
   * Twenty-six rows of 80; rows 24 and 25 hold the user key labels, as the KEYS test shows.
   */
  static final int SIZE = 26 * 80;

  private ServerSocket server;
  private Socket sock;
  private DSHP700 s;

  /** Soul from the shipped settings (with the changes given as key, value), session, socket. */
  private DSHP700 connect(String... set) throws Exception
  {
    // Port 0 picks a free port; the socket accepts a backlog of one and listens on loopback only.
    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    Properties p = Soul.readSettings("settings/hp700.properties");
    p.setProperty("port", "" + server.getLocalPort());
    for (int i = 0; i < set.length; i += 2)
      p.setProperty(set[i], set[i + 1]);
    Soul soul = new Soul(p, new String[0]);
    s = (DSHP700) soul.createSession();
    Thread host = new Thread(() -> {
      try
      {
        // accept blocks until the socket made below connects; any exception ends the thread
        // without a message.
        new Hp3000Host(server.accept()).run();
      }
      catch (Exception e)
      {
      }
    });
    host.setDaemon(true);
    host.start();
    // The settings' host must reach the loopback address, since the server listens only there.
    sock = new Socket(p.getProperty("host"), server.getLocalPort());
    s.setstream(new DataOutputStream(sock.getOutputStream()));
    return s;
  }

  /** A session whose host is a byte stream: what the host sends goes in through host(). */
  private ByteArrayOutputStream offline() throws Exception
  {
    // No socket here: the buffer is the session's only output, and nothing reads from a host.
    s = (DSHP700) new Soul(Soul.readSettings("settings/hp700.properties"), new String[0]).createSession();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    s.setstream(new DataOutputStream(out));
    return out;
  }

  private void host(String t)
  {
    // getBytes uses the default charset; the escape and control bytes the tests send are ASCII, so
    // each char gives one byte.
    byte[] b = t.getBytes();
    s.procstream(b, b.length);
  }

  private void startReader()
  {
    Thread t = new Thread(() -> {
      try
      {
        InputStream in = sock.getInputStream();
        byte[] b = new byte[4096];
        // The loop ends at end of stream, or with an exception once close() shuts the socket.
        for (int n; (n = in.read(b)) > 0;)
          s.procstream(b, n);
      }
      catch (Exception e)
      {
      }
    });
    t.setDaemon(true);
    t.start();
  }

  @After
  public void close() throws Exception
  {
    if (sock != null)
      sock.close();
    if (server != null)
      server.close();
  }

  private char[] chars = new char[SIZE];
  private int[] attrs = new int[SIZE];

  /**
   * chars and attrs are reused, so after screen() or waitFor a test can read the last snapshot
   * from them directly.
   */
  private String screen()
  {
    s.display(0, SIZE, chars, attrs);
    return new String(chars);
  }

  private String row(int r)
  {
    return screen().substring(r * 80, r * 80 + 80);
  }

  /** Waits (5 s at most) for the pattern on the screen; returns the row where it starts. */
  private int waitFor(String regex) throws InterruptedException
  {
    // Up to 100 polls, 50 ms apart; a match at offset 170 returns row 2. On failure the screen is
    // printed in 80-character lines.
    for (int i = 0; i < 100; i++)
    {
      Matcher m = Pattern.compile(regex).matcher(screen());
      if (m.find())
        return m.start() / 80;
      Thread.sleep(50);
    }
    fail("not on the screen: " + regex + "\n" + screen().replaceAll("(.{80})", "$1\n"));
    return -1;
  }

  private void type(String t)
  {
    for (char c : t.toCharArray())
      s.keyhandle(c, 0);
  }

  private void command(String c, String answer) throws InterruptedException
  {
    type(c);
    s.keyhandle(ENTER, 1);
    waitFor(answer);
  }

  @Test
  public void telnetNegotiationSendsDeviceTypeWindowAndFollowsEcho() throws Exception
  {
    connect();
    startReader();
    waitFor("Type HELP");
    // Row 1 starting with ":WHO " shows the host echoing the command after the prompt.
    command("WHO", "terminal type 700, window 80x24, echo by host");
    assertTrue(row(1).startsWith(":WHO "));
    command("ECHO", "echo goes to the terminal");
    command("WHO", "echo by terminal");
    // If both sides echoed, the line would show doubled letters such as ":WWH".
    assertTrue(screen().contains(":WHO  ") && !screen().contains(":WWH"));
  }

  @Test
  public void hostDrawsWithAddressingEnhancementsLineDrawingEditingMarginsAndMemory() throws Exception
  {
    connect();
    startReader();
    waitFor("Type HELP");
    command("DRAW hi", "" + (char) (0x4e01 + 'G' - 33));
    assertEquals(0x4e01 + 'R' - 33, chars[80 + 4]);           // corner
    assertEquals(0x400000, attrs[80 + 4] & 0x400000);
    assertEquals(0, attrs[2 * 80 + 5] & 0x400000);
    int[] enh = {0x110, 0x120, 0x140, 0};                    // inverse, underline, blinking, half bright
    for (int i = 0; i < 4; i++)
      assertEquals(enh[i] | 7, attrs[(2 + i) * 80 + 7]);
    command("EDIT abcdefghij", "^inserted line");
    // The first 400 chars are five rows; runs of two or more spaces become | so the rows compare
    // as one string.
    assertEquals("inserted line|abcdefghij|abcde<ins>fghij|abcdehij|abcde|",
        screen().substring(0, 400).replaceAll(" {2,}", "|"));
    command("TABS a b c", "b              c");
    int r = waitFor("a              b");
    assertEquals("     a              b              c", row(r).substring(0, 36));
    // The row starts with five spaces followed by "a b c " repeated, up to column 60.
    assertEquals(("     " + "a b c ".repeat(10)).substring(0, 60), row(r + 1).substring(0, 60));
    assertTrue(row(r + 2).startsWith("      b c a"));            // wrapped at the right margin
    command("SCROLL 40", "line 40 of 40");
    assertFalse(screen().contains("line 1 of 40"));
    s.keyhandle(PREV_PAGE, 1);
    waitFor("line 1 of 40");
  }

  @Test
  public void userKeysFromTheHostShowTheirLabelsAndAnswerKeyAndClick() throws Exception
  {
    connect();
    startReader();
    waitFor("Type HELP");
    // Before KEYS, row 24 shows the default label f1.
    assertEquals("   f1  ", row(24).substring(0, 7));
    command("KEYS", "user keys defined");
    assertEquals("HELP     WHO", row(24).substring(0, 12));
    assertEquals("  key f1   key f2", row(25).substring(0, 17));
    assertEquals("STATUS", row(24).substring(45, 51));
    s.keyhandle(F1, 1);
    waitFor("Commands:");
    // f2's label is WHO, so the click makes the host answer with the WHO line.
    s.setCursor(25 * 80 + 11);                                // click on the label of f2
    waitFor("terminal type 700");
  }

  @Test
  public void typedCharactersAndEditingKeysFollowTheDisplaySettings() throws Exception
  {
    // Keys are typed before startReader, so what shows is only local echo. abc leaves the cursor
    // at 3, two LEFTs reach b at 1, DELETE gives ac, and INSERT then XY give aXYc. The host still
    // reports abcXY, the characters in the order typed.
    connect("localecho", "true", "newline", "true");
    type("abc");                                            // local echo before the host says anything
    s.keyhandle(LEFT, 1);
    s.keyhandle(LEFT, 1);
    s.keyhandle(DELETE, 1);
    s.keyhandle(INSERT, 1);
    type("XY");
    assertEquals("aXYc ", row(0).substring(0, 5));
    s.keyhandle(ENTER, 1);
    startReader();
    waitFor("you typed: abcXY");
    command("WHO", "echo by host, lines end with CR LF");
    // Splitting with limit -1 counts occurrences: exactly one means the command shows once, not
    // also echoed locally.
    assertEquals(1, screen().split(":WHO ", -1).length - 1);
  }

  @Test
  public void blockModeSendsTheLineAfterTheHandshake() throws Exception
  {
    connect();
    startReader();
    waitFor("Type HELP");
    command("BLOCK", "Name: ");
    // In block mode there is one field, starting at 0 and covering all SIZE cells.
    assertArrayEquals(new int[] {1, 0xE0000000, 0, 0, SIZE}, s.getFieldsEx());
    // xyz goes right after "Name: " on row 2, at column 6.
    s.writeInPS(2 * 80 + 6, "xyz", 0, false);
    s.keyhandle(BLOCK_ENTER, 1);
    // The brackets are escaped because waitFor takes a regex.
    waitFor("block received: \\[Name: xyz\\]");
  }

  @Test
  public void statusRequestsAreAnsweredOnDC1() throws Exception
  {
    connect();
    startReader();
    waitFor("Type HELP");
    command("STATUS", "cursor at row");
    int r = waitFor("cursor at row 2 column 0, terminal id 700, status 0500000");
    assertEquals(2, r);
  }

  @Test
  public void hostLocksTheKeyboardUntilReset() throws Exception
  {
    connect();
    startReader();
    waitFor("Type HELP");
    command("LOCK 5", "locked for 5 s");
    char[] st = new char[30];
    s.getstatusline(30, st);
    assertEquals("KB Lockd", new String(st, 0, 8));
    assertEquals(1, s.keyhandle('x', 0)[1]);                // refused with a beep
    s.keyhandle(RESET, 1);
    s.getstatusline(30, st);
    // After RESET the status line no longer starts with the lock text.
    assertEquals(' ', st[0]);
  }

  @Test
  public void transmitOnlyUserKeyWaitsForDC1UnlessHandshakeIsInhibited() throws Exception
  {
    ByteArrayOutputStream out = offline();
    // The escape sequence gives f1 the text HELP; the checks below show it is sent only after DC1.
    host("\033&f2a1k4d4LkeyaHELP");
    s.keyhandle(F1, 1);
    assertEquals("\022\r", out.toString());                    // DC2: the key waits for DC1
    host("\021");
    assertEquals("\022\rHELP\r", out.toString());
    // Clearing the buffer lets the next check see only the output of the second F1.
    out.reset();
    host("\033&s1G");                                         // handshake inhibited
    s.keyhandle(F1, 1);
    assertEquals("HELP\r", out.toString());
  }

  @Test
  public void redefinedCharacterReplacesItsGlyph() throws Exception
  {
    offline();
    // base is the glyph table's length before any redefinition; each redefined glyph takes 9
    // chars. Redefining the same character reuses its slot, so the length stays base + 9.
    int base = s.strspecialchar.length;
    host("\033*y33n!0123Z");
    assertEquals(' ', screen().charAt(0));
    String first = new String(s.strspecialchar, base, 9);
    host("\033*y33n!3210Z");                                  // the first glyph is no longer used
    assertEquals(base + 9, s.strspecialchar.length);
    assertNotEquals(first, new String(s.strspecialchar, base, 9));
    assertEquals(' ', screen().charAt(0));
  }
}
