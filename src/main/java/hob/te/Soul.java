/*
 * Reads a settings file into Properties, builds from it the schemes that sessions fetch by number
 * through getScheme, and creates the session class that the "session" key names. The constructor
 * and reload both run load, which makes new scheme objects each time, so a caller that kept an
 * older scheme keeps its old values. reload then calls every registered BundleListener.
 */
package hob.te;

import hob.comm.DSSUP;
import hob.tools.BundleListener;
import hob.tools.CHM;
import hob.tools.HobContext;
import hob.tools.PrnInfo;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

/**
 * The program: reads the settings, fills the schemes that the sessions ask for and creates the
 * session that the settings name.
 */
public class Soul
{
  static final String[] RELINFO = {"1.0", "0", "0", "0"}; // release, revision, patch, per-patch

  /**
   * Command-line arguments after the settings file, which replaceArgs puts in place of their
   * placeholders.
   */
  private final String[] args;
  private final Vector listeners = new Vector();
  private SchConn schConn;
  private SchDisp schDisp;
  private SchHostPrn schHostPrn;
  private SchOthers schOthers;
  Properties settings;
  Frame mainFrame;

  public Soul(Properties settings, String[] args)
  {
    this.args = args;
    HobContext.setFeature("relinfo", RELINFO);
    load(settings);
  }

  /** Fills the schemes from the settings. */
  void load(Properties p)
  {
    settings = p;
    SCTELNET sub = new SCVTTELNET();
    sub.devName = p.getProperty("device");
    sub.socketsData.hostName = p.getProperty("host", "127.0.0.1");
    // Port and user id must be decimal numbers when present; otherwise Integer.parseInt throws
    // NumberFormatException, which ends the constructor.
    sub.socketsData.port = Integer.parseInt(p.getProperty("port", "23"));
    HobComData hc = sub.hobComData;
    hc.kerberosSupport = Boolean.parseBoolean(p.getProperty("kerberos"));
    hc.userName = p.getProperty("user", "");
    hc.userID = Integer.parseInt(p.getProperty("userid", "0"));
    hc.userPwd = p.getProperty("password", "");
    hc.encKey = p.getProperty("key", "");
    hc.prnsArr[0].fileName = p.getProperty("printer.file", "print.out");
    // The printer driver is read in hexadecimal, so "1A" gives 26.
    hc.prnDriver = Integer.parseInt(p.getProperty("printer.driver", "0"), 16);
    schConn = new SchConn();
    schConn.subConnection = sub;
    schDisp = new SchDisp();
    schDisp.autoWrap = Boolean.parseBoolean(p.getProperty("autowrap"));
    schDisp.localEcho = Boolean.parseBoolean(p.getProperty("localecho"));
    schDisp.newlineMode = Boolean.parseBoolean(p.getProperty("newline"));
    schHostPrn = new SchHostPrn();
    // The host print scheme shares this array, so both schemes see one PrnInfo and its file name.
    schHostPrn.prnsArr = hc.prnsArr;
    schOthers = new SchOthers();
    // All the settings go to the further settings, so getVal can read any key, such as
    // TableLanguage for DSSUP.LoadTable.
    schOthers.values = p;
    CHM.m_OurHome = p.getProperty("home", System.getProperty("user.dir"));
  }

  /** Loads the settings again and tells the listeners. */
  public void reload(Properties p)
  {
    load(p);
    for (int i = 0; i < listeners.size(); i++)
      ((BundleListener) listeners.elementAt(i)).onBundleChange();
  }

  /** Creates the session class that the setting "session" names. */
  public DSSUP createSession() throws Exception
  {
    // The class must be in hob.comm.b, extend DSSUP and have a public constructor that takes a
    // Soul. Without a "session" key the name ends in "null", and Class.forName throws
    // ClassNotFoundException.
    return (DSSUP) Class.forName("hob.comm.b." + settings.getProperty("session"))
        .getConstructor(Soul.class).newInstance(this);
  }

  public SchConn getActiveConnScheme()
  {
    return schConn;
  }

  public Object getScheme(int id)
  {
    switch (id)
    {
      case 229121:
        return schConn;
      case 228613:
        return schDisp;
      case 3601:
        return schHostPrn;
      case 32525:
        return schOthers;
      default:
        return null;
    }
  }

  public Frame getMainFrame()
  {
    return mainFrame;
  }

  /** Replaces %1 to %9 by the command-line arguments after the settings file. */
  public String replaceArgs(String s)
  {
    // Counting down replaces longer numbers first. With ten arguments, "%10" becomes args[9]
    // before "%1" could turn it into args[0] followed by "0".
    for (int i = args.length; i > 0; i--)
      s = s.replace("%" + i, args[i - 1]);
    return s;
  }

  public void addBundleListener(BundleListener l)
  {
    listeners.addElement(l);
  }

  /** Starts the program: args[0] is the settings file, the rest replace %1 to %9. */
  public static void main(String[] args) throws Exception
  {
    // With no argument at all, args[0] throws ArrayIndexOutOfBoundsException.
    new TermWindow(new Soul(readSettings(args[0]), Arrays.copyOfRange(args, 1, args.length)), args[0]);
  }

  public static Properties readSettings(String file) throws IOException
  {
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(file))
    {
      p.load(in);
    }
    return p;
  }
}
