package hob.comm.b;

import hob.comm.DSSUP;
import hob.comm.I_gssapi;
import hob.comm.PrtOut;
import hob.tools.PrnInfo;

import java.awt.Frame;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Fields without an initializer start at 0, false or null, so any array or object field here is
 * null until something assigns it.
 */
public class DSHOBY2 extends DSSUP
{
  // screen interface and variables

  protected int irows1;
  protected int icols1;
  private int irowtemp;
  private int icoltemp;
  protected int icurpos;
  protected int itcpsend;

  private byte[] strattrb;

  protected DataOutputStream dsout;

  private int iclesctcp;
  private int imesctcp; // esc-adv

  private int iuesc3270;
  private int iuescHOBY;
  private int iclescti;
  private int iulensf1;
  private int iulensf2;
  private int iclLUprot;
  private byte[][] darrtcpsendb;
  private boolean boclsendlock;
  private int iclprintpac;
  private boolean boendHOBY;
  private byte[] stresctcp; // esc-adv

  private byte[] strtcpsend;
  private byte[] strheader;

  private byte bymodulo;
  private byte bymodsendresp;

  private byte bytermtype1;
  private byte bytermtype2;
  private boolean botirepb;
  private int itilen;
  private byte bytirepb;
  private byte[] strtiobj;
  private int itiobjc;
  private int itiobje;
  private int itiobjs;
  private byte[] strhostC1;
  private byte[] strhostC4;
  private byte[] strhostC7;
  private byte[] strhostF6FA;
  private byte[] strhostF6FC;

  private byte[] strattt2;

  private String dstrhostname;
  private String dstrhostuser;
  private String[] dstrlogon;
  private JSHLTLOGON ddlogon;

  private int icllanguage;
  private int[] iarrclcrc;
  private byte[] strtransarea;

  private int iencryallc;
  private int iencryallv1;
  private int iencryallv2;
  private int iinencrysv1;
  private int iinencrysv2;
  private int iclin_CBCIV1;
  private int iclin_CBCIV2;
  private int iclin_CRC;
  private int iclin_counter;
  private int iclout_CBCIV1;
  private int iclout_CBCIV2;
  private int iclout_counter;

  private int icl_CRC_start;
  private int itranostart; // from 0
  private int itranorep;
  private byte bytranorep;
  private int itranonumber; // from 0
  private int itrano_esc_n;
  private int itrano_esc_b;

  private byte byHOBpkey;
  private byte byc_strf_part;

  private byte byinHOBMODtype;
  private int iinHOBMODs;
  private int iinHOBMODl;
  private byte byinHOBMODattr;
  private byte byinshowstatusl;
  private int iinchangeb;
  private int iinchangee;

  private int isaveHOBY1;
  private int isaveHOBY2;

  //////////////// print session
  private int iclpr_HC_d; // copy index for sf/aid
  private PrtOut myPrtOut;
  PrnInfo m_PrnInfo;
  private boolean boclprint;
  private int ipriact;
  private int ipriwindow;
  private byte[][] strsavepri1;
  // transfer session
  private Frame dclframe = new Frame();
  String str_host_name;
  private int[] m_iFieldArray;
  private int m_iScreenSize;

  private boolean m_bKerb = false;
  private I_gssapi dsc_krb_class;
  private byte[] byrc_krb5_key;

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
  private byte bysave1;
  // end PAD/SSCP

  private byte byaid;

  private boolean bo_status_sc;

  private boolean boTN3270E;
  private boolean boSSCP;

  private boolean boRESP;
  private byte byreply;
  private boolean boinpchangeatt;
  private boolean bochscreensize; //screen size changed
  ////////////////
  private String strres; // resource
  private String strUserId;
  private int iPersNo;
  private String strPassword;
  private String strPasswold;
  private byte[] byarrKeyHex;

  private int[] strbfps;
  private byte[] strintr;
  private byte[] strinCECP;
  JSHLTSUPKEY[] dtabkey;

  static final byte[] strcdefup = new byte[]
  {(byte) (0xc7), (byte) (0xe4), (byte) (0xc5), (byte) (0xe2),
          (byte) (0xe3)};
  /**
   * Valid indexes run from 0 to 23; any higher index throws ArrayIndexOutOfBoundsException.
   */
  static final byte[] strpfc1 = new byte[]
  {(byte) (0xF1), (byte) (0xF2), (byte) (0xF3), (byte) (0xF4),
          (byte) (0xF5), (byte) (0xF6), (byte) (0xF7), (byte) (0xF8),
          (byte) (0xF9), (byte) (0x7A), (byte) (0x7B), (byte) (0x7C),
          (byte) (0xC1), (byte) (0xC2), (byte) (0xC3), (byte) (0xC4),
          (byte) (0xC5), (byte) (0xC6), (byte) (0xC7), (byte) (0xC8),
          (byte) (0xC9), (byte) (0x4a), (byte) (0x4b), (byte) (0x4c),
  }; // 24f
  private byte[] strcpritab;
  private char[] tabCECP;
  private char[] tabchob;
  private byte[] strtabeu;
  private byte[] strattt1;
  /**
   * Static, so one array is shared by every instance; a change made through one session is seen by
   * all others.
   */
  static int[] strcbfps;
  private boolean m_binProcStream;
  private boolean m_bMode = false;
  private boolean bNoKeyPressed;
  private boolean m_bRacfDialogOn;
  private String strKey;
  private String strUserIdScheme;
  private Vector dsv_rdvpn;
}
