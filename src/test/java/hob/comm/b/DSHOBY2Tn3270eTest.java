/*
 * Tests the 3270 session over TN3270E with gateway option tn3270e=true. It covers the negotiated
 * device name and functions, a rejected device type, SSCP-LU data and the SSCP key, BIND and
 * UNBIND of the LU session, a BIND of another LU type, and the responses the header asks for. Each
 * session starts on the SSCP COMMANDS screen; logon types the logon command and waits for the main
 * menu, so the LU session is bound.
 */
package hob.comm.b;

import static org.junit.Assert.*;

import host.gateway.Gateway3270;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The 3270 session over TN3270E, through the shipped settings and the stand-in gateway. */
public class DSHOBY2Tn3270eTest
{
  /**
   * PF1 and PF3 equal pf(1) and pf(3) of DSHOBY2Test.
   */
  static final int ENTER = 0x2EE10027, SSCP = 0x20620002, PF1 = 0x10004, PF3 = 0x10006;

  static void command(GatewaySession g, String c)
  {
    g.type(c);
    g.key(ENTER);
  }

  static GatewaySession logon(Gateway3270 gw) throws Exception
  {
    GatewaySession g = new GatewaySession(gw);
    g.waitFor("COMMANDS");
    command(g, "logon");
    g.waitFor("MAIN MENU");
    return g;
  }

  @Test
  public void deviceTypeWithTheDeviceNameAndFunctionsAndARejectedDeviceType() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("tn3270e=true");
    PrintStream was = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    try (GatewaySession g = new GatewaySession(gw))
    {
      g.waitFor("(TN3270E)  LU01  IBM-3279-2-E");
      g.waitFor("FUNCTIONS: BIND-IMAGE RESPONSES SYSREQ");
      System.setOut(new PrintStream(log, true));
      // The rejection is printed on standard output, captured from here on; the loop waits up to 5
      // s for it before the second session closes.
      try (GatewaySession h = new GatewaySession(gw))        // LU01 is in use
      {
        for (int i = 0; i < 100 && !log.toString().contains("REJECT"); i++)
          Thread.sleep(50);
      }
    }
    finally
    {
      System.setOut(was);
      gw.close();
    }
    // The assertion runs after System.out is restored, so its message reaches the real output.
    assertTrue(log.toString(), log.toString().contains("TN3270E DEVICE TYPE REJECT REASON 5 1"));
  }

  @Test
  public void sscpDataShowsAndGoesWithEnterOrPfKeyAndTheSscpKeySwitchesModes() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("tn3270e=true");
    try (GatewaySession g = new GatewaySession(gw))
    {
      g.waitFor("COMMANDS");
      command(g, "hello");
      g.waitFor("UNKNOWN COMMAND HELLO");
      g.type("what");
      g.key(PF1);
      g.waitFor("UNKNOWN COMMAND WHAT");
      command(g, "logon");
      g.waitFor("MAIN MENU");
      // The first SSCP press suspends the LU session and shows SSCP data; the second brings the
      // menu back.
      g.key(SSCP);
      g.waitFor("LU SESSION SUSPENDED");
      assertFalse(g.screen().contains("MAIN MENU"));
      g.key(SSCP);
      g.waitFor("MAIN MENU");
    }
    gw.close();
  }

  @Test
  public void bindStartsTheBlockSessionUnbindClearsTo24x80AndNvtDataShowsAsText() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("tn3270e=true", "rows=32");
    try (GatewaySession g = logon(gw))
    {
      g.waitFor("User TESTER  device LU01");
      assertEquals(32, g.s.irowa);
      // x12 ends the LU session with code 12; the unbind clears the 32-row screen back to 24 by
      // 80.
      command(g, "x12");
      g.waitFor("LU SESSION ENDED WITH CODE 12");
      assertArrayEquals(new int[] {24, 80}, new int[] {g.s.irowa, g.s.icola});
      assertFalse(g.screen().contains("MAIN MENU"));
      command(g, "logoff");
      // The logoff text arrives as NVT data, so the screen is polled until it starts there.
      for (int i = 0; i < 100 && !g.screen().startsWith("Logged off LU01"); i++)
        Thread.sleep(50);
      assertTrue(g.screen(), g.screen().startsWith("Logged off LU01, "));
    }
    gw.close();
  }

  @Test
  public void bindOfAnotherLuTypeIsAProtocolError() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("tn3270e=true", "lutype=1");
    try (GatewaySession g = new GatewaySession(gw))
    {
      g.waitFor("COMMANDS");
      command(g, "logon");
      for (int i = 0; i < 100 && g.error == 0; i++)
        Thread.sleep(50);
      // A BIND with lutype=1 ends the session with error -1.
      assertEquals(-1, g.error);
    }
    gw.close();
  }

  @Test
  public void positiveAndNegativeResponsesAsTheHeaderAsks() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("tn3270e=true");
    try (GatewaySession g = logon(gw))
    {
      g.key(PF3);
      g.waitFor("ENDED WITH CODE 0, 2 POSITIVE RESPONSES");    // SSCP screen and menu
      command(g, "print x");                                   // SCS data to a display
      g.waitFor("NEGATIVE RESPONSE 02 TO RECORD 5");
    }
    gw.close();
  }
}
