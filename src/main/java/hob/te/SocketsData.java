package hob.te;

/** Host and port that the program connects to. */
public class SocketsData
{
  String hostName;
  int port;

  public String getHostName()
  {
    return hostName;
  }

  public int getPort()
  {
    return port;
  }
}
