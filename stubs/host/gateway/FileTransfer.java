package host.gateway;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Stand-in for the host's file transfer program (IND$FILE PUT|GET name, the 3270 DFT transfer)
 * behind the gateway. Its host files lie in the folder of the setting ftdir (default ftfiles).
 *
 * Host to session: FB part total(2), then the structured fields, each len(2) D0 type sub ...:
 * open D0 00 12 .. "FT:DATA" or "FT:MSG " (ASCII), get D0 45 11, insert request D0 47 11, data
 * insert D0 47 04 C0 80 61 len(2) data (len counts 5 more), close D0 41 12; part is the P-key
 * (C3) that the application set. Session to host: CC part len(2), then one structured field with
 * its length: open D0 00 09, data D0 46 05 63 06 recno(4) C0 80 61 len(2) data, error
 * D0 type 08 69 04 code(2) (22 00 after the last data), insert D0 47 05 63 06 recno(4), close
 * D0 41 09. Each transfer ends with the message "TRANSnn text$" in a file FT:MSG; 03 = complete.
 */
public class FileTransfer
{
  static final int RECORD = 1024;   // data bytes of one insert to the session

  private final BlockLink link;
  private final int part;
  private final Consumer<String> end;   // shows the message after the transfer
  private boolean running, put, msg;
  private File file;
  private byte[] data;                  // the host file's bytes
  private int pos;
  private String result;
  private byte[] reply;                 // the session's last reply, from D0 on

  public FileTransfer(BlockLink link, int part, Consumer<String> end)
  {
    this.link = link;
    this.part = part;
    this.end = end;
    link.handlers.put(0xcc, (l, d, p) -> {
      int len = DemoApp.n(d, p + 2);
      reply = Arrays.copyOfRange(d, p + 6, p + 4 + len);
      return p + 4 + len;
    });
  }

  /**
   * Writes the host's next structured fields (or, at the end, the message) into o and returns
   * true while a transfer runs or when command starts one.
   */
  public boolean answer(BlockLink.Out o, String command) throws IOException
  {
    byte[] r = reply;
    reply = null;
    if (!running)
    {
      String[] w = command.split(" +");
      if (w.length < 3 || !w[0].equals("IND$FILE"))
        return false;
      running = true;
      msg = false;
      put = w[1].equals("PUT");
      file = new File(link.settings.getProperty("ftdir", "ftfiles"), w[2]);
      data = new byte[0];
      pos = 0;
      result = "TRANS03 File transfer complete$";
      if (put || file.isFile())
      {
        if (!put)
          data = Files.readAllBytes(file.toPath());
        open(o, "FT:DATA");
      }
      else
        message(o, "TRANS34 Host file not found: file transfer canceled$");
      return true;
    }
    if (r == null)
      return true;
    int type = r[1] & 0xff;
    if (r[2] == 0x08 && !(type == 0x46 && r[5] == 0x22))
      result = "TRANS99 Error on the PC: file transfer canceled$";
    if (msg)
    {
      if (type == 0x00)
        send(o, sf(0x47, 0x11), insert(result.getBytes(StandardCharsets.ISO_8859_1), 0, result.length()));
      else if (type == 0x47)
        send(o, sf(0x41, 0x12));
      else
      {
        running = false;
        end.accept(result.substring(0, result.length() - 1));
      }
    }
    else if (type == 0x41)
    {
      if (put && result.startsWith("TRANS03"))
      {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
      }
      message(o, result);
    }
    else if (r[2] == 0x08 || !put && pos >= data.length)
      send(o, sf(0x41, 0x12));
    else if (put)
    {
      if (type == 0x46)
        data = concat(data, Arrays.copyOfRange(r, 14, r.length));
      send(o, sf(0x45, 0x11));
    }
    else
    {
      int n = Math.min(RECORD, data.length - pos);
      send(o, sf(0x47, 0x11), insert(data, pos, n));
      pos += n;
    }
    return true;
  }

  private void message(BlockLink.Out o, String text)
  {
    msg = true;
    result = text;
    open(o, "FT:MSG ");
  }

  private void open(BlockLink.Out o, String name)
  {
    send(o, concat(sf(0x00, 0x12, 0x01, 0x06, 0x01, 0x01, 0x03, put ? 0x01 : 0x00, 0x03, 0x09),
        name.getBytes(StandardCharsets.ISO_8859_1)));
  }

  private static byte[] insert(byte[] b, int from, int n)
  {
    return concat(sf(0x47, 0x04, 0xc0, 0x80, 0x61, n + 5 >> 8, n + 5), Arrays.copyOfRange(b, from, from + n));
  }

  private static byte[] sf(int... v)
  {
    return new BlockLink.Out().b(0xd0).b(v).toByteArray();
  }

  private static byte[] concat(byte[] a, byte[] b)
  {
    byte[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  /** An FB message: the structured fields, each with its 2-byte length. */
  private void send(BlockLink.Out o, byte[]... sfs)
  {
    int total = 0;
    for (byte[] s : sfs)
      total += s.length + 2;
    o.b(0xfb, part).w(total);
    for (byte[] s : sfs)
      o.w(s.length + 2).writeBytes(s);
  }
}
