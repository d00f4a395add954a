/*
 * Exercises the 3270 session's screen handling through GatewaySession: the starting code,
 * field-mode screens with status line and cursor, the input window, field editing keys, AID keys
 * that lock the keyboard, the field list, and a host reset. One Gateway3270 is shared by the
 * class, started in up and closed in down; tests that need other gateway options start their own.
 * Element 1 of the array that type, key and setCursor return is 1 when the input is refused, as
 * the protected-field and locked-keyboard checks show.
 */
package hob.comm.b;

import static org.junit.Assert.*;

import host.gateway.Gateway3270;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The 3270 session's jobs, through the shipped settings and the stand-in gateway. */
public class DSHOBY2Test
{
  /**
   * DSHOBY2LogonTest and DSHOBY2PrintTest use ENTER from here.
   */
  static final int ENTER = 0x2EE10027, TAB = 0x2EE00033, BTAB = 0x2E60001D, BS = 0x2EE0001C,
      DEL = 0x2EE00027, UP = 0x2EE00022, DOWN = 0x2EE0001F, LEFT = 0x2EE00021, RIGHT = 0x2EE00020,
      HOME = 0x2EE00030, END = 0x2860002B, INS = 0x2EE0004D, RESET = 0x28620009, CLEAR = 0x22610026,
      EEOF = 0x2860002C, EINP = 0x2860002E, PA2 = 0x20210002, ATTN = 0x20620001, NL = 0x20600031,
      FM = 0x2060002A, CSEL = 0x28610025, P1 = 0x20220004;
  static Gateway3270 gw;

  @BeforeClass
  public static void up() throws Exception
  {
    gw = GatewaySession.gateway();
  }

  @AfterClass
  public static void down() throws Exception
  {
    gw.close();
  }

  /**
   * PF codes follow on from 0x10003: pf(3) is 0x10006 and pf(24) is 0x1001B.
   */
  static int pf(int n)
  {
    return 0x10003 + n;
  }

  /**
   * Opens a session, picks option 1 from the main menu and returns once the form shows; the caller
   * must close the session.
   */
  static GatewaySession form(Gateway3270 g) throws Exception
  {
    GatewaySession s = new GatewaySession(g);
    s.waitFor("MAIN MENU");
    s.type("1");
    s.key(ENTER);
    s.waitFor("Name ...:");
    return s;
  }

  @Test
  public void startCodeCarriesUserOrNumberOrDefaultUserDeviceAndPrinterDriver() throws Exception
  {
    // printer.driver=12 comes back in the start line the host shows.
    try (GatewaySession g = new GatewaySession(gw, "printer.driver=12"))
    {
      g.waitFor("User TESTER  device LU01  printer driver 12");
    }
    // A gateway with ident=false; an empty user with userid 4711 shows as "User number 4711", and
    // an empty user and key fall back to GUEST, both with a blank device.
    Gateway3270 plain = GatewaySession.gateway("ident=false");
    try (GatewaySession g = new GatewaySession(plain, "user=", "userid=4711");
        GatewaySession h = new GatewaySession(plain, "user=", "key="))
    {
      g.waitFor("User number 4711  device  ");
      h.waitFor("User GUEST  device  ");
    }
    plain.close();
  }

  @Test
  public void hostScreensInFieldModeWithSizeCursorSubMessagesAndMovedRows() throws Exception
  {
    // rows=32 makes the host screen 32 rows high, which irowa reports.
    Gateway3270 big = GatewaySession.gateway("rows=32");
    try (GatewaySession g = new GatewaySession(big))
    {
      g.waitFor("MAIN MENU");
      assertEquals(32, g.s.irowa);
      assertEquals(20 * 80 + 13, g.s.icursora);
      assertTrue(g.status(), g.status().startsWith("A P1 I Alpha-num"));
      g.type("7");
      g.key(ENTER);
      g.waitFor("Unknown option '7'");
      // After the host's error the status shows lock in columns 17 to 20 and M at 34, and alarms
      // has risen to 1; RESET clears the lock.
      assertEquals("lock", g.status().substring(17, 21));
      assertEquals('M', g.status().charAt(34));
      assertEquals(1, g.alarms);
      g.key(RESET);
      assertEquals("    ", g.status().substring(17, 21));
      g.type("1");
      g.key(ENTER);
      g.waitFor("Name ...:");
      // Z and P are the one-based row and column: the name field at 3*80+11 shows Z 4 P 12.
      assertTrue(g.status(), g.status().endsWith("S 1  Z 4  P 12  "));
      g.key(ENTER);
      g.waitFor("Type a name or a city first");
      assertEquals(2, g.alarms);
      g.type("Ann");
      g.key(ENTER);
      g.waitFor("Entry 1 added");
      g.type("Bob");
      g.key(ENTER);
      g.waitFor("Entry 2 added");
      // The newer entry is listed first: Bob on row 8 above Ann on row 9.
      assertEquals("   2. Bob from -", g.row(8).substring(0, 16));
      assertEquals("   1. Ann from -", g.row(9).substring(0, 16));
      g.key(pf(5));                                         // the host asks for a read
      g.waitFor("The host read the screen: cursor in row 4 column 12");
    }
    big.close();
  }

