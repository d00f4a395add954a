package hob.comm.b;

import hob.comm.DSSUP;
import hob.comm.I_gssapi;
import hob.comm.PrtOut;
import hob.tools.logging.Log;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

public class DSHOBY2 extends DSSUP
        {

   protected int irows1 ;                        // rows of host-screen
   protected int icols1 ;                        // columns of host-screen
   private int irowtemp ;                       // rows received from host, not yet applied
   private int icoltemp ;                       // columns received from host, not yet applied (0 = none)
   protected int icurpos ;                       // last position on host-screen
   protected int itcpsend ;                      // first free position in strtcpsend (> 0 block is there)
   private byte [] strattrb ;                   // attribute-buffer of screen

   protected DataOutputStream dsout ;			 // output-stream to host

   private int iclesctcp ;                      // actual position of escape-sequence telnet
   private int imesctcp ;                       // maximum count of escape-sequence telnet
   private int iuesc3270 ;                      // state of 3270 / TN3270E header processing
   private int iuescHOBY ;                      // unterminated escape from HOBY-buffer
   private int iclescti ;                       // unterminated escape of TI-buffer
   private int iulensf1 ;                       // work-counter / length
   private int iulensf2 ;                       // work-counter / length
   private int iclLUprot ;                      // LU-type 1 = LU0-session, 2 = HOBY-session
   private byte [][] darrtcpsendb ;             // buffer for sending / chunks
   private boolean boclsendlock ;               // lock of blocks for sending

   private int iclprintpac ;                    // count of print-packages
   private boolean boendHOBY ;                  // Flag for last block of hoby-session

   private byte [] stresctcp ;                  // working-area for escape-sequence
   private byte [] strtcpsend ;                 // working-area for sending to host
   private byte [] strheader ;                  // working-area for header
   private byte bymodulo ;						// block-number for sending HOBY-blocks to host
   private byte bymodsendresp ;                 // block-number expected in response
   private byte bytermtype1 ;						// terminal-type1
   private byte bytermtype2 ;                    // terminal-type2
   private boolean botirepb ;                   // repeat of bytirepb pending
   private int itilen ;                         // length of TI-KT message
   private byte bytirepb ;                      // byte to be repeated
   private byte [] strtiobj ;                   // working-area byte-list for several HOBY/TI-messages
   private int itiobjc ;                        // working-area counter of strtiobj
   private int itiobje ;                        // working-area end of strtiobj
   private int itiobjs ;                        // working-area switch of strtiobj

   private byte [] strhostC1 ;                  // data of host-message C1
   private byte [] strhostC4 ;                  // data of host-message C4
   private byte [] strhostC7 ;                  // data of host-message C7 / C9
   private byte [] strhostF6FA ;                 // data of host-message F6 FA
   private byte [] strhostF6FC ;                 // data of host-message F6 FC
   private byte [] strattt2 ;					// color-table for attributes
   private String dstrhostname ;                 // host-name from host-message C7 / C9
   private String dstrhostuser ;                 // host-user-name from host-message C7
   private String [] dstrlogon ;                 // answer of logon-dialog
   private JSHLTLOGON ddlogon ;                  // logon-dialog

   private int icllanguage ;                    // language for dialogs
   private int [] iarrclcrc ;                    // CRC-table
   private byte [] strtransarea ;               // work-area for sending
   private int iencryallc ;                     // state of decryption
   private int iencryallv1 ;                    // received for decryption
   private int iencryallv2 ;                    // received for decryption
   private int iinencrysv1 ;                    // decrypted value
   private int iinencrysv2 ;                    // decrypted value
   private int iclin_CBCIV1 ;                   // CBC-init-vector
   private int iclin_CBCIV2 ;                   // CBC-init-vector
   private int iclin_CRC ;                      // CRC-value
   private int iclin_counter ;                  // block-counter
   private int iclout_CBCIV1 ;                  // CBC-init-vector for sending
   private int iclout_CBCIV2 ;                  // CBC-init-vector for sending
   private int iclout_counter ;                 // block-counter for sending
   private int icl_CRC_start ;                  // init-value for CRC
   private byte byHOBpkey ;                   // pkey from host-message C3
   private byte byc_strf_part ;                 // part-number for long strf

   private byte byinHOBMODtype ;				 // type of inbound-modification
   private int iinHOBMODs ;                     // start of changes ( position )
   private int iinHOBMODl ;                     // length of changes
   private byte byinHOBMODattr ;                // attribute of inbound-modification
   private byte byinshowstatusl ;               // flag for status-line

   private int iinchangeb ;                     // begin of input-changes
   private int iinchangee ;                     // end of input-changes
   private int isaveHOBY1 ;
   private int isaveHOBY2 ;

   private PrtOut myPrtOut ;				 // printer-class
   private boolean boclprint ;	                 // flag for startup printer
   private int ipriact ;						 // amount of printer-data pending
   private int ipriwindow ;

   private byte [][] strsavepri1 ;               // bytes printed to save

   private boolean m_bKerb = false;                            // use kerberos was selected
   private I_gssapi dsc_krb_class ;              // Kerberos-class
   private byte [] byrc_krb5_key ;               // client-key / Kerberos
   private int ipossscp ;						// last position on screen in SSCP-mode


   private byte bysave1 ;                        // save 1st byte of length
   private byte byaid ;                          // AID for keyboard-input
   private boolean bo_status_sc ;                 // TN3270: allow sending startcode
   private boolean boTN3270E ;                    // TN3270-session with E
   private boolean boSSCP ;                       // SSCP-data TN3270 x07
   private boolean boRESP ;                       // RESP-Flag
   private byte byreply ;                        // reply-flags
   private boolean boinpchangeatt ;              // attention may occur in changed field
   private boolean bochscreensize ;              // changed hostscreensize

   private String strres ;						// resource-name sent to host
   private String strUserId;
   private String strPassword;
   private String strPasswold;                    // old password for changes
   private byte [] byarrKeyHex;                    // configured key

   private int [] strbfps ;                       // actual values BLOWFISH
   private byte [] strintr ;                      // ebcdic <-> trans internal

   static final byte [] strcdefup = { (byte) 0xc7 , (byte) 0xe4 , (byte) 0xc5 , (byte) 0xe2 , (byte) 0xe3 } ;

   private byte [] strcpritab ;                  // table of printable characters
   private char [] tabCECP ;                       // CECP -> ascii for host-name / host-user

   private byte [] strtabeu ;
    static int [] strcbfps ;
   private boolean m_binProcStream ;
   private boolean m_bRacfDialogOn;
   private String strKey;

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
	                  System.arraycopy ( strcbfps , 0 , strbfps , 0 , strbfps.length ) ;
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
                      iuchangee = icurpos ;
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
               byHOBpkey = (byte) byu1;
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
               byinHOBMODtype = (byte) byu1;                  // get type of message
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
               bysave1 = (byte) byu1;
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
               strhostF6FA [ isaveHOBY2 ++ ] = (byte) byu1;
               if ( isaveHOBY2 < isaveHOBY1 )
                  break;
					iuescHOBY = 1 ;
				break;

            case 31:                                        // 1st byte of length
               bysave1 = (byte) byu1;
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
               strhostF6FC [ isaveHOBY2 ++ ] = (byte) byu1;
               if ( isaveHOBY2 < isaveHOBY1 )
                  break;
               iuescHOBY = 1 ;
               break;

            case 34 :                                       // cursor-position (F7)
                bysave1 = (byte) byu1;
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
               bysave1 = (byte) byu1;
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
               bysave1 = (byte) byu1;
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
               byc_strf_part = (byte) byu1;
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
               byinshowstatusl = (byte) byu1;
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

}
