package hob.comm;

import hob.comm.b.DSHOBY2;
import hob.tools.PrnInfo;
import hob.tools.logging.Log;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A print job: its output goes to the file that the PrnInfo names. After each write the owner
 * hears that the printer has taken the data: a DSHOBY2 (host print) through printerready(), which
 * counts the chunk against its window (and acknowledges it to the host) and hands out the next
 * chunk it held back, written here in turn until it has none; any other owner through
 * i_printer_ready.
 */
public class PrtOut
{
  /** An owner that wants to hear when the printer has taken the data. */
  public interface i_printer_ready
  {
    void PrinterResponse(int imp_result);
  }

  private final PrnInfo prnInfo;
  private final Object owner;
  private OutputStream out;

  public PrtOut(Frame frame, PrnInfo prnInfo, Object owner)
  {
    this.prnInfo = prnInfo;
    this.owner = owner;
  }

  public void Open() throws IOException
  {
    out = new FileOutputStream(prnInfo.fileName, true);
  }

  public void write(byte[] data)
  {
    write(data, 0, data.length);
  }

  public void write(byte[] data, int off, int len)
  {
    print(data, off, len);
    if (owner instanceof DSHOBY2)
      for (byte[] next; (next = ((DSHOBY2) owner).printerready()) != null; )
        print(next, 0, next.length);
    else if (owner instanceof i_printer_ready)
      ((i_printer_ready) owner).PrinterResponse(0);
  }

  private void print(byte[] data, int off, int len)
  {
    try
    {
      out.write(data, off, len);
      out.flush();
    }
    catch (IOException e)
    {
      Log.ds_log.m_log(this, 1000, "printer " + prnInfo.fileName, null, e);
    }
  }

  public void Close() throws IOException
  {
    out.close();
  }
}
