package hob.tools;

import java.util.Hashtable;

/** Features of the program, set at its start and read by name. */
public class HobContext
{
  private static final Hashtable features = new Hashtable();

  public static Object getFeature(String name)
  {
    return features.get(name);
  }

  public static void setFeature(String name, Object value)
  {
    features.put(name, value);
  }
}
