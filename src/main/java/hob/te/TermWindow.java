/*
 * Shows a session in an AWT window and connects it to the host. The constructor gets the session
 * from the Soul, measures the font, adds menus and listeners, and starts run on its own thread.
 * run opens the socket, gives the session its output stream and passes every block it reads to
 * procstream. Each repaint pulls the characters, attributes and status line from the session. sock
 * is shared by the reader thread and the AWT thread; while it is null, keys, clicks and transfers
 * are ignored.
 */
package hob.te;

import hob.comm.DSSUP;
import hob.comm.b.DS9750Prt;
import hob.comm.b.DSHOBY2;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * The terminal window: paints the session's screen and status line, passes keys and mouse
 * clicks to the session and runs its connection to the host.
 */
public class TermWindow extends Frame implements Runnable
{
  /**
   * These are masks of getModifiersEx. keyPressed keeps only shift, control and alt, and a table
   * row matches only that exact combination.
   */
  static final int S = KeyEvent.SHIFT_DOWN_MASK, C = KeyEvent.CTRL_DOWN_MASK;
  /** Key, modifiers, key code of the sessions. F1-F12 (F13-F24 with shift) are computed. */
  static final int[][] KEYS = {
    {KeyEvent.VK_ENTER, 0, 0x2EE10027}, {KeyEvent.VK_ENTER, S, 0x20600031},
    {KeyEvent.VK_TAB, 0, 0x2EE00033}, {KeyEvent.VK_TAB, S, 0x2E60001D},
    {KeyEvent.VK_BACK_SPACE, 0, 0x2EE0001C}, {KeyEvent.VK_DELETE, 0, 0x2EE00027},
    {KeyEvent.VK_UP, 0, 0x2EE00022}, {KeyEvent.VK_DOWN, 0, 0x2EE0001F},
    {KeyEvent.VK_LEFT, 0, 0x2EE00021}, {KeyEvent.VK_RIGHT, 0, 0x2EE00020},
    {KeyEvent.VK_HOME, 0, 0x2EE00030}, {KeyEvent.VK_END, 0, 0x2860002B},
    {KeyEvent.VK_INSERT, 0, 0x2EE0004D}, {KeyEvent.VK_ESCAPE, 0, 0x28620009},
    {KeyEvent.VK_ESCAPE, S, 0x22610026}, {KeyEvent.VK_PAUSE, 0, 0x22610026},
    {KeyEvent.VK_END, C, 0x2860002C}, {KeyEvent.VK_DELETE, C, 0x2860002E},
    {KeyEvent.VK_F1, C, 0x20210001}, {KeyEvent.VK_F2, C, 0x20210002}, {KeyEvent.VK_F3, C, 0x20210003},
    {KeyEvent.VK_F4, C, 0x20620001}, {KeyEvent.VK_F5, C, 0x20620002}, {KeyEvent.VK_F6, C, 0x2060002A},
    {KeyEvent.VK_F7, C, 0x28610025}, {KeyEvent.VK_F8, C, 0x1017}};
  /** Colours 0-7 of the attributes' low bits (3270 order; 0 shows white). */
  static final Color[] COLORS = {Color.white, new Color(0x6080ff), Color.red, Color.pink,
    Color.green, Color.cyan, Color.yellow, Color.white};

  final Soul soul;
  final DSSUP sess;
  final String file;
  final Font font = new Font(Font.MONOSPACED, Font.PLAIN, 14);
  /**
   * These are the width of "M", the line height and the ascent. Every cell is cw by chh pixels,
   * with text on the baseline asc below the cell top.
   */
  final int cw, chh, asc;
  /**
   * paint fills these from the session; they grow to rows times columns and never shrink.
   */
  char[] chars = new char[0];
  int[] attrs = new int[0];
  final char[] status = new char[80];
  String msg = "";
  /**
   * Volatile because run sets it on its own thread while the AWT thread reads it.
   */
  volatile Socket sock;
  boolean streamed; // the session had a stream: its screen can be shown
  /**
   * Set when keyPressed sent the key as a function code, so that the keyTyped which follows for
   * the same key is dropped. Without it, Enter would also go out as a control character.
   */
  boolean keyDone;

