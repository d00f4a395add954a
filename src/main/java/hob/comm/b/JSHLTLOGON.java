/*
 * Shows a logon window that collects a user name, password and encryption key, and in its second
 * mode lets the user check or change a host password. The constructor picks the texts by language
 * and then takes one of two paths. If bRacf is set, it builds the frame itself with absolute
 * coordinates. Otherwise it shows the modal inner dialog, which does not return until closed. Both
 * paths report through the shared strwhat array: slot 0 holds an action word and slots 1 to 3 hold
 * field texts. In the bRacf mode a caller thread calls answer with a status code and waits on this
 * frame's monitor until a button handler or window close calls notifyAll.
 */
package hob.comm.b;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import symantec.itools.awt.BorderPanel;

/** Dialogfenster f&uuml;r 
 * Abfrage von Benutzername, Passwort, Encr-Key und vor allem Neu-Pw Eingabe
 */
public class JSHLTLOGON  extends Frame
	implements ActionListener, WindowListener
{
	/**
	 * The user name as passed in; in the non-bRacf branch of answer, an empty name decides which
	 * field gets focus.
	 */
	String strname;
	/**
	 * The confirmed new password, kept after OK so that answer code 4 can copy it into the
	 * password field.
	 */
	String strpassneu;
	/**
	 * Result array read by the caller after answer or answerLogon returns: slot 0 is the action
	 * word ("cancel", "start", "pwcheck", "pwchange", "ok" or "OK") and slots 1 to 3 are the texts
	 * that go with it.
	 */
	String strwhat[];
	Button btnSessStart, btnPwCheck, btnPwChange, btnDlgCancel;
	Button btnOk, btnCancel;
	TextField tfUsername, tfPassword, tfUserid;
	TextField tfEncryptionKey, tfPasswordNew, tfPasswordRep;
	Label lblUsername, lblPassword, lblEncryptionKey, lblPasswordNew, lblPasswordRep;
	Label lblError;
	/**
	 * True only while answer is waiting; close and cancel then skip dispose, so the waiting caller
	 * is woken with "cancel" and the frame stays usable.
	 */
	private boolean state_answer;
  private boolean bRacf;

	private String txtWrongPwKey;
	private String txtRefuseNewPw;
	private String txtPwOk;
	private String txtNewPwReq;
	private String txtNewPwOk;
	private String txtEnterPw;
	private String txtNewPwMiss;
	private String txtConfirmPwMiss;
	private String txtPwDifferent;
	private String butStartSess;
	private String butCheckPw;
	private String butChangePw;
  /**
   * Set when a password change is sent, so that the next answer with code 2 shows the refusal text
   * instead of "password OK"; codes 2, 3 and 4 clear it.
   */
  private boolean bExpectNewPasswordOK = false;

	protected String labTitle;
	protected String butCancel;
	
	protected String labName, labPassw, labEncryption, labPasswNew, labPasswRep;

  /**
   * iLanguage 1 selects German and 3 selects French; any other value falls to English.
   */
  public JSHLTLOGON( String strname, String strencryption, String struserid, int iLanguage, boolean bRacf)
	{
		super( "HOBLink J-Term Anmeldung" );
		state_answer = false;
		switch (iLanguage)
		{
			case 1:	 // deutsch
				txtWrongPwKey       = "Passwort oder Schlüssel falsch.";
				txtRefuseNewPw      = "Das neue Passwort wurde abgelehnt.";
				txtPwOk             = "Passwort OK";
				txtNewPwReq         = "Neues Passwort erforderlich";
				txtNewPwOk          = "Neues Passwort OK";
				txtEnterPw          = "Passwort eingeben";
				txtNewPwMiss        = "Neues Passwort fehlt";
				txtPwDifferent      = "Die Passwörter sind verschieden, bitte Eingabe wiederholen.";
				txtConfirmPwMiss    = "Die Passwörter sind verschieden, bitte Eingabe wiederholen.";
				butStartSess        = "Session starten"; 
				butCheckPw          = "Passwort prüfen"; 
				butChangePw         = "Passwort ändern"; 
				butCancel           = "Abbrechen"; 

				labTitle            = "HOBLink J-Term Anmeldung";
				labName             = "Benutzername:";
				labPassw            = " Benutzerpasswort:";
				labEncryption       = "Verschlüsselung:";
				labPasswNew         = "Neues Passwort:";
				labPasswRep         = "Wiederholung:";
				break;

			case 3: // Française
				txtWrongPwKey       = "Mot de passe ou Clé de codification mauvais.";
				txtRefuseNewPw      = "New password was refused.";
				txtPwOk             = "OK";
				txtNewPwReq         = "Nouveau mot de passe demandé";
				txtNewPwOk          = "Nouveau mot de passe correct";
				txtEnterPw          = "Mot de passe demandé";
				txtNewPwMiss        = "Pas de nouveau mot de passe";
				txtPwDifferent      = "Confirmation nouveau mot de passe différent";
				txtConfirmPwMiss    = "Confirmation nouveau mot de passe différent";
				butStartSess        = "Demarrer Session"; 
				butCheckPw          = "Contrôle du mot de passe"; 
				butChangePw         = "Nouveau mot de passe"; 
				butCancel           = "Annulation"; 

				labTitle            = "HOBLink J-Term Logon";
				labName             = "Nom:";
				labPassw            = " Mote de passe:";
				labEncryption       = "Encryption Key:";
				labPasswNew         = "Mote de passe nouveau:";
				labPasswRep         = "Contrôle:";
				break;

			case 0: // English
			default:
				txtWrongPwKey       = "Wrong password or encryption key.";
				txtRefuseNewPw      = "New password was refused.";
				txtPwOk             = "Password OK";
				txtNewPwReq         = "New password required";
				txtNewPwOk          = "New password OK";
				txtEnterPw          = "Enter password";
				txtNewPwMiss        = "Missing new password";
				txtPwDifferent      = "New password differs from confirmation";
				txtConfirmPwMiss    = "New password differs from confirmation";
				butStartSess        = "Start Session"; 
				butCheckPw          = "Check password"; 
				butChangePw         = "Change password"; 
				butCancel           = "Cancel"; 

				labTitle            = "HOBLink J-Term Logon";
				labName             = "Username:";
				labPassw            = " User Password:";
				labEncryption       = "Encryption Key:";
				labPasswNew         = "New password:";
				labPasswRep         = "Repeat password:";
				break;
		}
		// A null layout means every component must be placed with setBounds, as setRacfDialog
		// does.
		setLayout( null );
		setBackground( Color.lightGray );
		this.strname = strname;

		setLayout( null );
		// Allocated before either dialog is built, because the inner dialog's constructor already
		// writes slot 0.
		strwhat = new String[4];
    this.bRacf = bRacf;

		// Abfrage der Passwoerter, je nach bRacf
    if( this.bRacf)
    {
      setRacfDialog( strencryption);
    }
    else
    {
      // setVisible on a modal Dialog blocks here until the dialog disposes itself, so when the
      // constructor returns strwhat already holds the result for answerLogon.
      DLG dlgLogon = new DLG( this, strname, strencryption, struserid);
      dlgLogon.setVisible( true);
      dlgLogon.dispose();
    }
	}

  /**
   * Builds a 480 by 370 frame: four action buttons in a column at x 315, 40 pixels apart, and
   * labelled fields at y 70, 140, 180 and 220. The new-password fields and the OK/Cancel pair are
   * created here but only added when "change password" is pressed.
   */
  void setRacfDialog( String strencryption)
  {
		setBounds( 10, 10, 480, 370 );

		btnSessStart = new Button( butStartSess );
		btnPwCheck   = new Button( butCheckPw);
		btnPwChange  = new Button( butChangePw );
		btnDlgCancel = new Button( butCancel);
		btnOk        = new Button("OK");
		btnCancel    = new Button(butCancel);

		btnSessStart.addActionListener( this );
		btnSessStart.setBounds( 315, 121, 150, 30 );
		add( btnSessStart );

		btnPwCheck.addActionListener( this );
		btnPwCheck.setBounds( 315, 161, 150, 30 );
		add( btnPwCheck );

		btnPwChange.addActionListener( this );
		btnPwChange.setBounds( 315, 201, 150, 30 );
		add( btnPwChange );

		btnDlgCancel.addActionListener( this );
		btnDlgCancel.setBounds( 315, 241, 150, 30 );
		add( btnDlgCancel );

		btnOk.setBounds( 135, 270, 70, 25 );
		btnOk.addActionListener( this );
		btnCancel.setBounds( 220, 270, 70, 25 );
		btnCancel.addActionListener( this );

		lblUsername        = new Label( labName );
		lblUsername.setBounds( 30, 70, 120, 30 );

		lblPassword        = new Label( labPassw );
		lblPassword.setBounds( 30, 140, 120, 30 );

		lblPasswordNew     = new Label( labPasswNew );
		lblPasswordNew.setBounds( 30, 180, 120, 30 );

		lblPasswordRep     = new Label( labPasswRep );
		lblPasswordRep.setBounds( 30, 220, 120, 30 );

		tfUsername        = new TextField( 32 );
		tfUsername.setBounds( 150, 70, 140, 30 );
		// The name is shown read-only, so in this mode only passwords can be entered.
		tfUsername.setText( strname );
		tfUsername.setEditable(false);

		tfPassword = new TextField( 32 );
		tfPassword.setBounds( 150, 140, 140, 30 );
		tfPassword.setEchoChar('*');
		// The incoming encryption string pre-fills the password field; an empty value makes Start
		// and Check prompt for a password.
		tfPassword.setText( strencryption );
		// Enter in a TextField fires an ActionEvent whose command is the field text;
		// actionPerformed compares against it to treat Enter like Start Session.
		tfPassword.addActionListener(this);

		tfPasswordNew = new TextField( 32 );
		tfPasswordNew.setBounds( 150, 180, 140, 30 );
		tfPasswordNew.setEchoChar('*');

		tfPasswordRep = new TextField( 32 );
		tfPasswordRep.setBounds( 150, 220, 140, 30 );
		tfPasswordRep.setEchoChar('*');

		lblError= new Label( "" );
		lblError.setBounds( 30, 320, 340, 30 );

		addWindowListener( this );

		add( tfUsername );
		add( lblUsername );
		add( tfPassword );
		add( lblPassword );
		add( lblError );
		add( lblPasswordRep );
		add( lblPasswordNew );

		// Both labels stay hidden until change mode makes them visible.
		lblPasswordRep.setVisible(false);
		lblPasswordNew.setVisible(false);
	}

	public void addNotify() 
	{
		super.addNotify();
	}

	public void windowOpened( WindowEvent e) 
	{
	}

	/**
	 * Must be synchronized, because notifyAll needs this frame's monitor, the same one answer
	 * waits on.
	 */
	public synchronized void windowClosing( WindowEvent e) 
	{
		strwhat[0] = "cancel";
		if( !state_answer)
			dispose();

		notifyAll();
	}

	public void windowClosed( WindowEvent e) 
	{
	}

	public void windowIconified( WindowEvent e) 
	{
	}

	public void windowDeiconified( WindowEvent e) 
	{
	}

	public void windowActivated( WindowEvent e) 
	{
	}

	public void windowDeactivated( WindowEvent e) 
	{
	}
   /**
    * In bRacf mode it repaints the whole area light gray and draws a box from (20,121) that is 285
    * by 190 pixels. The box encloses the password rows at y 140, 180 and 220 and ends at y 311,
    * above the OK/Cancel row at 270 to 295.
    */
   public void paint(Graphics g) 
	 {
    Dimension dimws;

    if( this.bRacf)
    {
      dimws = getSize();
      g.setColor( Color.lightGray );
      g.fillRect( 0, 0, dimws.width, dimws.height );
      g.setColor( Color.black );
      g.drawRect( 20, 121, 285, 190 );
    }
	}

  /**
   * Maps byerror to a status line: 0 clears it, 1 reports a wrong password or key, and 2 reports a
   * refused new password or a good password depending on bExpectNewPasswordOK. 3 asks for a new
   * password, 4 accepts it and puts it into the password field, and any other code shows "Host
   * Error". It then blocks until a handler fills strwhat and calls notifyAll, and returns that
   * same array.
   */
  public synchronized String[] answer( byte byerror) 
	{
		state_answer = true;
		try
		{
			// the dialog's components change on the event thread: it may hold the tree lock
			// while it waits for this dialog's lock
			java.awt.EventQueue.invokeLater(() -> {
			switch( byerror)
			{
				case 0:
					lblError.setText("");
					break;
				case 1:
					lblError.setText( txtWrongPwKey );
					break;
				case 2:
					if( bExpectNewPasswordOK)
						lblError.setText( txtRefuseNewPw );
					else
						lblError.setText( txtPwOk );
                    bExpectNewPasswordOK = false;
					break;
				case 3:
					bExpectNewPasswordOK = false;
					lblError.setText( txtNewPwReq );
					break;
				case 4:
					tfPassword.setText(strpassneu);
					lblError.setText( txtNewPwOk );
					bExpectNewPasswordOK = false;
					break;
				default:
					lblError.setText("Host Error");
					break;
			}

			if( this.bRacf)
			{
				tfPassword.requestFocus();
			}
			else 
			{	
			if(strname.length()==0)
				tfUserid.requestFocus();
			else
				tfPassword.requestFocus();
			}
			});
			// wait releases this monitor, which lets the synchronized actionPerformed run on the
			// event thread and call notifyAll.
			wait();
		}
		catch (InterruptedException e)  
		{
			System.out.println( e );
		}
		// Reset so that a later close, with nobody waiting, disposes the frame.
		state_answer=false;
		return( strwhat);
	}

	/**
	 * Returns the array without waiting; it fits the non-bRacf path, where the constructor has
	 * already blocked until the dialog closed.
	 */
	public String[] answerLogon()
	{
		return( strwhat);
	}

  /**
   * Synchronized on the frame, like answer, so its notifyAll calls wake the waiting caller. The
   * checks are separate ifs rather than else-ifs, so each one is tested in turn for every event.
   */
  public synchronized void actionPerformed(ActionEvent e) 
	{
		String sActionCommand = e.getActionCommand();

		if (e.getSource() == btnDlgCancel)
		{
			strwhat[0] = "cancel";
			if( !state_answer)
				dispose();
			notifyAll();
		}

		// Matches the Start button, or Enter in the password field, whose action command is that
		// field's text.
		if (    e.getSource() == btnSessStart
		     || (tfPassword != null && sActionCommand.equals(tfPassword.getText()))
		   )
		{
			// With an empty password it shows a prompt and returns without notifyAll, so answer
			// keeps waiting for a valid input.
			if( tfPassword.getText().equals( "" ) )
			{
				lblError.setText( txtEnterPw );
				return;
			}
			else  lblError.setText( "" );

			strwhat[0] = "start";
			strwhat[1] = tfPassword.getText();
			notifyAll();
		}

		if( e.getSource() == btnPwCheck )
		{
			if( tfPassword.getText().equals( "" ) )
			{
				lblError.setText( txtEnterPw );
        return;
			}
			else  lblError.setText( "" );

			strwhat[0] = "pwcheck";
			strwhat[1] = tfPassword.getText();
			notifyAll();
		}

		// Enters change mode: it adds the new-password fields and OK/Cancel and disables the three
		// main buttons, so only OK, Cancel or closing can end this mode. No result is sent yet.
		if( e.getSource() == btnPwChange )
		{
			lblError.setText( "" );

			add( tfPasswordNew );
			tfPassword.requestFocus();
			add( tfPasswordRep );
			lblPasswordRep.setVisible(true);
			lblPasswordNew.setVisible( true );
			add( btnOk );
			add( btnCancel );
			btnCancel.setVisible( true );

			btnSessStart.setEnabled( false );
			btnPwCheck.setEnabled( false );
			btnPwChange.setEnabled( false );
		}

		// Checks run in order: missing new password, missing repeat, mismatch. For example, "abc"
		// against "abd" shows the mismatch text and keeps both fields for another try without
		// waking the caller.
		if( e.getSource() == btnOk )
		{
			if( tfPasswordNew.getText().equals( "" ) )
			{
				lblError.setText( txtNewPwMiss );
				return;
			}
			if( tfPasswordRep.getText().equals( "" ) )
			{
				lblError.setText( txtConfirmPwMiss );
				return;
			}
			if( !tfPasswordNew.getText().equals(tfPasswordRep.getText()) )
			{
				lblError.setText( txtPwDifferent );
			}
			else
			{
				// Once the two entries match, it keeps the new password, clears and removes the
				// change controls, and re-enables the main buttons. It then sends "pwchange" with
				// the old password in slot 1 and the new one in slot 2.
				strpassneu = tfPasswordNew.getText();
				tfPasswordNew.setText("");
				tfPasswordRep.setText("");
				remove( tfPasswordNew);
				remove( tfPasswordRep);
				remove( btnOk);
				remove( btnCancel);
				btnCancel.setVisible( false);

					lblPasswordRep.setVisible(false);
					lblPasswordNew.setVisible( false);
				btnSessStart.setEnabled( true);
				btnPwCheck.setEnabled( true);
				btnPwChange.setEnabled( true);

				strwhat[0] = "pwchange";
				strwhat[1] = tfPassword.getText();
				strwhat[2] = strpassneu;
                bExpectNewPasswordOK = true;
				lblError.setText( "");
				notifyAll();
			}
		}

		// Leaves change mode and restores the main buttons without touching strwhat or notifying,
		// so a waiting answer call goes on waiting.
		if( e.getSource() == btnCancel )
		{
			tfPasswordNew.setText("");
			tfPasswordRep.setText("");
			remove( tfPasswordNew);
			remove( tfPasswordRep);
			remove( btnOk);
			lblPasswordRep.setVisible(false);
			lblPasswordNew.setVisible( false);

			lblError.setText( "" );

			remove( btnCancel);
			btnSessStart.setEnabled( true);
			btnPwCheck.setEnabled( true);
			btnPwChange.setEnabled( true);
			return;
		}

	}

	/**
	 * A modal logon dialog for the non-bRacf path. It stores its fields in the outer class's
	 * tfUsername, tfPassword and tfEncryptionKey and writes its result into the outer strwhat. A
	 * bordered panel on the left spans two grid rows, with OK and Cancel stacked on the right.
	 */
	private class DLG extends Dialog
			implements ActionListener, KeyListener, WindowListener
	{
		public DLG(Frame parent, String struser, String strencryption, String strpassword)
		{
			super(parent, "HOBLink J-Term Anmeldung", true );
			setLayout( new GridBagLayout() );
			setBackground(SystemColor.control);

			BorderPanel lPanel = new BorderPanel( "" );
			lPanel.setLayout( new GridBagLayout() );
			tfUsername = new TextField( "", 35);
			tfPassword = new TextField( "", 15);
			tfEncryptionKey = new TextField( "", 15);
			lblUsername = new Label( labName );
			lblPassword = new Label( labPassw );
			lblEncryptionKey = new Label( labEncryption );

			btnOk = new Button("OK");
			btnCancel = new Button( butCancel);

			// Layout job
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 2;
			gbc.weightx = 1.0f;
			gbc.weighty = 1.0f;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets( 10, 5, 0, 5 );
			add( lPanel, gbc );

			gbc.gridx = 1;
			gbc.gridheight = 1;
			gbc.weightx = 0.3;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add( btnOk, gbc );

			gbc.gridy = 1;
			add( btnCancel, gbc );

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			lPanel.add( lblUsername, gbc );

			gbc.gridx = 1;
			gbc.weightx = 5.0;
			lPanel.add( tfUsername, gbc );

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			lPanel.add( lblPassword, gbc );

			gbc.gridx = 1;
			gbc.weightx = 5.0;
			lPanel.add( tfPassword, gbc );

			// The key row is shown only when no encryption string was given; otherwise the given
			// key stays in the hidden field and is still returned in slot 3.
			if( strencryption.length() < 1 ) 
			{
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.weightx = 0.0;
				lPanel.add( lblEncryptionKey, gbc );

				gbc.gridx = 1;
				gbc.weightx = 5.0;
				lPanel.add( tfEncryptionKey, gbc );
			}

			tfUsername.setText( struser );
			tfPassword.setEchoChar('*');
			tfPassword.setText( strpassword );
			tfEncryptionKey.setEchoChar('*');
			tfEncryptionKey.setText( strencryption );

			btnOk.addActionListener( this );
			btnCancel.addActionListener( this );

			tfUsername.addActionListener( this );
			tfPassword.addActionListener( this );
			tfEncryptionKey.addActionListener( this );

			addKeyListener( this );
			addWindowListener( this );
			setSize( 460, 190 );

			// A pre-filled user name is locked; an empty one gets the focus instead.
			if( struser.length() > 0)
				tfUsername.setEnabled( false);
			else tfUsername.requestFocus();

			// Default result, so closing the dialog without choosing leaves "cancel".
			strwhat[0] = "cancel";
		}

		/**
		 * OK, or Enter in any of the three fields (whose action command equals the field text),
		 * records "ok" with all three texts. Cancel records "cancel". Either way dispose ends the
		 * modal setVisible call in the outer constructor.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			String sActionCommand = evt.getActionCommand();

			if (evt.getSource() == btnOk
			   || (tfUsername != null && sActionCommand.equals(tfUsername.getText()))
			   || (tfPassword != null && sActionCommand.equals(tfPassword.getText()))
			   || (tfEncryptionKey != null && sActionCommand.equals(tfEncryptionKey.getText()))
			    )
			{
				strwhat[0] = "ok";
				strwhat[1] = tfUsername.getText();
				strwhat[2] = tfPassword.getText();
				strwhat[3] = tfEncryptionKey.getText();
				dispose();
			}
			else if( evt.getSource() == btnCancel )
			{
				strwhat[0] = "cancel";
				dispose();
			}
		}

		public void keyTyped(KeyEvent ke)
		{
		}

		public void keyPressed(KeyEvent ke)
		{
		}

		/**
		 * Enter released while the dialog itself has key focus also fills all slots, writing "OK"
		 * in slot 0, and closes the dialog.
		 */
		public void keyReleased( KeyEvent ke)
		{
			if( ke.getKeyCode() == KeyEvent.VK_ENTER)
			{
				strwhat[0] = "OK";
				strwhat[1] = tfUsername.getText();
				strwhat[2] = tfPassword.getText();
				strwhat[3] = tfEncryptionKey.getText();
				ke.consume(); // verhindert Ausgabe des <CR>
				dispose();
			}
		}

		public void windowClosed( WindowEvent evt) 
		{
		}

		public void windowOpened( WindowEvent evt) 
		{
		}

		public void windowIconified( WindowEvent evt) 
		{
		}

		public void windowDeiconified( WindowEvent evt) 
		{
		}

		public void windowActivated( WindowEvent evt) 
		{
		}

		public void windowDeactivated( WindowEvent evt) 
		{
		}

		/**
		 * state_answer is false while the outer constructor waits on this modal dialog, so closing
		 * disposes it and leaves "cancel". The notifyAll here uses the dialog's own monitor.
		 */
		public synchronized void windowClosing( WindowEvent evt) 
		{
			strwhat[0] = "cancel";
			if( !state_answer)
				dispose();

			notifyAll();
		}
	}
}
