package hob.tools;

import hob.tools.logging.Log;

import java.util.Vector;

/** Program-wide state and the error report. */
public class CHM
{
  public static String m_OurHome = System.getProperty("user.dir"); // folder of trace files
  public static Vector vRD_VPN;                                      // proxy list of the program

  /** Reports error code icode and returns it. */
  public static int showException(int icode, Exception e, int iresponse, Object obj)
  {
    Log.ds_log.m_log(obj, icode, "Error " + icode + " response " + iresponse, null, e);
    return icode;
  }
}
