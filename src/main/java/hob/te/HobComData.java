package hob.te;

import hob.tools.PrnInfo;

/** Logon and host print settings of the block protocol session. */
public class HobComData
{
  public boolean kerberosSupport;
  public String userName = "";
  public int userID;
  public String userPwd = "";
  public String encKey;
  public PrnInfo[] prnsArr = {new PrnInfo()};
  public int prnTyp;
  public int prnDriver;
}
