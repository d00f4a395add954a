/*
 * Runs the 9750 print session from end to end. Each test reads the print9750 settings, points the
 * printer file and home at a temporary folder, builds the session through Soul, and connects a
 * loopback socket as the session's window. A daemon thread passes everything the window receives
 * back into procstream, so the session's status texts set its own status line. PrintHost9750 plays
 * the host: it prints a temporary file to port 102 and returns its log of protocol answers. After
 * each test the window is closed, and the test waits for port 102 to come free so that the next
 * session can bind it.
 */
package hob.comm.b;

import static org.junit.Assert.*;

import hob.te.Soul;
import host.print9750.PrintHost9750;

import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The 9750 print session as the program joins it: its window on getListenPort(), the host on 102. */
public class DS9750PrtTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private Soul soul;
  private DS9750Prt prt;
  private Socket win;
  private final StringBuffer sbWin = new StringBuffer(); // what the window got

  /**
   * Later key and value pairs override the shipped settings, so a test can change TID,
   * acknowledgement or printer file; kv must have an even length, or kv[i + 1] throws
   * ArrayIndexOutOfBoundsException.
   */
  private Properties settings(String... kv) throws Exception
  {
    Properties p = Soul.readSettings("settings/print9750.properties");
    p.setProperty("printer.file", new File(tmp.getRoot(), "print.txt").getPath());
    p.setProperty("home", tmp.getRoot().getPath());
    // Every test uses TableLanguage 8; printsHostLinesWithGermanTable expects that table's
    // characters in the print file.
    p.setProperty("TableLanguage", "8");
    for (int i = 0; i < kv.length; i += 2)
      p.setProperty(kv[i], kv[i + 1]);
    return p;
  }

  private void start(Properties p) throws Exception
  {
    soul = new Soul(p, new String[0]);
    prt = (DS9750Prt) soul.createSession();
    // The session listens for its window on getListenPort; setstream gives it the socket's output,
    // so what the session writes reaches the reader thread below.
    win = new Socket("127.0.0.1", prt.getListenPort());
    prt.setstream(new DataOutputStream(win.getOutputStream()));
    // The reader records each block in sbWin and also hands it to procstream, which is how the
    // status texts come back as input; it ends without a message once the socket closes.
    Thread t = new Thread(() -> {
      byte[] by = new byte[256];
      try
      {
        for (int n; (n = win.getInputStream().read(by)) > 0; )
        {
          // ISO_8859_1 maps each byte to one char, so sbWin holds the bytes exactly as they came.
          sbWin.append(new String(by, 0, n, StandardCharsets.ISO_8859_1));
          prt.procstream(by, n);
        }
      }
      catch (Exception e)
      {
      }
    });
    // A daemon thread blocked in read cannot keep the JVM alive after the tests.
    t.setDaemon(true);
    t.start();
    waitStatus("Warten auf Druckerdaten");
  }

  private void waitStatus(String s) throws Exception
  {
    char[] line = new char[80];
    // Polls up to 100 times, 50 ms apart, about 5 s in all; getstatusline fills the 80-char array
    // each time.
    for (int i = 0; i < 100 && !new String(line).contains(s); i++)
    {
      Thread.sleep(50);
      prt.getstatusline(80, line);
    }
    assertTrue(new String(line), new String(line).contains(s));
  }

  /** Prints the lines through the stand-in host and returns its log of the answers. */
  private String host(String... lines) throws Exception
  {
    File f = tmp.newFile();
    Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    String log = PrintHost9750.print(f.getPath(), "127.0.0.1", 102);
    // Waiting for the idle text again makes sure the print file is complete before the caller
    // reads it.
    waitStatus("Warten auf Druckerdaten"); // printer closed
    return log;
  }

  private String read(String name) throws Exception
  {
    return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), StandardCharsets.ISO_8859_1);
  }

  @After
  public void stop() throws Exception
  {
    if (win != null)
      win.close();
    awaitPrintPortFree();
  }

  /** Waits until the session that had port 102 frees it, which it does when its window has gone. */
  public static void awaitPrintPortFree() throws Exception
  {
    // Binding port 102 succeeds only once the old session has released it; try-with-resources
    // closes the probe socket at once. After 100 failed tries it returns without an error.
    for (int i = 0; i < 100; i++)
      try (ServerSocket s = new ServerSocket(102))
      {
        return;
      }
      catch (Exception e)
      {
        Thread.sleep(50);
      }
  }

  @Test
  public void printsHostLinesWithGermanTable() throws Exception
  {
    start(settings());
    // Ten digits repeated 20 times give a 200-character line.
    String sLong = "0123456789".repeat(20);
    host("Preis @ 5 DM | a{b}", sLong);
    // '@', '|', '{' and '}' of EBCDIC are the German table's '§', 'ö', 'ä' and 'ü'; the long line
    // came in three blocks
    assertEquals("Preis \u00a7 5 DM \u00f6 a\u00e4b\u00fc\n" + sLong + "\n", read("print.txt"));
    // The window must see the idle text first and last, with one or more texts of dots ending in a
    // line feed between them.
    assertTrue(sbWin.toString(),
        sbWin.toString().matches("Warten auf Druckerdaten(Druckerdaten empfangen\\.+\n)+Warten auf Druckerdaten"));
    byte[] by = "Druckerdaten empfangen.....\nWarten auf Druckerdaten".getBytes(); // two texts in one read
    prt.procstream(by, by.length);
    char[] line = new char[80];
    // Only the text after the last line feed stays on the status line.
    prt.getstatusline(80, line);
    assertEquals("Warten auf Druckerdaten", new String(line).trim());
    by = "Warten auf Druckerdaten".repeat(4).getBytes();       // more than the line, no line feed
    prt.procstream(by, by.length);
    prt.getstatusline(80, line);
    assertEquals(new String(by, 0, 80), new String(line));
  }

  @Test
  public void answersWithAckResponseAndTID() throws Exception
  {
    start(settings());
    String log = host("a", "b");
    // With the shipped settings each block gets an AK with its credit and next number; block 2
    // also gets a positive RESP, and every PRT has TID 35 and status 0.
    assertEquals("CC ref 1\n"
        + "AK credit 1 next 1\nPRT block 1 TID 35 status 0\n"
        + "AK credit 1 next 2\nRESP block 2 positive\nPRT block 2 TID 35 status 0\n"
        + "DC\n", log);
  }

  @Test
  public void takesNewSettingsOnBundleChange() throws Exception
  {
    start(settings());
    // reload swaps in new settings on the running session: TID 9763, PRT9750ACK off, and another
    // print file. The next job then has no AK lines, carries a different TID, and goes to new.txt.
    soul.reload(settings("TID", "9763", "PRT9750ACK", "no", "printer.file",
        new File(tmp.getRoot(), "new.txt").getPath()));
    String log = host("x");
    assertEquals("CC ref 1\nRESP block 1 positive\nPRT block 1 TID 4F status 0\nDC\n", log);
    assertEquals("x\n", read("new.txt"));
  }

  @Test
  public void writesTraceFile() throws Exception
  {
    start(settings("Trace", "yes"));
    host("hello");
    String trc = read("9750PRTtrc.txt");
    // The trace goes to 9750PRTtrc.txt in the home folder and records input and output blocks with
    // their lengths.
    assertTrue(trc, trc.contains("INPUT: Length = 25") && trc.contains("hello")
        && trc.contains("OUTPUT: Length = 11"));
  }
}
