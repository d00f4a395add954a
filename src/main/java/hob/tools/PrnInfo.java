package hob.tools;

/** A printer of the settings; its output goes to the file it names. */
public class PrnInfo
{
  public String fileName;
}
