package hob.te;

import java.util.Vector;

/** Connection scheme of the settings. */
public class SchConn
{
  public boolean bWSPAuth;              // authenticate at a web secure proxy
  public boolean wspInherit;            // take the proxy list of the program
  public Vector wspList = new Vector(); // proxy list of this connection
  SCTELNET subConnection;

  public SCTELNET getSubConnection()
  {
    return subConnection;
  }
}
