package host.gateway;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's print job to a 3270 session (host print through the gateway).
 * Host's messages: F9 00 00 00 00 00 starts the job; F8 len(2) data prints (bit 0x8000 of len:
 * EBCDIC that the session translates); F8 00 00 ends the job. The session has a window of 1024
 * bytes: each time the data it printed uses the window up, it acknowledges with a block without
 * data whose modulo byte has bit 0x40 cleared and the window grows by 1024; it answers the end
 * of the job with one whose modulo byte has bit 0x20 cleared. The job keeps the same count and
 * sends no more data while the window is used up; it goes on when the acknowledgement comes in.
 * Chunks of 256 bytes need at most one acknowledgement each (the session sends at most one a
 * block it gets).
 */
public class HostPrint
{
  static final int WINDOW = 1024, CHUNK = 256;

  /** Hears how the job went when the session has answered its end. */
  public interface Ended
  {
    void ended(String report) throws IOException;
  }

  private final BlockLink link;
  private final byte[] data;
  private final boolean translated;
  private final Ended done;
  private int sent, window = WINDOW, acks;

  /** Starts the job: text in the printer's code, or in EBCDIC that the session translates. */
  public HostPrint(BlockLink link, String text, boolean translated, Ended done)
      throws IOException
  {
    this.link = link;
    this.data = text.getBytes(translated ? BlockLink.EBCDIC : StandardCharsets.ISO_8859_1);
    this.translated = translated;
    this.done = done;
    link.handlers.put(BlockLink.EMPTY, this::ack);
    link.send(new BlockLink.Out().b(0xf9, 0, 0, 0).w(0).toByteArray());
    more();
  }

  /** Sends chunks, then the end, while the session's window lasts. */
  private void more() throws IOException
  {
    while (window > 0 && sent <= data.length)
    {
      int n = Math.min(CHUNK, data.length - sent);
      BlockLink.Out o = new BlockLink.Out();
      o.b(0xf8).w(n > 0 && translated ? 0x8000 | n : n).write(data, sent, n);
      link.send(o.toByteArray());
      window -= n;
      sent += Math.max(n, 1);
    }
  }

  private int ack(BlockLink l, byte[] d, int p) throws IOException
  {
    if ((l.modulo & 0x40) == 0)
    {
      acks++;
      window += WINDOW;
      more();
    }
    else if ((l.modulo & 0x20) == 0)
    {
      l.handlers.remove(BlockLink.EMPTY);
      done.ended("Print job ended: " + data.length + " bytes, " + acks + " acknowledged windows");
    }
    return p;
  }
}
