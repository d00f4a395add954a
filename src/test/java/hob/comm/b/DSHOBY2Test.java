package hob.comm.b;

import static org.junit.Assert.*;

import host.gateway.Gateway3270;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DSHOBY2Test
{
  static final int ENTER = 0x2EE10027;
  static Gateway3270 gw;

  @BeforeClass
  public static void up() throws Exception
  {
    gw = GatewaySession.gateway();
  }

  @AfterClass
  public static void down() throws Exception
  {
    gw.close();
  }

  @Test
  public void smoke() throws Exception
  {
    try (GatewaySession g = new GatewaySession(gw, "user=tester", "key=k1", "device=LU01"))
    {
      g.waitFor("MAIN MENU");
      System.out.println(g.screen().replaceAll("(.{80})", "$1\n"));
      System.out.println(g.status());
      g.type("1");
      g.key(ENTER);
      g.waitFor("Name");
      g.type("Smith");
      g.key(0x2EE00033);
      g.type("Berlin");
      g.key(ENTER);
      g.waitFor("added");
      System.out.println(g.screen().replaceAll("(.{80})", "$1\n"));
      System.out.println(g.status());
    }
  }
}
