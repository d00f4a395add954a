package hob.comm.b;

/**
 * 9750 print protocol over ISO transport on TCP (RFC 1006). A packet is the TPKT header (3, 0,
 * length high, length low) and an ISO 8073 TPDU: LI, code (CR E0, CC D0, DT F0, AK 60, DR 80,
 * DC C0), its fields. A DT carries EOT (0x80) | its number, then the user data: the 9750 header
 * FD1 FD2 FD3 (FD2 0x80 print data, 0x10 response wanted; FD3 block number) and the print block
 * 0x48, 8 printer parameter bytes, EBCDIC text. A DT without EOT is continued by the next DT,
 * whose user data is text only.
 */
class DS9750Stack
{
  public byte m_byTID;                   // terminal id, sent in the printer response
  public boolean m_bContinueBlock;       // this DT continues the block of the DT before
  public byte[] m_arbyPrinterPar;        // printer parameters of the block
  public int m_cDTFrames;                // credit of the next AK
  public byte m_byTPDU_FD2;              // FD2 of the block

  private DS9750StackIF m_owner;
  private DS9750trc m_trc;
  private short m_shSrcRef;              // our reference
  private short m_shDstRef;              // reference of the host
  private int m_iNextNR;                 // number of the next DT expected
  private byte m_byBlockNo;              // FD3 of the block
  private byte[] m_byRest = new byte[0]; // start of a packet not yet complete

  DS9750Stack(DS9750StackIF owner, short shDestRef, DS9750trc trc)
  {
    m_owner = owner;
    m_shSrcRef = shDestRef;
    m_trc = trc;
  }

  /** Takes len bytes from the host and handles every complete packet. */
  void procstreamStack(byte[] data, int len)
  {
    byte[] byIn = new byte[m_byRest.length + len];
    System.arraycopy(m_byRest, 0, byIn, 0, m_byRest.length);
    System.arraycopy(data, 0, byIn, m_byRest.length, len);
    int iPos = 0;
    while (byIn.length - iPos >= 4)
    {
      int iPktLen = ((byIn[iPos + 2] & 0xFF) << 8) | (byIn[iPos + 3] & 0xFF);
      if (iPktLen < 6)
      {
        iPos = byIn.length; // no packet: drop the rest
        break;
      }
      if (byIn.length - iPos < iPktLen)
        break;
      byte[] byPkt = new byte[iPktLen];
      System.arraycopy(byIn, iPos, byPkt, 0, iPktLen);
      iPos += iPktLen;
      procPacket(byPkt);
    }
    m_byRest = new byte[byIn.length - iPos];
    System.arraycopy(byIn, iPos, m_byRest, 0, m_byRest.length);
  }

  private void procPacket(byte[] byPkt)
  {
    if (m_trc != null)
    {
      DS9750trc.FlushTraceData(new StringBuffer("INPUT: Length = " + byPkt.length), true);
      DS9750trc.Dump(byPkt, 0, byPkt.length);
    }
    switch (byPkt[5] & 0xF0)
    {
      case 0xE0: // CR: confirm with CC
        m_shDstRef = (short)(((byPkt[8] & 0xFF) << 8) | (byPkt[9] & 0xFF));
        m_iNextNR = 0;
        m_bContinueBlock = false;
        byte[] byCC = loadRefFrame(11, 0xD0);
        m_owner.sendToSocket(byCC, byCC.length, false);
        break;
      case 0xF0: // DT: print data
        int iStart = 7;
        if (!m_bContinueBlock)
        {
          m_byTPDU_FD2 = byPkt[8];
          m_byBlockNo = byPkt[9];
          iStart = 10;
        }
        m_iNextNR = (byPkt[6] + 1) & 0x7F;
        m_owner.ProcessData(byPkt, byPkt.length - iStart, iStart, byPkt.length);
        m_bContinueBlock = (byPkt[6] & 0x80) == 0;
        break;
      case 0x80: // DR: confirm with DC
        byte[] byDC = loadRefFrame(10, 0xC0);
        m_owner.sendToSocket(byDC, byDC.length, false);
        break;
    }
  }

  /** A packet of iLen bytes with TPKT header, LI and TPDU code; a DT has LI 2. */
  private static byte[] loadFrame(int iLen, int iCode)
  {
    byte[] by = new byte[iLen];
    by[0] = 3;
    by[2] = (byte)(iLen >> 8);
    by[3] = (byte)iLen;
    by[4] = (byte)(iCode == 0xF0 ? 2 : iLen - 5);
    by[5] = (byte)iCode;
    return by;
  }

  /** The host's reference, then ours if there is room (CC and DC; a CC adds class 0). */
  private byte[] loadRefFrame(int iLen, int iCode)
  {
    byte[] by = loadFrame(iLen, iCode);
    by[6] = (byte)(m_shDstRef >> 8);
    by[7] = (byte)m_shDstRef;
    if (iLen > 9)
    {
      by[8] = (byte)(m_shSrcRef >> 8);
      by[9] = (byte)m_shSrcRef;
    }
    return by;
  }

  /** AK: credit m_cDTFrames, the number of the next DT expected. */
  byte[] loadTPDUAck()
  {
    byte[] by = loadRefFrame(9, 0x60 | (m_cDTFrames & 0x0F));
    by[8] = (byte)m_iNextNR;
    return by;
  }

  /** DT with the 9750 response to the block: FD2 0x20, or 0x28 if bNegative. */
  byte[] loadTPDUResponse(boolean bNegative)
  {
    return loadResponse(10, bNegative ? 0x28 : 0x20);
  }

  /** DT with the printer response: FD2 0x40, TID, status 0 (ready) or 1. */
  byte[] loadPrtResponse(boolean bNotReady)
  {
    byte[] by = loadResponse(12, 0x40);
    by[10] = m_byTID;
    by[11] = (byte)(bNotReady ? 1 : 0);
    return by;
  }

  private byte[] loadResponse(int iLen, int iFD2)
  {
    byte[] by = loadFrame(iLen, 0xF0);
    by[6] = (byte)0x80;
    by[8] = (byte)iFD2;
    by[9] = m_byBlockNo;
    return by;
  }
}
