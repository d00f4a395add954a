/*
 * Stand-in for the host that prints through the 9750 print session (hob.comm.b.DS9750Prt): it
 * connects over ISO transport on TCP (RFC 1006), sends the lines of a text file as EBCDIC 9750
 * print blocks and reads the session's answers.
 */
package host.print9750;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class PrintHost9750
{
  static final int MAX_DATA = 125;  // user data of one DT: TPDU size 128 less the DT header

  /** Arguments: file to print, host (127.0.0.1), port (102). Prints the answers. */
  public static void main(String[] args) throws IOException
  {
    System.out.print(print(args[0], args.length > 1 ? args[1] : "127.0.0.1",
        args.length > 2 ? Integer.parseInt(args[2]) : 102));
  }

  /**
   * Prints the file, one 9750 print block a line (the last one asks for a response), and
   * returns the session's answers, one line each.
   */
  public static String print(String sFile, String sHost, int iPort) throws IOException
  {
    List<String> lines = Files.readAllLines(Paths.get(sFile));
    StringBuilder sbLog = new StringBuilder();
    try (Socket s = new Socket(sHost, iPort))
    {
      s.setSoTimeout(10000);
      DataInputStream in = new DataInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      // CR: no destination yet, source reference 1, class 0, TPDU size 128
      out.write(new byte[] {3, 0, 0, 14, 9, (byte)0xE0, 0, 0, 0, 1, 0, (byte)0xC0, 1, 7});
      byte[] byCC = read(in, sbLog);
      if ((byCC[1] & 0xF0) != 0xD0)
        throw new IOException("no CC");
      int iNR = 0;
      for (int i = 0; i < lines.size(); i++)
      {
        byte[] byText = (lines.get(i) + "\n").getBytes("IBM037");
        // FD1, FD2, FD3 = block number, 0x48, 8 printer parameter bytes, text
        byte[] byBlock = new byte[12 + byText.length];
        byBlock[1] = (byte)(i == lines.size() - 1 ? 0x90 : 0x80);
        byBlock[2] = (byte)(i + 1);
        byBlock[3] = 0x48;
        System.arraycopy(byText, 0, byBlock, 12, byText.length);
        for (int iOff = 0; iOff < byBlock.length; iOff += MAX_DATA)
        {
          int iLen = Math.min(MAX_DATA, byBlock.length - iOff);
          byte[] byDT = tpkt(7 + iLen, 2, 0xF0);
          byDT[6] = (byte)((iOff + iLen == byBlock.length ? 0x80 : 0) | (iNR++ & 0x7F));
          System.arraycopy(byBlock, iOff, byDT, 7, iLen);
          out.write(byDT);
          byte[] byAnswer;
          do // up to the printer response
            byAnswer = read(in, sbLog);
          while ((byAnswer[1] & 0xF0) != 0xF0 || byAnswer[4] != 0x40);
        }
      }
      // DR: the session's reference, ours, reason normal
      byte[] byDR = tpkt(11, 6, 0x80);
      byDR[6] = byCC[4];
      byDR[7] = byCC[5];
      byDR[9] = 1;
      byDR[10] = (byte)0x80;
      out.write(byDR);
      read(in, sbLog);
    }
    return sbLog.toString();
  }

  /** A packet of iLen bytes: TPKT header, LI, TPDU code. */
  static byte[] tpkt(int iLen, int iLI, int iCode)
  {
    byte[] by = new byte[iLen];
    by[0] = 3;
    by[2] = (byte)(iLen >> 8);
    by[3] = (byte)iLen;
    by[4] = (byte)iLI;
    by[5] = (byte)iCode;
    return by;
  }

  /** Reads one packet, adds what it says to sbLog and returns its TPDU (from LI on). */
  static byte[] read(DataInputStream in, StringBuilder sbLog) throws IOException
  {
    byte[] byHead = new byte[4];
    in.readFully(byHead);
    byte[] by = new byte[(((byHead[2] & 0xFF) << 8) | (byHead[3] & 0xFF)) - 4];
    in.readFully(by);
    switch (by[1] & 0xF0)
    {
      case 0xD0:
        sbLog.append("CC ref ").append(((by[4] & 0xFF) << 8) | (by[5] & 0xFF));
        break;
      case 0x60:
        sbLog.append("AK credit ").append(by[1] & 0x0F).append(" next ").append(by[4]);
        break;
      case 0xC0:
        sbLog.append("DC");
        break;
      case 0xF0:
        if (by[4] == 0x40)
          sbLog.append(String.format("PRT block %d TID %02X status %d", by[5] & 0xFF, by[6], by[7]));
        else
          sbLog.append("RESP block ").append(by[5] & 0xFF).append(by[4] == 0x20 ? " positive" : " negative");
        break;
      default:
        sbLog.append(String.format("TPDU %02X", by[1]));
    }
    sbLog.append('\n');
    return by;
  }
}