  public TermWindow(Soul soul, String file) throws Exception
  {
    this.soul = soul;
    this.file = file;
    soul.mainFrame = this;
    sess = soul.createSession();
    setTitle(sess.getClass().getSimpleName() + " - " + file);
    FontMetrics fm = getFontMetrics(font);
    cw = fm.charWidth('M');
    chh = fm.getHeight();
    asc = fm.getAscent();
    MenuBar mb = new MenuBar();
    Menu m = new Menu("Session");
    MenuItem mi = new MenuItem("Load settings again");
    mi.addActionListener(e -> reload());
    m.add(mi);
    if (sess instanceof DSHOBY2)
    {
      mi = new MenuItem("File transfer...");
      mi.addActionListener(e -> transfer());
      m.add(mi);
    }
    mb.add(m);
    setMenuBar(mb);
    setFocusTraversalKeysEnabled(false);
    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        int k = e.getKeyCode(), mod = e.getModifiersEx() & (S | C | KeyEvent.ALT_DOWN_MASK), code = 0;
        // Applies to F1 to F12 alone or with shift only. F3 gives 0x10004 + 2 = 0x10006, and
        // shift+F3 adds 12 to give 0x10012. With control held, the table is searched instead.
        if (k >= KeyEvent.VK_F1 && k <= KeyEvent.VK_F12 && (mod & ~S) == 0)
          code = 0x10004 + k - KeyEvent.VK_F1 + (mod == S ? 12 : 0);
        // Rows are tried in order until one matches key and modifiers exactly. If none matches,
        // code stays 0 and the character goes out through keyTyped.
        for (int i = 0; i < KEYS.length && code == 0; i++)
          if (KEYS[i][0] == k && KEYS[i][1] == mod)
            code = KEYS[i][2];
        keyDone = code != 0;
        if (keyDone)
          key(code, 1);
      }

