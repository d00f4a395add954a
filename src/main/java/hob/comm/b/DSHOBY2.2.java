package hob.comm.b;

import hob.comm.DSSUP;
import hob.comm.PrtOut;
import hob.te.SCTELNET;
import hob.te.SchConn;
import hob.te.SocketsData;
import hob.te.Soul;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Locale;

public class DSHOBY2 extends DSSUP
{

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
		SCTELNET sctelnet = (SCTELNET)(Object)subscheme.getSubConnection();
		SocketsData sock = sctelnet.getSocketsData();
		str_host_name = sock.getHostName();
		itranostart = -1;
		iencryallc = 0;

		strsavepri1 = (byte[][])null;

		// Each pair of characters packs into one int (high half, then low half)
		String s2 = "";
		int ai1[] = new int[s2.length() / 2];
		int l2 = 0;
		int ll2 = 0;
		do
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
		while (ll2 != 0 || l2 < ai1.length);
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
        Locale LocalLanguage = Locale.getDefault();
        String sCountry = LocalLanguage.getLanguage();

        if (sCountry.equals("")) {
            iTable = 1;
        }
        if (sCountry.equals("")) {
            iTable = 2;
        }
        if (sCountry.equals("")) {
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

	protected int irows1;
	protected int icols1;
	private int icoltemp;
	protected int itcpsend;

	private byte strattrb[];
	protected DataOutputStream dsout;
	private int iclesctcp;
	private int iuesc3270;
	private int iulensf2;
	private boolean boendHOBY;
	private byte bymodulo;
	private byte bymodsendresp;
	private byte bytermtype1;
	private byte bytermtype2;
	private byte strattt2[];
	private int icllanguage;
	private int iarrclcrc[];
	private byte strtransarea[];
	private int iencryallc;
	private int itranostart;
	private byte byHOBpkey;
	private byte byinHOBMODtype;
	private byte byinshowstatusl;
	private PrtOut myPrtOut;
	private byte strsavepri1[][];
	String str_host_name;
	private boolean m_bKerb = false;

	/**
	 * <DL>
	 * <DD>Enviar el aid</DD>
	 * </DL>
	 */
	private byte byaid;
	/**
	 * <DL>
	 * <DD>Bandera que indica si el emulador es TN3270E</DD>
	 * </DL>
	 */
	private boolean boTN3270E;
	/**
	 * <DL>
	 * <DD>Bandera que indica si es SSCP</DD>
	 * </DL>
	 */
	private boolean boSSCP;
	/**
	 * <DL>
	 * <DD>Bandera que indica si es enviada una respuesta</DD>
	 * </DL>
	 */
	private boolean boRESP;
	/**
	 * <DL>
	 * <DD>Variable que almacena si se deba de enviar una respuesta o una excepcion</DD>
	 * </DL>
	 */
	private byte byreply;
	private boolean bNoKeyPressed;

	private boolean bochscreensize;

	private String strUserId;
	private String strPassword;

	private byte strintr[];

	private byte strinCECP[];
	JSHLTSUPKEY dtabkey[];
	private byte strcpritab[];
	private char tabCECP[];
	private char tabchob[];
	private byte strtabeu[];
	private byte strattt1[];
	static int strcbfps[];
	private String strUserIdScheme;
}
