package host.gateway;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the 3270 gateway that DSHOBY2 (block protocol over telnet) connects to. It listens
 * on 127.0.0.1 and gives each session a BlockLink (the protocol) and a DemoApp (the host
 * application, whose screens follow from the fields and keys it gets).
 *
 * Start: java -cp target/classes host.gateway.Gateway3270 [port [name=value ...]]
 * Settings: port (3270; 0 takes a free one), ident (true: the session sends its identification
 * and device name before its start code), rows and cols of the host's screens (24, 80), ftdir
 * (folder of the host files of the file transfer, ftfiles), krbsecret (the Kerberos logon with
 * the secret shared with the sessions' krb.secret, see KerberosLogon), tn3270e (true: TN3270E
 * with an SSCP screen, see Tn3270e), lutype (LU type of its BIND, 2); the logon (Logon):
 * user.NAME=password[:key[:new]], askpassword, system, encrypt.
 */
public class Gateway3270
{
  public final Properties settings;
  private final ServerSocket server;
  private final Set<String> devices = ConcurrentHashMap.newKeySet();   // TN3270E devices in use

  public Gateway3270(Properties settings) throws IOException
  {
    this.settings = settings;
    server = new ServerSocket(Integer.parseInt(settings.getProperty("port", "3270")), 50,
        InetAddress.getLoopbackAddress());
  }

  public int getPort()
  {
    return server.getLocalPort();
  }

  /** Serves in a thread of its own. */
  public Gateway3270 start()
  {
    Thread t = new Thread(this::serve, "gateway");
    t.setDaemon(true);
    t.start();
    return this;
  }

  void serve()
  {
    try
    {
      while (true)
      {
        Socket s = server.accept();
        BlockLink link = Boolean.parseBoolean(settings.getProperty("tn3270e"))
            ? new Tn3270e(s, settings, devices) : new BlockLink(s, settings);
        new DemoApp(link);
        if (settings.stringPropertyNames().stream().anyMatch(n -> n.startsWith("user.")))
          new Logon(link);
        if (settings.getProperty("krbsecret") != null)
          new KerberosLogon(link);
        Thread t = new Thread(link, "gateway session");
        t.setDaemon(true);
        t.start();
      }
    }
    catch (IOException e)
    {
      // closed
    }
  }

  public void close() throws IOException
  {
    server.close();
  }

  public static void main(String[] args) throws IOException
  {
    Properties p = new Properties();
    if (args.length > 0)
      p.setProperty("port", args[0]);
    for (int i = 1; i < args.length; i++)
    {
      String[] kv = args[i].split("=", 2);
      p.setProperty(kv[0], kv.length > 1 ? kv[1] : "");
    }
    Gateway3270 g = new Gateway3270(p);
    System.out.println("3270 gateway stand-in on 127.0.0.1:" + g.getPort());
    g.serve();
  }
}
