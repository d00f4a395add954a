/*
 * Starts the program with the 9750 print settings, finds its displayable TermWindow and polls
 * until the status line begins with the session's wait text. It then paints the window and ends
 * it.
 */
package hob.te;

import hob.comm.b.DS9750Prt;
import hob.comm.b.DS9750PrtTest;

import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SoulTest
{
  /** The start with the 9750 print settings: the window's status line shows the waiting text. */
  @Test(timeout = 20000)
  public void startShowsTheSessionsStatusLine() throws Exception
  {
    Soul.main(new String[] {"settings/print9750.properties"});
    TermWindow w = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof TermWindow && f.isDisplayable())
        w = (TermWindow) f;
    DS9750Prt s = (DS9750Prt) w.sess;
    try
    {
      // The test's timeout bounds this poll.
      while (s.m_sWaitForPData == null || !new String(w.status).startsWith(s.m_sWaitForPData))
        Thread.sleep(100);
      w.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics()); // paints whole
    }
    finally
    {
      w.end(null);
      w.dispose();
      // Waits until the print port is free for later tests.
      DS9750PrtTest.awaitPrintPortFree();
    }
  }
}
