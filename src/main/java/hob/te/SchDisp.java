package hob.te;

/** Display scheme of the settings. */
public class SchDisp
{
  public boolean autoWrap;
  public boolean localEcho;
  public boolean newlineMode;
}
