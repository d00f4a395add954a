package hob.comm;

/** Kerberos (GSS-API) logon of a session. */
public interface I_gssapi
{
  byte[] m_get_ticket(String service, boolean mutual) throws Exception;
  boolean m_check_resp(byte[] data, int off, int len) throws Exception;
  byte[] m_decrypt_key(byte[] data, int off, int len) throws Exception;
  void m_close();
}
