package hob.comm.b;

/** 9750 print protocol over ISO transport on TCP (RFC 1006). */
class DS9750Stack
{
  public byte m_byTID;
  public boolean m_bContinueBlock;
  public byte[] m_arbyPrinterPar;
  public int m_cDTFrames;
  public byte m_byTPDU_FD2;

  DS9750Stack(DS9750StackIF owner, short shDestRef, DS9750trc trc)
  {
  }

  void procstreamStack(byte[] data, int len)
  {
  }

  byte[] loadTPDUAck()
  {
    return null;
  }

  byte[] loadTPDUResponse(boolean b)
  {
    return null;
  }

  byte[] loadPrtResponse(boolean b)
  {
    return null;
  }
}
