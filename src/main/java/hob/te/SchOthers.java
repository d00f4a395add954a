package hob.te;

import java.util.Properties;

/** Further settings, read by name. */
public class SchOthers
{
  Properties values = new Properties();

  public String getVal(String name)
  {
    return values.getProperty(name);
  }
}
