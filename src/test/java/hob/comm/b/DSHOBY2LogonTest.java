/*
 * Drives the 3270 logon dialog JSHLTLOGON as a user would. dialog waits until a window shows the
 * expected error text and the session's reader thread is parked in show or answer. press sets text
 * fields and fires the button's action on the AWT event thread, and error polls the session's
 * error code. Each test starts Gateway3270 with a user table and options such as askpassword,
 * system or encrypt, then opens sessions against it one after another.
 */
package hob.comm.b;

import static org.junit.Assert.*;

import host.gateway.Gateway3270;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.junit.Test;

/** The 3270 session's logon against the stand-in gateway's user table, the dialog driven as a user would. */
public class DSHOBY2LogonTest
{
  static final String WRONG = "Wrong password or encryption key.";

  /** The logon dialog waiting for the user and showing the message; null: the plain logon dialog. */
  static JSHLTLOGON dialog(GatewaySession g, String message) throws InterruptedException
  {
    // Polls up to 100 times, 50 ms apart. When message is null, the match is on each window's
    // owner, so a child window of JSHLTLOGON stands for the plain dialog being up. An empty
    // message matches a dialog whose error label is empty.
    for (int i = 0; i < 100; i++, Thread.sleep(50))
      for (Window w : Window.getWindows())
      {
        Window d = message == null ? w.getOwner() : w;
        if (w.isShowing() && d instanceof JSHLTLOGON && waits(g.reader, message == null ? "show" : "answer")
            && (message == null || message.equals(((JSHLTLOGON) d).lblError.getText())))
          return (JSHLTLOGON) d;
      }
    // fail throws, so the return below only satisfies the compiler.
    fail("no logon dialog showing " + message);
    return null;
  }

  /** The session's reader waits in the method named: the plain dialog's show, else answer(). */
  static boolean waits(Thread t, String method)
  {
    // A stack trace is a snapshot; requiring WAITING as well excludes a thread that is only
    // passing through the method.
    return t.getState() == Thread.State.WAITING
        && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getMethodName().equals(method));
  }

  /** Types into the fields (field, text, ...) and presses the button, on the event thread as a user does. */
  static void press(Button b, Object... typed) throws Exception
  {
    // invokeAndWait returns after the text and the action have been handled, so the next poll sees
    // their effect; typed must alternate TextField and String.
    EventQueue.invokeAndWait(() -> {
      for (int i = 0; i < typed.length; i += 2)
        ((TextField) typed[i]).setText((String) typed[i + 1]);
      b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    });
  }

  static int error(GatewaySession g) throws InterruptedException
  {
    // Returns the first nonzero error, or 0 if none appears within about 5 s.
    for (int i = 0; i < 100 && g.error == 0; i++)
      Thread.sleep(50);
    return g.error;
  }

  @Test
  public void hostNamedInTheDialogPasswordStartedCheckedOrCancelled() throws Exception
  {
    // TESTER's password is secret and key demo, as the typed values show. askpassword brings the
    // dialog up even with a configured user, and system=HOSTA fills the username field.
    Gateway3270 gw = GatewaySession.gateway("user.TESTER=SECRET:demo", "askpassword=true", "system=HOSTA");
    try (GatewaySession g = new GatewaySession(gw))
    {
      JSHLTLOGON d = dialog(g, "");
      assertEquals("HOSTA", d.tfUsername.getText());
      press(d.btnSessStart, d.tfPassword, "wrong");
      dialog(g, WRONG);
      press(d.btnPwCheck, d.tfPassword, "secret");
      dialog(g, "Password OK");
      press(d.btnSessStart);
      g.waitFor("User TESTER");
    }
    try (GatewaySession g = new GatewaySession(gw))
    {
      press(dialog(g, "").btnDlgCancel);
      // Cancelling at the first dialog ends the session with 5105.
      assertEquals(5105, error(g));
    }
    gw.close();
  }

  @Test
  public void hostAnswersShowInTheDialogUntilTheFirstScreen() throws Exception
  {
    // OLD must set a new password: reusing pw1 is refused, and pw2 is accepted.
    Gateway3270 gw = GatewaySession.gateway("user.OLD=PW1:demo:new", "user.TESTER=SECRET:demo");
    try (GatewaySession g = new GatewaySession(gw, "user=old", "password=pw1"))
    {
      JSHLTLOGON d = dialog(g, "New password required");
      for (String pw : new String[] {"pw1", "pw2"})
      {
        press(d.btnPwChange);
        press(d.btnOk, d.tfPasswordNew, pw, d.tfPasswordRep, pw);
        dialog(g, pw.equals("pw1") ? "New password was refused." : "New password OK");
      }
      press(d.btnSessStart);
      g.waitFor("User OLD");
      // The dialog is disposed once the first host screen arrives.
      assertFalse(d.isDisplayable());
    }
    // The key other differs from the user's demo, so the right password still gets WRONG;
    // cancelling there gives 5103 instead of 5105.
    try (GatewaySession g = new GatewaySession(gw, "password=secret", "key=other"))
    {
      press(dialog(g, WRONG).btnDlgCancel);
      assertEquals(5103, error(g));
    }
    gw.close();
  }

  @Test
  public void userAndKeyAskedForBeforeTheLogonAndAnEmptyPasswordInThePlainDialog() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("user.TESTER=SECRET:demo");
    // An empty user and key make the plain dialog ask for them before the logon.
    try (GatewaySession g = new GatewaySession(gw, "user=", "key="))
    {
      JSHLTLOGON d = dialog(g, null);
      press(d.btnOk, d.tfUsername, "tester", d.tfPassword, "secret", d.tfEncryptionKey, "demo");
      g.waitFor("User TESTER");
    }
    // The default settings name the user TESTER but give no password, so the plain dialog still
    // appears with TESTER filled in.
    try (GatewaySession g = new GatewaySession(gw))
    {
      JSHLTLOGON d = dialog(g, null);
      assertEquals("TESTER", d.tfUsername.getText());
      press(d.btnOk, d.tfPassword, "secret");
      g.waitFor("User TESTER");
    }
    gw.close();
  }

  @Test
  public void allDataEncryptedAndABlockWithoutItsCrcRefused() throws Exception
  {
    Gateway3270 gw = GatewaySession.gateway("user.TESTER=SECRET:demo", "encrypt=true");
    try (GatewaySession g = new GatewaySession(gw, "password=secret"))
    {
      g.waitFor("MAIN MENU");
      g.type("1");
      g.key(DSHOBY2Test.ENTER);
      g.waitFor("Name ...:");
      g.type("Ann");
      g.key(DSHOBY2Test.ENTER);
      g.waitFor("1. Ann from -");
      // With encrypt=true, procstream returns null for this plain block without its CRC.
      byte[] plain = {(byte) 0xf3, 0, 12, (byte) 0xd0, (byte) 0x8b, 0, 0, 0, 0, 0, 0, 0, 0, -1, -17};
      assertNull(g.s.procstream(plain, plain.length));
    }
    gw.close();
  }
}
