/*
 * Runs file transfers of a DSHOBY2 session against a gateway whose ftdir setting names the host's
 * folder, starting each one from the input window. One test sends a 3000-byte file to the host,
 * receives it back and compares the bytes both ways. The other swaps in a log sink and checks the
 * codes logged for a missing host file, a missing PC file and an idle session.
 */
package hob.comm.b;

import static org.junit.Assert.*;

import hob.te.SchFT;
import hob.te.Soul;
import hob.tools.logging.Log;
import host.gateway.Gateway3270;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File transfer of the 3270 session (DSHOBY2.startFT, FT3270) with the stand-in host's folder. */
public class FT3270Test
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Option 2 and Enter lead from the main menu to the input window, and waitFor also waits for the
   * keyboard to be freed.
   */
  GatewaySession window(Gateway3270 gw) throws Exception
  {
    GatewaySession g = new GatewaySession(gw);
    g.waitFor("MAIN MENU");
    g.type("2");
    g.key(DSHOBY2Test.ENTER);
    g.waitFor("INPUT WINDOW");
    return g;
  }

  @Test
  public void sendToTheHostAndReceiveBackInRecordsOfBothSizes() throws Exception
  {
    File host = dir.newFolder("host"), pc = dir.newFile("pc.bin"), back = new File(dir.getRoot(), "back.bin");
    byte[] b = new byte[3000];
    // The first 500 bytes are a run of 0xff, which packs as repeats and doubles as IAC; the rest
    // vary, e.g. 501*7=3507 keeps its low byte 0xB3.
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) (i < 500 ? 0xff : i * 7);
    Files.write(pc.toPath(), b);
    Gateway3270 gw = GatewaySession.gateway("ftdir=" + host);
    try (GatewaySession g = window(gw))
    {
      SchFT ft = new SchFT();
      ft.iPktSize = 700;
      assertTrue(g.s.startFT(null, true, pc.getPath(), "DATA.BIN", ft));
      g.waitFor("TRANS03 File transfer complete");
      assertArrayEquals(b, Files.readAllBytes(new File(host, "DATA.BIN").toPath()));
      // The same host name is now received into back.bin.
      assertTrue(g.s.startFT(null, false, back.getPath(), "DATA.BIN", ft));
      g.waitFor("TRANS03 File transfer complete");
      assertArrayEquals(b, Files.readAllBytes(back.toPath()));
    }
    gw.close();
  }

  @Test
  public void missingHostOrPcFileEndsWithItsCode() throws Exception
  {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    Log old = Log.ds_log;
    // Logged text goes to the buffer until the finally block restores the old log.
    Log.ds_log = new Log(new PrintStream(log, true));
    Gateway3270 gw = GatewaySession.gateway("ftdir=" + dir.getRoot());
    try (GatewaySession g = window(gw))
    {
      File pc = new File(dir.getRoot(), "none.txt");
      assertTrue(g.s.startFT(null, false, pc.getPath(), "NONE.TXT", new SchFT()));
      g.waitFor("TRANS34 Host file not found");
      assertTrue(log.toString(), log.toString().contains("4073 Error 4073 response 34"));
      assertFalse(pc.exists());
      // The failed receive left no PC file, so sending it fails at once.
      assertFalse(g.s.startFT(null, true, pc.getPath(), "NONE.TXT", new SchFT()));
      assertTrue(log.toString(), log.toString().contains("4079 Error 4079"));
      log.reset();
      // This session never gets a stream to the gateway.
      DSHOBY2 idle = (DSHOBY2) new Soul(Soul.readSettings("settings/hoby2.properties"), new String[0]).createSession();
      assertFalse(idle.startFT(null, true, pc.getPath(), "NONE.TXT", new SchFT()));   // no partition active
      assertTrue(log.toString(), log.toString().contains("4079 Error 4079"));
    }
    finally
    {
      Log.ds_log = old;
      gw.close();
    }
  }
}
