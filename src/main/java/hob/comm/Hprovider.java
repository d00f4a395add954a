package hob.comm;

import java.util.Vector;

/** Loads the Kerberos implementation. */
public class Hprovider
{
  public static I_gssapi m_get_gssapi(Vector proxies) throws Exception
  {
    throw new ClassNotFoundException("no Kerberos implementation");
  }
}
