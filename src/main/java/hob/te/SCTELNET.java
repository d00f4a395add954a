package hob.te;

/** Telnet part of a connection scheme. */
public class SCTELNET
{
  public String devName;        // device (LU) name, may hold placeholders
  SocketsData socketsData = new SocketsData();
  HobComData hobComData = new HobComData();

  public SocketsData getSocketsData()
  {
    return socketsData;
  }

  public HobComData getHOBCOMData()
  {
    return hobComData;
  }
}
