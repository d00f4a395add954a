package hob.comm;

import java.util.Vector;

/** Loads the Kerberos implementation: the class of that name on the class path. */
public class Hprovider
{
  static final String IMPLEMENTATION = "hob.comm.krb.Gssapi";

  public static I_gssapi m_get_gssapi(Vector proxies) throws Exception
  {
    return (I_gssapi) Class.forName(IMPLEMENTATION).getDeclaredConstructor().newInstance();
  }
}
