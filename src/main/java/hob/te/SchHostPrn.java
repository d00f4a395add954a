package hob.te;

import hob.tools.PrnInfo;

/** Host print scheme of the settings. */
public class SchHostPrn
{
  public PrnInfo[] prnsArr = {new PrnInfo()};
  public int prnTyp;
}
