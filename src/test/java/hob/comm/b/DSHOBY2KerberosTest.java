/*
 * Tests the 3270 session's Kerberos logon against Gateway3270 with an empty user and key. If the
 * gateway's krbsecret matches, the session logs on and shows the user and device with error 0. If
 * it differs, the session ends with error -1 and writes the refusal code to standard error.
 */
package hob.comm.b;

import static org.junit.Assert.*;

import host.gateway.Gateway3270;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The 3270 session's Kerberos logon through the Kerberos stand-in and the stand-in gateway. */
public class DSHOBY2KerberosTest
{
  static GatewaySession logon(Gateway3270 gw) throws Exception
  {
    // krb.secret is set before the session is built; whether the gateway's krbsecret matches it
    // decides the outcome.
    System.setProperty("krb.secret", "s3cret");
    return new GatewaySession(gw, "kerberos=true", "user=", "key=");
  }

  @Test
  public void ticketMutualAnswerAndNonceLogOnWithoutPassword() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("krbsecret=s3cret");
    try (GatewaySession g = logon(gw))
    {
      g.waitFor("User " + System.getProperty("user.name") + "  device LU01");
      assertEquals(0, g.error);
    }
    gw.close();
  }

  @Test
  public void mutualAnswerOfAnotherServiceEndsTheLogonWithItsCode() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("krbsecret=other");
    PrintStream err = System.err;
    ByteArrayOutputStream seen = new ByteArrayOutputStream();
    // The refusal is reported on standard error, so it is captured here and restored in the
    // finally block.
    System.setErr(new PrintStream(seen, true));
    try (GatewaySession g = logon(gw))
    {
      for (int i = 0; i < 100 && !seen.toString().contains("code"); i++)
        Thread.sleep(50);
      assertEquals(-1, g.error);
      assertTrue(seen.toString(), seen.toString().contains("refused the Kerberos logon, code D5"));
      assertFalse(g.screen().contains("MAIN MENU"));
    }
    finally
    {
      System.setErr(err);
    }
    gw.close();
  }
}
