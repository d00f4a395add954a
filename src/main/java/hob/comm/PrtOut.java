package hob.comm;

import hob.tools.PrnInfo;
import hob.tools.logging.Log;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A print job: its output goes to the file that the PrnInfo names. */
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
    try
    {
      out.write(data, off, len);
      out.flush();
    }
    catch (IOException e)
    {
      Log.ds_log.m_log(this, 1000, "printer " + prnInfo.fileName, null, e);
    }
    if (owner instanceof i_printer_ready)
      ((i_printer_ready) owner).PrinterResponse(0);
  }

  public void Close() throws IOException
  {
    out.close();
  }
}
