package hob.te;

import hob.comm.b.DSHOBY2;
import hob.tools.CHM;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File transfer of a 3270 session (DFT): types the host's transfer command, then answers the
 * host's structured fields (open, get, insert, close) and reads or writes the PC file. The host
 * ends a transfer with a message "TRANSnn text"; 03 means complete, any other number is the error
 * handed to DSHOBY2.onStopFT.
 */
public class FT3270
{
  static final String HOST_COMMAND = "IND$FILE ";

  private final DSHOBY2 session;
  private boolean bSend;
  private String pcName;
  private int iPktSize;
  private InputStream in;
  private OutputStream out;
  private boolean boMsg;            // the open file is the host's message, not data
  private int recno;
  private StringBuffer message = new StringBuffer();

  public FT3270(Frame frame, DSHOBY2 session, Soul soul)
  {
    this.session = session;
  }

  /** Types the transfer command into the host's input field and presses Enter. */
  public boolean startFT(boolean bSend, String pcName, String hostName, SchFT schTag)
  {
    if (bSend && !new java.io.File(pcName).canRead())
      return false;
    this.bSend = bSend;
    this.pcName = pcName;
    iPktSize = schTag.iPktSize;
    String cmd = HOST_COMMAND + (bSend ? "PUT " : "GET ") + hostName;
    for (int i = 0; i < cmd.length(); i++)
      session.keyhandle(cmd.charAt(i), 0);
    session.keyhandle(0x2EE10027, 1);
    return true;
  }

  /** Answers one structured field (2-byte length, D0, type, subtype, data). */
  public byte[] putData(byte[] strf)
  {
    int type = strf[3] & 0xff;
    int sub = strf[4] & 0xff;
    try
    {
      if (type == 0x00 && sub == 0x12)                // open
      {
        boMsg = new String(strf, "ISO-8859-1").indexOf("FT:MSG") >= 0;
        recno = 0;
        message.setLength(0);
        if (!boMsg)
        {
          if (bSend)
            in = new FileInputStream(pcName);
          else
            out = new FileOutputStream(pcName);
        }
        return reply(new byte[] {(byte) 0xD0, 0x00, 0x09});
      }
      if (type == 0x41 && sub == 0x12)                // close
      {
        closeFiles();
        if (boMsg)
          finish();
        return reply(new byte[] {(byte) 0xD0, 0x41, 0x09});
      }
      if (type == 0x45 && sub == 0x11)                // get: data to the host
      {
        byte[] buf = new byte[iPktSize];
        int n = in.read(buf);
        if (n <= 0)
          return reply(new byte[] {(byte) 0xD0, 0x46, 0x08, 0x69, 0x04, 0x22, 0x00});
        byte[] sf = new byte[14 + n];
        System.arraycopy(new byte[] {(byte) 0xD0, 0x46, 0x05, 0x63, 0x06, 0, 0, 0, 0,
            (byte) 0xC0, (byte) 0x80, 0x61, (byte) ((n + 5) >> 8), (byte) (n + 5)}, 0, sf, 0, 14);
        System.arraycopy(buf, 0, sf, 14, n);
        setRecord(sf, ++recno);
        return reply(sf);
      }
      if (type == 0x47 && sub == 0x04)                // insert: data from the host
      {
        int len = (((strf[8] & 0xff) << 8) | (strf[9] & 0xff)) - 5;
        if (boMsg)
          message.append(new String(strf, 10, len, "ISO-8859-1"));
        else
          out.write(strf, 10, len);
        byte[] sf = {(byte) 0xD0, 0x47, 0x05, 0x63, 0x06, 0, 0, 0, 0};
        setRecord(sf, ++recno);
        return reply(sf);
      }
      if (type == 0x47 && sub == 0x11)                // insert request
        return null;
    }
    catch (IOException e)
    {
      closeFiles();
      CHM.showException(4071, e, 0, null);
    }
    return reply(new byte[] {(byte) 0xD0, (byte) type, 0x08, 0x69, 0x04, 0x01, 0x00});
  }

  private void finish()
  {
    String s = message.toString();
    int code = 1;
    if (s.startsWith("TRANS") && s.length() >= 7)
      code = Integer.parseInt(s.substring(5, 7));
    session.onStopFT(code == 3 ? 0 : code);
  }

  private void closeFiles()
  {
    try
    {
      if (in != null)
        in.close();
      if (out != null)
        out.close();
    }
    catch (IOException e)
    {
      CHM.showException(4071, e, 0, null);
    }
    in = null;
    out = null;
  }

  private static void setRecord(byte[] sf, int recno)
  {
    sf[5] = (byte) (recno >> 24);
    sf[6] = (byte) (recno >> 16);
    sf[7] = (byte) (recno >> 8);
    sf[8] = (byte) recno;
  }

  /** The reply: the structured-field AID (not sent), then the field with its 2-byte length. */
  private static byte[] reply(byte[] sf)
  {
    byte[] r = new byte[sf.length + 3];
    r[0] = (byte) 0x88;
    r[1] = (byte) ((sf.length + 2) >> 8);
    r[2] = (byte) (sf.length + 2);
    System.arraycopy(sf, 0, r, 3, sf.length);
    return r;
  }
}
