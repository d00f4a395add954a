package hob.te;

import hob.comm.b.DSHOBY2;

import java.awt.Frame;

/** File transfer of a 3270 session (DFT structured fields). */
public class FT3270
{
  public FT3270(Frame frame, DSHOBY2 session, Soul soul)
  {
  }

  public boolean startFT(boolean bSend, String pcName, String hostName, SchFT schTag)
  {
    return false;
  }

  public byte[] putData(byte[] strf)
  {
    return null;
  }
}