  @Test
  public void inputWindowWithKeyTableAndKeyPairs() throws Exception
  {
    try (GatewaySession g = new GatewaySession(gw))
    {
      g.waitFor("MAIN MENU");
      g.type("2");
      g.key(ENTER);
      g.waitFor("INPUT WINDOW");
      assertEquals('H', g.status().charAt(5));
      assertEquals(4 * 80 + 7, g.s.icursora);
      g.type("ab,c");
      // Moving the cursor to row 3, column 0 of the input window's screen is refused.
      assertEquals(1, g.s.setCursor(3 * 80)[1]);
      g.key(ENTER);
      g.waitFor("You typed: AB.C");
      g.key(pf(3));
      g.waitFor("Back from the input window");
    }
  }

  @Test
  public void typedKeysAndEditingKeysInTheInputFields() throws Exception
  {
    try (GatewaySession g = form(gw))
    {
      // Name and city fields start at column 11 of rows 3 and 4.
      int name = 3 * 80 + 11, city = 4 * 80 + 11;
      g.s.setCursor(name - 3);
      assertEquals(1, g.type("x")[1]);                      // protected
      g.s.setCursor(name);
      assertEquals(1, g.type("\u0100")[1]);                 // no EBCDIC code
      // Trace: after Smiithx the cursor is at 7; BS removes x and leaves it at 6; three LEFTs
      // reach the second i at 3, and DEL leaves Smith. In the city field, Brlin leaves the cursor
      // at 5, four LEFTs reach r at 1, and INS then e give Berlin.
      g.type("Smiithx");
      g.key(BS);
      for (int i = 0; i < 3; i++)
        g.key(LEFT);
      g.key(DEL);
      g.key(TAB);
      assertEquals(city, g.s.icursora);
      g.type("Brlin");
      for (int i = 0; i < 4; i++)
        g.key(LEFT);
      g.key(INS);
      assertEquals("Insert", g.status().substring(23, 29));
      g.type("e");
      g.key(RESET);
      assertEquals("      ", g.status().substring(23, 29));
      g.key(END);
      assertEquals(city + 6, g.s.icursora);
      assertEquals("Smith   Berlin", g.row(3).substring(11, 18) + " " + g.row(4).substring(11, 17));
      g.key(BTAB);
      assertEquals(name, g.s.icursora);
      g.key(TAB);
      g.key(HOME);
      assertEquals(name, g.s.icursora);
      // These keys leave the cursor at city+2, so EEOF cuts Berlin to Be.
      g.key(NL);
      g.key(UP);
      g.key(DOWN);
      g.key(RIGHT);
      g.key(RIGHT);
      g.key(EEOF);
      assertEquals("Be    ", g.row(4).substring(11, 17));
      g.key(FM);
      // FM stores 0x1c at the cursor, and the cursor moves on to the next input field, which wraps
      // around to name.
      assertEquals(0x1c, g.s.strcharb[city + 2]);
      assertEquals(name, g.s.icursora);
      g.key(TAB);
      g.key(EINP);
      // EINP empties both input fields and puts the cursor back at the first one.
      assertEquals(name, g.s.icursora);
      assertEquals("", (g.row(3).substring(11, 31) + g.row(4).substring(11, 31)).trim());
      g.type("?");
      g.key(HOME);
      g.key(CSEL);
      assertEquals('<', g.row(3).charAt(11));
    }
  }

  @Test
  public void aidKeysSendTheChangedFieldsAndLockTheKeyboardUntilTheHostAnswers() throws Exception
  {
    try (GatewaySession g = form(gw))
    {
      g.type("Smith");
      // The checks run inside synchronized (g.s) right after ENTER: the status shows System,
      // typing and TAB are refused, and the screen stays the same.
      synchronized (g.s)
      {
        g.key(ENTER);
        assertEquals("System", g.status().substring(7, 13));
        String before = g.screen();
        assertEquals(1, g.type("x")[1]);
        assertEquals(1, g.key(TAB)[1]);
        assertEquals(before, g.screen());
      }
      g.waitFor("1. Smith from -");
      assertEquals("Alpha-num", g.status().substring(7, 16));
      g.key(pf(24));
      g.waitFor("Key PF24");
      g.key(PA2);
      g.waitFor("Key PA2");
      g.key(ATTN);
      g.waitFor("Key Attention");
      g.key(CLEAR);
      g.waitFor("The form again");
      g.key(pf(3));
      g.waitFor("Back from the form");
      g.key(P1);
      g.waitFor("Key P1");
    }
  }

  @Test
  public void statusLineFieldListAndCursor() throws Exception
  {
    try (GatewaySession g = form(gw))
    {
      // f[0] is the field count, followed by four ints per field. The second field, name, has no
      // protected bit, positions 3*80+10 and 3*80+11, and length 20.
      int[] f = g.s.getFieldsEx();
      assertEquals(5, f[0]);
      assertNotEquals(0, f[1] & 0x20000000);                // protected
      assertArrayEquals(new int[] {3 * 80 + 10, 3 * 80 + 11, 20}, new int[] {f[6], f[7], f[8]});
      assertEquals(0, f[5] & 0x20000000);
      g.s.setCursor(5 * 80 + 40);
      assertTrue(g.status(), g.status().startsWith("A P1 I Alpha-num"));
      assertTrue(g.status(), g.status().endsWith("S 1  Z 6  P 41  "));
    }
  }

  @Test
  public void hostResetEndsTheSessionWithItsCode() throws Exception
  {
    try (GatewaySession g = new GatewaySession(gw))
    {
      g.waitFor("MAIN MENU");
      g.type("x12");
      g.key(ENTER);
      for (int i = 0; i < 100 && g.error == 0; i++)
        Thread.sleep(50);
      // The host ends the session after x12 with 5112; the loop above waits up to 5 s for it.
      assertEquals(5112, g.error);
    }
  }
}
