package hob.comm.b;

import hob.comm.DSSUP;
import hob.comm.Hprovider;
import hob.comm.I_gssapi;
import hob.comm.PrtOut;
import hob.te.FT3270;
import hob.te.HobComData;
import hob.te.SCTELNET;
import hob.te.SchConn;
import hob.te.SchFT;
import hob.te.SocketsData;
import hob.te.Soul;
import hob.tools.CHM;
import hob.tools.HobContext;
import hob.tools.PrnInfo;
import hob.tools.logging.Log;
import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class DSHOBY2 extends DSSUP
{
  // screen interface and variables

  protected int irows1; // rows of host-screen
  protected int icols1; // columns of host-screen
  private int irowtemp; // rows received from host, not yet applied
  private int icoltemp; // columns received from host, not yet applied (0 = none)
  protected int icurpos; // last position on host-screen
  /*
   ***********************************************************************
   *===>       Gespraechsobjekt zur Basisprozedur fuer HOBLink
   *            J-Term mit Kerberos
   *
   ***********************************************************************
   */
  //=======>
  /** Fill position in the send buffer. */
  protected int itcpsend; // first free position in strtcpsend (> 0 block is there)

  /** Attribute per screen position. */
  private byte[] strattrb; // attribute-buffer of screen

  /** Output stream to the host. */
  protected DataOutputStream dsout; // output-stream to host

  private int iclesctcp; // actual position of escape-sequence telnet
  private int imesctcp; // esc-adv

  private int iuesc3270; // state of 3270 / TN3270E header processing
  private int iuescHOBY; // unterminated escape from HOBY-buffer
  private int iclescti; // unterminated escape of TI-buffer
  private int iulensf1; // work-counter / length
  private int iulensf2; // work-counter / length
  /** LU protocol mode. */
  private int iclLUprot; // LU-type 1 = LU0-session, 2 = HOBY-session
  /** Messages waiting to be sent. */
  private byte[][] darrtcpsendb; // buffer for sending / chunks
  /** Flag for locked while sending. */
  private boolean boclsendlock; // lock of blocks for sending
  private int iclprintpac; // count of print-packages
  private boolean boendHOBY; // Flag for last block of hoby-session
  private byte[] stresctcp; // esc-adv

  /** Datensendepuffer f&uuml;r HOBLink Antwort. */
  private byte[] strtcpsend; // working-area for sending to host
  private byte[] strheader; // working-area for header

  /** Gesendete Modulo. */
  private byte bymodulo; // block-number for sending HOBY-blocks to host
  /** Erwartete Modulo der Antwort. */
  private byte bymodsendresp; // block-number expected in response

  private byte bytermtype1; // terminal-type1
  private byte bytermtype2; // terminal-type2
  private boolean botirepb; // repeat of bytirepb pending
  private int itilen; // length of TI-KT message
  private byte bytirepb; // byte to be repeated
  private byte[] strtiobj; // working-area byte-list for several HOBY/TI-messages
  private int itiobjc; // working-area counter of strtiobj
  private int itiobje; // working-area end of strtiobj
  private int itiobjs; // working-area switch of strtiobj
  private byte[] strhostC1; // data of host-message C1
  private byte[] strhostC4; // data of host-message C4
  private byte[] strhostC7; // data of host-message C7 / C9
  private byte[] strhostF6FA; // data of host-message F6 FA
  private byte[] strhostF6FC; // data of host-message F6 FC

  private byte[] strattt2; // color-table for attributes

  private String dstrhostname; // host-name from host-message C7 / C9
  private String dstrhostuser; // host-user-name from host-message C7
  /** Answer of the logon panel. */
  private String[] dstrlogon; // answer of logon-dialog
  /** Login-Panel. */
  private JSHLTLOGON ddlogon; // logon-dialog

  /** Language for the logon panel. */
  private int icllanguage; // language for dialogs
  /** Table CRC-32. */
  private int[] iarrclcrc; // CRC-table
  private byte[] strtransarea; // work-area for sending

  //  komprimierte Daten
  private int iencryallc; // state of decryption
  private int iencryallv1; // received for decryption
  private int iencryallv2; // received for decryption
  private int iinencrysv1; // decrypted value
  private int iinencrysv2; // decrypted value
  private int iclin_CBCIV1; // CBC-init-vector
  private int iclin_CBCIV2; // CBC-init-vector
  private int iclin_CRC; // CRC-value
  private int iclin_counter; // block-counter
  private int iclout_CBCIV1; // CBC-init-vector for sending
  private int iclout_CBCIV2; // CBC-init-vector for sending
  private int iclout_counter; // block-counter for sending

  private int icl_CRC_start; // init-value for CRC
  /** Start of the current message in the send buffer. */
  private int itranostart; // from 0
  /** Anzahl der Wiederholungen. */
  private int itranorep;
  /** Aktuell wiederholtes Zeichen. */
  private byte bytranorep;
  /** Offset of the next control byte. */
  private int itranonumber; // from 0
  private int itrano_esc_n;
  private int itrano_esc_b;

  private byte byHOBpkey; // pkey from host-message C3
  private byte byc_strf_part; // part-number for long strf

  //  Server
  private byte byinHOBMODtype; // type of inbound-modification
  private int iinHOBMODs; // start of changes ( position )
  private int iinHOBMODl; // length of changes
  private byte byinHOBMODattr; // attribute of inbound-modification
  private byte byinshowstatusl; // flag for status-line
  /** Changed input area, begin. */
  private int iinchangeb; // begin of input-changes
  /** Changed input area, end. */
  private int iinchangee; // end of input-changes

  private int isaveHOBY1;
  private int isaveHOBY2;

  //////////////// print session
  //=======>
  private int iclpr_HC_d; // copy index for sf/aid
  private PrtOut myPrtOut; // printer-class
  PrnInfo m_PrnInfo;
  private boolean boclprint; // flag for startup printer
  private int ipriact; // amount of printer-data pending
  private int ipriwindow;
  private byte[][] strsavepri1; // bytes printed to save
  // transfer session
  private Frame dclframe = new Frame();
  String str_host_name;
  private int[] m_iFieldArray;
  private int m_iScreenSize;

  /** Logon without the logon panel. */
  private boolean m_bKerb = false; // use kerberos was selected
  private I_gssapi dsc_krb_class; // Kerberos-class
  private byte[] byrc_krb5_key; // client-key / Kerberos

  /**
   * Sized 4 together with iftstatus below; if one length changes, the other has to change with it
   * for an index to fit both.
   */
  private Object[] m_Filetr = new Object[4];
  private int[] iftstatus = new int[4]; // default 0
  private byte[] strftdata;
  private int iftbuffersize;

  // PAD/SSCP data
  private int ipossscp; // x'27' >0
  private byte bysave1; // save 1st byte of length
  // end PAD/SSCP

  /**
   * <DL>
   * <DD>Enviar el aid</DD>
   * </DL>
   */
  private byte byaid; // AID for keyboard-input

  private boolean bo_status_sc; // TN3270: allow sending startcode

  /**
   * <DL>
   * <DD>Bandera que indica si el emulador es TN3270E</DD>
   * </DL>
   */
  /** Zusatz Telnet 3270 Extended aktiv. */
  private boolean boTN3270E; // TN3270-session with E
  /**
   * <DL>
   * <DD>Bandera que indica si es SSCP</DD>
   * </DL>
   */
  private boolean boSSCP; // SSCP-data TN3270 x07

  /**
   * <DL>
   * <DD>Bandera que indica si es enviada una respuesta</DD>
   * </DL>
   */
  private boolean boRESP; // RESP-Flag
  /**
   * <DL>
   * <DD>Variable que almacena si se deba de enviar una respuesta o una excepcion</DD>
   * </DL>
   */
  private byte byreply; // reply-flags
  private boolean boinpchangeatt; // attention may occur in changed field
  private boolean bochscreensize; //screen size changed
  ////////////////
  private String strres; // resource
  private String strUserId; // User-ID
  private int iPersNo; // PersonalNummer
  private String strPassword;
  private String strPasswold; // old password for changes
  /** Translated key characters. */
  private byte[] byarrKeyHex; // configured key

  /** Key for encryption of data. */
  private int[] strbfps; // actual values BLOWFISH
  /** Translation table for the key characters. */
  private byte[] strintr; // ebcdic <-> trans internal
  private byte[] strinCECP;
  JSHLTSUPKEY[] dtabkey;

  static final byte[] strcdefup = new byte[]
  {(byte) (0xc7), (byte) (0xe4), (byte) (0xc5), (byte) (0xe2),
          (byte) (0xe3)};
  static final byte[] strpfc1 = new byte[]
  {(byte) (0xF1), (byte) (0xF2), (byte) (0xF3), (byte) (0xF4),
          (byte) (0xF5), (byte) (0xF6), (byte) (0xF7), (byte) (0xF8),
          (byte) (0xF9), (byte) (0x7A), (byte) (0x7B), (byte) (0x7C),
          (byte) (0xC1), (byte) (0xC2), (byte) (0xC3), (byte) (0xC4),
          (byte) (0xC5), (byte) (0xC6), (byte) (0xC7), (byte) (0xC8),
          (byte) (0xC9), (byte) (0x4a), (byte) (0x4b), (byte) (0x4c),
  }; // 24f
  private byte[] strcpritab; // table of printable characters
  private char[] tabCECP; // CECP -> ascii for host-name / host-user
  private char[] tabchob;
  private byte[] strtabeu; // Uebersetzungstabelle
  private byte[] strattt1; // FB-Tabellen-Attr.
  static int[] strcbfps;
  /** Set while the logon panel is shown. */
  private boolean m_binProcStream;
  private boolean m_bMode = false;
  private boolean bNoKeyPressed;
  private boolean m_bRacfDialogOn;
  private String strKey;
  private String strUserIdScheme;
  private Vector dsv_rdvpn; // Variablen fuer


	/**
	 * <p><i><b>Main constructor</b></i></p>
	 * @param _soul main soul
	 */
	public DSHOBY2(Soul _soul)
	{
		int i = 0;
		int j = 0;
		int k = 0;

		m_soul = _soul;

		// Default language by default locale in the PC
		bNoKeyPressed = false;
		icllanguage = _GetDefaultLanguage();

		// CRC-32 lookup table (polynomial 0x04C11DB7)
		iarrclcrc = new int[256];

		int l1 = 0;
		int k1;
		int i2;
		for (l1=0; l1<256; l1++)
		{
			for (k1 = l1 << 24, i2 = 8; i2 > 0; i2--)
			{
				int j2 = 0;
				if (k1 < 0)
					j2 = 79764919;
				k1 <<= 1;
				k1 ^= j2;
			}
			iarrclcrc[l1] = k1;
		}

		char ca1[] = new char[64];

		cretab_char(ca1, "");

		byte ba1[] = new byte[64];
		for (i = 0; i < ba1.length; i++)
			ba1[i] = (byte)ca1[i];

		strattt1 = ba1;
		strattt2 = new byte[256];
		for (i = 0; i < strattt1.length; i++)
			strattt2[strattt1[i]&0xff] = (byte)(i + 128);

		ca1 = new char[256];
		cretab_char(ca1, "");

		String s1 = null;
		if (icllanguage==1)
			s1 = "";
		if (icllanguage==3)
			s1 = "";
		if (s1 != null)
			cretab_char(ca1, s1);
		tabCECP = ca1;

		ca1 = new char[256];
		cretab_char(ca1, "");
		s1 = null;
		if (icllanguage==1)
			s1 = "";
		if (icllanguage==3)
			s1 = "";

		if (s1 != null)
			cretab_char(ca1, s1);
		tabchob = ca1;
		strintr = new byte[256];

		for (j=0; j<256; j++)
		{
			k = tabchob[j];
			if (k < 256)
				strintr[k] = (byte)((j));
		}
		strintr[32] = 64;

		System.arraycopy(tabchob, 0, tabCECP, 0, 64);

		strinCECP = new byte[256];

		for (j=0; j<256; j++)
		{
			k = tabCECP[j];
			if (k < 256)
				strinCECP[k] = (byte)((j));
		}
		strinCECP[32] = 64;

		ca1 = new char[256];
		cretab_char(ca1, "");

		strspecialchar = new char[1651];
		cretab_char(strspecialchar, "");

		ca1 = new char[256];
		cretab_char(ca1, "");
		if (icllanguage == 1)
			cretab_char(ca1, "");

		ba1 = new byte[256];
		for (i = 0; i < ba1.length; i++)
			ba1[i] = (byte)ca1[i];

		strtabeu = ba1;
		ca1 = new char[256];
		cretab_char(ca1, "");

		ba1 = new byte[256];
		for (i = 0; i < 256; i++)
			ba1[i] = (byte)ca1[i];

		strcpritab = ba1;

		irowa = 24;
		icola = 80;
		irows1 = irowa;
		icols1 = icola;

		iseccur = -1;
		icursora = -1;
		icoltemp = 0;
		strcharb = new byte[1920];
		strattrb = new byte[1920];
		bymodulo = -32;
		bymodsendresp = 8;
		ichangeb = 0;
		ichangee = irowa * icola;
		iclesctcp = 0;
		iuesc3270 = 5;
		boendHOBY = true;
		iulensf2 = 0;
		itcpsend = 0;
		byaid = 0;
		byKeyBoard = 0;
		boTN3270E = false;
		boSSCP = false;
		boRESP = false;
		byreply = 0;
		byHOBpkey = 0;
		bytermtype1 = 4;
		bytermtype2 = 0;
		byinHOBMODtype = 0;
		byinshowstatusl = 0;
		bochscreensize = false;
		SchConn subscheme = m_soul.getActiveConnScheme();
		m_bKerb =  subscheme.getSubConnection().getHOBCOMData().kerberosSupport;
		if(m_bKerb)
			strtransarea = new byte[8192];
		else
			strtransarea = new byte[512];
		SCTELNET sctelnet = subscheme.getSubConnection();
		SocketsData sock = sctelnet.getSocketsData();
		str_host_name = sock.getHostName();
		itranostart = -1;
		iencryallc = 0;

		strsavepri1 = null;

		// Each pair of characters packs into one int (high half, then low half)
		String s2 = "";
		int ai1[] = new int[s2.length() / 2];
		int l2 = 0;
		int ll2 = 0;
		while (ll2 != 0 || l2 < ai1.length)
		{
			int i3 = s2.charAt(l2 * 2 + ll2);
			if(ll2 == 0)
				k = i3 << 16;
			else
				k |= i3;
			ll2 ^= 1;
			if(ll2 == 0)
				ai1[l2++] = k;
		}
		strcbfps = ai1;

		dtabkey =  new JSHLTSUPKEY[] {
			new JSHLTSUPKEY("Reset", 0x1000),
			new JSHLTSUPKEY("Insert", 0x1001),
			new JSHLTSUPKEY("Num Block", 0x1002),
			new JSHLTSUPKEY("Bypass", 0x1003),
			new JSHLTSUPKEY("", 0x1005),
			new JSHLTSUPKEY("Attention", 0x1006),
			new JSHLTSUPKEY("Clear", 0x1007),
			new JSHLTSUPKEY("", 0x1008),
			new JSHLTSUPKEY("", 0x1009),
			new JSHLTSUPKEY("", 0x100a),
			new JSHLTSUPKEY("", 0x100b),
			new JSHLTSUPKEY("", 0x100c),
			new JSHLTSUPKEY("", 0x100d),
			new JSHLTSUPKEY("", 0x100e),
			new JSHLTSUPKEY("", 0x100f),
			new JSHLTSUPKEY("", 0x1010),
			new JSHLTSUPKEY("Cursor Select", 0x1011),
			new JSHLTSUPKEY("Home", 0x1012),
			new JSHLTSUPKEY("new line", 0x1013),
			new JSHLTSUPKEY("back tab", 0x1014),
			new JSHLTSUPKEY("", 0x1015),
			new JSHLTSUPKEY("field mark", 0x1016),
			new JSHLTSUPKEY("HARDC-HOST", 0x1017)
		};

		myPrtOut = null;

	}


	private static int _GetDefaultLanguage()
	{
		int iTable = 2;
        String sLanguage = Locale.getDefault().getLanguage();

        if (sLanguage.equals("")) {
            iTable = 1;
        }
        if (sLanguage.equals("")) {
            iTable = 2;
        }
        if (sLanguage.equals("")) {
            iTable = 3;
        }
        return iTable;
    }


	private void disconnect()
	{
		if ((strUserIdScheme==null) || (strUserIdScheme.length() < 1))
		{
			strUserId="";
			strPassword="";
		}
		iuesc3270 = 0;
		dsout = null;
		Arrays.fill(strcharb, (byte)0);
		Arrays.fill(strattrb, (byte)0);
		if (myPrtOut != null)
		{
			try {myPrtOut.Close();}
			catch (Exception e) {};
			myPrtOut = null;
		}
		System.gc();
	}



	public void setstream(Object obj)
	{
		if ((dsout != null) && (obj == null))
			disconnect();

		if(obj != null)
		{
			dsout = (DataOutputStream)obj;
			boolean bSecurityOk = getConnectionParameters();
			if (!bSecurityOk)
				disconnect();
		}
	}


   /** processes the data received from the host.
    * @param strpstream data from host
    * @param iplen length of data
    * @return array with results ( [0] = size of screen changed,
    *         [2] / [3] = changed area, [4] = cursor, [9] = error-code ),
    *         null on protocol-error
    */
   public synchronized int [] procstream ( byte [] strpstream ,				// data-stream from host
                                             int iplen ) 						// length of stream
   {
      int [] iarrayret = new int [ 21 ] ;

      int iuesctcp = iclesctcp ;
      int iuescti = iclescti ;
    	boolean boustatc7a = true ;
    	m_binProcStream = true;
    	if ( bytermtype1 == 4 )
    	   boustatc7a = false ;
    	else if ( bytermtype1 == 2 )
    	{
    	   if ( ( bytermtype2 & 0x20 ) != 0 )
    	      boustatc7a = true ;
    	   else
    	      boustatc7a = false ;
    	}
      boolean boustatc7b = boustatc7a ;
      byte [] byarrucharb = strcharb ;
      byte [] byarruattrb = strattrb ;
      int iuchangeb = ichangeb ;
      int iuchangee = ichangee ;
      int iuscreensize = irowa * icola ;

      int [] iarrucrc = iarrclcrc ;						// CRC-table
      byte byu1 = 0 ;
      byte [][] struwork1 ;
      char [] struchar ;
      boolean bou1 ;
      int iu1, iu2, iu3, iu4, iu5 ;
      int iubfl, iubfr, iubftemp ;

      int iurp = 0 ;                                     // actual read-position in read-buffer
      do
      {
         // eliminate escape-sequences
         if ( iuesctcp != 0 )
         {
        	 // already inside a escape-sequence
            byte byustream = strpstream [ iurp ++ ] ;             // get one byte
            if ( iuesctcp > 0 )                                  // further processing of escape
            {
               stresctcp [ iuesctcp ++ ] = byustream ;
               if ( iuesctcp >= imesctcp )                       // end by length
               {
                  if ( itcpsend == 0 )
                     strtcpsend = new byte [ 2048 ] ;

                  if ( stresctcp [ 0 ] == (byte) 0xfb )                // WILL received
                  {
                     if ( stresctcp [ 1 ] == 0x1d )
					 {
   					 if ( !getUserIDEncryptionKey() )
						{
						// unable to get the encryption key
						iarrayret [ 9 ] = 5105 ;
						return iarrayret ;
						}
                        strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
                        strtcpsend [ itcpsend ++ ] = (byte) 0xfa ;
                        strtcpsend [ itcpsend ++ ] = 0x1d ;
                        strtcpsend [ itcpsend ++ ] = 1 ;
                        strtcpsend [ itcpsend ++ ] = 72 ;
                        strtcpsend [ itcpsend ++ ] = 79 ;
                        strtcpsend [ itcpsend ++ ] = 66 ;
                        strtcpsend [ itcpsend ++ ] = 45 ;
                        strtcpsend [ itcpsend ++ ] = 49 ;
                        strtcpsend [ itcpsend ++ ] = 57 ;
                        strtcpsend [ itcpsend ++ ] = 57 ;
                        strtcpsend [ itcpsend ++ ] = 54 ;
                        strtcpsend [ itcpsend ++ ] = 45 ;
                        strtcpsend [ itcpsend ++ ] = 89 ;
                        if ( strres != null )
	                     {
	                        strtcpsend [ itcpsend ++ ] = 32 ;
	                        strtcpsend [ itcpsend ++ ] = 64 ;
	                        strtcpsend [ itcpsend ++ ] = 32 ;

	                        for ( iu1 = 0 ; iu1 < strres.length ( ) ; iu1 ++ )
	                        {
	                           strtcpsend [ itcpsend ++ ] = (byte) strres.charAt ( iu1 ) ;
							}
	                     }
                        strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
                        strtcpsend [ itcpsend ++ ] = (byte) 0xf0 ;
					}
					else
	                  {
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xfd ;
	                     strtcpsend [ itcpsend ++ ] = stresctcp [ 1 ] ;
                         }
                     }
                  else
                  	if ( stresctcp [ 0 ] == (byte) 0xfd )                // DO received
		             {
		                 strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
		                 if ( stresctcp [ 1 ] == 0x28 )     // TN3270E
		                 {
		                    boTN3270E = true ;
		                    if ( iuesc3270 == 5 )
		                       iuesc3270 = 1 ;
		                    strtcpsend [ itcpsend ++ ] = (byte) 0x0fb ;
		                    strtcpsend [ itcpsend ++ ] = 0x28 ;// TN3270E
		                 }
		                 else if ( stresctcp [ 1 ] == 0x1d )
		                 {
		                    strtcpsend [ itcpsend ++ ] = (byte) 0x0fb ;
		                    strtcpsend [ itcpsend ++ ] = 0x1d ;
		                    strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
		                    strtcpsend [ itcpsend ++ ] = (byte) 0x0fd ;
		                    strtcpsend [ itcpsend ++ ] = 0x1d ;
		                 }
		                 else if ( stresctcp [ 1 ] == 0x06 )
		                 {
		                    strtcpsend [ itcpsend ++ ] = (byte) 0x0fc ;
		                    strtcpsend [ itcpsend ++ ] = 6 ;
		                 }
		                 else
		                 {
		                    strtcpsend [ itcpsend ++ ] = (byte) 0x0fb ;
		                    strtcpsend [ itcpsend ++ ] = stresctcp [ 1 ] ;
		                 }
			          }
		             else
		            	if ( stresctcp [ 0 ] == (byte) 0xfe ) // DONT received
	                 { // send WONT
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xfc ;
	                     strtcpsend [ itcpsend ++ ] = stresctcp [ 1 ] ;
	                   if ( stresctcp [ 1 ] == 0x28 ) // TN3270E
	                   {
	                     boTN3270E = false ;
	                     if ( iuesc3270 == 1 )
	                        iuesc3270 = 5 ;
	                     if ( bo_status_sc )            // SC may be sent
	                     {
	                        try
	                        {
	                           dsout.write ( strtcpsend , 0 , itcpsend ) ;
	                        }
	                        catch ( IOException e )
	                        {
	                           System.err.println ( e ) ;
	                        }
	                        itcpsend = 0 ;
	                        strtcpsend = null ;        // free work-area
	                        if ( !sendstartcode ( ) )
	                        {
	                           iarrayret [ 9 ] = 5100 + iulensf1 ;
	                           return iarrayret ;
	                        }
	                     }
	                  }
		                   }
                  stresctcp = null ;
                  iuesctcp = 0 ;                    // escape-sequence terminated
               }
               continue ;
            }
            switch ( iuesctcp ) {
            case - 3 :                                        // sub-negotiation, x'ff' received
	            stresctcp [ imesctcp ++ ] = byustream ;
	            if ( byustream == - 16 )               // end by code-x'ff 0xf0'
	            {
	               iuesctcp = 0 ;
	               if ( stresctcp [ 0 ] == 0x18 )          // TERMINAL
	               {
	                  if ( itcpsend == 0 )
	                     strtcpsend = new byte [ 2048 ] ;
	                  strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                  strtcpsend [ itcpsend ++ ] = (byte) 0xfa ;
	                  strtcpsend [ itcpsend ++ ] = 0x18 ;
	                  strtcpsend [ itcpsend ++ ] = 0x0 ;
	                  strtcpsend [ itcpsend ++ ] = 73 ;
	                  strtcpsend [ itcpsend ++ ] = 66 ;
	                  strtcpsend [ itcpsend ++ ] = 77 ;
	                  strtcpsend [ itcpsend ++ ] = 45 ;
	                  strtcpsend [ itcpsend ++ ] = 51 ;
	                  strtcpsend [ itcpsend ++ ] = 50 ;
	                  strtcpsend [ itcpsend ++ ] = 55 ;
	                  strtcpsend [ itcpsend ++ ] = 57 ;
	                  strtcpsend [ itcpsend ++ ] = 45 ;
	                  strtcpsend [ itcpsend ++ ] = 50 ;
	                  strtcpsend [ itcpsend ++ ] = 45 ;
	                  strtcpsend [ itcpsend ++ ] = 69 ;
	                  strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                  strtcpsend [ itcpsend ++ ] = (byte) 0xf0 ;
	                  continue ;
	               }
	               if ( stresctcp [ 0 ] == 0x1d )
	               {
	                  bo_status_sc = true ;               // allow sending 1st format-block
	                  if ( !boTN3270E )                   // not active on this switch
	                  {
	                     if ( !sendstartcode ( ) )
	                     {
	                        iarrayret [ 9 ] = 5100 + iulensf1 ;
	                        return iarrayret ;
	                     }
	                  }
	                  continue ;
	               }
	               if ( stresctcp [ 0 ] == 0x28 )    // TN3270E
	               {
	                  if ( stresctcp [ 1 ] == 0x08 )
	                  {
	                     if ( itcpsend == 0 )
	                        strtcpsend = new byte [ 2048 ] ;
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xfa ;
	                     strtcpsend [ itcpsend ++ ] = 0x28 ;                 // TN3270E
	                     strtcpsend [ itcpsend ++ ] = 0x02 ;
	                     strtcpsend [ itcpsend ++ ] = 0x07 ;
	                     strtcpsend [ itcpsend ++ ] = 73 ;                 // IBM-3279-2-E
	                     strtcpsend [ itcpsend ++ ] = 66 ;
	                     strtcpsend [ itcpsend ++ ] = 77 ;
	                     strtcpsend [ itcpsend ++ ] = 45 ;
	                     strtcpsend [ itcpsend ++ ] = 51 ;
	                     strtcpsend [ itcpsend ++ ] = 50 ;
	                     strtcpsend [ itcpsend ++ ] = 55 ;
	                     strtcpsend [ itcpsend ++ ] = 57 ;
	                     strtcpsend [ itcpsend ++ ] = 45 ;
	                     strtcpsend [ itcpsend ++ ] = 50 ;
	                     strtcpsend [ itcpsend ++ ] = 45 ;
	                     strtcpsend [ itcpsend ++ ] = 69 ;
	                     if ( strres != null )
	                     {
	                        strtcpsend [ itcpsend ++ ] = 1 ;               // append connect-device
	                        for ( iu1 = 0 ; iu1 < strres.length ( ) ; iu1 ++ )
	                           strtcpsend [ itcpsend ++ ] = (byte) strres.charAt ( iu1 ) ;
	                     }
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                     strtcpsend [ itcpsend ++ ] = (byte) 0xf0 ;
	                     continue ;
	                  }
	                  if ( stresctcp [ 1 ] == 0x02 )
	                  {
	                     if ( stresctcp [ 2 ] == 0x04 )
	                     {
	                        if ( itcpsend == 0 )
	                           strtcpsend = new byte [ 2048 ] ;
	                        strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                        strtcpsend [ itcpsend ++ ] = (byte) 0xfa ;
	                        strtcpsend [ itcpsend ++ ] = 0x28 ;                 // TN3270E
	                        strtcpsend [ itcpsend ++ ] = 0x03 ;
	                        strtcpsend [ itcpsend ++ ] = 0x07 ;
	                        strtcpsend [ itcpsend ++ ] = 0 ;
	                        strtcpsend [ itcpsend ++ ] = 1 ;
	                        strtcpsend [ itcpsend ++ ] = 2 ;
	                        strtcpsend [ itcpsend ++ ] = 3 ;
	                        strtcpsend [ itcpsend ++ ] = 4 ;
	                        strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
	                        strtcpsend [ itcpsend ++ ] = (byte) 0xf0 ;
	                        continue ;
	                     }
	                     if ( stresctcp [ 2 ] == 0x06 )          // REJECT
	                        System.out.println ( "TN3270E DEVICE TYPE REJECT REASON " + stresctcp [ 3 ] + " " + stresctcp [ 4 ] ) ;
	                  }
	               }
	               continue ;
	            }
	            iuesctcp = - 2 ;
	            continue ;
            case - 2 :                                        // sub-negotiation / keep all bytes
	            stresctcp [ imesctcp ++ ] = byustream ;
	            if ( byustream == - 1 )
	               iuesctcp = - 3 ;
	            continue ;
            case - 1 :                                        // first byte after x'ff'
	            if ( byustream == - 17 )                      // end of record
	            {
	               iuesctcp = 0 ;
	               if ( iuesc3270 == 11 )
	               {
	                  Log.ds_log.m_info ( "reset from host / Error Code: " + iulensf1 ) ;
	                  if ( ddlogon != null )
	                  {
	                     ddlogon.dispose ( ) ;
	                     ddlogon = null ;
	                  }
	                  iarrayret [ 9 ] = 5100 + iulensf1 ;
	                  return iarrayret ;
	               }
	               if ( iuesc3270 != 4 && iuesc3270 != 10 )
	               {
	                  if ( iencryallc > 1 )                    // check end of encrypted block
	                  {
	                     if ( iencryallc != 9 )
	                     {
	                        System.out.println ( "received encryted block-end / invalid 01" ) ;
	                        return null ;
	                     }
	                     if ( iinencrysv1 != ~ iclin_CRC )
	                     {
	                        System.out.println ( "received encryted block-end / invalid CRC 02" ) ;
	                        return null ;
	                     }
	                     if ( iinencrysv2 != iclin_counter )
	                     {
	                        System.out.println ( "received encryted block-end / invalid block-count 03" ) ;
	                        return null ;
	                     }
	                     iclin_counter ++ ;
	                  }
	                  if ( iuesc3270 == 0 )
	                  {
	                     bymodulo ++ ;
	                     if ( bymodulo == 0 )
	                        bymodulo = (byte) 0xe0 ;
	                  }
	                  boclsendlock = false ;
	                  bou1 = false ;
	                  if ( darrtcpsendb != null )               // send next waiting block
	                  {
	                     try
	                     {
	                        dsout.write ( darrtcpsendb [ 0 ] ) ;
	                     }
	                     catch ( IOException e )
	                     {
	                        System.err.println ( e ) ;
	                     }
	                     boclsendlock = true ;
	                     bymodsendresp ++ ;
	                     iu1 = darrtcpsendb.length - 1 ;
	                     if ( iu1 == 0 )
	                        darrtcpsendb = null ;
	                     else
	                     {
	                        byte [][] darrhtcpsendb = darrtcpsendb ;
	                        darrtcpsendb = new byte [ iu1 ] [] ;
	                        iu2 = 0 ;
	                        do
	                        {
	                           darrtcpsendb [ iu2 ] = darrhtcpsendb [ iu2 + 1 ] ;
	                        }
	                        while ( ++ iu2 < iu1 ) ;
	                        bou1 = iclprintpac == 0 && boTN3270E ;
	                     }
	                  }
	                  if ( iclprintpac > 0 && !boclsendlock )
	                  {
	                     iclprintpac -- ;
	                     bymodsendresp = (byte) ( bymodulo + 8 ) ;
	                     if ( itcpsend == 0 )
	                        strtcpsend = new byte [ 2048 ] ;
	                     if ( boTN3270E )
	                     {
	                        iu1 = itcpsend ;
	                        itcpsend += 5 ;
	                        do
	                        {
	                           strtcpsend [ iu1 ++ ] = 0 ;
	                        }
	                        while ( iu1 < itcpsend ) ;
	                     }
	                     strtcpsend [ itcpsend ++ ] = - 120 ;
	                     strtcpsend [ itcpsend ++ ] = 0x00 ;
	                     strtcpsend [ itcpsend ++ ] = 0x04 ;
	                     strtcpsend [ itcpsend ++ ] = - 48 ;
	                     strtcpsend [ itcpsend ++ ] = (byte) ( bymodulo & 0xbf ) ;
	                     strtcpsend [ itcpsend ++ ] = - 1 ;
	                     strtcpsend [ itcpsend ++ ] = - 17 ;
	                     boclsendlock = true ;
	                     bymodsendresp ++ ;
	                     try
	                     {
	                        dsout.write ( strtcpsend , 0 , itcpsend ) ;
	                     }
	                     catch ( IOException e )
	                     {
	                        System.err.println ( e ) ;
	                     }
	                     itcpsend = 0 ;
	                     strtcpsend = null ;
	                     bou1 = iclprintpac != 0 && boTN3270E ;
	                  }
	                  if ( bou1 )
	                  {
	                     if ( itcpsend == 0 )
	                        strtcpsend = new byte [ 2048 ] ;
	                     strtcpsend [ itcpsend ++ ] = - 1 ;
	                     strtcpsend [ itcpsend ++ ] = - 12 ;
	                     try
	                     {
	                        dsout.write ( strtcpsend , 0 , itcpsend ) ;
	                     }
	                     catch ( IOException e )
	                     {
	                        System.err.println ( e ) ;
	                     }
	                     itcpsend = 0 ;
	                     strtcpsend = null ;
	                  }
	                  if ( ( bymodulo & 0x1f ) == ( bymodsendresp & 0x1f ) && iuesc3270 == 0 && !boclsendlock )
	                  {
	                     bymodsendresp = (byte) ( bymodulo + 8 ) ;
	                     if ( itcpsend == 0 )
	                        strtcpsend = new byte [ 2048 ] ;
	                     if ( boTN3270E )
	                     {
	                        iu1 = itcpsend ;
	                        itcpsend += 5 ;
	                        do
	                        {
	                           strtcpsend [ iu1 ++ ] = 0 ;
	                        }
	                        while ( iu1 < itcpsend ) ;
	                     }
	                     if ( iclLUprot == 1 )
	                        strtcpsend [ itcpsend ++ ] = - 9 ;
	                     else
	                     {
	                        strtcpsend [ itcpsend ++ ] = - 120 ;
	                        strtcpsend [ itcpsend ++ ] = 0x00 ;
	                        strtcpsend [ itcpsend ++ ] = 0x04 ;
	                        strtcpsend [ itcpsend ++ ] = - 48 ;
	                        boclsendlock = true ;
	                        bymodsendresp ++ ;
	                     }
	                     strtcpsend [ itcpsend ++ ] = bymodulo ;
	                     if ( bymodulo == - 1 )
	                        strtcpsend [ itcpsend ++ ] = - 1 ;
	                     strtcpsend [ itcpsend ++ ] = - 1 ;
	                     strtcpsend [ itcpsend ++ ] = - 17 ;
	                     try
	                     {
	                        dsout.write ( strtcpsend , 0 , itcpsend ) ;
	                     }
	                     catch ( IOException e )
	                     {
	                        System.err.println ( e ) ;
	                     }
	                     itcpsend = 0 ;
	                     strtcpsend = null ;
	                  }
	               }
	               iuesc3270 = 5 ;
	               if ( boTN3270E )
	               {
	                  if ( boRESP )                            // send positive response
	                  {
	                     if ( itcpsend == 0 )
	                        strtcpsend = new byte [ 2048 ] ;
	                     strtcpsend [ itcpsend ++ ] = 0x02 ;
	                     strtcpsend [ itcpsend ++ ] = 0 ;
	                     strtcpsend [ itcpsend ++ ] = 0 ;
	                     byu1 = strheader [ 3 ] ;                  // seqnum
	                     strtcpsend [ itcpsend ++ ] = byu1 ;
	                     if ( byu1 == - 1 )
	                        strtcpsend [ itcpsend ++ ] = - 1 ;
	                     byu1 = strheader [ 4 ] ;
	                     strtcpsend [ itcpsend ++ ] = byu1 ;
	                     if ( byu1 == - 1 )
	                        strtcpsend [ itcpsend ++ ] = - 1 ;
	                     strtcpsend [ itcpsend ++ ] = 0 ;
	                     strtcpsend [ itcpsend ++ ] = - 1 ;
	                     strtcpsend [ itcpsend ++ ] = - 17 ;
	                     try
	                     {
	                        dsout.write ( strtcpsend , 0 , itcpsend ) ;
	                     }
	                     catch ( IOException e )
	                     {
	                        System.err.println ( e ) ;
	                     }
	                     itcpsend = 0 ;
	                     strtcpsend = null ;
	                     boRESP = false ;
	                  }
	                  iuesc3270 = 1 ;
	               }
	               if ( strhostC4 != null )
	                  strhostC4 = null ;
	               bou1 = false ;
	               if ( dstrlogon != null )
	                  bou1 = true ;
	               if ( strhostC7 != null )                    // logon-data from host
	               {
	                  if ( m_bKerb )
	                  {
	                     iu1 = 8 ;
	                     if ( dsc_krb_class != null )
	                     {
	                        if ( strhostC7 [ 0 ] != 0 )
	                        {
	                           System.out.println ( "received id-byte C9 received version invalid " + ( strhostC7 [ 0 ] & 0xff ) ) ;
	                           strtransarea [ 0 ] = (byte) 0xc7 ;
	                           strtransarea [ 1 ] = (byte) 0xd3 ;
	                           outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
	                           return null ;
	                        }
	                        iu1 = 1 ;
	                     }
	                     if ( strhostC7 [ iu1 ] < 0 )            // encryption of all data
	                     {
	                        iencryallc = 1 ;
	                        iclin_CBCIV1 = 0 ;
	                        iclin_CBCIV2 = 0 ;
	                        iclin_counter = 0 ;
	                        iclout_CBCIV1 = 0 ;
	                        iclout_CBCIV2 = 0 ;
	                        iclout_counter = 0 ;
	                     }
	                     iu5 = 0 ;
	                     if ( byarrKeyHex != null )
	                        iu5 = byarrKeyHex.length ;
	                     byte [] byarruwork1 = byrc_krb5_key ;
	                     if ( dsc_krb_class == null )
	                     {
	                        byarruwork1 = new byte [ 16 ] ;
	                        iu1 = 0 ;
	                        do
	                        {
	                           byarruwork1 [ iu1 ] = strhostC7 [ iu1 ] ;
	                        }
	                        while ( ++ iu1 < 8 ) ;
	                     }
	                     iu1 = icl_CRC_start ;
	                     iu2 = ~ iclin_CRC ;
	                     iu3 = 4 ;
	                     do
	                     {
	                        iu3 -- ;
	                        byarruwork1 [ 11 - iu3 ] ^= iu1 >>> iu3 * 8 ;
	                        byarruwork1 [ 15 - iu3 ] ^= iu2 >>> iu3 * 8 ;
	                     }
	                     while ( iu3 > 0 ) ;
	                     iu1 = 0 ;
	                     iu2 = 0 ;
	                     if ( dsc_krb_class == null || ( strhostC7 [ 1 ] & 0x40 ) != 0 )
	                     {
	                        if ( iu5 > 0 )
	                        {
	                           if ( iu5 > 32 )
	                              iu5 = 32 ;
	                           do
	                           {
	                              strtransarea [ iu2 ] = (byte) ( byarrKeyHex [ iu2 ] ^ byarruwork1 [ iu1 ++ ] ) ;
	                              iu2 ++ ;
	                              if ( iu1 == 16 )
	                                 iu1 = 0 ;
	                           }
	                           while ( iu2 < iu5 ) ;
	                        }
	                        else
	                        {
	                           iu5 = strcdefup.length ;
	                           do
	                           {
	                              strtransarea [ iu2 ] = (byte) ( strcdefup [ iu2 ] ^ byarruwork1 [ iu1 ++ ] ) ;
	                              if ( iu1 == 16 )
	                                 iu1 = 0 ;
	                           }
	                           while ( ++ iu2 < iu5 ) ;
	                        }
	                     }
	                     for ( ; iu2 < 16 ; iu2 ++ )
	                        strtransarea [ iu2 ] = byarruwork1 [ iu2 ] ;
	                     iu5 = iu2 ;
	                  }
	                  else
	                  {
	                     if ( strhostC7 [ 8 ] < 0 )             // encryption of all data
	                     {
	                        iencryallc = 1 ;
	                        iclin_CBCIV1 = 0 ;
	                        iclin_CBCIV2 = 0 ;
	                        iclin_counter = 0 ;
	                        iclout_CBCIV1 = 0 ;
	                        iclout_CBCIV2 = 0 ;
	                        iclout_counter = 0 ;
	                     }
	                     iu5 = 0 ;
	                     if ( byarrKeyHex != null )
	                        iu5 = byarrKeyHex.length ;
	                     byte [] byarruwork1 = new byte [ 16 ] ;
	                     iu1 = 0 ;
	                     do
	                     {
	                        byarruwork1 [ iu1 ] = strhostC7 [ iu1 ] ;
	                     }
	                     while ( ++ iu1 < 8 ) ;
	                     iu1 = icl_CRC_start ;
	                     iu2 = ~ iclin_CRC ;
	                     iu3 = 4 ;
	                     do
	                     {
	                        iu3 -- ;
	                        byarruwork1 [ 11 - iu3 ] = (byte) ( iu1 >>> iu3 * 8 ) ;
	                        byarruwork1 [ 15 - iu3 ] = (byte) ( iu2 >>> iu3 * 8 ) ;
	                     }
	                     while ( iu3 > 0 ) ;
	                     iu1 = 0 ;
	                     if ( iu5 > 0 )
	                     {
	                        if ( iu5 > 32 )
	                           iu5 = 32 ;
	                        iu2 = 0 ;
	                        do
	                        {
	                           strtransarea [ iu2 ] = (byte) ( byarrKeyHex [ iu2 ] ^ byarruwork1 [ iu1 ++ ] ) ;
	                           iu2 ++ ;
	                           if ( iu1 == 16 )
	                              iu1 = 0 ;
	                        }
	                        while ( iu2 < iu5 ) ;
	                     }
	                     else
	                     {
	                        iu5 = strcdefup.length ;
	                        for ( iu2 = 0 ; iu2 < iu5 ; iu2 ++ )
	                        {
	                           strtransarea [ iu2 ] = (byte) ( strcdefup [ iu2 ] ^ byarruwork1 [ iu1 ++ ] ) ;
	                           if ( iu1 == 16 )
	                              iu1 = 0 ;
	                        }
	                     }
	                     while ( iu5 < 16 )
	                        strtransarea [ iu5 ++ ] = byarruwork1 [ iu1 ++ ] ;
	                  }
	                  m_console_out ( strtransarea , 0 , 16 ) ;

	                  // BLOWFISH key-schedule
	                  strbfps = new int [ 1042 ] ;
	                  System.arraycopy ( strcbfps , 0 , strbfps , 0 , strcbfps.length ) ;
	                  iu2 = 0 ;
	                  for ( iu1 = 0 ; iu1 < 18 ; iu1 ++ )
	                  {
	                     iu3 = 0 ;
	                     for ( iu4 = 0 ; iu4 < 4 ; iu4 ++ )
	                     {
	                        iu3 <<= 8 ;
	                        iu3 |= strtransarea [ iu2 ++ ] & 0xff ;
	                        if ( iu2 == iu5 )
	                           iu2 = 0 ;
	                     }
	                     strbfps [ iu1 ] ^= iu3 ;
	                  }
	                  iubfr = 0 ;
	                  iubfl = 0 ;
	                  for ( iu1 = 0 ; iu1 < 1042 ; iu1 += 2 )
	                  {
	                     for ( iu2 = 0 ; iu2 < 16 ; iu2 ++ )
	                     {
	                        iubfl ^= strbfps [ iu2 ] ;
	                        iubfr ^= ( strbfps [ 18 + ( ( iubfl >> 24 ) & 0xff ) ]
	                                 + ( strbfps [ 274 + ( ( iubfl >> 16 ) & 0xff ) ] & 0x1f )
	                                 ^ strbfps [ 530 + ( ( iubfl >> 8 ) & 0xff ) ] )
	                                 + ( strbfps [ 786 + ( iubfl & 0xff ) ] & 0x1f ) ;
	                        iubftemp = iubfr ;
	                        iubfr = iubfl ;
	                        iubfl = iubftemp ;
	                     }
	                     iubftemp = iubfr ;
	                     iubfr = iubfl ^ strbfps [ 16 ] ;
	                     iubfl = iubftemp ^ strbfps [ 17 ] ;
	                     strbfps [ iu1 ] = iubfl ;
	                     strbfps [ iu1 + 1 ] = iubfr ;
	                  }

	                  // host-name without trailing blanks
	                  iu1 = 16 ;
	                  if ( m_bKerb )
	                  {
	                     iu3 = 9 ;
	                     if ( dsc_krb_class != null )
	                        iu3 = 2 ;
	                     while ( iu1 > 0 && ( strhostC7 [ iu1 + iu3 - 1 ] == 0x40 || strhostC7 [ iu1 + iu3 - 1 ] == 0 ) )
	                        iu1 -- ;
	                     struchar = new char [ iu1 ] ;
	                     for ( iu2 = 0 ; iu2 < iu1 ; iu2 ++ )
	                        struchar [ iu2 ] = tabCECP [ strhostC7 [ iu2 + iu3 ] & 0xff ] ;
	                     dstrhostname = new String ( struchar ) ;
	                     struchar = null ;
	                  }
	                  else
	                  {
	                     while ( iu1 > 0 && ( strhostC7 [ iu1 + 9 - 1 ] == 0x40 || strhostC7 [ iu1 + 9 - 1 ] == 0 ) )
	                        iu1 -- ;
	                     struchar = new char [ iu1 ] ;
	                     for ( iu2 = 0 ; iu2 < iu1 ; iu2 ++ )
	                        struchar [ iu2 ] = tabCECP [ strhostC7 [ iu2 + 9 ] & 0xff ] ;
	                     dstrhostname = new String ( struchar ) ;
	                     struchar = null ;
	                  }
	                  if ( dstrhostuser != null )
	                  {
	                     if ( !m_bRacfDialogOn )
	                     {
	                        if ( m_soul.getMainFrame ( ) != null )
	                           m_soul.getMainFrame ( ).setEnabled ( false ) ;
	                        ddlogon = new JSHLTLOGON ( dstrhostname , strPassword , dstrhostuser , icllanguage , true ) ;
	                        ddlogon.setVisible ( true ) ;
	                        m_bRacfDialogOn = true ;
	                     }
	                     dstrlogon = ddlogon.answer ( (byte) 0 ) ;
	                     if ( m_soul.getMainFrame ( ) != null )
	                        m_soul.getMainFrame ( ).setEnabled ( true ) ;
	                     if ( dstrlogon [ 0 ].equals ( "cancel" ) )
	                     {
	                        ddlogon.dispose ( ) ;
	                        m_bRacfDialogOn = false ;
	                        iarrayret [ 9 ] = 5105 ;
	                        return iarrayret ;
	                     }
	                     strPassword = dstrlogon [ 1 ] ;
	                  }
	                  else if ( !m_bKerb && ( strPassword == null || strPassword.length ( ) == 0 ) )
	                  {
	                     ddlogon = new JSHLTLOGON ( strUserId , strKey , strPassword , icllanguage , false ) ;
	                     ddlogon.setVisible ( true ) ;
	                     dstrlogon = ddlogon.answerLogon ( ) ;
	                     ddlogon.dispose ( ) ;
	                     if ( dstrlogon [ 0 ].equals ( "cancel" ) )
	                     {
	                        iarrayret [ 9 ] = 5105 ;
	                        return iarrayret ;
	                     }
	                     strPassword = dstrlogon [ 2 ] ;
	                     strPassword = strPassword.toUpperCase ( Locale.ENGLISH ) ;
	                  }
	                  bou1 = true ;
	                  strhostC7 = null ;
	               }
	               if ( bou1 )                                 // send logon-answer
	               {
	                  byu1 = 0 ;
	                  if ( dstrlogon != null )
	                  {
	                     byu1 = 3 ;
	                     if ( dstrlogon [ 0 ].equals ( "pwcheck" ) )
	                        byu1 = 1 ;
	                     if ( dstrlogon [ 0 ].equals ( "pwchange" ) )
	                        byu1 = 2 ;
	                  }
	                  strtransarea [ 0 ] = (byte) 0xca ;
	                  strtransarea [ 1 ] = byu1 ;
	                  outtrans ( strtransarea , 0 , 2 , false , 0 ) ;
	                  if ( dsc_krb_class != null )
	                  {
	                     strtransarea [ 0 ] = (byte) 0xd7 ;
	                     strtransarea [ 1 ] = (byte) 0xc1 ;
	                     strtransarea [ 2 ] = (byte) 0xe2 ;
	                     strtransarea [ 3 ] = (byte) 0xe2 ;
	                     strtransarea [ 4 ] = (byte) 0xe6 ;
	                     strtransarea [ 5 ] = (byte) 0xd6 ;
	                     strtransarea [ 6 ] = (byte) 0xd9 ;
	                     strtransarea [ 7 ] = (byte) 0xc4 ;
	                     try
	                     {
	                        dsc_krb_class.m_close ( ) ;
	                     }
	                     catch ( Exception e )
	                     {
	                        Log.ds_log.m_log ( null , 1000 , "Exception " , null , e ) ;
	                     }
	                     dsc_krb_class = null ;
	                     iu1 = 0 ;
	                  }
	                  else
	                  {
	                     iu5 = 0 ;
	                     if ( strPassword != null )
	                        iu5 = strPassword.length ( ) ;
	                     if ( iu5 > 8 )
	                        iu5 = 8 ;
	                     for ( iu1 = 0 ; iu1 < iu5 ; iu1 ++ )
	                        strtransarea [ iu1 ] = strtabeu [ strintr [ strPassword.charAt ( iu1 ) & 0xff ] & 0xff ] ;
	                     if ( iu1 == 0 && dstrlogon == null )
	                     {
	                        for ( iu1 = 0 ; iu1 < strcdefup.length ; iu1 ++ )
	                           strtransarea [ iu1 ] = strcdefup [ iu1 ] ;
	                     }
	                     while ( iu1 < 8 )
	                        strtransarea [ iu1 ++ ] = 0x40 ;
	                     iu1 = 0 ;
	                     if ( byu1 == 2 )                       // new password follows
	                     {
	                        iu5 = dstrlogon [ 2 ].length ( ) ;
	                        if ( iu5 > 8 )
	                           iu5 = 8 ;
	                        for ( iu1 = 0 ; iu1 < iu5 ; iu1 ++ )
	                           strtransarea [ 8 + iu1 ] = strtabeu [ strintr [ dstrlogon [ 2 ].charAt ( iu1 ) & 0xff ] & 0xff ] ;
	                        while ( iu1 < 8 )
	                           strtransarea [ 8 + iu1 ++ ] = 0x40 ;
	                     }
	                  }
	                  bou1 = true ;
	                  if ( iencryallc > 0 )
	                     bou1 = false ;
	                  outtrans ( strtransarea , 0 , 8 + iu1 , bou1 , 1 ) ;
	                  dstrlogon = null ;
	               }
	               if ( ( byreply & 0x40 ) != 0 && ( byKeyBoard & 1 ) == 0 )
	               {
	                  sendreadmod ( (byte) 0xf0 ) ;
	                  byaid = 0 ;
	                  byKeyBoard |= 3 ;
	                  if ( ( bytermtype1 & 1 ) != 0 )
	                     icursora = - 1 ;
	               }
	               byreply = 0 ;
	               continue ;
	            }
	            if ( byustream == - 15 )                      // NOP
	            {
	               iuesctcp = 0 ;
	               continue ;
	            }
	            if ( byustream == - 6 )                       // start of sub-negotiation
	            {
	               stresctcp = new byte [ 256 ] ;
	               imesctcp = 0 ;
	               iuesctcp = - 2 ;                  // end by code-x'ff 0xf0'
	               continue ;
	            }
	            if ( byustream == - 5 )         // WILL
	            {
	               stresctcp = new byte [ 2 ] ;
	               stresctcp [ 0 ] = - 5 ;
	               iuesctcp = 1 ;                   // end by length
	               imesctcp = 2 ;
	               continue ;
	            }
	            if ( byustream == - 3 )       // DO
	            {
	               stresctcp = new byte [ 2 ] ;
	               stresctcp [ 0 ] = - 3 ;
	               iuesctcp = 1 ;                   // end by length
	               imesctcp = 2 ;
	               continue ;
	            }
	            if ( byustream == - 2 )           // DONT
	            {
	               stresctcp = new byte [ 2 ] ;
	               stresctcp [ 0 ] = - 2 ;
	               iuesctcp = 1 ;                   // end by length
	               imesctcp = 2 ;
	               continue ;
	            }
	            if ( byustream == - 1 )           // doubled x'ff' is a data-byte
	            {
	               iurp -- ;
	               iuesctcp = 0 ;
	               break ;
	            }
	            System.out.println ( "received invalid telnet escape-sequence" ) ;
	            return null ;                     // invalid return-code
            default :
               break ;
            }                                                 // end of escape-sequence
         }
         else
         {
        	 // not inside a escape-sequence, just normal data
            if ( strpstream [ iurp ] == - 1 )             // x'FF' indicates escape
            {                                                 // if mode is NOT encrypted
               if ( iencryallc < 17 )                         // enter escape
               {
                  iurp ++ ;                                   // escape-sequence found
                  iuesctcp = - 1 ;
                  continue ;
               }
            }
         }                                                    // this escape handled

         if ( iuesc3270 != 0 )
         {
            byte byustream = strpstream [ iurp ++ ] ;
            switch ( iuesc3270 ) {
            case 1 :                                          // 1st byte of TN3270E-header
               strheader = new byte [ 5 ] ;
               strheader [ 0 ] = byustream ;
               iulensf1 = 1 ;
               iuesc3270 = 2 ;
               continue ;
	        case 2 :                                          // remaining bytes of TN3270E-header
 	            strheader [ iulensf1 ++ ] = byustream ;
	            if ( iulensf1 < 5 )                                           // 5 bytes expected
	               continue ;

	            if ( strheader [ 2 ] == 2 )                  // RESP
	               boRESP = true ;

	            if ( strheader [ 0 ] == 0 )
	            {
	               boSSCP = false ;
	               iuesc3270 = 5 ;
	            }
	            else
	            if ( strheader [ 0 ] == 7 )                  // SSCP
	            {
	               boSSCP = true ;
	               iuesc3270 = 3 ;
	               bytermtype1 = 4 ;
	               byaid = (byte) 0x80 ;
	               byKeyBoard &= ~3 ;
	            }
	            else if ( strheader [ 0 ] == 3 )
	            {
	               iuesc3270 = 4 ;
	               iulensf1 = 0 ;
	            }
	            else if ( strheader [ 0 ] == 4 )
	            {
	               icols1 = 80 ;                             // standard-size
	               irows1 = 24 ;

	               if ( icola == icols1 && irowa == irows1 )
	               {
	                  for ( iu1 = 0 ; iu1 < iuscreensize; iu1 ++ )
	                  {
	                     byarrucharb [ iu1 ] = 0x00 ;
	                     byarruattrb [ iu1 ] = 0x00 ;
	                  }
	               }
	               else
	               {
	                  icola = icols1 ;
	                  irowa = irows1 ;
	                  iuscreensize = irowa * icola ;
	                  byarrucharb = new byte [ iuscreensize ] ;
	                  byarruattrb = new byte [ iuscreensize ] ;
	                  strcharb = byarrucharb ;
	                  strattrb = byarruattrb ;
	                  iarrayret [ 0 ] = 1 ;                  // flag screen-size has changed
	               }

	               iclLUprot = 0 ;
	               byHOBpkey = 0x00 ;
	               bytermtype1 = 4 ;
	               bytermtype2 = 0 ;
	               byinHOBMODtype = 0 ;
	               byinshowstatusl = 0 ;
	               iuchangeb = 0 ;
	               iuchangee = iuscreensize ;
	               icursora = 0 ;
	               icurpos = 0 ;

	               strPassword=strPasswold;                         // reset password

	               iuesc3270 = 10 ;
	            }
	            else if ( strheader [ 0 ] == 5 )
	            {
	               for ( iu1 = 0 ; iu1 < iuscreensize ; iu1 ++ )
	               {
	                  byarrucharb [ iu1 ] = 0x00 ;
	                  byarruattrb [ iu1 ] = 0x00 ;
	               }
	               icursora = 0 ;
	               iuesc3270 = 8 ;
	            }
	            else
	            {
	               Log.ds_log.m_info ( "error de3hea iurp = " + iurp + " header[0] = " + strheader [ 0 ] ) ;
	               iuesc3270 = 9 ;                    // data not taken: negative response
	            }
	            continue ;
            case 3 :                                          // SSCP-data
                if ( byustream == (byte) 0x15 )
                   icurpos = ( ( icurpos / icola ) + 1 ) * icola ;
                else
                {
                   byarrucharb [ icurpos ] = byustream ;
                   byarruattrb [ icurpos ] = 0x00 ;             // set attribute x'00'
                   if ( iuchangeb > icurpos )
                      iuchangeb = icurpos ;
                   icurpos ++ ;
                   if ( iuchangee < icurpos )
                      iuchangee = icurpos ;
                }
                ipossscp = icurpos ;
                if ( icurpos >= iuscreensize )
                   icurpos = 0 ;                               // set screen-pointer
                icursora = icurpos ;
                continue ;
            case 4 :                                          // bind
                iulensf1 ++ ;

                if ( iulensf1 == 15 )                        // LU-Type
                {
                   if ( byustream == 0x00 )
                      iclLUprot = 1 ;                     // session-type
                   else if ( byustream == 0x02 )
                      iclLUprot = 2 ;
                   else
                   {
                      System.out.println ( "bind received invalid LU type = " + byustream ) ;
                      return null ;
                   }
                }
                else if ( iulensf1 == 25 )
                {
                   irows1 = 24 ;                         // rows on screen default-value
                   icols1 = 80 ;

                   for ( iu1 = 0 ; iu1 < iuscreensize; iu1 ++ )
                   {
                      byarrucharb [ iu1 ] = 0x00 ;
                      byarruattrb [ iu1 ] = 0x00 ;
                   }
                   iuchangeb = 0 ;
                   iuchangee = iuscreensize ;
                   icursora = 0 ;
                   boendHOBY = true ;
                   bytermtype1 = 0 ;
                   bytermtype2 = 0 ;
                   strPasswold = strPassword ;
                   if ( iclLUprot == 2 || byustream == 0x11 )
                   {
                      bymodulo = (byte) 0xe0 ;
                      iclprintpac = 0 ;
                      bymodsendresp = 8 ;
                      if ( !sendstartcode ( ) )
                      {
                         iarrayret [ 9 ] = 5100 + iulensf1 ;
                         return iarrayret ;
                      }
                   }
                   else
                   {
                      Log.ds_log.m_info ( "Error / Session not HOBY " + byustream ) ;
                      return null ;
                   }
                }
                continue ;
            case 5 :                                          // RU
               if ( iclLUprot != 1 )
               {
                  if ( byustream == - 13 || byustream == 0x11 )
                  {
                     iclLUprot = 2 ;
                     iuesc3270 = 6 ;
                     iulensf1 = 0 ;
                     continue;
                  }
               }
               if ( byustream == - 15 || byustream == 1 )
               {
                  if ( iclLUprot == 2 )
                  {
                     iuesc3270 = 10 ;            // ignore other stuff from host
                     botirepb = false ;
                     continue;
                  }
                  iclLUprot = 1 ;
                  iuesc3270 = 7 ;
                  continue;
               }
               if ( byustream == - 11 || byustream == 5 )
               {
                  iuesc3270 = 11 ;                   // get error-code
                  iulensf1 = 0 ;
                  iulensf2 = 0 ;
                  continue;
               }
               strtransarea [ 0 ] = (byte) 0xc7 ;               // c7c2 unknown RU-type
               strtransarea [ 1 ] = (byte) 0xc2 ;
               outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
               iuesc3270 = 10 ;                     // ignore other stuff from host
               botirepb = false ;
               continue;
	          case 6 :
	               iulensf1 ++ ;
	               if ( iulensf1 == 3 )
	                  iuesc3270 = 7 ;
	               continue;
	            case 7 :                                          // block-number
	                iuesc3270 = 0 ;
	                iuescti = 1 ;
	                if ( ( byustream & 0x1f ) == ( bymodsendresp & 0x1f ) || iclLUprot == 1 )
						boclsendlock = false ;                         // release block for sending
	                if ( boendHOBY )
	                   iuescHOBY = 1 ;
	                boendHOBY = false ;
	                if ( ( byustream & 0x80 ) != 0 )           // 0x80 is END
	                   boendHOBY = true ;
	                iclin_CRC = 0xffffffff ;
	                if ( iencryallc > 0 )
	                   iencryallc = 1 ;
	                continue;
	            case 8 :                                          // plain data to screen
                switch ( byustream )
                {
                case 0x0d :
                   icursora = ( icursora / icola ) * icola ;
                   continue;
                case 0x0a :
                   icursora = ( ( icursora / icola ) + 1 ) * icola ;
                   continue;
                default :
                   byarrucharb [ icursora ] = strintr [ byustream & 0xff ] ;
                   byarruattrb [ icursora ] = 0x00 ;          // set attribute
                   if ( iuchangeb > icursora )
                      iuchangeb = icursora ;
                   icursora ++ ;
                   if ( iuchangee < icursora )
                      iuchangee = icursora ;
                   if ( icursora >= iuscreensize )
                      icursora = 0 ;
                   continue;
                }
            case 9 :
                if ( boTN3270E && strheader [ 2 ] != 0 )
                {
                   if ( itcpsend == 0 )
                      strtcpsend = new byte [ 2048 ] ;
                   strtcpsend [ itcpsend ++ ] = 0x02 ;
                   strtcpsend [ itcpsend ++ ] = 0 ;
                   strtcpsend [ itcpsend ++ ] = 1 ;
                   byu1 = strheader [ 3 ] ;                                  // seqnum
                   strtcpsend [ itcpsend ++ ] = byu1 ;
                   if ( byu1 == ( byte ) 0xff )
                      strtcpsend [ itcpsend ++ ] = byu1 ;
                   byu1 = strheader [ 4 ] ;
                   strtcpsend [ itcpsend ++ ] = byu1 ;
                   if ( byu1 == ( byte ) 0xff )
                      strtcpsend [ itcpsend ++ ] = byu1 ;
                   strtcpsend [ itcpsend ++ ] = 2 ;
                   strtcpsend [ itcpsend ++ ] = (byte) 0xff ;
                   strtcpsend [ itcpsend ++ ] = (byte) 0xef ;
                   boRESP = false ;
                }
                iuesc3270 = 10 ;
                continue;
            case 10 :                                         // ignore data
                continue;
            case 11 :                                         // error-code
                if ( iulensf2 == 0 && byustream == (byte) 0xc3 )  // 1st byte = C3
                {
                   iulensf2 = - 1 ;
                   continue;
                }
                if ( iulensf2 >= 0 )
                {
                   iulensf1 <<= 8 ;
                   iulensf1 |= byustream & 0xff ;
                   continue;
                }
                if ( iulensf2 < - 1 )
                   continue;
                if ( byustream == 0x40 )
                {
                   iulensf2 -- ;
                   continue;
                }
                if ( byustream < - 16 || byustream > - 7 )       // not an EBCDIC-digit
                   continue;
                iulensf1 *= 10 ;
                iulensf1 += byustream & 0xf ;
                continue;
            default :
                break;
            }
         }

// *****************************************************************************

         byte byustream ;
         if ( iencryallc == 0 )                               // no encryption
         {
            byustream = strpstream [ iurp ++ ] ;             // get one byte
            iclin_CRC = ( iclin_CRC << 8 ) ^ iarrclcrc [ ( iclin_CRC >>> 24 ) ^ ( byustream & 0xff ) ] ;
         }
         else
         {
            iencryallc ++ ;
            iu1 = iencryallc;
            if ( iu1 > 9 )
               iu1 -= 8 ;
            if ( iu1 <= 5 )
            {
               iencryallv1 = ( iencryallv1 << 8 ) | ( strpstream [ iurp ] & 0xff ) ;
               iurp ++ ;
               continue;
            }
            else if ( iu1 <= 9 )
            {
               iencryallv2 = ( iencryallv2 << 8 ) | ( strpstream [ iurp ] & 0xff ) ;
               if ( iu1 != 9 )
               {
                  iurp ++ ;
                  continue;
               }
               iubfl = iencryallv1 ;
               iubfr = iencryallv2 ;
               iu2 = iclin_CBCIV1 ;
               iu3 = iclin_CBCIV2 ;
               iclin_CBCIV1 = iubfl ;
               iclin_CBCIV2 = iubfr ;

               for ( iu1 = 17 ; iu1 > 1 ; iu1 -- )             // decrypt block
               {
                  iubfl = iubfl ^ strbfps [ iu1 ] ;
                  iubfr = iubfr ^ ( (
                  strbfps [ 18 + ( ( iubfl >> 24 ) & 0xff ) ] +
                  ( strbfps [ 274 + ( ( iubfl >> 16 ) & 0xff ) ] & 0x1f ) ) ^
                  strbfps [ 530 + ( ( iubfl >> 8 ) & 0xff ) ] ) +
                  ( strbfps [ 786 + ( iubfl & 0xff ) ] & 0x1f ) ;
                  iubftemp = iubfr ;                        // switch Words
                  iubfr = iubfl ;
                  iubfl = iubftemp ;
               }

               iencryallv1 = iinencrysv1 ;
               iencryallv2 = iinencrysv2 ;

               iinencrysv1 = ( iubfr ^ strbfps [ 0 ] ) ^ iu2 ;
               iinencrysv2 = ( iubfl ^ strbfps [ 1 ] ) ^ iu3 ;

               if ( iencryallc == 17 )
               {
	             // CRC of last block
	             iu1 = iclin_CRC ;
	             iu2 = iencryallv1 ;
	             iu3 = 4 ;
	                  do
	                  {
	                     iu1 = ( iu1 << 8 ) ^ iarrucrc [ ( iu1 ^ iu2 ) >>> 24 ] ;
	                     iu2 <<= 8 ;
	                  }
	                  while ( -- iu3 > 0 ) ;
	                  iu2 = iencryallv2 ;
	                  iu3 = 4 ;
	                  do
                  {
	                     iu1 = ( iu1 << 8 ) ^ iarrucrc [ ( iu1 ^ iu2 ) >>> 24 ] ;
	                     iu2 <<= 8 ;
	                  }
	                  while ( -- iu3 > 0 ) ;
                   iclin_CRC = iu1 ;
                }
            }
            iu1 = iencryallc;
            if ( iu1 <= 16 )
            {
               iurp ++ ;
               continue;
            }
            else if ( iu1 <= 20 )
            {
               byustream = (byte) ( iencryallv1 >> 24 ) ;
               iencryallv1 <<= 8 ;
            }
            else
            {
               byustream = (byte) ( iencryallv2 >> 24 ) ;
               iencryallv2 <<= 8 ;
               if ( iu1 == 24 )
               {
                  iurp ++ ;
                  iencryallc = 9 ;
               }
            }
         }

         boolean bouout = false ;

         switch ( iuescti )
         {
         case 1 :                                            // tilen-byte
            itilen = byustream ;
            if ( ( itilen & 0x40 ) != 0 )
            {
               iuescti = 2 ;
               break;
            }
            if ( ( itilen & 0x80 ) != 0 )
            {
               itilen &= 0x3f ;
               iuescti = 3 ;
               break;
            }
            if ( itilen == 0 )
               break;
            iuescti = 4 ;
            break;
         case 2 :                                            // get 2-byte-length of TI-message
        	 iu1 = ( ( itilen & 0x3f ) << 8 ) | ( byustream & 0xff ) ;
            if ( ( itilen & 0x80 ) != 0 )
               iuescti = 3 ;
            else
               iuescti = 4 ;
            itilen = iu1 ;
            break;
         case 3 :                                            // multi-repeat needed
            bytirepb = byustream ;
            if ( strtiobj != null )
            {
               iu1 = itiobjc ;
               iu2 = itiobje - itiobjc ;
               if ( iu2 > itilen )
                  iu2 = itilen ;
               itiobjc += iu2 ;
               itilen -= iu2 ;
               iu2 = itiobjc ;
               switch ( itiobjs )
               {
               case 0 :
                  do
                  {
                     strtiobj [ iu1 ++ ] = bytirepb ;
                  }
                  while ( iu1 < iu2 ) ;
                  break;
               case 1 :
                  do
                  {
                     if ( ( bytirepb & ~0x7f ) != 0 )                         // highest bit on ??
                        byarrucharb [ iu1 ] &= 0x7f ;                 // off
                     strtiobj [ iu1 ++ ] = bytirepb ;
                  }
                  while ( iu1 < iu2 ) ;
                  break;
               case 2 :
                  byu1 = strattt2 [ bytirepb & 0xff ] ; // get color
                  if ( byu1 != 0 )                        // color valid ?
                  {
                     byu1 &= 0x7f ;
                     do
                     {
                        strtiobj [ iu1 ] = byu1 ;       // set color
                        byarruattrb [ iu1 ] = (byte) 0x80 ;
                     }
                     while ( ++ iu1 < iu2 ) ;
                  }
                  else
                  {
                     do
                     {
                        strtiobj [ iu1 ++ ] = bytirepb ;      // multiple entries
                     }
                     while ( iu1 < iu2 ) ;
                  }
                  break;
               case 3 :
                  do
                  {
                     strtiobj [ iu1 ] = bytirepb ;            // multiple entries
                     if ( ( byarruattrb [ iu1 ] & ~0x7f ) != 0 )   // highest bit on ??
                     {
                        strtiobj [ iu1 ] &= 0x7f ;
                     }
                  }
                  while ( ++ iu1 < iu2 ) ;
                  break;
               case 4 :
                  do
                  {
                     strtiobj [ iu1 ++ ] = strcpritab [ bytirepb & 0xff ] ;      // get printable char
                  }
                  while ( iu1 < iu2 ) ;
                  break;
               default :
                  break;
               }
               if ( iu1 >= itiobje )                           // entry completed ?
                  bouout = true ;                              // go to checking of the bytes
            }
            else
            {
               byu1 = bytirepb ;
               bouout = true ;
               itilen -- ;
            }
            iuescti = 1 ;                                // get header for next TI-KT
            if ( itilen <= 0 )                           // end of this TI-KT-message ?
               break;
            botirepb = true ;                            // repeat this byte
            break;
         case 4 :                                            // single bytes
            if ( strtiobj != null )                         // got area ??
            {
               switch ( itiobjs ) {
               case 0 :
                  strtiobj [ itiobjc ++ ] = byustream ;                   // put byte to strtiobj
                  break;
               case 1 :
                  if ( ( byustream & ~0x7f ) != 0 )               // highest bit on ??
                     byarrucharb [ itiobjc ] &= 0x7f ;                   // off
                  strtiobj [ itiobjc ++ ] = byustream ;                   // put byte to strtiobj
                  break;
               case 2 :
                  if ( strattt2 [ byustream & 0xff ] != 0 )         // color valid ?
                  {
                     strtiobj [ itiobjc ] = (byte) ( strattt2 [ byustream & 0xff ] & 0x7f ) ;
                     byarruattrb [ itiobjc ] = (byte) 0x80 ;
                     itiobjc ++ ;
                  }
                  else
                     strtiobj [ itiobjc ++ ] = byustream ;
                  break;
               case 3 :
                  strtiobj [ itiobjc ] = byustream ;
                  if ( ( byarruattrb [ itiobjc ] & ~0x7f ) != 0 )   // highest bit on ??
                  {
                     strtiobj [ itiobjc ] &= 0x7f ;
                  }
                  itiobjc ++ ;
                  break;
               case 4 :
                  strtiobj [ itiobjc ++ ] = strcpritab [ byustream & 0xff ] ;      // get printable char
                  break;
               default :
                  break;
               }
               if ( itiobjc >= itiobje )                   // entry completed ?
                  bouout = true ;                              // go to checking of the bytes
            }
            else
            {
               byu1 = byustream ;
               bouout = true ;
            }
            itilen -- ;                                  // check for further bytes in TI-KT -message
            if ( itilen > 0 )
               break;
            iuescti = 1 ;
            break;
         default :
            break;
         }

         while ( bouout )
         {
            switch ( iuescHOBY ) {
            case 1 :                                        // start new message
               switch ( byu1 ) {
               case (byte) 0xc1 :
                  strtiobj = new byte [ 256 ] ;
                  itiobjc = 0 ;
                  itiobje = 256 ;
                  itiobjs = 0 ;
                  iuescHOBY = 4 ;
                  break;
                case (byte) 0xc2 :
                   iuescHOBY = 5 ;                            // ignore
                    break;
                case (byte) 0xc3 :
                   iuescHOBY = 6 ;                               // byte
                    break;
                case (byte) 0xc4 :
                   strtiobj = new byte [ 12 ] ;
                   itiobjc = 0 ;
                   itiobje = 12 ;
                   itiobjs = 0 ;
                   iuescHOBY = 7 ;
                   break;
                case (byte) 0xc5 :
                   break;
                case (byte) 0xc6 :                              // rows / columns
                   strtiobj = new byte [ 4 ] ;
                   itiobjc = 0 ;
                   itiobje = 4 ;
                   itiobjs = 0 ;
                   iuescHOBY = 8 ;
                   break;
				 case (byte) 0xc7 :               // get explicit-user-ID
					if ( m_bKerb )
				        {
				        if ( dsc_krb_class != null )      // already open with Kerberos ?
				        {
				        Log.ds_log.m_info ( "received id-byte C7 but with Kerberos" ) ;
			            strtransarea [ 0 ] = (byte) 0xc7 ;
				   strtransarea [ 1 ] = (byte) 0xd1 ;
						outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
						return null ;                     // invalid return-code
						 }
				       }
					else {
				        strtiobj = new byte [ 29 ] ;
				        itiobjc = 0 ;
				        itiobje = 29 ;
				        itiobjs = 0 ;
				        iuescHOBY = 9 ;
				        }
					break ;

                case (byte) 0xc8 :
                   iuescHOBY = 12 ;
                   break;
                case (byte) 0xc9 :                              // get id / Kerberos
                	if ( m_bKerb )
                	{
                	if ( dsc_krb_class == null )
                	{
                         System.out.println ( "received id-byte C9 but no Kerberos" ) ;
                         strtransarea [ 0 ] = (byte) 0xc7 ;       // no Kerberos
                         strtransarea [ 1 ] = (byte) 0xd2 ;
                         outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
                         return null ;                     // invalid return-code
                    }

                    strtiobj = new byte [ 22 ] ;
                    itiobjc = 0 ;
                    itiobje = 22 ;
                    itiobjs = 0 ;
                    iuescHOBY = 13 ;
                	}
                    break;
                case (byte) 0xf0 :
                  strhostF6FA = null ;
                  strhostF6FC = null ;

                  iuescHOBY = 2 ;                        // get terminal-type
                  break;

                case (byte) 0xf1 :
                   strtiobj = new byte [ 5 ] ;
                   itiobjc = 0 ;
                   itiobje = 5 ;
                   itiobjs = 0 ;
                   iuescHOBY = 18 ;
                   break;

                case (byte) 0xf2 :
                  strtiobj = new byte [ 4 ] ;
                  itiobjc = 0 ;
                  itiobje = 4 ;
                  itiobjs = 0 ;
                  iuescHOBY = 20 ;
                  break;

               case (byte) 0xf3 :
                  strtiobj = new byte [ 6 ] ;
                  itiobjc = 0 ;
                  itiobje = 6 ;
                   itiobjs = 0 ;
                  iuescHOBY = 23 ;
                  break;

               case (byte) 0xf4 :
                  iuescHOBY = 24 ;
                   break;
               case (byte) 0xf6 :
                  iuescHOBY = 26 ;
                  break;
                case (byte) 0xf7 :
               	iuescHOBY = 34 ;
                break ;
               case (byte) 0xf8 :
            	     iuescHOBY = 37 ;                       // hostprint
            	     break;
               case (byte) 0xf9 :
            	     iuescHOBY = 40 ;                       // hostprint
				  break;
				case (byte) 0xfa :
   	               strtiobj = new byte [ 4 ] ;
   	               itiobjc = 0 ;
   	               itiobje = 4 ;
   	               itiobjs = 0 ;
   	               iuescHOBY = 46 ;
   	               break;
               case - 5 :
                  iuescHOBY = 48 ;
                  break;
               case - 4 :
                  iuescHOBY = 54 ;
                  break;
               default :
                  strtransarea [ 0 ] = (byte) 0xc7 ;               // invalid HOBY-message
                  strtransarea [ 1 ] = (byte) 0xc2 ;
                  outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
                  iuesc3270 = 10 ;
                  botirepb = false ;
                   break;
               }
               break;

			case 2 :                                        // terminal-type 1
               bytermtype1 = byu1 ;
               iuescHOBY = 3 ;
               break;

            case 3 :                                        // bytermtype2
               bytermtype2 = byu1;
               icoltemp = 80 ;
               irowtemp = 24 ;
               if ( bytermtype1 == 4 )
                  boustatc7a = false ;
               else if ( bytermtype1 == 2 )
               {
                  if ( ( bytermtype2 & 0x20 ) != 0 )
                     boustatc7a = true ;
                  else
                     boustatc7a = false ;
               }
               else
                  boustatc7a = true ;

               iuescHOBY = 1 ;
               break;

            case 4 :
               strhostC1 = strtiobj ;                     // store object
               strtiobj = null ;                          // free area
               iuescHOBY = 1 ;
               break;

            case 5 :
               iuescHOBY = 1 ;
               break;

            case 6 :                                        // getpkey
               byHOBpkey = byu1;
               iuescHOBY = 1 ;
               break;

            case 7 :
               strhostC4 = strtiobj ;                     // store object
               strtiobj = null ;                          // free area
               iuescHOBY = 1 ;
               break;

            case 8 :                                        // get rows / columns
               irowtemp = ( strtiobj [ 0 ] << 8 ) | ( strtiobj [ 1 ] & 0xff ) ;
               icoltemp = ( strtiobj [ 2 ] << 8 ) | ( strtiobj [ 3 ] & 0xff ) ;
               strtiobj = null ;
               iuescHOBY = 1 ;
               break;

            case 9 :                                        // get system and user
               strhostC7 = strtiobj ;                     // store object
               strtiobj = null ;                          // free area
               dstrhostuser = null ;
               iuescHOBY = 10 ;
               break;

			case 10:                                        // length of user-name
               if ( byu1 == 0 )                            // length == 0
                  iuescHOBY = 1 ;                       // start new
               else
               {
                  strtiobj = new byte [ byu1 ] ;
                  itiobjc = 0 ;
                  itiobje = byu1 ;
                  itiobjs = 0 ;
                  iuescHOBY = 11 ;
               }
               break;

            case 11 :                                        // user-id
               for ( iu1 = strtiobj.length ; iu1 > 0 ; iu1 -- )
               {
                  if ( strtiobj [ iu1 - 1 ] != 0x40 && strtiobj [ iu1 - 1 ] != 0 )
                     break;
               }
               struchar = new char [ iu1 ] ;
               for ( iu2 = 0 ; iu2 < iu1 ; iu2 ++ )
               {
                  struchar [ iu2 ] = tabCECP [ strtiobj [ iu2 ] & 0xff ] ;
               }
               dstrhostuser = new String ( struchar ) ;
               strPassword = null ;
               struchar = null ;
               strtiobj = null ;
               iuescHOBY = 1 ;
               break;

			case 12 :                                        // logon-dialog
               if ( !m_bRacfDialogOn )
               {
				   if(m_soul.getMainFrame() != null)
				   m_soul.getMainFrame().setEnabled(false);

					ddlogon = new JSHLTLOGON ( dstrhostname , strPassword , dstrhostuser , icllanguage , true ) ;
                  ddlogon.setVisible ( true ) ;
                  m_bRacfDialogOn = true ;
               }

               dstrlogon = ddlogon.answer ( byu1 ) ;

               if(m_soul.getMainFrame() != null)
				   m_soul.getMainFrame().setEnabled(true);

               if ( dstrlogon [ 0 ].equals ( "cancel" ) )
               {
                  ddlogon.dispose ( ) ;
                  iarrayret [ 9 ] = 5103 ;
                  return iarrayret ;
               }
               strPassword = dstrlogon [ 1 ] ;
               iuescHOBY = 1 ;
               break;

            case 13 :
               strhostC7 = strtiobj ;                     // store object
               strtiobj = null ;                          // free area
               dstrhostuser = null ;
               itiobjc = 0 ;
               itiobje = 0 ;
               iuescHOBY = 14 ;
               break;

			case 14 :
                if ( m_bKerb )
                {
                itiobje <<= 7 ;                     // up to 4 bytes of length
                itiobje |= byu1 & 0x7f ;
                itiobjc ++ ;
                if ( ( byu1 & 0x80 ) != 0 )
                {
                   if ( itiobjc < 4 )
                      break ;
                   System.out.println ( "received id-byte C9 length mutual ticket too long" ) ;
                   strtransarea [ 0 ] = (byte) 0xc7 ;               // mutual ticket too long
                   strtransarea [ 1 ] = (byte) 0xd4 ;
                   outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
                   return null ;                     // invalid return-code
                }
                strtiobj = new byte [ itiobje ] ;
                itiobjc = 0 ;
                itiobjs = 0 ;
                iuescHOBY = 15 ;
            }
            else
            {
	            if ( iuchangeb > isaveHOBY1 )
	               iuchangeb = isaveHOBY1 ;
	            if ( iuchangee < isaveHOBY2 )
	               iuchangee = isaveHOBY2 ;
	            strtiobj = null ;
	            iuescHOBY = 1 ;
            }
            break;

			case 15:
				try
				{
				bou1 =  dsc_krb_class.m_check_resp ( strtiobj , 0 , itiobje ) ;
				}
				catch ( Exception e2 )
				{
			    Log.ds_log.m_log ( null , 1000 , "Exception " , null , e2 ) ;
			    return iarrayret ;
				}
			if ( !bou1 )
			                {
			                   System.out.println ( "received id-byte C9 mutual ticket invalid" ) ;
			                   strtransarea [ 0 ] = (byte) 0xc7 ;               // mutual ticket invalid
			                   strtransarea [ 1 ] = (byte) 0xd5 ;
			                   outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
			                   return null ;                     // invalid return-code
			                }
            strtiobj = null ;
            itiobjc = 0 ;
            itiobje = 0 ;
            iuescHOBY = 16 ;
            break;

            case 16 :
	            itiobje <<= 7 ;                     // up to 4 bytes of length
	            itiobje |= byu1 & 0x7f ;
	            itiobjc ++ ;
	            if ( ( byu1 & 0x80 ) != 0 )
	            {
	               if ( itiobjc < 4 )
	                  break ;
	               System.out.println ( "received id-byte C9 length nonce too long" ) ;
	               strtransarea [ 0 ] = (byte) 0xc7 ;               // length nonce too long
	               strtransarea [ 1 ] = (byte) 0xd6 ;
	               outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
	               return null ;                     // invalid return-code
	            }
	            strtiobj = new byte [ itiobje ] ;
	            itiobjc = 0 ;
	            itiobjs = 0 ;
	            iuescHOBY = 17 ;
	            break;
            case 17 :                                       // nonce with client-key
               try
               {
               byrc_krb5_key =  dsc_krb_class.m_decrypt_key ( strtiobj , 0 , itiobje ) ;
               }
               catch ( Exception e1 )
               {
               Log.ds_log.m_log ( null , 1000 , "Exception " , null , e1 ) ;
              }
               if ( byrc_krb5_key == null )
               {
                  System.out.println ( "received id-byte C9 nonce invalid" ) ;
                  strtransarea [ 0 ] = (byte) 0xc7 ;               // nonce invalid
                  strtransarea [ 1 ] = (byte) 0xd7 ;
                  outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
                  return null ;                     // invalid return-code
               }
                strtiobj = null ;
               iuescHOBY = 1 ;
               break;
            case 18 :                                       // get position, length and attribute
               if ( ddlogon != null )            // logon active ?
               {
                  ddlogon.dispose ( ) ;
                  ddlogon = null ;
                  m_bRacfDialogOn = false ;
               }

               if ( icoltemp != 0 )
               {
                  if ( icola != icoltemp || irowa != irowtemp )
                  {
                     icola = icoltemp ;
                     irowa = irowtemp ;
                     iuscreensize = irowa * icola ;
                     byarrucharb = new byte [ iuscreensize ] ;
                     byarruattrb = new byte [ iuscreensize ] ;
                     strcharb = byarrucharb ;
                     strattrb = byarruattrb ;
                     bochscreensize = true ;
                  }
                  iuchangeb = 0 ;
                  iuchangee = iuscreensize ;
                  icursora = 0 ;
                  icoltemp = 0 ;
               }

               iu1 = strtiobj [ 0 ] << 8 | strtiobj [ 1 ] & 0xff ;
               iu2 = strtiobj [ 2 ] << 8 | strtiobj [ 3 ] & 0xff ;
               iu2 += iu1 ;

               if ( iu1 < 0 || iu2 < iu1 || iu2 > iuscreensize )
               {
                  System.out.println ( "received F1 position / length invalid" ) ;
                  strtransarea [ 0 ] = (byte) 0xc7 ;               // invalid HOBY-message
                  strtransarea [ 1 ] = (byte) 0xc2 ;
                  outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
                  return null ;                     // invalid return-code
               }

               byu1 = strtiobj [ 4 ] ;

               for ( iu3 = iu1 ; iu3 < iu2 ; iu3 ++ )
                  byarruattrb [ iu3 ] = byu1 ;

               strtiobj = byarrucharb ;                          // same object
               isaveHOBY1 = iu1 ;
               itiobjc = iu1 ;
               isaveHOBY2 = iu2 ;
               itiobje = iu2 ;
               itiobjs = 0 ;

				if ( bytermtype1 == 4 )
				itiobjs = 2 ;

               iuescHOBY = 19 ;
               break;

            case 19 :
               if ( iuchangeb > isaveHOBY1 )
                  iuchangeb = isaveHOBY1 ;
               if ( iuchangee < isaveHOBY2 )
                  iuchangee = isaveHOBY2 ;

               strtiobj = null ;
               iuescHOBY = 1 ;
               break;

            case 20 :                                       // get position and length
               if ( ddlogon != null )            // logon active ?
               {
                  ddlogon.dispose ( ) ;
                  ddlogon = null ;
                  m_bRacfDialogOn = false ;
               }
               if ( icoltemp != 0 )
               {
                  if ( icola != icoltemp || irowa != irowtemp )
                  {
                     icola = icoltemp ;
                     irowa = irowtemp ;
                     iuscreensize = irowa * icola ;
                     byarrucharb = new byte [ iuscreensize ] ;
                     byarruattrb = new byte [ iuscreensize ] ;
                     strcharb = byarrucharb ;
                     strattrb = byarruattrb ;
                     bochscreensize = true ;
                  }
                  iuchangeb = 0 ;
                  iuchangee = iuscreensize ;
                  icoltemp = 0 ;
               }
               isaveHOBY1 = strtiobj [ 0 ] << 8 | strtiobj [ 1 ] & 0xff ;
               isaveHOBY2 = strtiobj [ 2 ] << 8 | strtiobj [ 3 ] & 0xff ;
               isaveHOBY2 += isaveHOBY1 ;

				strtiobj = byarrucharb ;
				itiobjc = isaveHOBY1 ;
               itiobje = isaveHOBY2 ;
               itiobjs = 0 ;

               iuescHOBY = 21 ;
               break;

            case 21 :                                       // then the attributes
					strtiobj = byarruattrb ;                          // same object
               itiobjc = isaveHOBY1 ;
               itiobje = isaveHOBY2 ;
               itiobjs = 0 ;

					if ( bytermtype1 == 2 )
					itiobjs = 1 ;

					iuescHOBY = 22 ;
               break;

            case 22 :
               if ( iuchangeb > isaveHOBY1 )
                  iuchangeb = isaveHOBY1 ;
               if ( iuchangee < isaveHOBY2 )
                  iuchangee = isaveHOBY2 ;

              strtiobj = null ;
               iuescHOBY = 1 ;
               break;

            case 23 : iu1 = strtiobj[0] << 8 | strtiobj[1] & 0xff;
					iu2 = strtiobj[2] << 8 | strtiobj[3] & 0xff;
					iu3 = strtiobj[4] << 8 | strtiobj[5] & 0xff;

					if ( iu2 < 0 )
					iu1 ++ ;
					iu2 += iu1 ;
					iu3 += iu1 ;
					iu4 = iu1 ;
               if ( iu2 > iu1 )
               {
                  do
                  {
                     byarrucharb [ iu1 ] = byarrucharb [ iu3 ] ;
                     byarruattrb [ iu1 ] = byarruattrb [ iu3 ] ;
                     iu1 ++ ;
                     iu3 ++ ;
                  }
                  while ( iu1 < iu2 ) ;
                  if ( iuchangeb > iu4 )
                     iuchangeb = iu4 ;
                  if ( iuchangee < iu2 )
                     iuchangee = iu2 ;

               }
               else
               {
                  while ( iu1 > iu2 )
                  {
                     iu1 -- ;
                     iu3 -- ;
                     byarrucharb [ iu1 ] = byarrucharb [ iu3 ] ;
                     byarruattrb [ iu1 ] = byarruattrb [ iu3 ] ;
                  }
                  if ( iuchangeb > iu2 )
                     iuchangeb = iu2 ;
                  if ( iuchangee < iu4 )
                     iuchangee = iu4 ;
               }

              strtiobj = null ;
               iuescHOBY = 1 ;
               break;

            case 24 :                                       // inbound-messages
               byinHOBMODtype = byu1;                  // get type of message
               itiobje = 5 ;
               if ( ( byinHOBMODtype & 0x03 ) != 0x02 )
                  itiobje ++ ;
               if ( ( byinHOBMODtype & 0x40 ) != 0 )
                  itiobje ++ ;
               strtiobj = new byte [ itiobje ] ;
               itiobjc = 0 ;
               itiobjs = 0 ;
               iuescHOBY = 25 ;

               break;
            case 25 :                                       // event-data
               iinHOBMODs = strtiobj [ 0 ] << 8 | strtiobj [ 1 ] & 0xff ;
               icursora = strtiobj [ 2 ] << 8 | strtiobj [ 3 ] & 0xff ;
               iu1 = 6 ;
               if ( ( byinHOBMODtype & 0x02 ) == 0x00 )    // length 2 bytes
               {
                  iinHOBMODl = strtiobj [ 4 ] << 8 | strtiobj [ 5 ] & 0xff ;
                  if ( icursora == - 1 )
                     icursora = iinHOBMODs ;
               }
               else
               {
                  iinHOBMODl = strtiobj [ 4 ] & 0xff ;
                  if ( ( byinHOBMODtype & 0x03 ) != 0x03 )
                     iu1 = 5 ;
                  else
                     if ( icursora == - 1 )
                        icursora = iinHOBMODs + iinHOBMODl - 1 ;
               }
               if ( ( byinHOBMODtype & 0x040 ) != 0x0 )    // attribute follows
                  byinHOBMODattr = (byte) (strtiobj[iu1] & 0xff);

              iinchangeb = iuscreensize ;
               iinchangee = 0 ;

               boinpchangeatt = false ;
               byaid = (byte) 0x80 ;
               byKeyBoard &= ~3 ;

               strtiobj = null ;
               iuescHOBY = 1 ;
               break;

            case 26 :
               if ( byu1 == (byte) 0xf0 )
               {
                  iuescHOBY = 27 ;                 // get 2nd byte
                  break;
               }
               iuescHOBY = 1 ;
               if ( byu1 == (byte) 0xf2 )
               {
                  iarrayret [ 1 ] = 1 ;
               }
               else if ( byu1 == (byte) 0xf4 )
               {
                  byreply |= 0x40 ;
               }
               else if ( byu1 == (byte) 0xf6 )
               {
                  byKeyBoard |= 2 ;
                  byaid &= 1 ;
               }

               else if ( byu1 == (byte) 0xfa )
               {
                  iuescHOBY = 28 ;
                  break;
               }
               else if ( byu1 == (byte) 0xfc )
               {
                  iuescHOBY = 31 ;
                  break;
               }

               else
               {
                  strtransarea [ 0 ] = (byte) 0xc7 ;
                  strtransarea [ 1 ] = (byte) 0xc2 ;
                  outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
                  iuesc3270 = 10 ;
                  botirepb = false ;
               }

               break;

            case 27 :
               if ( byu1 == 0x4f )
                  return null ;
				strtransarea [ 0 ] = (byte) 0xc7 ;
               strtransarea [ 1 ] = (byte) 0xc2 ;
               outtrans ( strtransarea , 0 , 2 , false , 1 ) ;
               iuesc3270 = 10 ;
               botirepb = false ;
               break;


			case 28 :                                       // 1st byte of length
               bysave1 = byu1;
               iuescHOBY = 29 ;
				break;

            case 29 :
               iu1 = ( bysave1 << 8 ) | ( byu1 & 0xff );
					if ( iu1 == 0 )
					{
					strhostF6FA = null ;
					iuescHOBY = 1 ;
					}
					else
					{
					strhostF6FA = new byte [ iu1 ];
               isaveHOBY1 = iu1 ;
               isaveHOBY2 = 0 ;
               iuescHOBY = 30 ;
					}
				break;

            case 30 :
               strhostF6FA [ isaveHOBY2 ++ ] = byu1;
               if ( isaveHOBY2 < isaveHOBY1 )
                  break;
					iuescHOBY = 1 ;
				break;

            case 31:                                        // 1st byte of length
               bysave1 = byu1;
               iuescHOBY = 32 ;
               break;

            case 32 :
               iu1 = ( bysave1 << 8 ) | ( byu1 & 0xff );
					if ( iu1 == 0 )
					{
					strhostF6FC = null ;
					iuescHOBY = 1 ;
					}
					else
					{
					strhostF6FC = new byte [ iu1 ];
               isaveHOBY1 = iu1 ;
               isaveHOBY2 = 0 ;
               iuescHOBY = 33 ;
					}
				break;

            case 33 :
               strhostF6FC [ isaveHOBY2 ++ ] = byu1;
               if ( isaveHOBY2 < isaveHOBY1 )
                  break;
               iuescHOBY = 1 ;
               break;

            case 34 :                                       // cursor-position (F7)
                bysave1 = byu1;
               iuescHOBY = 35 ;
               break;

            case 35 :
               iu1 = ( bysave1 << 8 ) | ( byu1 & 0xff );

               if ( iu1 >= 0 && iu1 < iuscreensize )
                  icursora = iu1 ;
               iuescHOBY = 36 ;
               break;

            case 36 :
               boinpchangeatt = false ;
               iinchangeb = iuscreensize ;                   // impossible value
               iinchangee = 0 ;
               byinHOBMODtype = 0x00 ;
               byaid = (byte) 0x80 ;
               byKeyBoard &= ~3 ;

               if ( byu1 == - 1 )
               {
                  byaid = (byte) 0x00 ;
                  byKeyBoard |= 1 ;
               }
               else
               {
                  if ( ( byu1 & 0x03 ) != 0 )
                  {
                     byaid = (byte) 0x00 ;
                     byKeyBoard |= 2 ;
                  }
                  if ( ( byu1 & 0x04 ) != 0 )
                     byinHOBMODtype = 0x01 ;
               }
               iuescHOBY = 1 ;
               break;

				 case 37 :                                       // hostprint / 1st byte of length
               bysave1 = byu1;
               iuescHOBY = 38 ;
               break;

				case 38 :                                       // hostprint / length
               iu1 = ( ( bysave1 & 0x7f ) << 8 ) | ( byu1 & 0xff );
               strtiobj = new byte [ iu1 ];
               if ( iu1 == 0 )                        // end of print
               {
               if ( myPrtOut == null )
               {
                  // printer not active
                  strtiobj = null ;
                  iuescHOBY = 1 ;
                  break;
               }
               if ( ipriact != 0 )
               {
                  // save bytes in index
                  iu1 = 0 ;
                  if ( strsavepri1 != null )
                     iu1 = strsavepri1.length ;
                  struwork1 = new byte [ iu1 + 1 ] [ ];
                  for ( iu2 = 0 ; iu2 < iu1 ; iu2 ++ )
                  {
                     struwork1 [ iu2 ] = strsavepri1 [ iu2 ];
                  }
                  struwork1 [ iu1 ] = strtiobj ;
                  strsavepri1 = struwork1 ;
                  struwork1 = null ;
               }
               else
               {
                  myPrtOut.write ( strtiobj ) ;
                  printerready ( ) ;
                  boclprint = false ;
                  try
                  {
                     myPrtOut.Close ( ) ;
                  }
                  catch ( Exception e )
				      {
				      	// ignore
				      }
                  myPrtOut = null ;

                  bymodsendresp = (byte) (bymodulo + 8);
                  if ( itcpsend == 0 )
                     strtcpsend = new byte [ 2048 ] ;
                  if ( boTN3270E )
                  {
                     iu2 = itcpsend ;
                     itcpsend += 5 ;
                     do
                     {
                        strtcpsend [ iu2 ++ ] = 0 ;
                     }
                     while ( iu2 < itcpsend ) ;
                     }
					if ( iclLUprot == 1 )
					strtcpsend [ itcpsend ++ ] = - 9 ;

					else
					{
					strtcpsend [ itcpsend ++ ] = - 120 ;
					strtcpsend [ itcpsend ++ ] = 0x00 ;
					strtcpsend [ itcpsend ++ ] = 0x04 ;

					strtcpsend [ itcpsend ++ ] = - 48 ;
					boclsendlock = true ;
					bymodsendresp ++ ;
					}
					strtcpsend [ itcpsend ++ ] = (byte) ( bymodulo & 0xdf ) ;
					strtcpsend [ itcpsend ++ ] = - 1 ;
					strtcpsend [ itcpsend ++ ] = - 17 ;
					try
					{
					dsout.write ( strtcpsend , 0 , itcpsend ) ;
					}
					catch ( IOException e )
					{
					System.err.println ( e ) ;
					}
					itcpsend = 0 ;
					strtcpsend = null ;     // free work-area
					}
				strtiobj = null ;
				iuescHOBY = 1 ;
				break ;
				}

				// store the characters
				itiobjc = 0 ;
				itiobje = iu1 ;
				itiobjs = 0 ;
				if ( ( bysave1 & 0x80 ) != 0 )
				itiobjs = 4 ;
				iuescHOBY = 39 ;
				break;

			case 39 :                                       // hostprint / characters received
				if ( !boclprint )
				{
				// printer not active
				strtiobj = null ;
               iuescHOBY = 1 ;
               break;
				}
               if ( ipriact != 0 )
               {
				// save bytes in index
               iu1 = 0 ;
 			   if ( strsavepri1 != null )
				iu1 = strsavepri1.length ;
               struwork1 = new byte [ iu1 + 1 ] [] ;
               for ( iu2 = 0 ; iu2 < iu1 ; iu2 ++ )
               struwork1 [ iu2 ] = strsavepri1 [ iu2 ] ;
               struwork1 [ iu1 ] = strtiobj ;
               strsavepri1 = struwork1 ;
               struwork1 = null ;
               }
               else
               {
               ipriact = strtiobj.length ;
				myPrtOut.write ( strtiobj ) ;
				printerready ( ) ;
				}
                strtiobj = null ;
               iuescHOBY = 1 ;
               break;


			case 40:           // hostprint / skip
				iuescHOBY = 41 ;
				break;

			case 41 :                                       // hostprint / skip
               iuescHOBY = 42 ;
				break;

			case 42 :                                       // hostprint / skip
				iuescHOBY = 43 ;
               break;

				case 43 :                          // hostprint / 1st byte of length
               bysave1 = byu1;
               iuescHOBY = 44 ;
               break;

				case 44 :                                       // get length of F9
               iu1 = ( bysave1 << 8 ) | ( byu1 & 0xff );
					if ( iu1 == 0 )
					{
					boclprint = true ;                          // allow printer to be active
					OpenPrinter ( ) ;
					ipriact = 0 ;
					ipriwindow = 1024 ;
					iuescHOBY = 1 ;
					break;
					}
               else
               {
               strtiobj = new byte [ iu1 ] ;
               itiobjc = 0 ;
               itiobje = iu1 ;
               itiobjs = 0 ;
               iuescHOBY = 45 ;
               }
				break;

			case 45 :                                       // skipped bytes
				strtiobj = null ;
				iuescHOBY = 1 ;
				break;

				case 46 :                                        // get position and length of x'fa'
               if ( icoltemp != 0 )
               {
                  if ( icola != icoltemp || irowa != irowtemp )
                  {
                     icola = icoltemp ;
                     irowa = irowtemp ;
                     iuscreensize = irowa * icola ;
                     byarrucharb = new byte [ iuscreensize ] ;
                     byarruattrb = new byte [ iuscreensize ] ;
                     strcharb = byarrucharb ;
                     strattrb = byarruattrb ;
                     bochscreensize = true ;
                  }

                  for ( iu1 = 0 ; iu1 < iuscreensize ; iu1 ++ )
                  {
                     byarrucharb [ iu1 ] = 0x00 ;   // clear complete screen
                     byarruattrb [ iu1 ] = 0x00 ;   // clear attibutes
                  }

                  iuchangeb = 0 ;
                  iuchangee = iuscreensize ;
                  icoltemp = 0 ;
               }

               isaveHOBY1 = strtiobj [ 0 ] << 8 | strtiobj [ 1 ] & 0xff ;
               isaveHOBY2 = strtiobj [ 2 ] << 8 | strtiobj [ 3 ] & 0xff ;
               isaveHOBY2 += isaveHOBY1 ;

					strtiobj = byarrucharb ;                          // same object
                itiobjc = isaveHOBY1 ;
               itiobje = isaveHOBY2 ;
               itiobjs = 0x3 ;					// remove bit 7

					iuescHOBY = 47 ;
               break;

			case 47 :                                       // write x'fa'
				if ( iuchangeb > isaveHOBY1 )
                  iuchangeb = isaveHOBY1 ;
               if ( iuchangee < isaveHOBY2 )
                  iuchangee = isaveHOBY2 ;

               strtiobj = null ;
               iuescHOBY = 1 ;
			   break;

			case 48 :                                       // get start of strf
               byc_strf_part = byu1;
               iuescHOBY = 49 ;
               break;

			case 49 :
               isaveHOBY1 = ( ( byu1 & 0xff ) << 8 ) ;
               iuescHOBY = 50 ;
	         break;

			case 50 :
               isaveHOBY1 |= ( byu1 & 0xff ) ;
               iuescHOBY = 51 ;
            break;

			case 51 :                                       // get continuation of strf
               isaveHOBY2 = ( ( byu1 & 0xff ) << 8 ) ;
               iuescHOBY = 52 ;
            break;

			case 52 :                                       // get continuation of strf
               isaveHOBY2 |= ( byu1 & 0xff ) ;
               isaveHOBY1 -= isaveHOBY2 ;
               iu1 = isaveHOBY2 - 2 ;                // remainder for structured fields
               strtiobj = new byte [ iu1 ] ;
               itiobjc = 0 ;
					itiobje = iu1 ;
               itiobjs = 0 ;
               iuescHOBY = 53 ;
            break;

			case 53 :
					m_recv_strf( ) ;
               strtiobj = null ;
               if ( isaveHOBY1 == 0 )
                  iuescHOBY = 1 ;
               else
                  iuescHOBY = 51 ;
               break;

			  case 54 :                                       // status-line
               byinshowstatusl = byu1;
               iuescHOBY = 1 ;
				break;

			default :
				break;
            }
            bouout = false ;

               if ( botirepb )                              // repeat from TI-KT-sequence needed ?
               {
                  if ( strtiobj != null )
                     {
                     iu1 = itiobjc ;
                     iu2 = itiobje - itiobjc ;
                     if ( iu2 > itilen )
                        iu2 = itilen ;
                     itiobjc += iu2 ;
                     itilen -= iu2 ;
                     iu2 = itiobjc ;
                     switch ( itiobjs )
                     {
                     case 0 :
                        do
                        {
                           strtiobj [ iu1 ++ ] = bytirepb ;
                        }
                        while ( iu1 < iu2 ) ;
                        break;
                     case 1 :
                        do
                        {
                           if ( ( bytirepb & ~0x7f ) != 0 )                         // highest bit on ??
                              byarrucharb [ iu1 ] &= 0x7f ;                 // off
                           strtiobj [ iu1 ++ ] = bytirepb ;
                        }
                        while ( iu1 < iu2 ) ;
                        break;
                     case 2 :
                        byu1 = strattt2 [ bytirepb & 0xff ] ; // get color
                        if ( byu1 != 0 )                        // color valid ?
                        {
                           byu1 &= 0x7f ;
                           do
                           {
                              strtiobj [ iu1 ] = byu1 ;       // set color
                              byarruattrb [ iu1 ] = (byte) 0x80 ;
                           }
                           while ( ++ iu1 < iu2 ) ;
                        }
                        else
                        {
                           do
                           {
                              strtiobj [ iu1 ++ ] = bytirepb ;      //multiple entries
                           }
                           while ( iu1 < iu2 ) ;
                         }
                        break;
                     case 3 :
                        do
                        {
                           strtiobj [ iu1 ] = bytirepb ;            // multiple entries
                           if ( ( byarruattrb [ iu1 ] & ~0x7f ) != 0 )   // highest bit on ??
                           {
                              strtiobj [ iu1 ] &= 0x7f ;
                             }
                        }
                        while ( ++ iu1 < iu2 ) ;
                        break;
					case 4 :
                        do
                        {
                           strtiobj [ iu1 ++ ] = strcpritab [ bytirepb & 0xff ] ;      //get printable char
                        }
                        while ( iu1 < iu2 ) ;
						break;
                     default :
                        break;
                     }
                     if ( iu1 >= itiobje )                           // entry completed ?
                        bouout = true ;                              // go to checking of the bytes
					}
                  else
                  {
                     byu1 = bytirepb ;
                     bouout = true ;
                     itilen -- ;
                     }
                  if ( itilen <= 0 )                                // end of this TI-KT-message ?
                     botirepb = false ;
                  }

         }
      }
      while ( iurp < iplen );

   // send the collected answers
   if ( itcpsend > 0 )
      {
      try
      {
      dsout.write ( strtcpsend , 0 , itcpsend ) ;
      }
      catch ( IOException e )
      {
      System.err.println ( e ) ;
      }

      itcpsend = 0 ;
      strtcpsend = null ;     // free work-area
      }

	if ( ( bytermtype1 & 1 ) == 0 )
      {
        if ( boustatc7a != boustatc7b )                // changed color
       {
      	iuchangeb = 0 ;
      	iuchangee = iuscreensize ;
		}

	for ( ; iuchangee < iuscreensize ; iuchangee ++ )
		{
	  if ( ( byarruattrb [ iuchangee ] & ~0x7f ) != 0 )      // highest bit on ??
	  break;
	}
	if ( iuchangee == iuscreensize )
		{
		iuchangeb = 0 ;
		}

		}
	if ( bochscreensize )
      iarrayret [ 0 ] = 1 ;
      m_binProcStream = false ;

	// set for complete buffer
	iuchangeb = 0 ;
	iuchangee = iuscreensize - 1 ;

	iarrayret [ 2 ] = iuchangeb ;                   // start of changes
	iarrayret [ 3 ] = iuchangee ;
	iarrayret [ 4 ] = icursora ;
	iarrayret [ 5 ] = iseccur ;
	iarrayret [ 6 ] |= 0x01 ;
	// reset change-positions

	ichangeb = iuscreensize ;
	ichangee = 0 ;

	iclesctcp = iuesctcp ;
	iclescti = iuescti ;
	bochscreensize = false ;

return iarrayret ;
   }


   /** L&ouml;scht die ungesch&uuml;tzten Felder von i bis ied.
    *  Ohne Feldattribut auf dem Schirm wird der ganze Bereich gel&ouml;scht. */
   private void sub_erase_unprotected_to_addr(int i, int ied,
                         boolean btoa) {
      int ia = i;
      if (btoa)
         icursora = 0;
      do {
         if ((strattrb[ia] & 0xffffff80) != 0) { // field attribute found
            int ie = i;
            boolean bfirst = btoa;
            do {
               if ((strattrb[ie] & 0xffffff80) != 0) { // field attribute
                  ia = ie;
                  if (btoa && ((strcharb[ia] & 0x20) == 0)) { // unprotected field
                     strcharb[ie] &= 0xfffffffe;
                     strcharb[ie] |= 0xffffff80;
                     if (iinchangeb > ie)
                        iinchangeb = ie;
                     if (iinchangee < ie + 1)
                        iinchangee = ie + 1;
                  }
               } else if ((strcharb[ia] & 0x20) == 0) { // inside an unprotected field
                  if (bfirst) {
                     icursora = ie;
                     bfirst = false;   // nur einmal ausf&uuml;hren.
                  }
                  strcharb[ie] = 0;
                  strattrb[ie] = 0;
                  if (ichangeb > ie) {
                     ichangeb = ie;
                  }
                  if (ichangee < ie + 1) {
                     ichangee = ie + 1;
                  }
                  if (iinchangeb > ie) {
                     iinchangeb = ie;
                  }
                  if (iinchangee < ie + 1) {
                     iinchangee = ie + 1;
                  }
               }
               if (++ie >= irowa * icola)
                  ie = 0;
            } while (ie != ied);
            return;
         }
         if (ia == 0)
            ia = irowa * icola;
      } while (--ia != i);

      // no field attribute on the screen: erase everything
      int ie = i;
      do {
         strcharb[ie] = 0;
         strattrb[ie] = 0;
         if (++ie >= irowa * icola)
            ie = 0;
      } while (ie != ied);
      if (ied > i) {
         if (ichangeb > i) {
            ichangeb = i;
         }
         if (ichangee < ied)
            ichangee = ied;
         if (iinchangeb > i) {
            iinchangeb = i;
         }
         if (iinchangee < ied)
            iinchangee = ied;
      } else {
         ichangeb = 0;
         ichangee = irowa * icola;
      }
   }


   /** Ausgaberoutine.
    *  Komprimiert die Daten in den Sendepuffer; bei imode != 0 wird die
    *  Nachricht abgeschlossen und gesendet. */
   private void outtrans(byte[] strbuffer, int ioffset, int ioffend, boolean btoken, int imode) {
      byte bych = 0;
      if (ioffend > ioffset)
         bych = strbuffer[ioffset];
      m_console_out(strbuffer, ioffset, ioffend - ioffset); // direkte Ausgabe
      if (btoken) { // Bearbeitung der Daten: Verschl&uuml;sseln in Bl&ouml;cken zu 8 Byte.
         int iblock = ioffset;
         do {
            int ilefts = strbuffer[iblock] << 24
               | (strbuffer[iblock + 1] & 0xff) << 16
               | (strbuffer[iblock + 2] & 0xff) << 8
               | strbuffer[iblock + 3] & 0xff;
            int irights = strbuffer[iblock + 4] << 24
              | (strbuffer[iblock + 5] & 0xff) << 16
              | (strbuffer[iblock + 6] & 0xff) << 8
              | strbuffer[iblock + 7] & 0xff;
            for (int iroundm = 0; iroundm < 16; iroundm++) {
               ilefts ^= strbfps[iroundm];
               irights ^= (strbfps[18 + (ilefts >> 24 & 0xff)] + (strbfps[274 + (ilefts >> 16 & 0xff)] & 0x1f)
                            ^ strbfps[530 + (ilefts >> 8 & 0xff)]) + (strbfps[786 + (ilefts & 0xff)] & 0x1f);
               int iswap = irights;     // Austauschen der Operanden
               irights = ilefts;
               ilefts = iswap;
            }
            int iswap = irights;     // R and L nach Verarbeitung tauschen
            irights = ilefts ^ strbfps[16];
            ilefts = iswap ^ strbfps[17];
            strbuffer[iblock] = (byte) (ilefts >> 24);
            strbuffer[iblock + 1] = (byte) (ilefts >> 16);
            strbuffer[iblock + 2] = (byte) (ilefts >> 8);
            strbuffer[iblock + 3] = (byte) ilefts;
            strbuffer[iblock + 4] = (byte) (irights >> 24);
            strbuffer[iblock + 5] = (byte) (irights >> 16);
            strbuffer[iblock + 6] = (byte) (irights >> 8);
            strbuffer[iblock + 7] = (byte) irights;
            iblock += 8;
         } while (iblock < ioffend);
      }
      byte[] strtcpcomplete = strtcpsend;
      int isend = itcpsend;
      if (isend == 0) { // new beginning.
         strtcpcomplete = new byte[2048];
         strtcpsend = strtcpcomplete;
         isend = 13;
      }
      if (itranostart < 0) { // begin of a new message.
         itranostart = isend;
         if (iencryallc != 0) { // length bytes of blocks get a space also (3 per 256 bytes).
            isend += (strtcpcomplete.length >> 8) * 3;
         }
         itranonumber = isend;
         isend += 2;
         if (iencryallc == 0)
            isend++;
         itranorep = 0;
         itrano_esc_n = 0;
         itrano_esc_b = 0;
      }
      int ibcharpos = ioffset;
      int ibyte;
      int iact;
      while (true) { // loop for all character positions.
         if (itranorep == 0) {
            itranorep = 1;
            bytranorep = strbuffer[ibcharpos++];
         }
         for (; ibcharpos < ioffend && strbuffer[ibcharpos] == bytranorep; ibcharpos++) {
            itranorep++;
         }
         if (ibcharpos >= ioffend && imode == 0) {
            itcpsend = isend;
            return;
         }
         ibyte = strtcpcomplete.length;
         if (isend >= ibyte - 16) { // enlarge the send buffer.
            byte[] strcomplete = strtcpcomplete;
            strtcpcomplete = new byte[ibyte + 2048];
            strtcpsend = strtcpcomplete;
            int icopy = itranostart + (ibyte >> 8) * 3;
            int ipos;
            for (ipos = 0; ipos < icopy; ipos++) {
               strtcpcomplete[ipos] = strcomplete[ipos];
            }
            ibyte = 0;
            if (iencryallc != 0) {
               // im verschl&uuml;sselten Teil w&auml;chst der Platz f&uuml;r die L&auml;ngenbytes.
               icopy = itranostart + (strtcpcomplete.length >> 8) * 3;
               ibyte = 24;
               itranonumber += 24;
               isend += 24;
            }
            for (ipos = icopy; ipos < isend; ipos++) {
               strtcpcomplete[ipos] = strcomplete[ipos - ibyte];
            }
            isend = ipos;
         }
         ibyte = 3;
         iact = itranonumber + 2;
         if (iencryallc == 0)
            iact++;
         if (isend > iact)
            ibyte++;
         if (itranorep < ibyte) { // no repetition command in that case.
            if (itranonumber == isend) // am Anfang.
               isend = iact;
            do {
               strtcpcomplete[isend++] = bytranorep;
               if (bytranorep == -1 && iencryallc == 0) {
                  strtcpcomplete[isend++] = -1;
                  itrano_esc_n++;
                  itrano_esc_b++;
               }
               itranorep--;
            } while (itranorep > 0);
            if (ibcharpos < ioffend) {
               continue;
            }
         } else { // repetition command needed.
            if (isend > itranonumber) { // write the length of the plain data first.
               ibyte = isend - itrano_esc_n - iact;
               if (ibyte <= 63) { // eine L&auml;ngenbyte reicht.
                  strtcpcomplete[itranonumber++] = (byte) ibyte;
               } else { // a length byte is not enough: two are needed.
                  strtcpcomplete[itranonumber++] = (byte) (ibyte >> 8 | 0x40);
                  bych = (byte) ibyte;
                  strtcpcomplete[itranonumber++] = bych;
                  if (bych == -1 && iencryallc == 0) {
                     strtcpcomplete[itranonumber++] = -1;
                     itrano_esc_b++;
                  }
               }
               if (iact > itranonumber) { // k&uuml;rzere L&auml;ngenbytes: alles nach vorn.
                  iact -= itranonumber;
                  isend -= iact;
                  int ipos = itranonumber;
                  do {
                     strtcpcomplete[ipos] = strtcpcomplete[ipos + iact];
                  } while (++ipos < isend);
               }
            }
            while (itranorep > 0) { // schreibe alle Wiederholungen.
               ibyte = 0;
               while (itranorep > 4095) {
                  itranorep -= 4095;
                  ibyte += 4095;
               }
               if (itranorep <= 63) {
                  strtcpcomplete[isend++] = (byte) (itranorep | 0x80);
               } else {
                  bych = (byte) (itranorep >> 8 | 0xc0);
                  strtcpcomplete[isend++] = bych;
                  if (bych == -1 && iencryallc == 0) {
                     strtcpcomplete[isend++] = -1;
                     itrano_esc_b++;
                  }
                  bych = (byte) itranorep;
                  strtcpcomplete[isend++] = bych;
                  if (bych == -1 && iencryallc == 0) {
                     strtcpcomplete[isend++] = -1;
                     itrano_esc_b++;
                  }
               }
               strtcpcomplete[isend++] = bytranorep; // byte to store for n times.
               if (bytranorep == -1 && iencryallc == 0) {
                  strtcpcomplete[isend++] = -1;
                  itrano_esc_b++;
               }
               itranorep = ibyte;
            }
            itranonumber = isend; // neuer Kopf der Daten.
            itrano_esc_n = 0;
            if (ibcharpos < ioffend) {
               continue;
            }
         }
         break;
      }
      itcpsend = isend;
      if (imode == 0)
         return;
      if (isend > itranonumber) { // close the pending plain data block.
         ibyte = isend - itrano_esc_n - itranonumber - 2;
         if (iencryallc == 0)
            ibyte--;
         if (ibyte <= 63) { // eine L&auml;ngenbyte reicht.
            strtcpcomplete[itranonumber++] = (byte) ibyte;
            iact = 1;
         } else {
            // ein L&auml;ngenbyte reicht nicht, es mu&szlig; zwei geben.
            iact = itranonumber + 2;
            strtcpcomplete[itranonumber++] = (byte) (ibyte >> 8 | 0x40);
            bych = (byte) ibyte;
            strtcpcomplete[itranonumber++] = bych;
            if (bych == -1 && iencryallc == 0) {
               strtcpcomplete[itranonumber++] = -1;
               itrano_esc_b++;
            }
            iact -= itranonumber;
         }
         if (iencryallc == 0)
            iact++;
         if (iact > 0) { // k&uuml;rzere L&auml;ngenbytes: alles nach vorn.
            isend -= iact;
            int ipos = itranonumber;
            do {
               strtcpcomplete[ipos] = strtcpcomplete[ipos + iact];
            } while (++ipos < isend);
         }
      }
      if (iencryallc != 0) { // send data are encrypted.
         ibyte = itranostart + (strtcpcomplete.length >> 8) * 3;
         iact = (isend - ibyte + 7 & ~7) + ibyte;
         while (isend < iact) // L&ouml;sche Rest des letzten Acht-Byte-Blocks.
            strtcpcomplete[isend++] = 0;
         isend = itranostart - 1;
         int iciv1 = iclout_CBCIV1;
         int iciv2 = iclout_CBCIV2;
         int icrcn = -1;
         int[] iwiltable = iarrclcrc;
         while (true) {
            int ilefts;
            int irights;
            if (ibyte < iact) { // data block, CRC over the plain text.
               ilefts = strtcpcomplete[ibyte] << 24 | (strtcpcomplete[ibyte + 1] & 0xff) << 16
                        | (strtcpcomplete[ibyte + 2] & 0xff) << 8 | strtcpcomplete[ibyte + 3] & 0xff;
               irights = strtcpcomplete[ibyte + 4] << 24 | (strtcpcomplete[ibyte + 5] & 0xff) << 16
                        | (strtcpcomplete[ibyte + 6] & 0xff) << 8 | strtcpcomplete[ibyte + 7] & 0xff;
               int ipos = ilefts;
               int icount = 4;
               do {
                  icrcn = icrcn << 8 ^ iwiltable[(icrcn ^ ipos) >>> 24];
                  ipos <<= 8;
               } while (--icount > 0);
               ipos = irights;
               icount = 4;
               do {
                  icrcn = icrcn << 8 ^ iwiltable[(icrcn ^ ipos) >>> 24];
                  ipos <<= 8;
               } while (--icount > 0);
            } else { // last block: CRC and counter.
               ilefts = ~icrcn;
               irights = iclout_counter;
               iclout_counter++;
            }
            ilefts ^= iciv1;
            irights ^= iciv2;
            int ipos;
            for (ipos = 0; ipos < 16; ipos++) {
               ilefts ^= strbfps[ipos];
               irights ^= (strbfps[18 + (ilefts >> 24 & 0xff)] + (strbfps[274 + (ilefts >> 16 & 0xff)] & 0x1f)
                            ^ strbfps[530 + (ilefts >> 8 & 0xff)]) + (strbfps[786 + (ilefts & 0xff)] & 0x1f);
               int iswap = irights;
               irights = ilefts;
               ilefts = iswap;
            }
            int iswap = irights;
            irights = ilefts ^ strbfps[16];
            ilefts = iswap ^ strbfps[17];
            iciv1 = ilefts;
            iciv2 = irights;
            ipos = isend;
            // write the block, doubling every byte -1.
            strtcpcomplete[++isend] = (byte) (ilefts >> 24);
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            strtcpcomplete[++isend] = (byte) (ilefts >> 16);
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            strtcpcomplete[++isend] = (byte) (ilefts >> 8);
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            strtcpcomplete[++isend] = (byte) ilefts;
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            strtcpcomplete[++isend] = (byte) (irights >> 24);
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            strtcpcomplete[++isend] = (byte) (irights >> 16);
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            strtcpcomplete[++isend] = (byte) (irights >> 8);
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            strtcpcomplete[++isend] = (byte) irights;
            if (strtcpcomplete[isend] == -1)
               strtcpcomplete[++isend] = -1;
            itrano_esc_b += isend - 8 - ipos;
            if (ibyte >= iact) {
               isend++;
               iclout_CBCIV1 = iciv1;
               iclout_CBCIV2 = iciv2;
               break;
            }
            ibyte += 8;  // n&auml;chster Block aus Daten.
         }
      }
      ibyte = 13; // header is written backwards in front of the data.
      bymodsendresp = (byte) (bymodulo + 8); // erwartete Modulo.
      ibyte--;
      strtcpcomplete[ibyte] = bymodulo;
      if (bymodulo == -1) {
         ibyte--;
         strtcpcomplete[ibyte] = -1;
         itrano_esc_b++;
      }
      if (imode == 2) { // CRC over the complete message.
         int[] iwiltable = iarrclcrc;
         int icrcn = -1;
         iact = ibyte;
         do {
            bych = strtcpcomplete[iact];
            icrcn = icrcn << 8 ^ iwiltable[icrcn >>> 24 ^ bych & 0xff];
            if (bych == -1) // Escape Zeichen
               iact++;
         } while (++iact < isend);
         icl_CRC_start = ~icrcn;
      }
      strtcpcomplete[isend++] = -1; // IAC.
      strtcpcomplete[isend++] = -17;
      if (iclLUprot == 1) {
         bych = -9;
         if (iencryallc > 0)
            bych = -8;
         ibyte--;
         strtcpcomplete[ibyte] = bych;
      } else { // length field in front of the data.
         ibyte--;
         strtcpcomplete[ibyte] = -48;
         iact = isend - ibyte - itrano_esc_b;
         bych = (byte) iact;
         ibyte--;
         strtcpcomplete[ibyte] = bych;
         if (bych == -1) {
            ibyte--;
            strtcpcomplete[ibyte] = -1;
         }
         ibyte--;
         strtcpcomplete[ibyte] = (byte) (iact >> 8);
         ibyte--;
         strtcpcomplete[ibyte] = -120;
      }
      if (boTN3270E) { // TN3270E header.
         iact = ibyte;
         ibyte -= 5;
         do {
            iact--;
            strtcpcomplete[iact] = 0;
         } while (iact > ibyte);
      }
      boolean bsend = true;
      if (boclsendlock) { // keep the message until the host allows sending.
         byte[][] staclbac = null;
         bsend = iclprintpac == 0 && boTN3270E;
         iact = 0;
         if (darrtcpsendb != null) {
            staclbac = darrtcpsendb;
            iact = staclbac.length;
            bsend = false;
         }
         darrtcpsendb = new byte[iact + 1][];
         int ipos;
         for (ipos = 0; ipos < iact; ipos++) {
            darrtcpsendb[ipos] = staclbac[ipos];
         }
         darrtcpsendb[iact] = new byte[isend - ibyte];
         for (ipos = ibyte; ipos < isend; ipos++) {
            darrtcpsendb[iact][ipos - ibyte] = strtcpcomplete[ipos];
         }
         if (bsend) {
            ibyte = 0;
            isend = 0;
            strtcpcomplete[isend++] = -1;
            strtcpcomplete[isend++] = -12;
         }
      }
      if (bsend) {
         if (ibyte > 0) { // move the message to the start of the buffer.
            iact = 0;
            do {
               strtcpcomplete[iact++] = strtcpcomplete[ibyte++];
            } while (ibyte < isend);
            ibyte = 0;
            isend = iact;
         }
         m_console_out(strtcpcomplete, ibyte, isend - ibyte);
         try {
            if (dsout != null)
               dsout.write(strtcpcomplete, ibyte, isend - ibyte);
         } catch (IOException e) {
            System.err.println( e );
         }
         if (iclLUprot == 2) { // sperren bis zur Antwort
            boclsendlock = true;
            bymodsendresp++;
         }
      }
      itcpsend = 0;
      strtcpsend = null; // Puffer wieder freigeben.
      itranostart = -1;
   }


   /** Method get user ID and key and more if necessary. */
   private boolean getUserIDEncryptionKey() {
      if (!m_bKerb) {
         if (strUserId == null || strUserId.length() == 0
                  || strKey == null || strKey.length() == 0) {
            m_binProcStream = true;
            ddlogon = new JSHLTLOGON(
               strUserId, strKey, strPassword, icllanguage, false );
            ddlogon.setVisible( true );
            dstrlogon = ddlogon.answerLogon();
            ddlogon.dispose();
            m_binProcStream = false;
            if (dstrlogon[0].equals("cancel"))
               return false; // No Results
            strUserId = dstrlogon[1];   // User name
            strUserId = strUserId.toUpperCase(Locale.ENGLISH);
            strPassword = dstrlogon[2];   // Password
            strPassword = strPassword.toUpperCase(Locale.ENGLISH);
            strKey = dstrlogon[3];   // key code
         }
      }
      if (strKey != null) {
         int ij = strKey.length(); // effective length of the key
         byarrKeyHex = new byte[ij];
         for (int ii = 0; ii < ij; ii++) {
            byarrKeyHex[ii] = strintr[strKey.charAt( ii ) & 0xff];
         }
      } else {
         byarrKeyHex = null;
      }
      return true;
   }

                                                        // Verschluesselung


  /*
  *************************   sendstartcode   *************************
  *             Senden des Startcodes fuer Verbindungsuebernahme
  */
  private boolean sendstartcode() {
//==========>
    int             ip;                        // Pointerfeld
    int             ii, ij, ik;                // Zaehlfelder
    int             il;                        // Laengenfeld

//==========>
    byKeyBoard |= 3;
    ip = 0;
    strtransarea[ip++] = (byte)0xc1;
    strtransarea[ip++] = 0;
    if (m_bKerb)
    {
      //============== Get the Kerberos class
      try
      {
        dsc_krb_class = Hprovider.m_get_gssapi(dsv_rdvpn);
      }
      catch (Throwable ds_e)
      {
        Log.ds_log.m_log(null, 1000, "Couldn't load Kerberos Library ", null, ds_e);
        return false;
      }

      //============= get ticket
      String str_serviceName = "hobcom/" +  str_host_name + "@" +
          System.getProperty("java.security.krb5.realm");

      byte[] ds_ticket;
      try
      {
        ds_ticket = dsc_krb_class.m_get_ticket( str_serviceName , true);
      }
      catch (Exception e)
      {
        Log.ds_log.m_log(null, 1000, "Exception ", null, e);
        return false;
      }
      Log.ds_log.m_info("Service Principal Name: " + str_serviceName);
      if (ds_ticket == null)
      {
        System.out.println("JSHLTHOBYDS l04445 Ticket has not been created");
        return false;
      }

      Log.ds_log.m_info("JSHLTHOBYDS l04442 Ticket has been created - " +
                         "length=" + ds_ticket.length);
      ik = ds_ticket.length;
      if (ik < 128) strtransarea[ip++] = (byte)ik;
      else
      {
        strtransarea[ip++] = (byte)(0x80 | (ik >> 7));
        strtransarea[ip++] = (byte)(ik & 0x7f);
      }
      strtransarea[ip++] = 0x05;

      ii = 0;
      while (ii < ik)
      {
        strtransarea[ip++] = ds_ticket[ii++];
      }
    }

    // Benutzername hoechstens 16 Zeichen
    else
    {
      ik = 0;
      if (strUserId != null) ik = strUserId.length();
      if (ik > 0)
      { // Benutzername ist definitiv
        if (ik > 16) ik = 16;
        strtransarea[ip++] = (byte)ik;
        strtransarea[ip++] = 0;
        ii = 0;
        while (ii < ik)
        {
          strtransarea[ip++] = strtabeu[strintr[strUserId.charAt(ii++)&255]&255];
        }
      }
      else if (iPersNo != 0)
      { // Personal Nummer
        strtransarea[ip++] = (byte) 4;
        strtransarea[ip++] = (byte) 1;
        il = ip;
        ip += 4;
        ii = 4;
        ij = iPersNo;
        do
        {
          strtransarea[--ii + il] = (byte) ((ij / 10 % 10 << 4)| (ij % 10));
          ij /= 100;
        }
        while (ii > 0);
      }
      else
      {
        il = strcdefup.length;
        strtransarea[ip++] = (byte)il;
        strtransarea[ip++] = 0;
        for (ii = 0; ii < il; ii++) strtransarea[ip++] = strcdefup[ii];
      }
    }

    strtransarea[ip++] = 4;
    strtransarea[ip++] = 16;
    // iclpr_HC_d als BCD-Zahl in zwei Bytes
    ii = 0;
    ij = iclpr_HC_d;
    ik = 0;
    do
    {
      ii >>>= 4;
      ii |= ij % 10 << 28;
      ij /= 10;
      ik++;
    }
    while (ij > 0);
    ii >>>= (32 - ik * 4);
    strtransarea[ip++] = (byte) (ii >> 8);
    strtransarea[ip++] = (byte) ii;
    strtransarea[ip++] = (byte) 0x1a;
    strtransarea[ip++] = (byte) 2;
    ii = ""
        .length();

    if (ii >= 128)
    {
      strtransarea[ip++] = (byte) (0x80 | (ii >> 7));
    }
    strtransarea[ip++] = (byte) (ii &  0x7f);
    strtransarea[ip++] = (byte) 0x11;
    ij = 0;
    ik = ip;
    while (ij < ii)
    {
      strtransarea[ip++] = (byte) ""
          .charAt(ij++);
    }

    switch (icllanguage)
    {
    case 1:
      strtransarea[ik + 53] = 1;
      strtransarea[ik + 54] = 17;
      break;
    case 2:
      strtransarea[ik + 54] = 37;
      break;
    case 3:
      strtransarea[ik + 53] = 1;
      strtransarea[ik + 54] = 41;
      break;
    case 4:
      strtransarea[ik + 53] = 1;
      strtransarea[ik + 54] = (byte) 244;
      break;
    case 6:
      strtransarea[ik + 53] = 1;
      strtransarea[ik + 54] = 29;
      break;
    default:
    }

    String[] ds_info = (String[]) HobContext.getFeature("relinfo");
    String str_release = ds_info[0];
    String str_revision = ds_info[1];
    String str_patch=ds_info[2];
    String str_perpatch=ds_info[3];
    String str_info =  "HOBLink J-Term " + str_release+" "+str_revision +" "+ str_patch+" "+str_perpatch;

    ii = str_info.length();
    if (ii >= 128) strtransarea[ip++] = (byte)(0x80 | (ii >> 7));

    strtransarea[ip++] = (byte)(ii &  0x7f);
    strtransarea[ip++] = (byte) 0x12;
    ij = 0;
    do
    {
      strtransarea[ip++] = (byte) str_info.charAt(ij++);
    }
    while (ij < ii);

    bymodsendresp = 0;
    ij = iclLUprot;
    iclLUprot = 2;
    ii = 2;
    outtrans(strtransarea, 0, ip, false, ii);
    iclLUprot = ij;
    return true;
  }


  /*
  *************************   sendreadmod   ***************************
  *      Senden der Screendaten, je nach Modus (Zeichenausgabe)
  *
  *      bmod != 0: vorher W-Kontrolle mit bmod senden
  */
  private void sendreadmod(byte bmod) {
//==========>
    byte           bydta;                      // Zuschlag fuer verschluesselte Daten
    int            ix;                         // Steuercode
    int            iiub;                       // aktuelle Position
    int            iiue;                       // Ende des Seriensatzes
    int            iiuv;                       // Beginn des Seriensatzes
    int            iiuz;                       // Bereichsende
    int            iizir;                      // Temp-Zone
    boolean        bo;        // Schalter
    int iii;
    int            ii;                         // Temp-Zone
    int            ik;                         // Zustand / Temp-Zone
    int            ip;                         // Pointerfeld

    if ((bmod) != 0x0)
    {
      strtransarea[0] = (byte)0xc4;              // W-Kontrolle
      strtransarea[1] = bmod;
      strtransarea[2] = 0;
      strtransarea[3] = 0;
      strtransarea[4] = 0;
      strtransarea[5] = 0;
      strtransarea[6] = 0;
      strtransarea[7] = 0;
      strtransarea[8] = 0;
      strtransarea[9] = 0;
      strtransarea[10] = 0;
      strtransarea[11] = 0;
      strtransarea[12] = 0;
      strtransarea[13] = 0;
      outtrans(strtransarea, 0, 14, false, 0);
    }
    if ((byKeyBoard & 1) == 0)
    { //================> keine Tastatur
      if ((bytermtype1 & 1) != 0)
      { //HOBZERO
        ix = 0xc2;
        bo = boinpchangeatt; //
        if (bo == true) ix = 0xc3;
        if (
            (iencryallc == 0) &&
            ((byinHOBMODtype & 0x80) != 0) )
        {
          ix |= 12;
        }
        strtransarea[0] = (byte)ix;
        strtransarea[1] = byaid;
        strtransarea[2] = (byte)(icursora >> 8);
        strtransarea[3] = (byte)icursora;
        iizir = iinchangeb;
        iiuz  = iinchangee;
        bo = false;

        if (iizir >= iiuz)
        {
          iiuz = iizir = 0;
          bo = true;
        }
        if (iinHOBMODl < 80)
        {
          iizir = iinHOBMODs;
          iiuz  = iinHOBMODs + iinHOBMODl;
          bo = false;
        }

        strtransarea[4] = (byte) (iizir >> 8);
        strtransarea[5] = (byte)  iizir;
        strtransarea[6] = (byte)(iiuz >> 8);
        strtransarea[7] = (byte)  iiuz;
        ik = 0;
        if (bo)ik = 1;
        outtrans(strtransarea, 0, 8, false, ik);
        if (!bo)
        {
          if ( ( ix & 12 ) == 0 )
          {
            if (ix == 0xc2)
            {                           //==> durch Aenderung zustande gekommen
              outtrans(strcharb, iizir, iiuz, false, 1);
            }
            else
            {
              outtrans(strcharb, iizir, iiuz, false, 0);
              outtrans(strattrb, iizir, iiuz, false, 1);
            }
          }
          else
          {
            iii =  (iiuz - iizir) / 8;
            iii =  iii * 8 + iizir;
            if ( iii > iizir )
            {
              outtrans( strcharb, iizir, iii, true, 0 );
            }
            if ( iii < iiuz )
            {
              ik = 0;
              do
              {
                strtransarea[ik++] = strcharb[iii++];
              } while ( iii < iiuz );
              while ( ik < 8 )
              {
                strtransarea[ik++] = 0;
              }
              outtrans( strtransarea, 0, 8, true, 0 );
            }
            if ( ix != 0xcf )
            {
              iiuz = iizir;
            }
            outtrans(strattrb, iizir, iiuz, false, 1);
          }
        }
        if ((byinHOBMODtype & 0x80) != 0)
        {
          iii = iinHOBMODs;
          do
          {
            strcharb[iii++] = 64;       // reinitialisiere Bereich
          }
          while (iii < (iinHOBMODs + iinHOBMODl));
        }
        return;
      }
//*****************************************  TIOS
      ix = 0xc8;
      strtransarea[0] = (byte)ix;
      strtransarea[1] = byaid;
      strtransarea[2] = (byte)(icursora >> 8);
      strtransarea[3] = (byte)icursora;
      outtrans(strtransarea, 0, 4, false, 0);
      ik = 0;
      iiub = 0;
      iiuv = -1;
      if (iinchangee > iinchangeb)
      {
        while (ik < 5)
        {
          if ((strattrb[iiub] & 0xffffff80) != 0)
          {
            if (iiuv >= 0)
            { // Seriensatz vorhanden
              // Attributwechsel durchfuehren
              ix = 0xc9;
              bo = false;
              if (
                  ((bytermtype2&0x10) != 0) &&
                  (boinpchangeatt == true) &&
                  (bytermtype1 != 4)
                 )
              {
                ix = 0xcf;
                bo = true;
              }
              bydta = 0;
              if (
                  (iencryallc == 0)
                    && ((byte)(strcharb[iiuv] & 0xc) == 12)
                 )
              {
                bydta = 4;
                ix += bydta;
              }
              strtransarea[0] = (byte)ix;
              iiue = iiub;
              if (iiue == 0) iiue = irowa * icola;
              if (iiue > iinchangee) iiue = iinchangee;
              strtransarea[1] = (byte)(iiuv >> 8);
              strtransarea[2] = (byte) iiuv;
              strtransarea[3] = (byte)(iiue >> 8);
              strtransarea[4] = (byte) iiue;

              if (iiue <= iiuv)
              {
                ii=irowa*icola;
                strtransarea[3] = (byte) (ii >> 8);
                strtransarea[4] = (byte) ii;
              }
              outtrans(strtransarea, 0, 5, false, 0);//

              if (bydta == 0 )
              {
                ii = iiuv;
                if (bytermtype1 == 4)
                { // TIOS ohne Code
                  iizir = strcharb[ii] & 0x3f;
                  outtrans(strattt1, iizir, iizir + 1, false, 0);
                  ii++;
                  if (ii >= irowa * icola)
                  {
                    ii = 0;
                  }
                }
                if (iiue > ii)
                {
                  outtrans(strcharb, ii, iiue, false, 0);
                  if (bo == true)
                  {
                    outtrans(strattrb, iiuv, iiue, false, 0);
                  }
                }
                else
                {
                  // first part
                  outtrans(strcharb,
                           ii,
                           irowa * icola,
                           false,
                           0);
                  if (bo == true)
                  {
                    outtrans(strattrb,
                             ii,
                             irowa * icola,
                             false,
                             0);
                  }
                  // second part
                  strtransarea[0] = (byte)ix;
                  strtransarea[1] = 0;
                  strtransarea[2] = 0;
                  strtransarea[3] = (byte) (iiue >> 8);
                  strtransarea[4] = (byte) iiue;
                  outtrans(strtransarea,0,5,false,0);//
                  outtrans(strcharb,    0,iiue , false,0);
                  if (bo == true)
                  {
                    outtrans(strattrb,0,iiue,false,0);
                  }
                }
              }
              else
              {
                ip = iiuv + 1;
                if (bytermtype1 != 4) // HOBZERO
                {
                  outtrans(strcharb, iiuv, ip, false, 0);
                }
                else
                { // TIOS ohne Code
                  iizir = strcharb[iiuv] & 0x3f;
                  outtrans(strattt1, iizir, iizir + 1, false, 0);
                }
                ii = iiue;
                if (iiue < iiuv)
                {
                  ii = irowa * icola;
                }
                iiuz = ii;
                ii -= ip;
                ii &= (~0x07);
                ii += ip;
                if (ii > ip)
                {
                  outtrans(strcharb, ip, ii, true, 0);
                }
                ip = 0;
                while (ii < iiuz)
                {
                  strtransarea[ip++] = strcharb[ii++];
                }
                if (ip > 0 )
                {
                  while (ip < 8)
                  {
                    strtransarea[ip++] = 0;
                  }
                  outtrans(strtransarea,0,8,true,0);//
                }
                if (bo == true)
                {
                  outtrans(strattrb, iiuv, iiuz, false, 0);
                }
                if (iiue <= iiuv)
                { // Ueberlauf -> noch Teil 2 senden
                  strtransarea[0] = (byte)ix;
                  strtransarea[1] = 0;
                  strtransarea[2] = 0;
                  strtransarea[3] = (byte)(iiue >> 8);
                  strtransarea[4] = (byte) iiue;
                  outtrans(strtransarea, 0, 5, false, 0);
                  ii = iiue &~0x07;
                  if (ii > 0)
                  {
                    outtrans(strcharb, 0, ii, true, 0);
                  }
                  ip = 0;
                  while (ii < iiue)
                  {
                    strtransarea[ip++] = strcharb[ii++];
                  }
                  if (ip > 0)
                  {
                    while (ip < 8)
                    {
                      strtransarea[ip++] = 0;
                    }
                    outtrans(strtransarea,0,8,true,0);//
                  }
                  if (bo == true)
                  {
                    outtrans(strattrb, 0, iiue, false, 0);
                  }
                }
              }
              strcharb[iiuv] = (byte)(strcharb[iiuv] & ~ 0x80); // Attr entfernen
            }
//---------------->
            if (ik == 4)
            {
              break;                   // Ende Senden
            }
            ik = 3;
            iiuv = -1;                  // InitAttr.Wechselbereich
            if ((strcharb[iiub] & 0xffffff80) != 0)
            {
              iiuv = iiub;
            }
          }
          iiub++;
          if (iiub >= irowa * icola)
          {
            if (ik == 2) break;
            if (ik == 0)
            {
              if (iinchangeb >= iinchangee)
              {
                break;
              }
              ix       = iinchangeb;
              if (iiub > iinchangee) iiub = iinchangee;
              strtransarea[0] = (byte)0xc9;
              bo = false;
              if (
                  ((bytermtype2&0x10) != 0) &&
                  (boinpchangeatt == true) &&
                  (bytermtype1 != 4)
                 )
              {
                strtransarea[0] = (byte)0xcf;
                bo = true;
              }
              strtransarea[1] = (byte)(ix >> 8);
              strtransarea[2] = (byte)(ix);
              strtransarea[3] = (byte)(iiub >> 8);
              strtransarea[4] = (byte) iiub;
              outtrans(strtransarea,0,5,false,0);
              outtrans(strcharb,ix,iiub,false,0);
              if (bo == true)
              {
                outtrans(strattrb,ix,iiub,false,0);
              }
              break;
            }
            if (ik == 3)
            {
              ik = 4;
            }
            iiub   = 0;
          }
        }
      }
      if (byaid == (byte)0x82 )
      {
        strtransarea[0] = (byte)0xd3;
        outtrans(strtransarea, 0, 1, false, 0);
      }
//---------------->
    }
    outtrans(null, 0, 0, false, 1);
    return;
  }


  /*
  ***********************************************************************
  *===>   Daten sammeln und ueber SSCP weiter gehen
  *
  ***********************************************************************
  */
  private void sendsscpdata(){
    int ip;
    int ii;

    if(itcpsend == 0)
    {
      strtcpsend = new byte[2048];
    }
    ip = itcpsend++;
    strtcpsend[ip] = (byte) 0x07;
    for(ii=0;ii<4;ii++)
    {
      strtcpsend[itcpsend++] = 0;
    }

    for(ii=ipossscp;ii<icola*irowa;ii++)
    {
      if(strcharb[ii] != 0)
      {
        strtcpsend[itcpsend++] = strcharb[ii];
      }
    }

    strtcpsend[itcpsend++] = (byte)0xff;
    strtcpsend[itcpsend++] = (byte)0xef;
    try
    {
      dsout.write (strtcpsend,0,itcpsend);
    }
    catch (IOException jsh_e)
    {
      System.err.println (jsh_e);
    }
    itcpsend = 0;
    strtcpsend = null;

  }


  // ipmod 0 passes a character, any other value a function key.
  public synchronized boolean keyhand2(int ipkey, int ipmod) {
    boolean bouerror = false, bo1 = false, boutab = false;
    byte byu1 = 0;
    // With m_bMode set, digits and 44 are moved into a separate key range and then treated as
    // function keys. For example, 53 becomes 679477315.
    if (ipmod == 0 && m_bMode) {
      if (ipkey >= 48 && ipkey <= 57) {
        ipkey = 679477310 + ipkey - 48;
      }
      if (ipkey == 44) {
        ipkey = 679477320;
      }
      if (ipkey >= 679477310) {
        ipmod = 1;
      }
    }
    int ipKeyValue = ipkey & 0xffff;
    if (ipmod == 0) {
      // strintr and strinCECP are indexed directly by the key, so both need at least 1280 entries.
      // A zero entry refuses the key.
      if (ipkey < 1280) {
        byu1 = strintr[ipkey];
        if ((bytermtype1 & 1) == 0 && (bytermtype2 & 0x40) != 0) {
          byu1 = strinCECP[ipkey];
        }
        if (byu1 == 0) {
          return true;
        }
        bo1 = true;
      } else if (ipkey == 8364) {
        byu1 = -97;
        bo1 = true;
      }
    } else if (ipkey == 17) {
      byu1 = -75;
      bo1 = true;
    } else if (ipkey == 543162410) {
      byu1 = 28;
      bo1 = true;
      boutab = true;
    } else if (ipkey == 677380143) {
      byu1 = 30;
      bo1 = true;
    }
    if (bo1) {
      if (bytermtype1 == 3 && (strattrb[icursora] & -128) != 0
          && icursora > 0 && (strattrb[icursora-1] & -128) != 0) {
        return true;
      }
      boolean bou2 = false;
      // strhostF6FC is read as from/to byte pairs, and the first match wins. It needs an even
      // length, because a match on a trailing odd byte would read past the end.
      if (strhostF6FC != null && (byKeyBoard & 16) == 0) {
        byte byu2 = byu1;
        if ((byKeyBoard & 8) != 0) {
          // -16..-7 is 0xF0..0xF9. Subtracting 224 wraps the byte to 0x10..0x19; for example, -16
          // - 224 = -240 casts to 16.
          if (byu2 >= -16 && byu2 <= -7) {
            byu2 = (byte)(byu2 - 224);
          } else if (byu2 == 107) {
            byu2 = 27;
          }
        }
        for (int iu1 = 0; iu1 < strhostF6FC.length; iu1 += 2) {
          if (strhostF6FC[iu1] == byu2) {
            byu1 = strhostF6FC[iu1 + 1];
            break;
          }
        }
      }
      // Indexed by the unsigned byte, so strhostC1 needs 256 entries. A zero result refuses the
      // key.
      if ((byinHOBMODtype & 3) == 1 && strhostC1 != null) {
        byu1 = strhostC1[byu1 & 255];
        if (byu1 == 0) {
          return true;
        }
      }
      int iu2, iu1 = -1;
      iu2 = icursora;
      if ((bytermtype1 & 1) == 0) {
        // Scans backward, wrapping past 0, for the attribute of the field under the cursor. iu1
        // stays -1 when the screen has no attribute.
        do {
          if ((strattrb[iu2] & -128) != 0) {
            iu1 = iu2;
            break;
          }
          if (iu2 == 0) {
            iu2 = irowa * icola;
          }
          --iu2;
        } while (iu2 != icursora);
        if (iu1 >= 0 && ((strcharb[iu1] & 32) != 0 || iu1 == icursora)) {
          return true;
        }
        iu2 = icursora;
        search: {
          // Insert mode looks forward from the cursor for a null position in the field to absorb
          // the shift. With bytermtype2 bit 0x02, a 64 just before the next attribute or before
          // the scan's start also serves. Otherwise the field is full and the key is refused.
          if ((byKeyBoard & 4) != 0) {
            bo1 = true;
            do {
              if ((strattrb[iu2] & -128) != 0) {
                if ((bytermtype2 & 2) != 0) {
                  if (iu2 == 0) {
                    iu2 = irowa * icola;
                  }
                  --iu2;
                  if (strcharb[iu2] == 64) {
                    break search;
                  }
                }
                return true;
              }
              if (strcharb[iu2] == 0) {
                break search;
              }
              if (++iu2 == irowa * icola) {
                iu2 = 0;
              }
            } while (iu2 != icursora);
            if ((bytermtype2 & 2) == 0) {
              return true;
            }
            if (iu2 == 0) {
              iu2 = irowa * icola;
            }
            --iu2;
            if (strcharb[iu2] != 64) {
              return true;
            }
          }
        }
      } else {
        // The HOBMOD window is [iinHOBMODs, iinHOBMODs+iinHOBMODl). Keys outside it, or into an
        // empty window, are refused.
        if (icursora < iinHOBMODs || icursora >= iinHOBMODs + iinHOBMODl) {
          return true;
        }
        if (iinHOBMODl == 0) {
          return true;
        }
        if ((byinHOBMODtype & 2) == 0) {
          if ((byKeyBoard & 4) != 0) {
            // Insert is refused unless the window's last byte is 64 or 0. iu2 then backs up to
            // just past the last non-blank byte, so the shift moves only what it must.
            iu2 = iinHOBMODs + iinHOBMODl - 1;
            if (strcharb[iu2] != 64 && strcharb[iu2] != 0) {
              return true;
            }
            while (iu2 > icursora) {
              if (strcharb[iu2] != 64 && strcharb[iu2] != 0) {
                ++iu2;
                break;
              }
              --iu2;
            }
          }
          if ((byinHOBMODtype & 32) == 0 && icursora + 1 == iinHOBMODs + iinHOBMODl) {
            bou2 = true;
          }
        } else {
          // Type bit 0x02 is right-aligned entry. Only bytes -16..-7 are accepted, and only with
          // the cursor on the window's last position. The blank-free run ending just before the
          // cursor shifts one place left into the nearest 64 or 0, and the new byte lands just
          // before the cursor. Auto-send follows only when no blank or null remains, and never
          // with type bit 0x20.
          if (byu1 < -16 || byu1 > -7) {
            return true;
          }
          if (icursora != iinHOBMODs + iinHOBMODl - 1) {
            return true;
          }
          iu2 = icursora - 1;
          int iu3;
          for (iu3 = iu2; iu3 >= iinHOBMODs
              && strcharb[iu3] != 64 && strcharb[iu3] != 0; --iu3) {
          }
          if (iu3 < iinHOBMODs) {
            return true;
          }
          int iu4 = iu3;
          if (ichangeb > iu3) {
            ichangeb = iu3;
          }
          if (iinchangeb > iu3) {
            iinchangeb = iu3;
          }
          while (iu3 < iu2) {
            strcharb[iu3] = strcharb[iu3 + 1];
            strattrb[iu3] = strattrb[iu3 + 1];
            ++iu3;
          }
          bou2 = true;
          for (; iu4 >= iinHOBMODs && strcharb[iu4] != 64 && strcharb[iu4] != 0; --iu4) {
          }
          if (iu4 >= iinHOBMODs) {
            bou2 = false;
          }
          if ((byinHOBMODtype & 32) != 0) {
            bou2 = false;
          }
          bo1 = false;
        }
      }
      if (bo1) {
        // A free slot below the cursor means the scan wrapped past the buffer end, so the whole
        // screen is marked changed.
        if (iu2 < icursora) {
          ichangeb = 0;
          ichangee = irowa * icola;
          iinchangeb = 0;
          iinchangee = irowa * icola;
        } else {
          if (ichangee < iu2 + 1) {
            ichangee = iu2 + 1;
          }
          if (iinchangee < iu2 + 1) {
            iinchangee = iu2 + 1;
          }
        }
        while (iu2 != icursora) {
          int iu3 = iu2;
          if (iu2 == 0) {
            iu2 = irowa * icola;
          }
          --iu2;
          strcharb[iu3] = strcharb[iu2];
          strattrb[iu3] = strattrb[iu2];
        }
        if (iu1 >= 0) {
          // -127 is 0x81, which sets bits 0x80 and 0x01 of the field's attribute byte, as the
          // other editing keys also do.
          strcharb[iu1] |= -127;
          if (iinchangeb > iu1) {
            iinchangeb = iu1;
          }
          if (iinchangee < iu1 + 1) {
            iinchangee = iu1 + 1;
          }
        }
        iu2 = icursora;
        ++icursora;
        if (icursora >= irowa * icola) {
          icursora = 0;
        }
      }
      strcharb[iu2] = byu1;
      // The window stamps byinHOBMODattr when type bit 0x40 is set. Field mode clears the
      // position's attribute. Either change raises boinpchangeatt.
      if ((bytermtype1 & 1) != 0) {
        if ((byinHOBMODtype & 64) != 0 && strattrb[iu2] != byinHOBMODattr) {
          strattrb[iu2] = byinHOBMODattr;
          boinpchangeatt = true;
        }
        if (bytermtype1 == 3 && (strattrb[icursora] & -128) != 0) {
          bou2 = true;
        }
      } else {
        if (strattrb[iu2] != 0) {
          strattrb[iu2] = 0;
          boinpchangeatt = true;
        }
      }
      if (ichangeb > iu2) {
        ichangeb = iu2;
      }
      if (iinchangeb > iu2) {
        iinchangeb = iu2;
      }
      if (ichangee < ++iu2) {
        ichangee = iu2;
      }
      if (iinchangee < iu2) {
        iinchangee = iu2;
      }
      if (bou2) {
        // Auto-send clears keyboard bits 0x1C, sends with aid 0, then sets bits 0x03. In the
        // window the cursor is left at -1, outside the buffer, and the key ends here.
        byKeyBoard &= ~0x1c;
        byaid = 0;
        sendreadmod((byte)0);
        byKeyBoard |= 3;
        if ((bytermtype1 & 1) != 0) {
          icursora = -1;
          return false;
        }
      }
      // Moves to the first position after an input-enabled attribute. A full turn without one
      // leaves the cursor at 0.
      if (boutab) {
        iu1 = icursora;
        bo1 = false;
        bou2 = false;
        do {
          if ((strattrb[icursora] & -128) != 0) {
            bo1 = true;
            if ((strcharb[icursora] & 32) != 0) {
              bo1 = false;
            }
          } else if (bo1) {
            return false;
          }
          if (bou2) {
            icursora = 0;
            return false;
          }
          if (++icursora >= irowa * icola) {
            icursora = 0;
          }
          if (icursora == iu1) {
            bou2 = true;
          }
        } while (true);
      }
      // After typing reaches an attribute, the cursor skips to the next input position. Attribute
      // bits 0x30 both set cancel the target, and bit 0x20 clear re-arms it.
      if (iu1 >= 0 && (strattrb[icursora] & -128) != 0) {
        bo1 = true;
        do {
          if ((strattrb[icursora] & -128) != 0) {
            if ((byte)(strcharb[icursora] & 48) == 48) {
              bo1 = false;
            } else {
              if ((strcharb[icursora] & 32) == 0) {
                bo1 = true;
              }
            }
          } else if (bo1) {
            return false;
          }
          if (++icursora >= irowa * icola) {
            icursora = 0;
          }
        } while (true);
      }
      return false;
    } else {
      // Deletes at the cursor, or one place before it for the first key. The rest of the row,
      // stopped at the next attribute, shifts left one place, and the freed end gets byu1: 0 in
      // field mode, 64 in the window. Example: with icola 80 and the cursor at 165, the row ends
      // at (165/80+1)*80 = 240.
      if (ipkey == 786432028 || ipkey == 786432039) {
        int iu3 = icursora;
        if (ipkey == 786432028) {
          if (iu3 == 0) {
            iu3 = irowa * icola;
          }
          --iu3;
        }
        int iu2 = (iu3 / icola + 1) * icola;
        if ((bytermtype1 & 1) == 0) {
          byu1 = 0;
          int iu1 = -1;
          int iu4 = iu3;
          bo1 = false;
          do {
            if ((strattrb[iu4] & -128) != 0) {
              iu1 = iu4;
              bo1 = true;
              break;
            }
            if (iu4 == 0) {
              iu4 = irowa * icola;
            }
            --iu4;
          } while (iu4 != iu3);
          if (bo1) {
            iu4 = iu2;
            iu2 = iu3 + 1;
            while (iu2 < iu4 && (strattrb[iu2] & -128) == 0) {
              ++iu2;
            }
          }
          bo1 = true;
          if (iu1 >= 0) {
            // Refused when the field's attribute has bit 0x20 set or the deleted position is the
            // attribute itself.
            if ((strcharb[iu1] & 32) == 0 && iu1 != iu3) {
              strcharb[iu1] |= -127;
              if (iinchangeb > iu1) {
                iinchangeb = iu1;
              }
              if (iinchangee < iu1 + 1) {
                iinchangee = iu1 + 1;
              }
            } else {
              bo1 = false;
              bouerror = true;
            }
          }
        } else {
          byu1 = 64;
          bo1 = true;
          int iu4 = iinHOBMODs + iinHOBMODl;
          // In the window the row end is clipped to the window end. With bytermtype1 3 it also
          // stops at the next attribute, and the key is refused if nothing is left to shift.
          if (iu3 >= iinHOBMODs && iu3 < iu4) {
            if (iu2 > iu4) {
              iu2 = iu4;
            }
            if (bytermtype1 == 3) {
              iu4 = iu2;
              iu2 = iu3;
              while (iu2 < iu4 && (strattrb[iu2] & -128) == 0) {
                ++iu2;
              }
              if (iu2 == iu3) {
                bo1 = false;
                bouerror = true;
              }
            }
          } else {
            bo1 = false;
            bouerror = true;
          }
        }
        if (bo1) {
          int iu1 = iu3 + 1;
          while (iu1 < iu2) {
            strcharb[iu1 - 1] = strcharb[iu1];
            strattrb[iu1 - 1] = strattrb[iu1];
            ++iu1;
          }
          strcharb[iu1 - 1] = byu1;
          strattrb[iu1 - 1] = 0;
          if (ichangeb > iu3) {
            ichangeb = iu3;
          }
          if (iinchangeb > iu3) {
            iinchangeb = iu3;
          }
          if (ichangee < iu1) {
            ichangee = iu1;
          }
          if (iinchangee < iu1) {
            iinchangee = iu1;
          }
          icursora = iu3;
        }
      } else if (ipkey == 786432051) {
        // In the window with bytermtype2 bit 0x10, this key sends aid 9, or 6 with ipmod bit 1,
        // instead of moving.
        if ((bytermtype1 & 1) != 0) {
          if ((bytermtype2 & 16) != 0) {
            byaid = 9;
            if ((ipmod & 1) != 0) {
              byaid = 6;
            }
            sendreadmod((byte)0);
            byKeyBoard |= 3;
            return false;
          } else {
            return true;
          }
        }
        int iu1 = icursora;
        bo1 = false;
        boolean bou2 = false;
        do {
          if ((strattrb[icursora] & -128) != 0) {
            bo1 = true;
            if ((strcharb[icursora] & 32) != 0) {
              bo1 = false;
            }
          } else if (bo1) {
            return bouerror;
          }
          if (bou2) {
            icursora = 0;
            return bouerror;
          }
          if (++icursora >= irowa * icola) {
            icursora = 0;
          }
          if (icursora == iu1) {
            bou2 = true;
          }
        } while (true);
      } else if (ipkey == 786497575) {
        byaid = 1;
        if (boSSCP) {
          sendsscpdata();
        } else {
          sendreadmod((byte)0);
          if ((bytermtype1 & 1) != 0) {
            icursora = -1;
          }
        }
        byKeyBoard |= 3;
        byKeyBoard &= ~0x1c;
      } else if (ipkey == 786432034) {
        // In the window with bytermtype2 bit 0x80, the four arrow keys send aids 13, 12, 11 and 14
        // instead of moving the cursor.
        if ((bytermtype1 & 1) != 0 && (bytermtype2 & -128) != 0) {
          byaid = 13;
          sendreadmod((byte)0);
          byKeyBoard |= 3;
          return false;
        }
        // The move wraps around the whole buffer. In the window, a target outside it is refused.
        int iu1 = icursora - icola;
        if (iu1 < 0) {
          iu1 += irowa * icola;
        }
        if ((bytermtype1 & 1) != 0) {
          if (iu1 >= iinHOBMODs && iu1 < iinHOBMODs + iinHOBMODl) {
            icursora = iu1;
          } else {
            return true;
          }
        } else {
          icursora = iu1;
        }
      } else if (ipkey == 786432031) {
        if ((bytermtype1 & 1) != 0 && (bytermtype2 & -128) != 0) {
          byaid = 12;
          sendreadmod((byte)0);
          byKeyBoard |= 3;
          return false;
        }
        int iu1 = icursora + icola;
        if (iu1 >= irowa * icola) {
          iu1 -= irowa * icola;
        }
        if ((bytermtype1 & 1) != 0) {
          if (iu1 >= iinHOBMODs && iu1 < iinHOBMODs + iinHOBMODl) {
            icursora = iu1;
          } else {
            return true;
          }
        } else {
          icursora = iu1;
        }
      } else if (ipkey == 786432033) {
        if ((bytermtype1 & 1) != 0 && (bytermtype2 & -128) != 0) {
          byaid = 11;
          sendreadmod((byte)0);
          byKeyBoard |= 3;
          return false;
        }
        int iu1 = icursora - 1;
        if (iu1 < 0) {
          iu1 += irowa * icola;
        }
        if ((bytermtype1 & 1) != 0) {
          if (iu1 >= iinHOBMODs && iu1 < iinHOBMODs + iinHOBMODl) {
            icursora = iu1;
          } else {
            return true;
          }
        } else {
          icursora = iu1;
        }
      } else if (ipkey == 786432032) {
        if ((bytermtype1 & 1) != 0 && (bytermtype2 & -128) != 0) {
          byaid = 14;
          sendreadmod((byte)0);
          byKeyBoard |= 3;
          return false;
        }
        int iu1 = icursora + 1;
        if (iu1 >= irowa * icola) {
          iu1 -= irowa * icola;
        }
        if ((bytermtype1 & 1) != 0) {
          if (iu1 >= iinHOBMODs && iu1 < iinHOBMODs + iinHOBMODl) {
            icursora = iu1;
          } else {
            return true;
          }
        } else {
          icursora = iu1;
        }
      } else if ((ipkey & 65536) == 65536 && ipKeyValue >= 0x4 && ipKeyValue <= 0x1b) {
        int iu1 = ipKeyValue - 4;
        if (boSSCP) {
          byaid = strpfc1[iu1];
          sendsscpdata();
        } else {
          if ((bytermtype1 & 1) != 0) {
            byaid = (byte)(21 + iu1);
          } else {
            byaid = (byte)(41 + iu1);
          }
          sendreadmod((byte)0);
        }
        byKeyBoard |= 3;
        byKeyBoard &= ~0xc;
      } else if (ipkey == 677511177) {
        byKeyBoard &= ~0x1e;
        byaid = -128;
      } else if (ipkey == 786432077 || ipkey == 1025) {
        if ((bytermtype1 & 1) != 0 && (bytermtype2 & 64) != 0) {
          byaid = 10;
          sendreadmod((byte)0);
          byKeyBoard |= 3;
        } else if ((byKeyBoard & 4) == 0) {
          byKeyBoard |= 4;
        } else {
          byKeyBoard &= ~4;
        }
      } else if (ipkey == 0x1002) {
        byKeyBoard |= 8;
      } else if (ipkey == 0x1003) {
        byKeyBoard |= 16;
        byKeyBoard &= ~8;
      } else if (ipkey == 543293442) {
        // Works only under TN3270E. It toggles SSCP mode and resets the screen to irows1 by
        // icols1, with new arrays and bochscreensize when the size differs. The two bytes are
        // written at once, after any pending ones. A write failure is only printed, and the buffer
        // is discarded either way.
        if (boTN3270E) {
          if (!boSSCP) {
            boSSCP = true;
          } else {
            boSSCP = false;
          }
          if (icola == icols1 && irowa == irows1) {
            for (int iu1 = 0; iu1 < icola * irowa; iu1++) {
              strcharb[iu1] = 0;
              strattrb[iu1] = 0;
            }
          } else {
            icola = icols1;
            irowa = irows1;
            strcharb = new byte[icola * irowa];
            strattrb = new byte[icola * irowa];

            bochscreensize = true;
          }
          bytermtype1 = (byte)4;
          bytermtype2 = (byte)0;
          ichangeb = 0;
          ichangee = irowa * icola;
          icursora = 0;
          icurpos = 0;
          ipossscp = 0;
          if (itcpsend == 0) {
            strtcpsend = new byte[2048];
          }
          strtcpsend[itcpsend++] = -1;
          strtcpsend[itcpsend++] = -11;
          try {
            dsout.write(strtcpsend, 0, itcpsend);
          } catch (IOException e) {
            System.err.println(e);
          }
          itcpsend = 0;
          strtcpsend = null;
        } else {
          bouerror = true;
        }
      } else if (ipkey == 543293441) {
        if (boSSCP || (bytermtype1 & 1) != 0) {
          return true;
        }
        byaid = -126;
        sendreadmod((byte)0);
      } else if (ipkey == 576782374) {
        if ((bytermtype1 & 1) != 0) {
          return true;
        }
        for (int iu1 = 0; iu1 < icola * irowa; iu1++) {
          strcharb[iu1] = 0;
          strattrb[iu1] = 0;
        }
        ichangeb = 0;
        ichangee = irowa * icola;
        icursora = 0;
        if (boSSCP) {
          ipossscp = 0;
        } else {
          byaid = 4;
          sendreadmod((byte)0);
        }
        byKeyBoard |= 3;
        byKeyBoard &= ~0x1c;
      } else if (ipkey == 539099140) {
        // These four keys each need their byHOBpkey bit (0x80, 0x40, 0x20, 0x10) and send -15 to
        // -12.
        if (boSSCP || (byHOBpkey & -128) == 0) {
          return true;
        }
        sendreadmod((byte)-15);
        byKeyBoard |= 3;
        icursora = -1;
      } else if (ipkey == 539099141) {
        if (boSSCP || (byHOBpkey & 64) == 0) {
          return true;
        }
        sendreadmod((byte)-14);
        byKeyBoard |= 3;
        icursora = -1;
      } else if (ipkey == 539099142) {
        if (boSSCP || (byHOBpkey & 32) == 0) {
          return true;
        }
        sendreadmod((byte)-13);
        byKeyBoard |= 3;
        icursora = -1;
      } else if (ipkey == 539099143) {
        if (boSSCP || (byHOBpkey & 16) == 0) {
          return true;
        }
        sendreadmod((byte)-12);
        byKeyBoard |= 3;
        icursora = -1;
      } else if (ipkey == 4119) {
        if (boSSCP) {
          return true;
        }
        sendreadmod((byte)-56);
        byKeyBoard |= 3;
        icursora = -1;
      } else if (ipkey == 539033601) {
        if (boSSCP || (bytermtype1 & 1) != 0) {
          return true;
        }
        byaid = 21;
        sendreadmod((byte)0);
        byKeyBoard |= 3;
        byKeyBoard &= ~0x1c;
      } else if (ipkey == 539033602) {
        if (boSSCP || (bytermtype1 & 1) != 0) {
          return true;
        }
        byaid = 22;
        sendreadmod((byte)0);
        byKeyBoard |= 3;
        byKeyBoard &= ~0x1c;
      } else if (ipkey == 539033603) {
        if (boSSCP || (bytermtype1 & 1) != 0) {
          return true;
        }
        byaid = 23;
        sendreadmod((byte)0);
        byKeyBoard |= 3;
        byKeyBoard &= ~0x1c;
      } else if (ipkey == 677380142) {
        if ((bytermtype1 & 1) == 0) {
          sub_erase_unprotected_to_addr(0, 0, true);
          ipossscp = 0;
        } else {
          int iu1 = iinHOBMODs;
          int iu2 = iinHOBMODs + iinHOBMODl;

          icursora = iu1;
          if (ichangeb > iu1) {
            ichangeb = iu1;
          }

          if (iinchangeb > iu1) {
            iinchangeb = iu1;
          }
          if (ichangee < iu2) {
            ichangee = iu2;
          }
          if (iinchangee < iu2) {
            iinchangee = iu2;
          }
          while (iu1 < iu2) {
            strcharb[iu1] = 64;
            // -121 is 0x87, which clears attribute bits 0x78 and keeps 0x80 and 0x07.
            strattrb[iu1] &= -121;
            ++iu1;
          }
        }
      } else if (ipkey == 677380140) {
        // Zeroes from the cursor up to the next attribute, wrapping. With no attribute on the
        // screen it stops at the buffer end. A wrap marks everything changed.
        if ((bytermtype1 & 1) == 0) {
          int iu1 = -1;
          int iu2 = icursora;
          do {
            if ((strattrb[iu2] & -128) != 0) {
              iu1 = iu2;
              break;
            }
            if (iu2 == 0) {
              iu2 = irowa * icola;
            }
            --iu2;
          } while (iu2 != icursora);
          iu2 = 0;
          if (iu1 >= 0) {
            if ((strcharb[iu1] & 32) == 0 && iu1 != icursora) {
              strcharb[iu1] |= -127;
              if (iinchangeb > iu1) {
                iinchangeb = iu1;
              }
              if (iinchangee < iu1 + 1) {
                iinchangee = iu1 + 1;
              }
            } else {
              iu2 = 1;
              bouerror = true;
            }
          }
          if (iu2 == 0) {
            if (ichangeb > icursora) {
              ichangeb = icursora;
            }
            if (iinchangeb > icursora) {
              iinchangeb = icursora;
            }
            iu2 = icursora;
            while ((strattrb[iu2] & -128) == 0) {
              strcharb[iu2] = 0;
              strattrb[iu2] = 0;
              ++iu2;
              if (iu2 == irowa * icola) {
                if (iu1 < 0) {
                  break;
                }
                iu2 = 0;
                ichangeb = 0;
                ichangee = irowa * icola;
                iinchangeb = 0;
                iinchangee = irowa * icola;
              }
            }
            if (ichangee < iu2) {
              ichangee = iu2;
            }
            if (iinchangee < iu2) {
              iinchangee = iu2;
            }
          }
        } else {
          int iu1 = icursora;
          int iu2 = iinHOBMODs + iinHOBMODl;
          // With bytermtype1 3, the clear stops at the next attribute.
          if (bytermtype1 == 3) {
            int iu3 = iu2;
            iu2 = iu1;
            while (iu2 < iu3 && (strattrb[iu2] & -128) == 0) {
              ++iu2;
            }
          }

          if (ichangeb > iu1) {
            ichangeb = iu1;
          }

          if (iinchangeb > iu1) {
            iinchangeb = iu1;
          }
          if (ichangee < iu2) {
            ichangee = iu2;
          }
          if (iinchangee < iu2) {
            iinchangee = iu2;
          }
          while (iu1 < iu2) {
            strcharb[iu1] = 64;
            strattrb[iu1] &= -121;
            ++iu1;
          }
        }
      } else if (ipkey == 677445669) {
        // Toggles the byte after the field attribute between 111 and 76, while 80 sends aid 1
        // instead. Refused with no attribute, with attribute bits 0x0C both set, or with the
        // attribute at the last position.
        int iu1 = -1;
        int iu2 = icursora;
        do {
          if ((strattrb[iu2] & -128) != 0) {
            iu1 = iu2;
            break;
          }
          if (iu2 == 0) {
            iu2 = irowa * icola;
          }
          --iu2;
        } while (iu2 != icursora);
        if (iu1 == -1) {
          return true;
        }
        if ((byte)(strcharb[iu1] & 12) == 12) {
          return true;
        }
        iu2 = iu1 + 1;
        if (iu2 == irowa * icola) {
          return true;
        }
        if (strcharb[iu2] == 111) {
          strcharb[iu1] |= -127;
          if (iinchangeb > iu1) {
            iinchangeb = iu1;
          }
          if (iinchangee < iu1 + 1) {
            iinchangee = iu1 + 1;
          }
          strcharb[iu2] = 76;
          if (ichangeb > iu2) {
            ichangeb = iu2;
          }
          if (iinchangeb > iu2) {
            iinchangeb = iu2;
          }
          if (ichangee < iu2 + 1) {
            ichangee = iu2 + 1;
          }
          if (iinchangee < iu2 + 1) {
            iinchangee = iu2 + 1;
          }
          return false;
        } else if (strcharb[iu2] == 76) {
          strcharb[iu1] |= -127;
          if (iinchangeb > iu1) {
            iinchangeb = iu1;
          }
          if (iinchangee < iu1 + 1) {
            iinchangee = iu1 + 1;
          }
          strcharb[iu2] = 111;
          if (ichangeb > iu2) {
            ichangeb = iu2;
          }
          if (iinchangeb > iu2) {
            iinchangeb = iu2;
          }
          if (ichangee < iu2 + 1) {
            ichangee = iu2 + 1;
          }
          if (iinchangee < iu2 + 1) {
            iinchangee = iu2 + 1;
          }
          return false;
        } else if (strcharb[iu2] == 80) {
          strcharb[iu1] |= -127;
          if (iinchangeb > iu1) {
            iinchangeb = iu1;
          }
          if (iinchangee < iu1 + 1) {
            iinchangee = iu1 + 1;
          }
          byKeyBoard &= ~0x1c;
          byaid = 1;
          sendreadmod((byte)0);
          return false;
        } else {
          return bouerror;
        }
      } else if (ipkey == 786432048) {
        if ((bytermtype1 & 1) != 0) {
          if ((bytermtype2 & 32) != 0) {
            byaid = 7;
            sendreadmod((byte)0);
            byKeyBoard |= 3;
          } else {
            icursora = iinHOBMODs;
          }
          return false;
        }
        bo1 = true;
        // If position 0 is not an attribute, the last attribute on screen governs it, and an
        // input-enabled one leaves the cursor on that attribute. Otherwise the cursor goes to the
        // first position after an input-enabled attribute, else 0.
        if ((strattrb[0] & -128) == 0) {
          icursora = irowa * icola;
          do {
            --icursora;
          } while ((strattrb[icursora] & -128) == 0 && icursora != 0);
          if (icursora != 0) {
            if ((strcharb[icursora] & 32) == 0) {
              bo1 = false;
            }
          }
        }
        if (bo1) {
          boolean bou2 = false;
          icursora = 0;
          do {
            if ((strattrb[icursora] & -128) != 0) {
              if ((strcharb[icursora] & 32) == 0) {
                bou2 = true;
              } else {
                bou2 = false;
              }
            } else if (bou2) {
              return bouerror;
            }
          } while (++icursora != irowa * icola);
          icursora = 0;
        }
      } else if (ipkey == 677380139) {
        // The cursor goes just past the last byte in the field that is neither 0 nor 64. -65 is
        // 0xBF, so only those two values mask to zero. A field with attribute bit 0x20 flags an
        // error.
        if ((bytermtype1 & 1) == 0) {
          int iu1 = -1;
          int iu4 = icursora;
          int iu2 = icursora;
          int iu3 = irowa * icola;
          do {
            if ((strattrb[iu2] & -128) != 0) {
              iu1 = iu2;
              break;
            }
            if (iu2 == 0) {
              iu2 = iu3;
            }
            --iu2;
          } while (iu2 != icursora);
          iu2 = 0;
          if (iu1 >= 0) {
            if ((strcharb[iu1] & 32) != 0) {
              iu2 = iu1;
              bouerror = true;
            } else {
              iu2 = iu1 + 1;
              if (iu2 == iu3) {
                iu2 = 0;
              }
              iu4 = iu2;
              icursora = iu2;
            }
          } else {
            icursora = iu4 = iu2 = 0;
            iu1 = irowa * icola;
          }
          while (iu2 != iu1) {
            if (iu2 == iu3) {
              iu2 = 0;
            }
            if ((strattrb[iu2] & -128) != 0) {
              return bouerror;
            }
            iu4 = iu2;
            ++iu2;
            if ((strcharb[iu4] & -65) != 0) {
              icursora = iu2;
              if (iu2 == iu3) {
                icursora = 0;
              }
            }
          }
          return bouerror;
        } else {
          int iu1 = iinHOBMODs;
          int iu2 = iinHOBMODs + iinHOBMODl;
          // With bytermtype1 3, the search is limited to the cursor's row.
          if (bytermtype1 == 3) {
            int iu3 = icursora / icola * icola;
            if (iu1 < iu3) {
              iu1 = iu3;
            }
            iu3 += icola;
            if (iu2 > iu3) {
              iu2 = iu3;
            }
          }
          icursora = iu1;
          while (iu1 < iu2) {
            int iu3 = iu1++;
            if ((strcharb[iu3] & -65) != 0) {
              icursora = iu1;
            }
          }
        }
      } else if (ipkey == 543162417) {
        if ((bytermtype1 & 1) != 0 && (bytermtype2 & 16) != 0) {
          byaid = 8;
          sendreadmod((byte)0);
          byKeyBoard |= 3;
          return false;
        }
        // Goes to the start of the next row. In the window this is refused past the window end;
        // field mode then seeks the next input position.
        int iu1 = (icursora / icola + 1) * icola;
        if ((bytermtype1 & 1) != 0) {
          if (iu1 >= iinHOBMODs + iinHOBMODl) {
            return true;
          }
          icursora = iu1;
        } else {
          if (iu1 == irowa * icola) {
            iu1 = 0;
          }
          icursora = iu1;
          do {
            if ((strattrb[iu1] & -128) != 0) {
              if ((strcharb[iu1] & 32) == 0 && iu1 != icursora) {
                return false;
              }
              bo1 = false;
              do {
                if ((strattrb[icursora] & -128) != 0) {
                  if ((strcharb[icursora] & 32) == 0) {
                    bo1 = true;
                  } else {
                    bo1 = false;
                  }
                } else if (bo1) {
                  return bouerror;
                }
                if (++icursora == irowa * icola) {
                  icursora = 0;
                }
              } while (icursora != iu1);
              icursora = 0;
              return bouerror;
            }
            if (iu1 == 0) {
              iu1 = irowa * icola;
            }
          } while (--iu1 != icursora);
          return false;
        }
      } else if (ipkey == 778043421) {
        // In the window, goes to the row start, clipped to the window start. Field mode goes back
        // to the previous input field's first position, or 0 if there is none.
        if ((bytermtype1 & 1) != 0) {
          int iu1 = icursora / icola * icola;
          if (iu1 >= iinHOBMODs) {
            icursora = iu1;
          } else {
            icursora = iinHOBMODs;
          }
        } else {
          int iu1 = -1;
          int iu2 = icursora;
          do {
            if ((strattrb[iu2] & -128) != 0) {
              iu1 = iu2;
              break;
            }
            if (iu2 == 0) {
              iu2 = irowa * icola;
            }
            --iu2;
          } while (iu2 != icursora);
          if (iu1 >= 0) {
            bo1 = false;
            do {
              if (--iu1 < 0) {
                iu1 = irowa * icola + iu1;
              }
              if ((strattrb[iu1] & -128) != 0) {
                if ((strcharb[iu1] & 32) == 0) {
                  if (bo1) {
                    return bouerror;
                  }
                }
                bo1 = false;
              } else {
                icursora = iu1;
                bo1 = true;
              }
            } while (iu1 != iu2);
            icursora = 0;
            return bouerror;
          } else {
            icursora = 0;
          }
        }
      }
    }
    return bouerror;
  }


  public int[] setCursor(int ipos) {
    int[] iarrayret = new int[21];
    iarrayret[0] = 0;
    iarrayret[1] = 0;
    if ((bytermtype1 & 1) != 0) {
      // On this terminal type the cursor moves only inside the module input range while byaid bit
      // 128 is set; otherwise slot 1 reports the refusal and icursora is unchanged.
      if ((byaid & 128) != 0 &&
           ipos >= iinHOBMODs && ipos < iinHOBMODs + iinHOBMODl)
        icursora = ipos;
      else
        iarrayret[1] = 1;
    }
    else
      icursora = ipos;
    iarrayret[2] = 0;
    iarrayret[3] = 0;
    iarrayret[4] = icursora;
    iarrayret[5] = iseccur;
    return iarrayret;
  }


  public int display(int ipstart, int ipend, char[] strpchar, int[] strpattr) {
    int iSpecialChar = strspecialchar[0];
    int iurowa = irowa;
    int iucola = icola;
    byte[] byarrucharb = strcharb;
    byte[] byarruattrb = strattrb;
    int iUndEnd = -1;
    int iCur = ipstart;
    int iEnd = ipend;
    // The end is clamped to the screen size and both buffers; returns the number of positions
    // filled, 0 for an empty range.
    if (iEnd > iurowa * iucola)
      iEnd = iurowa * iucola;
    if (iEnd > byarrucharb.length)
      iEnd = byarrucharb.length;
    if (iEnd > byarruattrb.length)
      iEnd = byarruattrb.length;
    if (iEnd <= iCur)
      return 0;
    char[] tabUsed = tabchob;
    if ((bytermtype1 & 1) == 0) {
      if ((bytermtype2 & 64) != 0)
        tabUsed = tabCECP;
    }
    boolean boustatc7 = true;
    if (bytermtype1 == 4)
      boustatc7 = false;
    else if (bytermtype1 == 2) {
      if ((bytermtype2 & 32) != 0)
        boustatc7 = true;
      else
        boustatc7 = false;
    }
    boolean bHasOtherAttr = false;
    boolean bounondisplayfield = false;
    boolean bounondisplaychar = false;
    int iScan;
    int iUndBegin = -1;
    int iuattrib;
    if ((byinHOBMODtype & 128) != 0) {
      iUndBegin = iinHOBMODs;
      iUndEnd = iinHOBMODs + iinHOBMODl;
    }
    iScan = iCur;
    // search backwards for the field attribute that governs the start position
    if (!boSSCP && (bytermtype1 & 1) == 0) {
      do {
        if ((byarruattrb[iScan] & 65408) != 0) {
          bHasOtherAttr = true;
          if ((byte) (byarrucharb[iScan] & 12) == 12)
            bounondisplayfield = true;
          break;
        }
        else if (iScan == 0)
          iScan = iurowa * iucola;
      }
      while (--iScan != iCur);
    }
    // Starting from the complement forces the first position to compute its attribute.
    byte byuattrib = (byte) ~ byarruattrb[iCur];
    iuattrib = 0;
    do {
      if ((byarruattrb[iCur] & 8) == 0)
        strpchar[iCur] = tabUsed[byarrucharb[iCur] & 255];
      else
        strpchar[iCur] = (char) (byarrucharb[iCur] & 255);
      if (byarruattrb[iCur] != byuattrib) {
        byuattrib = byarruattrb[iCur];
        if (boustatc7) {
          byte byAttr = byuattrib;
          if (bHasOtherAttr) {
            // Colour and highlight bits missing on the character are inherited from the governing
            // field attribute.
            if ((byAttr & 7) == 0)
              byAttr |= (byte) (byarruattrb[iScan] & 7);
            if ((byAttr & 112) == 0)
              byAttr |= (byte) (byarruattrb[iScan] & 112);
          }
          if ((byAttr & 7) != 0)
            iuattrib = byAttr & 7;
          else if (bHasOtherAttr &&
                   (byte) (byarrucharb[iScan] & 12) == 8)
            iuattrib = 7;
          else
            iuattrib = 4;
          if (iuattrib == 0)
            iuattrib = 7;
          if ((byAttr & 8) != 0)
            iuattrib |= 8;
          if ((byAttr & 64) != 0) {
            iuattrib |= 64;
          }
          // Bits 32 and 16 are swapped between the buffer and the output attribute.
          if ((byAttr & 32) != 0)
            iuattrib |= 16;
          if ((byAttr & 16) != 0)
            iuattrib |= 32;
        }
        else {
          iuattrib = 4;
          if (bHasOtherAttr) {
            if ((byarrucharb[iScan] & 32) != 0) {
              if ((byte) (byarrucharb[iScan] & 12) == 8)
                iuattrib = 7;
              else
                iuattrib = 1;
            }
            else if ((byte) (byarrucharb[iScan] & 12) == 8)
              iuattrib = 2;
          }
        }
        if ((byuattrib & 8) != 0)
          iuattrib |= 8;
      }
      if ((bytermtype1 & 1) == 1) {
        iuattrib &= (255 ^ 64);
        if (strpchar[iCur] >= iSpecialChar)
          iuattrib |= 4194304;
      }
      strpattr[iCur] = iuattrib;
      bounondisplaychar = false;
      // A field attribute position becomes the new governing field and itself shows as a blank
      // with its low 8 bits cleared.
      if ((byarruattrb[iCur] & 65408) != 0 && (bytermtype1 & 1) == 0) {
        iScan = iCur;
        bounondisplayfield = false;
        if ((byte) (byarrucharb[iScan] & 12) == 12)
          bounondisplayfield = true;
        bounondisplaychar = true;
      }
      // With no module range both bounds are -1, so no position matches.
      if (iCur >= iUndBegin && iCur < iUndEnd)
        bounondisplaychar = true;
      if (bounondisplayfield || bounondisplaychar) {
        if (bounondisplaychar)
          strpchar[iCur] = tabUsed[64];
        else
          strpchar[iCur] = tabUsed[strcharb[iCur] & 255];
        strpattr[iCur] = iuattrib | 4096;
        if (iScan == iCur)
          strpattr[iCur] &= ~255;
      }
    }
    while (++iCur < iEnd);
    return iCur - ipstart;
  }


  public void getstatusline(int iplen, char[] strpline) {
    int iPos;
    int iuval2;
    int iuval3;
    long juval;
    long jval;
    iPos = 78;
    Arrays.fill(strpline, 0, iplen, ' ');
    if (boSSCP)
      strpline[0] = 'S';
    else
      strpline[0] = 'A';
    if ((byHOBpkey & 15) != 0) {
      strpline[2] = 'P';
      strpline[3] = (char) (48 + (byHOBpkey & 15));
    }
    if ((bytermtype1 & 1) == 0)
      strpline[5] = 'I';
    else if (bytermtype1 == 1)
      strpline[5] = 'H';
    else
      strpline[5] = 'T';
    if (iplen > 40) {
      if ((byKeyBoard & 1) != 0) {
        strpline[7] = 'S';
        strpline[8] = 'y';
        strpline[9] = 's';
        strpline[10] = 't';
        strpline[11] = 'e';
        strpline[12] = 'm';
      }
      else {
        if ((bytermtype1 & 1) != 0 && (byinHOBMODtype & 2) != 0) {
          strpline[7] = 'N';
          strpline[8] = 'u';
          strpline[9] = 'm';
          strpline[10] = 'e';
          strpline[11] = 'r';
          strpline[12] = 'i';
          strpline[13] = 'c';
        }
        else {
          strpline[7] = 'A';
          strpline[8] = 'l';
          strpline[9] = 'p';
          strpline[10] = 'h';
          strpline[11] = 'a';
          strpline[12] = '-';
          strpline[13] = 'n';
          strpline[14] = 'u';
          strpline[15] = 'm';
        }
        if ((byKeyBoard & 2) != 0) {
          strpline[17] = 'l';
          strpline[18] = 'o';
          strpline[19] = 'c';
          strpline[20] = 'k';
        }
      }
      if ((byKeyBoard & 4) != 0) {
        strpline[23] = 'I';
        strpline[24] = 'n';
        strpline[25] = 's';
        strpline[26] = 'e';
        strpline[27] = 'r';
        strpline[28] = 't';
        if ((byKeyBoard & 8) != 0) {
          strpline[30] = 'N';
          strpline[31] = 'B';
        }
        else if ((byKeyBoard & 16) != 0) {
          strpline[30] = 'B';
          strpline[31] = 'y';
          strpline[32] = 'p';
        }
      }
      else if ((byKeyBoard & 8) != 0) {
        strpline[23] = 'N';
        strpline[24] = 'B';
      }
      else if ((byKeyBoard & 16) != 0) {
        strpline[23] = 'B';
        strpline[24] = 'y';
        strpline[25] = 'p';
      }
      if ((byinshowstatusl & 128) != 0)
        strpline[34] = 'M';
      if ((byinshowstatusl & 64) != 0)
        strpline[36] = 'W';
    }
    if (iplen > 16 && icursora >= 0 && strhostF6FA != null && iplen > 32) {
      juval = 0;
      int iEi = 0;
      if ((strhostF6FA[1] & 16) != 0) {
        // Optional 2-byte fields follow the 2-byte header in the order S (128), Z (64), P (32),
        // then the row bit mask (16); each flag that is present moves the next field's offset by
        // 2. Only the last 8 mask bytes survive in the long.
        int iRa = 2;
        if ((strhostF6FA[1] & 128) != 0)
          iRa += 2;
        if ((strhostF6FA[1] & 64) != 0)
          iRa += 2;
        if ((strhostF6FA[1] & 32) != 0)
          iRa += 2;
        int iNum = strhostF6FA.length;
        while (iRa < iNum) {
          juval <<= 8;
          juval |= (long) (strhostF6FA[iRa++] & 255);
          iEi += 8;
        }
        iEi--;
      }
      // P
      if ((strhostF6FA[1] & 32) != 0) {
        int iRa = 2;
        if ((strhostF6FA[1] & 128) != 0)
          iRa += 2;
        if ((strhostF6FA[1] & 64) != 0)
          iRa += 2;
        // Four packed BCD digits, high byte first: 0x12 0x34 gives 1234.
        iuval2 = strhostF6FA[iRa + 1] & 15;
        iuval2 += ((strhostF6FA[iRa + 1] & 240) >> 4) * 10;
        iuval2 += (strhostF6FA[iRa] & 15) * 100;
        iuval2 += ((strhostF6FA[iRa] & 240) >> 4) * 1000;
        // Column is 1-based and wraps at 10000: base 0x00 0x10 with the cursor in column index 4
        // shows 10 + 5 = 15.
        iuval3 = icursora % icola + 1;
        int iNum = iuval2 + iuval3;
        if (iNum >= 10000)
          iNum -= 10000;
        // Fields are written right to left from column 77, so P sits rightmost, then Z, then S;
        // do-while prints "0" for zero. strpline must hold at least 78 chars here.
        do {
          strpline[--iPos] = (char) (iNum % 10 + 48);
          iNum /= 10;
        }
        while (iNum > 0);
        strpline[--iPos] = ' ';
        strpline[--iPos] = 'P';
        strpline[--iPos] = ' ';
        strpline[--iPos] = ' ';
      }
      // Z
      if ((strhostF6FA[1] & 64) != 0) {
        int iRa = 2;
        if ((strhostF6FA[1] & 128) != 0)
          iRa += 2;
        iuval2 = strhostF6FA[iRa + 1] & 15;
        iuval2 += ((strhostF6FA[iRa + 1] & 240) >> 4) * 10;
        iuval2 += (strhostF6FA[iRa] & 15) * 100;
        iuval2 += ((strhostF6FA[iRa] & 240) >> 4) * 1000;
        int iNum = icursora / icola;
        for (iRa = 0; iRa < iNum; iRa++) {
          iuval2++;
          // Bit iEi is the first mask bit, so row r of the screen is tested at bit iEi - r, most
          // significant bit first; a set bit restarts the Z count at that row. Without the 16 flag
          // juval stays 0 and no row resets it.
          jval = juval & 1L << iEi - iRa;
          if (jval != 0)
            iuval2 = 0;
        }
        iuval2++;
        if (iuval2 >= 10000)
          iuval2 -= 10000;
        do {
          strpline[--iPos] = (char) (iuval2 % 10 + 48);
          iuval2 /= 10;
        }
        while (iuval2 > 0);
        strpline[--iPos] = ' ';
        strpline[--iPos] = 'Z';
        strpline[--iPos] = ' ';
        strpline[--iPos] = ' ';
      }
      // S
      if ((strhostF6FA[1] & 128) != 0) {
        int iRa = icursora / icola;
        iuval2 = 0;
        for (iuval3 = 0; iuval3 < iRa; iuval3++) {
          // S counts the set mask bits in rows above the cursor, then adds 1 and the base.
          jval = juval & 1L << iEi - iuval3;
          if (jval != 0)
            iuval2++;
        }
        iuval2 += 1;
        iuval2 += strhostF6FA[3] & 15;
        iuval2 += ((strhostF6FA[3] & 240) >> 4) * 10;
        iuval2 += (strhostF6FA[2] & 15) * 100;
        iuval2 += ((strhostF6FA[2] & 240) >> 4) * 1000;
        do {
          strpline[--iPos] = (char) (iuval2 % 10 + 48);
          iuval2 /= 10;
        }
        while (iuval2 > 0);
        strpline[--iPos] = ' ';
        strpline[--iPos] = 'S';
        strpline[--iPos] = ' ';
        strpline[--iPos] = ' ';
      }
    }
  }


  public synchronized byte[] printerready() {
    int il;
    int iP1;
    // ipriact is the length of the chunk handed out last call; each acknowledgment below adds 1024
    // of credit. Window 100 after a 1500-byte chunk gives -1400, so two rounds run and leave 648.
    ipriwindow -= ipriact;
    if (ipriwindow <= 0)
    do {
      // Unlocked: send a response frame of a 5-byte zero TN3270E header when negotiated, the
      // LU-specific bytes, the modulo byte and IAC EOR. For any protocol other than 1 the lock is
      // set, so later rounds in this loop only count.
      if (!boclsendlock) {
        bymodsendresp = (byte) (bymodulo + 8);
        // A buffer is allocated only when empty, so bytes already queued are kept and appended to.
        if (itcpsend == 0)
          strtcpsend = new byte[2048];
        if (boTN3270E) {
          iP1 = itcpsend;
          itcpsend += 5;
          do {
            strtcpsend[iP1++] = 0;
          }
          while (iP1 < itcpsend);
        }
        if (iclLUprot == 1)
          strtcpsend[itcpsend++] = (byte) -9; // 0xF7
        else {
          strtcpsend[itcpsend++] = (byte) -120; // 0x88;
          strtcpsend[itcpsend++] = 0;
          strtcpsend[itcpsend++] = (byte) 4;  // 0x04;
          strtcpsend[itcpsend++] = (byte) -48; // 0xD0;
          boclsendlock = true;
          bymodsendresp++;
        }
        strtcpsend[itcpsend++] = (byte) (bymodulo & 
          (255 ^ 64));
        strtcpsend[itcpsend++] = (byte) -1;
        strtcpsend[itcpsend++] = (byte) -17;
      }
      else {
        // While locked only the first pending acknowledgment with nothing queued sends IAC 0xF4;
        // the rest are just counted in iclprintpac.
        if (iclprintpac == 0 && darrtcpsendb == null && boTN3270E) {
          if (itcpsend == 0)
            strtcpsend = new byte[2048];
          strtcpsend[itcpsend++] = (byte) -1; // IAC
          strtcpsend[itcpsend++] = (byte) -12; // 0xF4
        }
        iclprintpac++;
      }
      ipriwindow += 1024;
    } while (ipriwindow <= 0);
    if (itcpsend > 0) {
      try {
        dsout.write(strtcpsend, 0, itcpsend);
      }
      catch (IOException e) {
        System.err.println(e);
      }
      itcpsend = 0;
      strtcpsend = null;
    }
    // Pops the head of the saved chunk queue; when it was the last entry the queue becomes null.
    if (strsavepri1 != null) {
      byte[][] strp1;
      byte[] strp2;
      strp2 = strsavepri1[0];
      il = strsavepri1.length;
      if (il > 1) {
        strp1 = new byte[il - 1][];
        il = 1;
        do
          strp1[il - 1] = strsavepri1[il];
        while (++il < strsavepri1.length);
      }
      else
        strp1 = null;
      strsavepri1 = strp1;
      il = strp2.length;
      // An empty chunk sends the same frame with bit 32 cleared instead of bit 64 and is flushed
      // at once.
      if (il == 0) { // reset print
        boclprint = false;
        bymodsendresp = (byte) (bymodulo + 8);
        if (itcpsend == 0)
          strtcpsend = new byte[2048];
        if (boTN3270E) {
          iP1 = itcpsend;
          itcpsend += 5;
          do {
            strtcpsend[iP1++] = 0;
          }
          while (iP1 < itcpsend);
        }
        if (iclLUprot == 1)
          strtcpsend[itcpsend++] = (byte) -9; // 0xF7
        else {
          strtcpsend[itcpsend++] = (byte) -120; // 0x88;
          strtcpsend[itcpsend++] = 0;
          strtcpsend[itcpsend++] = (byte) 4;  // 0x04;
          strtcpsend[itcpsend++] = (byte) -48; // 0xD0;
          boclsendlock = true;
          bymodsendresp++;
        }
        strtcpsend[itcpsend++] = (byte) (bymodulo & 
          (255 ^ 32));
        strtcpsend[itcpsend++] = (byte) -1;
        strtcpsend[itcpsend++] = (byte) -17;
        try {
          dsout.write(strtcpsend, 0, itcpsend);
        }
        catch (IOException e) {
          System.err.println(e);
        }
        itcpsend = 0;
        strtcpsend = null;
      }
      ipriact = il;
      return strp2;
    }
    else
      ipriact = 0;
    return null;
  }


  public boolean startFT(Frame frame, boolean bSend, String pcName,
                      String hostName, SchFT schTag) {
    boolean bReturn = true;
    int iReturnCode = 0;
    Exception e = null;
    // get logical part Session
    char OIAtext[] = new char[80];
    getstatusline(80, OIAtext);
    // convert part session to int
    int iPartition = 0;
    try {
      iPartition = Integer.parseInt(new Character(OIAtext[3]).toString());
    }
    catch (NumberFormatException theE) {
      iReturnCode = 4079; // no partition active
    }
    // construct a new one
    if (iReturnCode == 0) {
      try {
        m_Filetr[iPartition - 1] =
            new hob.te.FT3270(new Frame(), this, m_soul);
        // start filetransfer
        bReturn = ((FT3270) m_Filetr[iPartition - 1]).
                  startFT(bSend, pcName, hostName, schTag);
        // 4079 means the transfer refused to start, 4071 an exception; the slot is marked started
        // only when no code is set.
        if (!bReturn)
          iReturnCode = 4079;
      }
      catch (Exception theE) {
        e = theE;
        iReturnCode = 4071;
      }
      if (iReturnCode == 0) {
        iReturnCode = getFtSchemes(schTag);
      }
    }
    if (iReturnCode != 0) {
      bReturn = false;
      CHM.showException(iReturnCode, e, 0, null);
    }
    else {
      iftstatus[iPartition - 1] = 1; // start
    }
    return bReturn;
  }


  public void onStopFT(int response) {
    if (response != 0) {
      CHM.showException(4073,
                        null,
                        response,
                        null);
    }
    // The slot is cleared whatever the response was.
    iftstatus[byc_strf_part - 1] = 0;
    m_Filetr[byc_strf_part - 1] = null;
  }


  private int getFtSchemes(SchFT schemeFt) {
    int iReturnCode = 0;
    try {
      iftbuffersize = schemeFt.iPktSize;
    }
    catch (Exception e) {
      // The return code is whatever showException returns for 4075.
      iReturnCode = CHM.showException(4075,
                                      e, 0, null);
    }
    return iReturnCode;
  }


    private void m_recv_strf() {
        byte[] byrl_recv;
        byte[] byrl_send;
        int i;

        byrl_recv = new byte[strtiobj.length + 2];
        byrl_recv[0] = (byte) (isaveHOBY2 >> 8);
        byrl_recv[1] = (byte) isaveHOBY2;
        System.arraycopy(strtiobj, 0, byrl_recv, 2, strtiobj.length);
        // Parts 1 to 4 map to slots 0 to 3. Part 0 wraps to 255, so it is rejected along with
        // anything above 4, and a two-byte reply is sent instead.
        i = (byc_strf_part - 1) & 255;
        if ((i & 252) != 0) {
            strtransarea[0] = (byte) 199;
            strtransarea[1] = (byte) 226;
            outtrans(strtransarea, 0, 2, false, 1);
            return;
        }
        if (m_Filetr[i] == null) {
            CHM.showException(4072, null, 0, null);
            return;
        }
        // The slot is marked 2 before its transfer object sees the data.
        iftstatus[i] = 2;
        if (strftdata != null) {
            CHM.showException(4074, null, 0, null);
        }
        // A reply still pending here is reported and then overwritten.
        strftdata = ((FT3270) m_Filetr[i]).putData(byrl_recv);
        if (strftdata != null) {
            byrl_send = new byte[strftdata.length + 3];
            byrl_send[0] = (byte) 204;
            byrl_send[1] = byc_strf_part;
            // The length field is big-endian and counts strftdata without its first byte, which is
            // never sent. For example, 5 bytes give length 4 and an 8-byte frame (i ends at 5, and
            // i + 3 bytes are sent).
            byrl_send[2] = (byte) ((strftdata.length - 1) >> 8);
            byrl_send[3] = (byte) (strftdata.length - 1);
            for (i = 1; i < strftdata.length; i++) {
                byrl_send[i + 3] = strftdata[i];
            }
            strftdata = null;
            outtrans(byrl_send, 0, i + 3, false, 1);
        }
        return;
    }


    // Console output is disabled.
    private static void m_console_out(byte[] byrp_buff, int impoffset, int implength) {
        return;
    }


    public int[] getFieldsEx() {
        int iArrayCount = 1;
        int iFAE_Color;
        int iFAE_Highlight;
        int i;

        m_iScreenSize = irowa * icola;
        m_iFieldArray = null;
        if (dsout == null) {
            m_iFieldArray = new int[1];
            m_iFieldArray[0] = 0;
            return m_iFieldArray;
        }
        if (m_iFieldArray == null) {
            if ((bytermtype1 & 0x01) == 0) {
                boolean boustatc7a;
                if (bytermtype1 == 4) {
                    boustatc7a = false;
                } else {
                    if (bytermtype1 == 2) {
                        if ((bytermtype2 & 32) != 0) {
                            boustatc7a = true;
                        } else {
                            boustatc7a = false;
                        }
                    } else {
                        boustatc7a = true;
                    }
                }
                m_iFieldArray = new int[m_iScreenSize + 8];
                for (i = 0; i < m_iScreenSize; i++) {
                    // The byte is sign-extended, so this is true exactly when bit 7 of the
                    // attribute byte is set. The stored word then carries both top bits.
                    if ((strattrb[i] & (0x80000000 >> 1)) != 0) {
                        if (iArrayCount > m_iScreenSize) {
                            Log.ds_log.m_info("m_iFieldArray[] out of bounds in Hoby-getFieldsEx()-function!");
                            iArrayCount = m_iScreenSize;
                        }
                        int iFieldAtt = (strcharb[i] & 255) << 24;
                        iFAE_Color = strattrb[i] & 7;
                        iFAE_Highlight = strattrb[i] & 112;
                        // The default colour applies only when the attribute gives none in its low
                        // three bits.
                        if (iFAE_Color == 0) {
                            if (boustatc7a) {
                                iFAE_Color |= 4;
                                if ((iFieldAtt & 0x8000000) != 0) {
                                    iFAE_Color |= 7;
                                }
                            } else {
                                if ((iFieldAtt & 0x8000000) != 0) {
                                    if ((iFieldAtt & 0x20000000) != 0) {
                                        iFAE_Color |= 7;
                                    } else {
                                        iFAE_Color |= 2;
                                    }
                                } else {
                                    if ((iFieldAtt & 0x20000000) != 0) {
                                        iFAE_Color |= 1;
                                    } else {
                                        iFAE_Color |= 4;
                                    }
                                }
                            }
                        }
                        // Each field takes four slots: attribute word, attribute position, data
                        // start and data length. The length slot is skipped here and filled when
                        // the next field arrives.
                        m_iFieldArray[iArrayCount++] = iFieldAtt | (0x80000000 >> 1) | iFAE_Color | iFAE_Highlight;
                        m_iFieldArray[iArrayCount++] = i;
                        m_iFieldArray[iArrayCount++] = i + 1;
                        if (iArrayCount > 4) {
                            // This sets the previous field's length to this attribute position
                            // minus the previous data start. For two adjacent attributes that is
                            // 0, so the previous start falls back onto its own attribute position.
                            m_iFieldArray[iArrayCount - 4] = m_iFieldArray[iArrayCount - 2] - m_iFieldArray[iArrayCount - 5];
                            if (m_iFieldArray[iArrayCount - 4] == 0) {
                                m_iFieldArray[iArrayCount - 5] = m_iFieldArray[iArrayCount - 6];
                            }
                        }
                        iArrayCount++;
                    }
                }
                if (iArrayCount > 1) {
                    // The last field wraps into the first field. On 24x80 (1920), a last start of
                    // 1901 with the first attribute at 5 gives 1920 - 1901 + 5 = 24.
                    if (m_iFieldArray[iArrayCount - 3] == m_iScreenSize - 1) {
                        m_iFieldArray[iArrayCount - 2] = 0;
                        m_iFieldArray[iArrayCount - 1] = m_iFieldArray[2];
                        if (m_iFieldArray[2] == 0) {
                            m_iFieldArray[iArrayCount - 2] = m_iFieldArray[iArrayCount - 3];
                        }
                    } else {
                        m_iFieldArray[iArrayCount - 1] = m_iScreenSize - m_iFieldArray[iArrayCount - 2] + m_iFieldArray[2];
                    }
                }
                // With n fields iArrayCount is 1 + 4n, so slot 0 holds n.
                m_iFieldArray[0] = iArrayCount / 4;
            } else {
                // This is a fixed layout with at most three groups: an optional leading field, the
                // field at iinHOBMODs with length iinHOBMODl, and an optional trailing field.
                m_iFieldArray = new int[17];
                iArrayCount = 1;
                if (iinHOBMODs > 0) {
                    m_iFieldArray[iArrayCount++] = 0xE0000007;
                    m_iFieldArray[iArrayCount++] = 0;
                    if (iinHOBMODs > 0) {
                        m_iFieldArray[iArrayCount++] = 1;
                    } else {
                        m_iFieldArray[iArrayCount++] = 0;
                    }
                    m_iFieldArray[iArrayCount++] = iinHOBMODs;
                }
                m_iFieldArray[iArrayCount++] = 0xc0000004;
                m_iFieldArray[iArrayCount++] = iinHOBMODs;
                m_iFieldArray[iArrayCount++] = iinHOBMODs;
                m_iFieldArray[iArrayCount++] = iinHOBMODl;
                if ((iinHOBMODs + iinHOBMODl) < m_iScreenSize) {
                    m_iFieldArray[iArrayCount++] = 0xE0000007;
                    m_iFieldArray[iArrayCount++] = iinHOBMODs + iinHOBMODl;
                    // With screen 1920, iinHOBMODs 80 and iinHOBMODl 1760, the trailing field
                    // starts at 1841 with length 79.
                    int iLen = m_iScreenSize - (iinHOBMODs + iinHOBMODl + 1);
                    if (iLen > 0) {
                        m_iFieldArray[iArrayCount++] = iinHOBMODs + iinHOBMODl + 1;
                    } else {
                        m_iFieldArray[iArrayCount++] = iinHOBMODs + iinHOBMODl;
                    }
                    m_iFieldArray[iArrayCount++] = m_iScreenSize - (iinHOBMODs + iinHOBMODl + 1);
                }
                m_iFieldArray[0] = iArrayCount / 4;
            }
        }
        return m_iFieldArray;
    }


    public int[] keyhandle(int iKeyInt, int ipmod) {
        boolean bou1 = false;
        int byKeyboardshadow = byKeyBoard;
        int[] iarrayret = new int[21];
        iarrayret[0] = 0;
        iarrayret[1] = 0;
        int ipkey = iKeyInt;
        if (m_binProcStream || icursora < 0) {
            return iarrayret;
        }
        if (byaid == (byte) 0x81 && ipkey != 0x28620009 && ipmod != 0) {
            bou1 = true;
        }
        if ((byKeyBoard & 1) != 0) {
            bou1 = true;
        }
        if (ipkey == 0x20E30012) {
            bou1 = true;
        }
        if (ipmod != 0) {
            if (ipkey == 0x20620002 || ipkey == 0x20620001 || ipkey == 0x20210001) {
                bou1 = false;
            }
            if (ipkey >= 0x20220004 && ipkey <= 0x20220007) {
                bou1 = false;
            }
            if (ipkey == 0x24000008) {
                if (!m_bMode) {
                    m_bMode = true;
                    byKeyBoard |= 8;
                } else {
                    m_bMode = false;
                    byKeyBoard &= 247;
                }
                bou1 = true;
            }
        }
        if (bNoKeyPressed) {
            bNoKeyPressed = false;
            ichangeb = irowa * icola;
            ichangee = 0;
        }
        // keyhand2 runs only when no earlier rule claimed the key.
        if (!bou1) {
            bou1 = keyhand2(ipkey, ipmod);
        }
        if (bochscreensize) {
            iarrayret[0] = 1;
        }
        if (bou1) {
            iarrayret[1] = 1;
        }
        // Slots 2 and 3 report the changed range collected for this key.
        iarrayret[2] = ichangeb;
        iarrayret[3] = ichangee;
        iarrayret[4] = icursora;
        iarrayret[5] = iseccur;
        // Slot 6 is set for any modifier key or any keyboard-state change.
        if (ipmod != 0 || byKeyBoard != byKeyboardshadow) {
            iarrayret[6] = 1;
        }
        // Begin is reset above end, so the next key starts with an empty range.
        ichangeb = irowa * icola;
        ichangee = 0;
        bochscreensize = false;
        return iarrayret;
    }


    private boolean getConnectionParameters() {
        try {
            int iu1;
            int iu2;

            SchConn cs = (SchConn) m_soul.getScheme(229121);
            if (cs.bWSPAuth) {
                if (cs.wspInherit && CHM.vRD_VPN != null) {
                    dsv_rdvpn = CHM.vRD_VPN;
                } else {
                    if (cs.wspList.size() > 1) {
                        dsv_rdvpn = cs.wspList;
                    }
                }
            }
            SocketsData socks = cs.getSubConnection().getSocketsData();
            str_host_name = socks.getHostName();
            SCTELNET sctn = cs.getSubConnection();
            strres = sctn.devName;
            if (strres != null) {
                strres = m_soul.replaceArgs(strres);
            }
            if (strres != null && strres.length() == 0) {
                strres = null;
            }
            HobComData hcData = sctn.getHOBCOMData();
            strUserId = "";
            strPassword = "";
            // Upper-casing uses Locale.ENGLISH so the result does not depend on the default
            // locale.
            strUserId = m_soul.replaceArgs(hcData.userName);
            strUserId = strUserId.toUpperCase(Locale.ENGLISH);
            iPersNo = hcData.userID;
            strPassword = m_soul.replaceArgs(hcData.userPwd);
            strPassword = strPassword.toUpperCase(Locale.ENGLISH);
            strKey = hcData.encKey;
            // prnTyp must index into prnsArr.
            m_PrnInfo = hcData.prnsArr[hcData.prnTyp];
            // The hex digits are reread as decimal, so 0x12 becomes 12. A value with hex letters
            // throws, and the method returns false.
            iclpr_HC_d = Integer.parseInt(Integer.toHexString(hcData.prnDriver), 10);
            strUserIdScheme = strUserId;
            LoadTable();
            // The screen's characters, the typed keys, the user id and host-print data marked for
            // translation use the EBCDIC code page.
            tabchob = tabCECP = m_cEtoU;
            strintr = strinCECP = m_byUtoE;
            for (iu1 = 0; iu1 < 256; iu1++) {
                strtabeu[iu1] = (byte) iu1;
                strcpritab[iu1] = (byte) m_cEtoU[iu1];
            }
            // strintr must already be loaded. Each key character is reduced to its low byte before
            // lookup.
            if (strKey != null) {
                iu1 = strKey.length();
                byarrKeyHex = new byte[iu1];
                for (iu2 = 0; iu2 < iu1; iu2++) {
                    // translate each key character through the interpreter table
                    byarrKeyHex[iu2] = strintr[strKey.charAt(iu2) & 255];
                }
            } else {
                byarrKeyHex = null;
            }
            m_bRacfDialogOn = false;
            // Clearing this lets keyhandle process keys again.
            m_binProcStream = false;
            return true;
        } catch (Exception e) {
            Log.ds_log.m_log(null, 1000, "Exception in getConnectionParameter: ", null, e);
            return false;
        }
    }


    public boolean OpenPrinter() {
        try {
            myPrtOut = new PrtOut(this.dclframe, this.m_PrnInfo, this);
            myPrtOut.Open();
        } catch (Exception e) {
            Log.ds_log.m_log(null, 1000, "Hobcom: PrtOut.Open() failed!", null, e);
        }
        // A failed open is only logged, and the result is still true.
        return true;
    }


    // Expands a compressed table: each control char holds an opcode in its top 4 bits
    // and a count in its low 12 bits.
    public static void cretab_char(char[] dpchar, String dpstr) {
        int iuinl = dpstr.length();
        int iuinc = 0;
        int iuoutc = 0;
        int iun1;
        int iun2;
        int iu1;
        int iu2;
        char chu1;
        while (iuinc < iuinl) {
            // Decoding stops only when the input is used up, and dpchar must be large enough for
            // every run.
            iun1 = dpstr.charAt(iuinc++);
            iun2 = iun1 & 0xfff;
            iun1 >>= 12;
            // iu1 is the output end of this run. For example, 0x3005 at output 10 fills 10 to 14
            // with spaces and leaves iuoutc at 15.
            iu1 = iuoutc + iun2;
            switch (iun1) {
                case 0:
                    // A literal holds only values below 0x1000.
                    dpchar[iuoutc++] = (char) iun2;
                    break;
                case 1:
                    // Skipped entries keep their previous contents.
                    iuoutc += iun2;
                    break;
                case 2:
                    Arrays.fill(dpchar, iuoutc, iu1, (char) 0x00);
                    iuoutc += iu1 - iuoutc;
                    break;
                case 3:
                    Arrays.fill(dpchar, iuoutc, iu1, (char) 0x20);
                    iuoutc += iu1 - iuoutc;
                    break;
                case 4:
                    Arrays.fill(dpchar, iuoutc, iu1, '@');
                    iuoutc += iu1 - iuoutc;
                    break;
                case 5:
                    // This copies the next count input chars verbatim. A count of 0 still copies
                    // one char.
                    do {
                        dpchar[iuoutc++] = dpstr.charAt(iuinc++);
                    } while (iuoutc < iu1);
                    break;
                case 6:
                    chu1 = dpstr.charAt(iuinc++);
                    Arrays.fill(dpchar, iuoutc, iu1, chu1);
                    iuoutc += iu1 - iuoutc;
                    break;
                case 7:
                    chu1 = dpstr.charAt(iuinc++);
                    // This writes an ascending run starting at the next input char: 0x7003
                    // followed by 'A' gives A, B, C.
                    do {
                        dpchar[iuoutc++] = chu1++;
                    } while (iuoutc < iu1);
                    break;
                case 8:
                    iu2 = dpstr.charAt(iuinc++);
                    // The source offset is the next input char. arraycopy treats overlapping
                    // ranges as if copied through a temporary, so an overlap does not repeat a
                    // pattern.
                    System.arraycopy(dpchar, iu2, dpchar, iuoutc, iu1 - iuoutc);
                    iuoutc += iu1 - iuoutc;
                    break;
                default:
                    // Opcodes 9 to 15 consume only their control char.
                    break;
            }
        }
    }
}
