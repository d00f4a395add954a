package hob.comm.b;

import hob.comm.DSSUP;
import hob.te.FT3270;
import hob.te.SchFT;
import hob.tools.CHM;

import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DSHOBY2 extends DSSUP {

  protected int itcpsend;
  private byte[] strattrb;
  protected DataOutputStream dsout;
  private int iclLUprot;
  private byte[][] darrtcpsendb;
  private boolean boclsendlock;
  private int iclprintpac;
  private byte[] strtcpsend;
  private byte bymodulo;
  private byte bymodsendresp;
  private byte bytermtype1;
  private byte bytermtype2;
  private byte[] strhostF6FA;
  private byte byHOBpkey;
  private byte byc_strf_part;
  private byte byinHOBMODtype;
  private int iinHOBMODs;
  private int iinHOBMODl;
  private byte byinshowstatusl;
  private boolean boclprint;
  private int ipriact;
  private int ipriwindow;
  private byte[][] strsavepri1;
  private Object m_Filetr[] = new Object[4];
  private int iftstatus[] = new int[4];
  private int iftbuffersize;
  private byte byaid;
  private boolean boTN3270E;
  private boolean boSSCP;
  private char[] tabCECP;
  private char[] tabchob;

  public int[] setCursor(int ipos) {
    int[] iarrayret = new int[21];
    iarrayret[0] = 0;
    iarrayret[1] = 0;
    if ((bytermtype1 & 1) != 0) {
      // On this terminal type the cursor moves only inside the module input range while byaid bit
      // 128 is set; otherwise slot 1 reports the refusal and icursora is unchanged.
      if ((byaid & 128) != 0 &&
           ipos >= iinHOBMODs && ipos < iinHOBMODs + iinHOBMODl)
        icursora = ipos;
      else
        iarrayret[1] = 1;
    }
    else
      icursora = ipos;
    iarrayret[2] = 0;
    iarrayret[3] = 0;
    iarrayret[4] = icursora;
    iarrayret[5] = iseccur;
    return iarrayret;
  }

  public int display(int ipstart, int ipend, char[] strpchar, int[] strpattr) {
    int iSpecialChar = strspecialchar[0];
    int iurowa = irowa;
    int iucola = icola;
    byte[] byarrucharb = strcharb;
    byte[] byarruattrb = strattrb;
    int iUndEnd = -1;
    int iCur = ipstart;
    int iEnd = ipend;
    // The end is clamped to the screen size and both buffers; returns the number of positions
    // filled, 0 for an empty range.
    if (iEnd > iurowa * iucola)
      iEnd = iurowa * iucola;
    if (iEnd > byarrucharb.length)
      iEnd = byarrucharb.length;
    if (iEnd > byarruattrb.length)
      iEnd = byarruattrb.length;
    if (iEnd <= iCur)
      return 0;
    char[] tabUsed = tabchob;
    if ((bytermtype1 & 1) == 0) {
      if ((bytermtype2 & 64) != 0)
        tabUsed = tabCECP;
    }
    boolean boustatc7 = true;
    if (bytermtype1 == 4)
      boustatc7 = false;
    else if (bytermtype1 == 2) {
      if ((bytermtype2 & 32) != 0)
        boustatc7 = true;
      else
        boustatc7 = false;
    }
    boolean bHasOtherAttr = false;
    boolean bounondisplayfield = false;
    boolean bounondisplaychar = false;
    int iScan;
    int iUndBegin = -1;
    int iuattrib;
    if ((byinHOBMODtype & 128) != 0) {
      iUndBegin = iinHOBMODs;
      iUndEnd = iinHOBMODs + iinHOBMODl;
    }
    iScan = iCur;
    // search backwards for the field attribute that governs the start position
    if (!boSSCP && (bytermtype1 & 1) == 0) {
      do {
        if ((byarruattrb[iScan] & 65408) != 0) {
          bHasOtherAttr = true;
          if ((byte) (byarrucharb[iScan] & 12) == 12)
            bounondisplayfield = true;
          break;
        }
        else if (iScan == 0)
          iScan = iurowa * iucola;
      }
      while (--iScan != iCur);
    }
    // Starting from the complement forces the first position to compute its attribute.
    byte byuattrib = (byte) ~ byarruattrb[iCur];
    iuattrib = 0;
    do {
      if ((byarruattrb[iCur] & 8) == 0)
        strpchar[iCur] = tabUsed[byarrucharb[iCur] & 255];
      else
        strpchar[iCur] = (char) (byarrucharb[iCur] & 255);
      if (byarruattrb[iCur] != byuattrib) {
        byuattrib = byarruattrb[iCur];
        if (boustatc7) {
          byte byAttr = byuattrib;
          if (bHasOtherAttr) {
            // Colour and highlight bits missing on the character are inherited from the governing
            // field attribute.
            if ((byAttr & 7) == 0)
              byAttr |= (byte) (byarruattrb[iScan] & 7);
            if ((byAttr & 112) == 0)
              byAttr |= (byte) (byarruattrb[iScan] & 112);
          }
          if ((byAttr & 7) != 0)
            iuattrib = byAttr & 7;
          else if (bHasOtherAttr &&
                   (byte) (byarrucharb[iScan] & 12) == 8)
            iuattrib = 7;
          else
            iuattrib = 4;
          if (iuattrib == 0)
            iuattrib = 7;
          if ((byAttr & 8) != 0)
            iuattrib |= 8;
          if ((byAttr & 64) != 0) {
            iuattrib |= 64;
          }
          // Bits 32 and 16 are swapped between the buffer and the output attribute.
          if ((byAttr & 32) != 0)
            iuattrib |= 16;
          if ((byAttr & 16) != 0)
            iuattrib |= 32;
        }
        else {
          iuattrib = 4;
          if (bHasOtherAttr) {
            if ((byarrucharb[iScan] & 32) != 0) {
              if ((byte) (byarrucharb[iScan] & 12) == 8)
                iuattrib = 7;
              else
                iuattrib = 1;
            }
            else if ((byte) (byarrucharb[iScan] & 12) == 8)
              iuattrib = 2;
          }
        }
        if ((byuattrib & 8) != 0)
          iuattrib |= 8;
      }
      if ((bytermtype1 & 1) == 1) {
        iuattrib &= (255 ^ 64);
        if (strpchar[iCur] >= iSpecialChar)
          iuattrib |= 4194304;
      }
      strpattr[iCur] = iuattrib;
      bounondisplaychar = false;
      // A field attribute position becomes the new governing field and itself shows as a blank
      // with its low 8 bits cleared.
      if ((byarruattrb[iCur] & 65408) != 0 && (bytermtype1 & 1) == 0) {
        iScan = iCur;
        bounondisplayfield = false;
        if ((byte) (byarrucharb[iScan] & 12) == 12)
          bounondisplayfield = true;
        bounondisplaychar = true;
      }
      // With no module range both bounds are -1, so no position matches.
      if (iCur >= iUndBegin && iCur < iUndEnd)
        bounondisplaychar = true;
      if (bounondisplayfield || bounondisplaychar) {
        if (bounondisplaychar)
          strpchar[iCur] = tabUsed[64];
        else
          strpchar[iCur] = tabUsed[strcharb[iCur] & 255];
        strpattr[iCur] = iuattrib | 4096;
        if (iScan == iCur)
          strpattr[iCur] &= ~255;
      }
    }
    while (++iCur < iEnd);
    return iCur - ipstart;
  }

  public void getstatusline(int iplen, char[] strpline) {
    int iPos;
    int iuval2;
    int iuval3;
    long juval;
    long jval;
    iPos = 78;
    Arrays.fill(strpline, 0, iplen, ' ');
    if (boSSCP)
      strpline[0] = 'S';
    else
      strpline[0] = 'A';
    if ((byHOBpkey & 15) != 0) {
      strpline[2] = 'P';
      strpline[3] = (char) (48 + (byHOBpkey & 15));
    }
    if ((bytermtype1 & 1) == 0)
      strpline[5] = 'I';
    else if (bytermtype1 == 1)
      strpline[5] = 'H';
    else
      strpline[5] = 'T';
    if (iplen > 40) {
      if ((byKeyBoard & 1) != 0) {
        strpline[7] = 'S';
        strpline[8] = 'y';
        strpline[9] = 's';
        strpline[10] = 't';
        strpline[11] = 'e';
        strpline[12] = 'm';
      }
      else {
        if ((bytermtype1 & 1) != 0 && (byinHOBMODtype & 2) != 0) {
          strpline[7] = 'N';
          strpline[8] = 'u';
          strpline[9] = 'm';
          strpline[10] = 'e';
          strpline[11] = 'r';
          strpline[12] = 'i';
          strpline[13] = 'c';
        }
        else {
          strpline[7] = 'A';
          strpline[8] = 'l';
          strpline[9] = 'p';
          strpline[10] = 'h';
          strpline[11] = 'a';
          strpline[12] = '-';
          strpline[13] = 'n';
          strpline[14] = 'u';
          strpline[15] = 'm';
        }
        if ((byKeyBoard & 2) != 0) {
          strpline[17] = 'l';
          strpline[18] = 'o';
          strpline[19] = 'c';
          strpline[20] = 'k';
        }
      }
      if ((byKeyBoard & 4) != 0) {
        strpline[23] = 'I';
        strpline[24] = 'n';
        strpline[25] = 's';
        strpline[26] = 'e';
        strpline[27] = 'r';
        strpline[28] = 't';
        if ((byKeyBoard & 8) != 0) {
          strpline[30] = 'N';
          strpline[31] = 'B';
        }
        else if ((byKeyBoard & 16) != 0) {
          strpline[30] = 'B';
          strpline[31] = 'y';
          strpline[32] = 'p';
        }
      }
      else if ((byKeyBoard & 8) != 0) {
        strpline[23] = 'N';
        strpline[24] = 'B';
      }
      else if ((byKeyBoard & 16) != 0) {
        strpline[23] = 'B';
        strpline[24] = 'y';
        strpline[25] = 'p';
      }
      if ((byinshowstatusl & 128) != 0)
        strpline[34] = 'M';
      if ((byinshowstatusl & 64) != 0)
        strpline[36] = 'W';
    }
    if (iplen > 16 && icursora >= 0 && strhostF6FA != null && iplen > 32) {
      juval = 0;
      int iEi = 0;
      if ((strhostF6FA[1] & 16) != 0) {
        // Optional 2-byte fields follow the 2-byte header in the order S (128), Z (64), P (32),
        // then the row bit mask (16); each flag that is present moves the next field's offset by
        // 2. Only the last 8 mask bytes survive in the long.
        int iRa = 2;
        if ((strhostF6FA[1] & 128) != 0)
          iRa += 2;
        if ((strhostF6FA[1] & 64) != 0)
          iRa += 2;
        if ((strhostF6FA[1] & 32) != 0)
          iRa += 2;
        int iNum = strhostF6FA.length;
        while (iRa < iNum) {
          juval <<= 8;
          juval |= (long) (strhostF6FA[iRa++] & 255);
          iEi += 8;
        }
        iEi--;
      }
      // P
      if ((strhostF6FA[1] & 32) != 0) {
        int iRa = 2;
        if ((strhostF6FA[1] & 128) != 0)
          iRa += 2;
        if ((strhostF6FA[1] & 64) != 0)
          iRa += 2;
        // Four packed BCD digits, high byte first: 0x12 0x34 gives 1234.
        iuval2 = strhostF6FA[iRa + 1] & 15;
        iuval2 += ((strhostF6FA[iRa + 1] & 240) >> 4) * 10;
        iuval2 += (strhostF6FA[iRa] & 15) * 100;
        iuval2 += ((strhostF6FA[iRa] & 240) >> 4) * 1000;
        // Column is 1-based and wraps at 10000: base 0x00 0x10 with the cursor in column index 4
        // shows 10 + 5 = 15.
        iuval3 = icursora % icola + 1;
        int iNum = iuval2 + iuval3;
        if (iNum >= 10000)
          iNum -= 10000;
        // Fields are written right to left from column 77, so P sits rightmost, then Z, then S;
        // do-while prints "0" for zero. strpline must hold at least 78 chars here.
        do {
          strpline[--iPos] = (char) (iNum % 10 + 48);
          iNum /= 10;
        }
        while (iNum > 0);
        strpline[--iPos] = ' ';
        strpline[--iPos] = 'P';
        strpline[--iPos] = ' ';
        strpline[--iPos] = ' ';
      }
      // Z
      if ((strhostF6FA[1] & 64) != 0) {
        int iRa = 2;
        if ((strhostF6FA[1] & 128) != 0)
          iRa += 2;
        iuval2 = strhostF6FA[iRa + 1] & 15;
        iuval2 += ((strhostF6FA[iRa + 1] & 240) >> 4) * 10;
        iuval2 += (strhostF6FA[iRa] & 15) * 100;
        iuval2 += ((strhostF6FA[iRa] & 240) >> 4) * 1000;
        int iNum = icursora / icola;
        for (iRa = 0; iRa < iNum; iRa++) {
          iuval2++;
          // Bit iEi is the first mask bit, so row r of the screen is tested at bit iEi - r, most
          // significant bit first; a set bit restarts the Z count at that row. Without the 16 flag
          // juval stays 0 and no row resets it.
          jval = juval & 1L << iEi - iRa;
          if (jval != 0)
            iuval2 = 0;
        }
        iuval2++;
        if (iuval2 >= 10000)
          iuval2 -= 10000;
        do {
          strpline[--iPos] = (char) (iuval2 % 10 + 48);
          iuval2 /= 10;
        }
        while (iuval2 > 0);
        strpline[--iPos] = ' ';
        strpline[--iPos] = 'Z';
        strpline[--iPos] = ' ';
        strpline[--iPos] = ' ';
      }
      // S
      if ((strhostF6FA[1] & 128) != 0) {
        int iRa = icursora / icola;
        iuval2 = 0;
        for (iuval3 = 0; iuval3 < iRa; iuval3++) {
          // S counts the set mask bits in rows above the cursor, then adds 1 and the base.
          jval = juval & 1L << iEi - iuval3;
          if (jval != 0)
            iuval2++;
        }
        iuval2 += 1;
        iuval2 += strhostF6FA[3] & 15;
        iuval2 += ((strhostF6FA[3] & 240) >> 4) * 10;
        iuval2 += (strhostF6FA[2] & 15) * 100;
        iuval2 += ((strhostF6FA[2] & 240) >> 4) * 1000;
        do {
          strpline[--iPos] = (char) (iuval2 % 10 + 48);
          iuval2 /= 10;
        }
        while (iuval2 > 0);
        strpline[--iPos] = ' ';
        strpline[--iPos] = 'S';
        strpline[--iPos] = ' ';
        strpline[--iPos] = ' ';
      }
    }
  }

  public synchronized byte[] printerready() {
    int il;
    int iP1;
    // ipriact is the length of the chunk handed out last call; each acknowledgment below adds 1024
    // of credit. Window 100 after a 1500-byte chunk gives -1400, so two rounds run and leave 648.
    ipriwindow -= ipriact;
    if (ipriwindow <= 0)
    do {
      // Unlocked: send a response frame of a 5-byte zero TN3270E header when negotiated, the
      // LU-specific bytes, the modulo byte and IAC EOR. For any protocol other than 1 the lock is
      // set, so later rounds in this loop only count.
      if (!boclsendlock) {
        bymodsendresp = (byte) (bymodulo + 8);
        // A buffer is allocated only when empty, so bytes already queued are kept and appended to.
        if (itcpsend == 0)
          strtcpsend = new byte[2048];
        if (boTN3270E) {
          iP1 = itcpsend;
          itcpsend += 5;
          do {
            strtcpsend[iP1++] = 0;
          }
          while (iP1 < itcpsend);
        }
        if (iclLUprot == 1)
          strtcpsend[itcpsend++] = (byte) -9; // 0xF7
        else {
          strtcpsend[itcpsend++] = (byte) -120; // 0x88;
          strtcpsend[itcpsend++] = 0;
          strtcpsend[itcpsend++] = (byte) 4;  // 0x04;
          strtcpsend[itcpsend++] = (byte) -48; // 0xD0;
          boclsendlock = true;
          bymodsendresp++;
        }
        strtcpsend[itcpsend++] = (byte) (bymodulo & 
          (255 ^ 64));
        strtcpsend[itcpsend++] = (byte) -1;
        strtcpsend[itcpsend++] = (byte) -17;
      }
      else {
        // While locked only the first pending acknowledgment with nothing queued sends IAC 0xF4;
        // the rest are just counted in iclprintpac.
        if (iclprintpac == 0 && darrtcpsendb == null && boTN3270E) {
          if (itcpsend == 0)
            strtcpsend = new byte[2048];
          strtcpsend[itcpsend++] = (byte) -1; // IAC
          strtcpsend[itcpsend++] = (byte) -12; // 0xF4
        }
        iclprintpac++;
      }
      ipriwindow += 1024;
    } while (ipriwindow <= 0);
    if (itcpsend > 0) {
      try {
        dsout.write(strtcpsend, 0, itcpsend);
      }
      catch (IOException e) {
        System.err.println(e);
      }
      itcpsend = 0;
      strtcpsend = null;
    }
    // Pops the head of the saved chunk queue; when it was the last entry the queue becomes null.
    if (strsavepri1 != null) {
      byte[][] strp1;
      byte[] strp2;
      strp2 = strsavepri1[0];
      il = strsavepri1.length;
      if (il > 1) {
        strp1 = new byte[il - 1][];
        il = 1;
        do
          strp1[il - 1] = strsavepri1[il];
        while (++il < strsavepri1.length);
      }
      else
        strp1 = null;
      strsavepri1 = strp1;
      il = strp2.length;
      // An empty chunk sends the same frame with bit 32 cleared instead of bit 64 and is flushed
      // at once.
      if (il == 0) { // reset print
        boclprint = false;
        bymodsendresp = (byte) (bymodulo + 8);
        if (itcpsend == 0)
          strtcpsend = new byte[2048];
        if (boTN3270E) {
          iP1 = itcpsend;
          itcpsend += 5;
          do {
            strtcpsend[iP1++] = 0;
          }
          while (iP1 < itcpsend);
        }
        if (iclLUprot == 1)
          strtcpsend[itcpsend++] = (byte) -9; // 0xF7
        else {
          strtcpsend[itcpsend++] = (byte) -120; // 0x88;
          strtcpsend[itcpsend++] = 0;
          strtcpsend[itcpsend++] = (byte) 4;  // 0x04;
          strtcpsend[itcpsend++] = (byte) -48; // 0xD0;
          boclsendlock = true;
          bymodsendresp++;
        }
        strtcpsend[itcpsend++] = (byte) (bymodulo & 
          (255 ^ 32));
        strtcpsend[itcpsend++] = (byte) -1;
        strtcpsend[itcpsend++] = (byte) -17;
        try {
          dsout.write(strtcpsend, 0, itcpsend);
        }
        catch (IOException e) {
          System.err.println(e);
        }
        itcpsend = 0;
        strtcpsend = null;
      }
      ipriact = il;
      return strp2;
    }
    else
      ipriact = 0;
    return null;
  }

  public boolean startFT(Frame frame, boolean bSend, String pcName,
                      String hostName, SchFT schTag) {
    boolean bReturn = true;
    int iReturnCode = 0;
    Exception e = null;
    // get logical part Session
    char OIAtext[] = new char[80];
    getstatusline(80, OIAtext);
    // convert part session to int
    int iPartition = Integer.parseInt(new Character(OIAtext[3]).toString());
    // construct a new one
    if (iReturnCode == 0) {
      try {
        m_Filetr[iPartition - 1] =
            new hob.te.FT3270(new Frame(), this, m_soul);
        // start filetransfer
        bReturn = ((FT3270) m_Filetr[iPartition - 1]).
                  startFT(bSend, pcName, hostName, schTag);
        // 4079 means the transfer refused to start, 4071 an exception; the slot is marked started
        // only when no code is set.
        if (!bReturn)
          iReturnCode = 4079;
      }
      catch (Exception theE) {
        e = theE;
        iReturnCode = 4071;
      }
      if (iReturnCode == 0) {
        iReturnCode = getFtSchemes(schTag);
      }
    }
    if (iReturnCode != 0) {
      bReturn = false;
      CHM.showException(iReturnCode, e, 0, null);
    }
    else {
      iftstatus[iPartition - 1] = 1; // start
    }
    return bReturn;
  }

  public void onStopFT(int response) {
    if (response != 0) {
      CHM.showException(4073,
                        null,
                        response,
                        null);
    }
    if (m_Filetr[byc_strf_part - 1] != null) {
      switch (iftstatus[byc_strf_part - 1]) {
        default:
          break;
      }
    }
    // The slot is cleared whatever the response was.
    iftstatus[byc_strf_part - 1] = 0;
    m_Filetr[byc_strf_part - 1] = null;
  }

  private int getFtSchemes(SchFT schemeFt) {
    int iReturnCode = 0;
    try {
      iftbuffersize = schemeFt.iPktSize;
    }
    catch (Exception e) {
      // The return code is whatever showException returns for 4075.
      iReturnCode = CHM.showException(4075,
                                      e, 0, null);
    }
    return iReturnCode;
  }

}
