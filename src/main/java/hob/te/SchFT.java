package hob.te;

/** File transfer scheme of the settings. */
public class SchFT
{
  public int iPktSize = 2048;
}
