/*
 * Tests host printing in the 3270 session. Option p makes the host send a 40-line listing, which
 * lands in the temporary printer file with CRLF line ends. Row 22 then reports the byte count and
 * the acknowledged windows, and the hardcopy key appends the menu title and a form feed.
 */
package hob.comm.b;

import static org.junit.Assert.*;

import host.gateway.Gateway3270;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Host print of the 3270 session: the host's jobs go to the printer file of the settings. */
public class DSHOBY2PrintTest
{
  static final String WHO = "TESTER  device LU01  printer driver 0";

  @Test
  public void listingInEbcdicAcknowledgedByWindowThenHardcopyPlainToThePrinterFile() throws Exception
  {
    File f = File.createTempFile("hostprint", ".txt");
    Gateway3270 gw = GatewaySession.gateway();
    try (GatewaySession g = new GatewaySession(gw, "printer.file=" + f))
    {
      g.waitFor("MAIN MENU");
      g.type("p");
      g.key(DSHOBY2Test.ENTER);
      g.waitFor("Print job ended");
      String[] lines = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1)
          .split("\r\n");
      assertEquals(40, lines.length);
      assertEquals(" 1. Listing for " + WHO + ", translated by the session", lines[0]);
      assertTrue(lines[39], lines[39].startsWith("40. Listing for TESTER"));
      // n is the file length after the listing; windows are n / 1024 in integer division, for
      // example 2100 bytes give 2. The substring from n is exactly what the hardcopy added.
      long n = f.length();
      assertEquals("Print job ended: " + n + " bytes, " + n / 1024 + " acknowledged windows",
          g.row(22).trim());
      g.key(0x1017);                                        // hardcopy
      g.waitFor("0 acknowledged windows");
      String all = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
      assertEquals("Hardcopy of GATEWAY STAND-IN  MAIN MENU for " + WHO + "\r\n\f",
          all.substring((int) n));
    }
    finally
    {
      // Runs even when an assertion fails, so the gateway never stays open and the file never
      // stays behind.
      gw.close();
      f.delete();
    }
  }
}
