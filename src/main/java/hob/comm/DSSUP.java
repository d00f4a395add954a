package hob.comm;

import hob.te.SchOthers;
import hob.te.Soul;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Base of the sessions: the screen buffer, cursor, keyboard state and EBCDIC tables that the
 * program and the session share, and the calls the program makes on any session.
 */
public abstract class DSSUP
{
  public Soul m_soul;
  public byte[] strcharb;           // characters of the screen
  public int irowa;                 // rows of the screen
  public int icola;                 // columns of the screen
  public int ichangeb;              // first changed position
  public int ichangee;              // end of the changed positions
  public int iseccur;               // second cursor, -1 = none
  public int icursora;              // cursor position
  public int byKeyBoard;            // keyboard state, bit 0 = locked
  public char[] strspecialchar;     // special characters of the display
  public boolean m_bConnEstabl;     // connection established
  public char[] m_cEtoU = new char[256];   // EBCDIC to char
  public byte[] m_byUtoE = new byte[1280]; // char to EBCDIC (typed keys up to 1279)
  public int m_iTableLanguage;      // 8 = German (IBM273), else international (IBM037)

  public abstract void setstream(Object dsout);
  public abstract int[] procstream(byte[] strpstream, int iplen);
  public abstract int display(int ipstart, int ipend, char[] strpchar, int[] strpattr);
  public abstract void getstatusline(int iplen, char[] strpline);
  public abstract int[] keyhandle(int ipkey, int ipmod);
  public abstract int[] setCursor(int ipos);
  public abstract int[] getFieldsEx();

  /**
   * Loads the EBCDIC code page of the table language that the settings give (TableLanguage, else
   * m_iTableLanguage as it stands) into m_cEtoU and m_byUtoE.
   */
  public void LoadTable()
  {
    String lang = ((SchOthers) m_soul.getScheme(32525)).getVal("TableLanguage");
    if (lang != null)
      m_iTableLanguage = Integer.parseInt(lang);
    Charset cs = Charset.forName(m_iTableLanguage == 8 ? "IBM273" : "IBM037");
    byte[] ba = new byte[256];
    for (int i = 0; i < 256; i++)
      ba[i] = (byte) i;
    CharBuffer cb = cs.decode(ByteBuffer.wrap(ba));
    for (int i = 0; i < 256; i++)
    {
      char c = cb.get(i);
      m_cEtoU[i] = c;
      if (c < 256)
        m_byUtoE[c] = (byte) i;
    }
  }

  /** 0 for a German default locale, else 1 (English). */
  public static int GetDefaultLanguage()
  {
    return Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage()) ? 0 : 1;
  }
}
