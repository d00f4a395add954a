/*
 * Writes each log line to one print stream: m_info prints the text as it is, and m_log prints the
 * code, the text and any throwable after a space.
 */
package hob.tools.logging;

import java.io.PrintStream;

/** The program's log, written to standard error. */
public class Log
{
  public static Log ds_log = new Log(System.err);

  private final PrintStream out;

  public Log(PrintStream out)
  {
    this.out = out;
  }

  public void m_info(String text)
  {
    out.println(text);
  }

  public void m_log(Object source, int icode, String text, Object data, Throwable e)
  {
    out.println(icode + " " + text + (e != null ? " " + e : ""));
  }
}
