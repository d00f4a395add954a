package hob.comm.b;

import static org.junit.Assert.fail;

import hob.te.Soul;
import host.gateway.Gateway3270;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;

/** DSHOBY2 joined to the stand-in gateway as the program joins it, from the shipped settings. */
class GatewaySession implements AutoCloseable
{
  final DSHOBY2 s;
  final Socket sock;
  final Thread reader;
  volatile int error;       // slot 9 of procstream's result, -1 for a protocol error
  volatile int alarms;      // results with slot 1 set

  /** A gateway on a free port with the settings given as name=value. */
  static Gateway3270 gateway(String... settings) throws Exception
  {
    return new Gateway3270(props(new Properties(), "port=0", settings)).start();
  }

  static Properties props(Properties p, String first, String... more)
  {
    for (String kv : (first + (more.length > 0 ? "," + String.join(",", more) : "")).split(","))
      p.setProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
    return p;
  }

  GatewaySession(Gateway3270 g, String... settings) throws Exception
  {
    Properties p = Soul.readSettings("settings/hoby2.properties");
    s = (DSHOBY2) new Soul(props(p, "port=" + g.getPort(), settings), new String[0]).createSession();
    sock = new Socket(p.getProperty("host"), g.getPort());
    s.setstream(new DataOutputStream(sock.getOutputStream()));
    Thread t = new Thread(() -> {
      byte[] b = new byte[4096];
      try
      {
        InputStream in = sock.getInputStream();
        for (int n; error == 0 && (n = in.read(b)) > 0; )
        {
          int[] r = s.procstream(b, n);
          error = r == null ? -1 : r[9];
          if (r != null && r[1] != 0)
            alarms++;
        }
      }
      catch (Exception e)
      {
        error = -2;
      }
    });
    t.setDaemon(true);
    t.start();
    reader = t;
  }

  String screen()
  {
    int n = s.irowa * s.icola;
    char[] c = new char[n];
    s.display(0, n, c, new int[n]);
    return new String(c).replace('\0', ' ');
  }

  String row(int r)
  {
    return screen().substring(r * s.icola, (r + 1) * s.icola);
  }

  String status()
  {
    char[] c = new char[80];
    s.getstatusline(80, c);
    return new String(c);
  }

  /** Waits up to five seconds for the text on the screen and the keyboard given free. */
  void waitFor(String text) throws InterruptedException
  {
    for (int i = 0; i < 100; i++)
    {
      synchronized (s)
      {
        if (screen().contains(text) && (s.byKeyBoard & 1) == 0 && s.icursora >= 0)
          return;
      }
      Thread.sleep(50);
    }
    fail("not on the screen: " + text + "\n" + screen().replaceAll("(.{80})", "$1\n"));
  }

  int[] key(int code)
  {
    return s.keyhandle(code, 1);
  }

  int[] type(String text)
  {
    int[] r = null;
    for (char c : text.toCharArray())
      r = s.keyhandle(c, 0);
    return r;
  }

  public void close() throws Exception
  {
    sock.close();
  }
}