      public void keyTyped(KeyEvent e)
      {
        char c = e.getKeyChar();
        if (keyDone || c == KeyEvent.CHAR_UNDEFINED || c == 127)
          return;
        // For example, Ctrl+A types 1, which goes out as 83.
        if (c < ' ') // a control character goes as function key 82 + c
          key(82 + c, 1);
        else
          key(c, 0);
      }
    });
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        Insets in = getInsets();
        // The insets are subtracted first. With cw 8, a click 20 pixels right of the left inset
        // hits column 2, and the position sent is row * icola + col.
        int col = (e.getX() - in.left) / cw, row = (e.getY() - in.top) / chh;
        if (sock != null && col < sess.icola && row < sess.irowa)
          result(sess.setCursor(row * sess.icola + col));
      }
    });
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        end(null);
        System.exit(0);
      }
    });
    pack();
    fit();
    setVisible(true);
    new Thread(this).start();
  }

  /** Sizes the window to the session's screen, status line and message line. */
  void fit()
  {
    Insets in = getInsets();
    // The window is at least 80 columns wide, since the status line has 80. The two lines below
    // the screen hold the status line and the message.
    setSize(in.left + in.right + Math.max(sess.icola, 80) * cw, in.top + in.bottom + (sess.irowa + 2) * chh);
  }

  void key(int code, int mod)
  {
    if (sock != null)
      result(sess.keyhandle(code, mod));
  }

  /** Follows a new screen size and repaints. */
  void result(int[] r)
  {
    // Bit 0 of the first element marks a changed screen size, so the window is resized before it
    // repaints.
    if ((r[0] & 1) != 0)
      fit();
    repaint();
  }

  void reload()
  {
    try
    {
      // Reads the same file again. On an IOException the settings in use stay as they were.
      soul.reload(Soul.readSettings(file));
      show("Settings loaded again from " + file);
    }
    catch (IOException e)
    {
      show("Cannot load " + file + ": " + e);
    }
  }

  /** Asks for the direction, the PC file and the host file, and starts the transfer. */
  void transfer()
  {
    Dialog d = new Dialog(this, "File transfer", true);
    Choice dir = new Choice();
    dir.add("Send to host");
    dir.add("Receive from host");
    TextField pc = new TextField(30), host = new TextField(30);
    Button ok = new Button("Start");
    d.setLayout(new GridLayout(4, 2));
    d.add(new Label("Direction"));
    d.add(dir);
    d.add(new Label("PC file"));
    d.add(pc);
    d.add(new Label("Host file"));
    d.add(host);
    d.add(ok);
    ok.addActionListener(e -> d.dispose());
    d.pack();
    // The modal dialog blocks here until Start disposes it, and only then are the fields read.
    d.setVisible(true);
    SchFT ft = new SchFT();
    ft.iPktSize = Integer.parseInt(soul.settings.getProperty("ft.packetsize", "2048"));
    // Nothing starts without a connection or with an empty file name. Choice index 0 means sending
    // to the host.
    if (sock != null && pc.getText().length() > 0 && host.getText().length() > 0)
      ((DSHOBY2) sess).startFT(this, dir.getSelectedIndex() == 0, pc.getText(), host.getText(), ft);
    repaint();
  }

  void show(String s)
  {
    msg = s;
    repaint();
  }

  /** Connects to the host (the 9750 print session: to its own listen port) and reads. */
  public void run()
  {
    try
    {
      String host = "127.0.0.1";
      int port;
      // The 9750 print session is reached at its own listen port on this machine instead of the
      // scheme's host and port.
      if (sess instanceof DS9750Prt)
        port = ((DS9750Prt) sess).getListenPort();
      else
      {
        SocketsData sd = soul.getActiveConnScheme().getSubConnection().getSocketsData();
        host = sd.getHostName();
        port = sd.getPort();
      }
      show("Connecting to " + host + ":" + port);
      Socket s = new Socket(host, port);
      // The session gets its output stream before sock is set, so no key or click reaches it
      // before it can send.
      sess.setstream(new DataOutputStream(s.getOutputStream()));
      sock = s;
      streamed = true;
      show("Connected to " + host + ":" + port);
      InputStream in = s.getInputStream();
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
      {
        int[] r = sess.procstream(buf, n);
        // A null result, or a positive error code in the tenth element, ends the connection and
        // puts that code in the message.
        if (r == null || r[9] > 0)
        {
          end("Connection ended: " + (r == null ? "error in the data stream" : "error " + r[9]));
          return;
        }
        result(r);
      }
      end("The host closed the connection");
    }
    catch (Exception e)
    {
      end("Connection ended: " + e);
    }
  }

  /** Ends the connection with setstream(null) and shows why. */
  synchronized void end(String why)
  {
    // Both run and windowClosing call this, hence the synchronisation. The first call closes the
    // socket and tells the session; later calls only change the message.
    if (sock != null)
    {
      try
      {
        sock.close();
      }
      catch (IOException e)
      {
      }
      sock = null;
      sess.setstream(null);
    }
    show(why);
  }

  public void update(Graphics g)
  {
    // Overridden so that the window is not cleared first, since paint covers it with a full image;
    // this avoids flicker.
    paint(g);
  }

  public void paint(Graphics g0)
  {
    int rows = sess.irowa, cols = sess.icola, n = rows * cols, w = Math.max(cols, 80) * cw;
    if (chars.length < n)
    {
      chars = new char[n];
      attrs = new int[n];
    }
    Arrays.fill(status, ' ');
    if (streamed)
    {
      sess.display(0, n, chars, attrs);
      sess.getstatusline(80, status);
    }
    // Everything is drawn into an image first and copied in one step. The image is rows + 2 lines
    // high, for the status line and the message line.
    Image img = createImage(w, (rows + 2) * chh);
    Graphics g = img.getGraphics();
    g.setFont(font);
    g.setColor(Color.black);
    g.fillRect(0, 0, w, (rows + 2) * chh);
    for (int i = 0; i < n; i++)
      cell(g, i % cols, i / cols, chars[i], attrs[i]);
    for (int i = 0; i < 80; i++)
      cell(g, i, rows, status[i], 5);
    g.setColor(Color.gray);
    g.drawLine(0, rows * chh, w, rows * chh);
    if (msg != null)
    {
      g.setColor(Color.yellow);
      g.drawString(msg, 0, (rows + 1) * chh + asc);
    }
    int c = sess.icursora;
    // The cursor is a 2-pixel bar at the bottom of its cell; a position outside the screen shows
    // no cursor.
    if (c >= 0 && c < n)
    {
      g.setColor(Color.white);
      g.fillRect(c % cols * cw, (c / cols + 1) * chh - 2, cw, 2);
    }
    Insets in = getInsets();
    g0.drawImage(img, in.left, in.top, null);
    g.dispose();
  }

  /**
   * Paints one cell: colour in the low 3 bits, 0x10 reverse, 0x20 underline; 0x1000 (not to be
   * shown) shows no character; 0x400000 (the session's own character set) shows the glyph that
   * strspecialchar holds for it: from the code in [0] on, 10 chars a glyph, width and height,
   * then the rows of pixels two to a char, bit 7 left. Where it holds none, the character shows.
   */
  void cell(Graphics g, int x, int y, char c, int a)
  {
    Color fg = COLORS[a & 7], bg = Color.black;
    if ((a & 0x10) != 0)
    {
      bg = fg;
      fg = Color.black;
    }
    g.setColor(bg);
    g.fillRect(x * cw, y * chh, cw, chh);
    g.setColor(fg);
    char[] t = sess.strspecialchar;
    // gi is 0 for an ordinary character. For example, t[0] = 0x100 and c = 0x102 give gi = 21, so
    // slots 21 to 30 hold that glyph.
    int gi = (a & 0x400000) != 0 ? 1 + (c - t[0]) * 10 : 0;
    // A glyph is drawn only when all ten slots exist and its size is not zero. A character below
    // t[0] gives a negative gi and is drawn as text.
    if (gi > 0 && gi + 9 < t.length && t[gi] != 0)
    {
      int w = t[gi] >> 8, h = t[gi] & 0xff;
      for (int r = 0; r < h; r++)
        for (int px = 0; px < w; px++)
          if ((t[gi + 1 + r / 2] >> (r % 2 == 0 ? 8 : 0) << px & 0x80) != 0)
            g.fillRect(x * cw + px * cw / w, y * chh + r * chh / h, cw / w + 1, chh / h + 1);
    }
    else if (c > ' ' && (a & 0x1000) == 0)
      g.drawString(String.valueOf(c), x * cw, y * chh + asc);
    // The underline goes on the bottom pixel row of the cell.
    if ((a & 0x20) != 0)
      g.drawLine(x * cw, y * chh + chh - 1, x * cw + cw - 1, y * chh + chh - 1);
  }
}
