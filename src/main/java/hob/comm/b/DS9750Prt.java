/*
 * Runs a local print server for host print sessions. A background thread opens a listener on a
 * free port for one control client, and then a second listener on port 102 for host connections.
 * Each accepted host connection gets a PrintThread, which feeds its bytes to a DS9750Stack that is
 * given the thread as its DS9750StackIF callback. ProcessData turns EBCDIC print data into printer
 * bytes through m_cEbcToUni, and the queued responses go back to the host after each read.
 * InterConnect sends status text to the control client; when that client disconnects, it
 * interrupts the print thread and the pending accept.
 */
package hob.comm.b;

import hob.comm.DSSUP;
import hob.comm.PrtOut;
import hob.te.SCVTTELNET;
import hob.te.SchConn;
import hob.te.SchHostPrn;
import hob.te.SchOthers;
import hob.te.Soul;
import hob.tools.BundleListener;
import hob.tools.PrnInfo;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

public class DS9750Prt
	extends DSSUP
	implements BundleListener, Runnable
{

	/**
	 * Starts true, but the constructor's getOthersParameter call rewrites it from the Trace
	 * setting before trcObj is created, so the tracer exists only when Trace is yes or the
	 * settings lookup returns nothing.
	 */
	public boolean bTRACE = true;
	public DS9750trc trcObj;

	/**
	 * Volatile because run writes it on the main thread while getListenPort polls it from another;
	 * it stays 0 until the listener is open.
	 */
	public volatile int  m_iListenPort;
	public Thread        m_MainThread = null;
	/**
	 * Non-null while a control client is connected; run accepts a new control client only when
	 * this is null, and InterConnect.run clears it on disconnect.
	 */
	public InterConnect  m_InterConnectThread = null;
	public PrintThread   m_PrintThread = null;
	public SocketOpener  m_SO = null;

	public byte m_byTID;				//target ID
	public boolean m_bTPDUAck = true;

	private int   m_iSM;                     //screen mode
	private byte[] byPS      = null;         //display ebcdic array
	private char[] archStatusLine;         //status-line array
	private int iSLCurrentState;
	private int iSLShow;
	private java.net.ServerSocket PrtServSock;
	private java.net.Socket socket;
	private int m_iPort;

	/**
	 * Incremented for each host session and passed to its PrintThread as the destination
	 * reference; as a short it wraps to negative after 32767.
	 */
	private short cPrintServerConnect;               //Number of connections to the 9750 PrintServer
	
	public  PrnInfo m_PrtPrnInfo;
	private int m_iLanguage;
	public String m_sWaitForPData;
	public String m_sReceivingPData;

	public char m_cEbcToUni[];
	protected DataOutputStream m_dsout;

	public DS9750Prt(Soul soul)
	{
		m_soul = soul;
		icola = 80;            //column
		irowa = 24;            //row
		m_iPort = 102;
		byPS = new byte[icola * irowa]; // 80 *24 = 1920 bytes

		archStatusLine = new char[80];
		LoadTable();
		// From here m_cEbcToUni and m_cEtoU are the same array, so the three overrides below also
		// reach m_cEtoU, which the tracer receives.
		m_cEbcToUni = m_cEtoU;

		m_cEbcToUni[0x27] = 0x1B; //EBCDIC 0x27 -> ESC
		m_cEbcToUni[0x25] = 0x0A; //EBCDIC 0x25 -> LF
		m_cEbcToUni[0x7C] = 0x40; //EBCDIC 0x7C -> @
		// Read before the printer scheme and the tracer, because it decides bTRACE.
		getOthersParameter();

		getPrinterScheme();
		if (bTRACE)
		{
			trcObj = new DS9750trc();
			trcObj.init(m_cEtoU, false, true);
		}

		m_soul.addBundleListener(this);

		// The listener loop runs on its own thread so the constructor returns at once;
		// getListenPort waits for it to publish the port.
		m_MainThread = new Thread(this);
		m_MainThread.start();
	}//end ds9750

	public void run()
	{
		ServerSocket InterConnectSock;
		boolean bMainRunning = true;
		Socket PrtSessionSocket = null;
		try
		{
			InterConnectSock = new ServerSocket(0); //automatischer Verbindungsaufbau
			m_iListenPort = InterConnectSock.getLocalPort();

			//Do forever:  ------------------------------------------------------
			while (bMainRunning)
			{
				// A control client is accepted only when none is active, and this blocks until one
				// connects; the print listener on m_iPort is opened with it, and any failure there
				// ends the loop.
				if (m_InterConnectThread == null)
				{
					socket = InterConnectSock.accept();
					try
					{
						m_InterConnectThread = new InterConnect(socket);
						PrtServSock = new ServerSocket(m_iPort);
					}
					catch (Exception e)
					{
						System.out.println("Can't start 9750 InterConnectServer. " + e);
						InterConnectSock.close();
						bMainRunning = false;
						break;
					}
					// Short pause before the new control client gets the initial waiting text.
					Thread.sleep(500);
					m_InterConnectThread.sendData(m_sWaitForPData);
				}

				//--- warte darauf, dass die Host-Applikation den Port öffnet ---
				m_SO = new SocketOpener(PrtServSock);
				// Giving InterConnect the opener lets a control disconnect set bInterrupted, which
				// ends the wait in openSocket.
				m_InterConnectThread.extSO = m_SO;
				PrtSessionSocket = m_SO.openSocket();
				// Null means the wait ended without a host connection. Closing the listener also
				// ends the helper's blocked accept; once the control client is gone, the next pass
				// accepts a new one and reopens the listener.
				if (PrtSessionSocket == null)
				{
					//der Port hat sich geschlossen
					PrtServSock.close();
					PrtServSock = null;
					continue;
				}

				try
				{
					cPrintServerConnect++;
					m_PrintThread = new PrintThread(PrtSessionSocket, cPrintServerConnect);
					// Registered so a control disconnect can interrupt this session; the loop goes
					// back to waiting for the next host connection while the print thread runs on
					// its own.
					m_InterConnectThread.extPrintThread = m_PrintThread;
				}
				catch (Exception e)
				{
					System.out.println("Can't start 9750 PrintThread. " + e);
					PrtServSock.close();
				}
			}
		}
		catch (Exception e)
		{
			return;
		}
		finally
		{
			try
			{
				// Runs whether the loop ends by error or by break.
				if (PrtServSock != null)
					PrtServSock.close();
			}
			catch (IOException e1)
			{}
		}
	}

	public int getListenPort()
	{
		// run() opens the port in the main thread; wait for it up to 2 s.
		for (int i = 0; i < 100 && m_iListenPort == 0 && m_MainThread.isAlive(); i++)
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{}
		// Still 0 if the listener was not open after 100 tries of 20 ms, or if the main thread
		// ended first.
		return m_iListenPort;
	}

	public void setstream(Object dsp)
	{
		// A null stream after a non-null one means the session ended: the screen and status are
		// cleared and bit 0x2000 is dropped. A non-null stream reloads settings and sets bit 13
		// (0x2000), which getstatusline draws as the last symbol at column 62.
		if (m_dsout != null && dsp == null)
		{
			m_dsout = null;
			disconnect();
		}
		if (dsp != null)
		{
			m_dsout = (DataOutputStream)dsp;
			getOthersParameter();
			getConnectionParameters();
			iSLShow |= 0x2000;
		} //endif
	} //end setstream         

	public final void onBundleChange()
	{
		getOthersParameter();
		getPrinterScheme();
		getConnectionParameters();
	}

	/**
	 * Copies raw bytes from byPS with attribute 4, writing from index 0 for ipend - ipstart cells;
	 * for example, 0 to 1920 copies the whole 80 by 24 buffer.
	 */
	public synchronized int display(int ipstart, int ipend, char[] strpchar, int[] strpattr)
	{
		int iu1, iuattrib; //unicode index, unicode attribute
		int i;

		iuattrib = 4;
		iu1 = 0;
		for (i = ipstart; i < ipend; i++)
		{
			strpchar[iu1] = (char)(byPS[iu1] & 0xFF); //Umwandlung von einer signed zu einer unsigned Zahl
			strpattr[iu1] = iuattrib;
			iu1++;
		}
		return 0;
	}

	/**
	 * Clears the 1920-byte screen and blanks the 80-character status line, closing the trace file
	 * first when tracing.
	 */
	private void disconnect()
	{
		if (bTRACE)
			trcObj.CloseTraceFile();

		int i;
		for (i = 0; i < 1920; i++)
			byPS[i] = 0;
		for (i = 0; i < 80; i++)
			archStatusLine[i] = ' ';
		iSLShow &= ~(0x2000); //disconnected symbol
	}

	/**
	 * Reloads the base code tables, then overlays the language pairs and sets the two status
	 * messages. Language 0 is treated as 8, which selects the German texts and table; any other
	 * value uses the international ones.
	 */
	private void getConnectionParameters()
	{
		SchConn cs;
		SCVTTELNET sctn;
		try
		{
			cs = m_soul.getActiveConnScheme();
			// A subscheme of another type throws ClassCastException here; it is caught below and
			// skips all table and text setup.
			sctn = (SCVTTELNET)cs.getSubConnection(); //get subscheme

			LoadTable();

			if (m_iTableLanguage == 0)
				m_iTableLanguage = 8;

			if (m_iTableLanguage == 8)
			{
				m_sWaitForPData = "Warten auf Druckerdaten";
				m_sReceivingPData = "Druckerdaten empfangen";
				// Entries are read as pairs of code and character: i also advances inside the
				// body, so one pass sets m_cEtoU[code] and the reverse entry m_byUtoE[character].
				for (int i = 0; i < arEBCDIC_GER.length; i++)
				{
					m_cEtoU[arEBCDIC_GER[i++] & 0xFF] = (char)(arEBCDIC_GER[i] & 0xFF);
					m_byUtoE[arEBCDIC_GER[i] & 0xFF] = (byte)(arEBCDIC_GER[i - 1] & 0xFF);
				}
			}
			else
			{
				m_sWaitForPData = "Waiting for print data";
				m_sReceivingPData = "Receiving print data";
				for (int i = 0; i < arEBCDIC_INTERNATIONAL.length; i++)
				{
					m_cEtoU[arEBCDIC_INTERNATIONAL[i++] & 0xFF] = (char)(arEBCDIC_INTERNATIONAL[i] & 0xFF);
					m_byUtoE[arEBCDIC_INTERNATIONAL[i] & 0xFF] = (byte)(arEBCDIC_INTERNATIONAL[i - 1] & 0xFF);
				}
			}
			if (bTRACE)
				trcObj.setEbcToUni(m_cEtoU);
			// 0 selects the German status-line texts in getstatusline.
			m_iLanguage = GetDefaultLanguage();
		}
		catch (Exception e)
		{
			System.out.println("Exception in getConnectionParameter: " + e);
		}
	} //end GetConnectionParameter      

	//Paare aus EBCDIC-Code und Zeichencode
	private static final byte[] arEBCDIC_GER =
	{0x4A, 0x60, 0x4F, (byte)0xF6, 0x5A, 0x21, 0x5B, 0x24, 0x6A, 0x5E, 0x7C, (byte)0xA7, (byte)0xBB, (byte)0xC4,
		(byte)0xBC, (byte)0xD6, (byte)0xBD, (byte)0xDC, (byte)0xFB, (byte)0xE4, (byte)0xFD, (byte)0xFC, (byte)0xFF,
		(byte)0xDF};
	private static final byte[] arEBCDIC_INTERNATIONAL =
	{0x4A, 0x60, 0x4F, 0x7C, 0x5B, 0x24, 0x6A, 0x5E, 0x7C, 0x40, (byte)0xBB, 0x5B, (byte)0xBC, 0x5C, (byte)0xBD, 0x5D,
		(byte)0xFB, 0x7B, (byte)0xFD, 0x7D, (byte)0xFF, (byte)0xAC};
	private static final String[] arSLText_de =
	{"LTG", "DFG", "RDY", "POLL", "SAN", "DUE", "DIA", "EFG", "NUM", "TAST", "GESPERRT", "FEHL", "GROSS", "P"};
	private static final String[] arSLText_en =
	{"LINE", "DFG", "RDY", "POLL", "SAN", "ENT", "DIA", "INS", "NUM", "KEYB", "LOCKED", "ERR", "CAP", "P"};
	/**
	 * One-based start column for each symbol bit index; bits 0 to 3 share column 1 and bits 9 and
	 * 10 share column 42, so those symbols overwrite one another.
	 */
	private static final int[] arSLPos =
	{1, 1, 1, 1, 8, 11, 16, 21, 31, 42, 42, 50, 56, 62};

	/**
	 * Compares the drawn bits in iSLCurrentState with the wanted bits in iSLShow. The first pass
	 * blanks each symbol whose bit went off, and the second pass draws each symbol whose bit went
	 * on. The new bits are then recorded and iplen characters are copied out.
	 */
	public void getstatusline(int iplen, char archBaseLine[])
	{

		DS9750trc.MessureTime(0, "Enter getstatusline()--->");
		int iSLChanged = iSLCurrentState ^ iSLShow;
		String[] arSLText;
		int i;

		if (m_iLanguage == 0)
			arSLText = arSLText_de;
		else
			arSLText = arSLText_en;
		int iMask = 1;
		for (i = 0; i < 16; i++)
		{
			if ((iSLChanged & iMask) != 0 && (iSLShow & iMask) == 0)
			{ //Bit changed to 0
				// The nine-space literal covers the longest text; only as many spaces as the
				// symbol's length are copied.
				iSLCurrentState &= ~iMask; //Symbol loeschen
				"         "
					.getChars(0, arSLText[i].length(), archStatusLine, arSLPos[i] - 1);
			} //endif
			iMask <<= 1;
		}


		// Returning before the commit leaves newly set bits unrecorded, so they are drawn once a
		// stream is set again.
		if (m_dsout == null) //connection closed, keep symbols off
			return;
		//Copy new Symbols:
		iMask = 1;
		for (i = 0; i < 16; i++)
		{
			if ((iSLChanged & iMask) != 0 && (iSLShow & iMask) != 0)
			{ //Bit changed to 1
				arSLText[i].getChars(0, arSLText[i].length(), archStatusLine, arSLPos[i] - 1);
			} //endif
			iMask <<= 1;
		}

		//Commit Changes:
		iSLCurrentState |= iSLShow;
		System.arraycopy(archStatusLine, 0, archBaseLine, 0, iplen);
		DS9750trc.MessureTime(0, "<----Leave getstatusline()");
	}

	/**
	 * Returns a zeroed 21-slot result, so keys have no effect in this print session.
	 */
	public int[] keyhandle(int iKeyInt, int ipmod)
	{
		int iarrayret[] = new int[21];

		iarrayret[0] = 0; //function code
		iarrayret[1] = 0; //CursorPosition
		iarrayret[2] = 0; //iKeyInt
		iarrayret[3] = 0; //ausl
		iarrayret[4] = 0; //AID-Wert
		iarrayret[5] = 0; //len

		return iarrayret;
	}

	public int[] setCursor(int ip1)
	{
		int iarrayret[] = new int[21];

		iarrayret[2] = 0; // Cursor-Position zurueck-geben
		iarrayret[3] = 0;
		iarrayret[4] = 0;
		iarrayret[5] = 0;

		return iarrayret;
	}

	/**
	 * Uses the incoming bytes only as status text. Each LF that is not the last byte restarts the
	 * line, so the line holds the text after the last such LF, cut to 80 characters; for example,
	 * "A\nBC\n" leaves B, C and a literal LF.
	 */
	public synchronized int[] procstream(byte byIn[], int iplen)
	{
		int iarrayret[] = new int[21];

		for (int i = 0; i < 80; i++)
			archStatusLine[i] = ' ';
		int j = 0;
		for (int i = 0; i < iplen; i++)
		{
			char ch = (char)byIn[i];
			if (ch == 0x0A && i < (iplen - 1))
			{
				j = 0;
				java.util.Arrays.fill(archStatusLine, ' ');
				continue;
			}
			if (j < archStatusLine.length)
				archStatusLine[j++] = (char)(byIn[i] & 0xFF);
		}
		iarrayret[9] = 0;
		iarrayret[2] = 0;
		// Slot 3 carries the 1920-cell screen size and slot 4 the screen mode.
		iarrayret[3] = 1920;
		iarrayret[4] = m_iSM;
		iarrayret[5] = 0;

		iarrayret[6] |= 3;
		return iarrayret;
	} //end procstream

	/**
	 * Picks the active entry prnsArr[prnTyp] from the printer scheme; on failure m_PrtPrnInfo
	 * keeps its previous value, and OpenPrinter later passes that on.
	 */
	private void getPrinterScheme()
	{
		try
		{
			SchHostPrn prnScheme = null;
			prnScheme = (SchHostPrn)m_soul.getScheme(3601);
			m_PrtPrnInfo = prnScheme.prnsArr[prnScheme.prnTyp];
		}
		catch (Exception e)
		{
			System.out.println("cannot load printer scheme:" + e);
		}
	}

	/**
	 * Reads TID, Trace and PRT9750ACK. An absent or empty TID falls back to 9750; a non-numeric
	 * one makes parseInt throw, which skips the trace and acknowledge settings.
	 */
	private void getOthersParameter()
	{
		try
		{
			SchOthers scOthers = (SchOthers)m_soul.getScheme(32525);
			if (scOthers != null)
			{
				int iTID = 0;
				//Target TerminalID DS9750/9762/9763
				String sTID = scOthers.getVal("TID");
				if (sTID == null || sTID.length() == 0)
					sTID = "9750"; //Default
				iTID = Integer.parseInt(sTID);
				// The listed models map to three target IDs, and unknown numbers share the 9750
				// value.
				switch (iTID)
				{
					case 9756 :
					case 9758 :
					case 9762 :
					case 9755 :
						m_byTID = (byte) 0x4E; //FS-Printer,"78" 4,8
						break;
					case 9750 :
						m_byTID = (byte) 0x35; //Trm druck,"53" 3,5
						break;
					case 9763 :
						m_byTID = (byte) 0x4F; //Print FS,"79" 4,9
						break;
					default :
						m_byTID = (byte) 0x35; //Trm druck,"53" 3,5
						break;
				} //end switch

				//Trace
				bTRACE = false;
				String sValue = scOthers.getVal("Trace");
				if (sValue != null && sValue.equalsIgnoreCase("yes"))
					bTRACE = true;
				else
					trcObj = null;

				//Acknowledge
				sValue = scOthers.getVal("PRT9750ACK");
				m_bTPDUAck = true;
				// Acknowledgements stay on unless the value is "no" in any letter case.
				if (sValue != null && sValue.equalsIgnoreCase("no"))
					m_bTPDUAck = false;
			}
		}
		catch (Exception e)
		{
			System.out.println("getOthers(): " + e);
		}
	}

	public int[] getFieldsEx()
	{
		int m_iFieldArray[] = new int[1];
		m_iFieldArray[0] = 0; //kein Feld vorhanden
		return m_iFieldArray;
	}

	//Lokale Steuerverbindung: meldet den Druckstatus und beendet bei Verbindungsende den Druckvorgang
	public class InterConnect
		extends Thread
	{
		private Socket socket;
		private DataInputStream inS;
		private DataOutputStream m_dsInternOut;
		private byte[] m_byDataToSend = null;
		public PrintThread extPrintThread = null;
		public SocketOpener extSO = null;

		/**
		 * The 200 ms read timeout makes run wake regularly; the thread starts only after both
		 * streams are set.
		 */
		public InterConnect(Socket s) throws IOException
		{
			socket = s;
			inS = new DataInputStream(socket.getInputStream());
			m_dsInternOut = new DataOutputStream(socket.getOutputStream());
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(200);
			start();
		}

		/**
		 * Discards input until read returns -1 at end of stream, waiting 1 s after each timeout.
		 * Afterwards it drops its output stream, interrupts the print thread, flags the socket
		 * opener and clears the outer reference, so run accepts a new control client.
		 */
		public void run()
		{
			int iRecBufLen = 0;
			synchronized (this)
			{
				byte[] byRecBuffer = new byte[128];
				try
				{
					while (true)
					{
						try
						{
							//lesen, bis die Verbindung geschlossen wird
							do
							{
								iRecBufLen = inS.read(byRecBuffer);
							}
							while (iRecBufLen >= 1);
							break;
						}
						catch (InterruptedIOException e)
						{
							wait(1000);
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("inS:Interconnect error " + e);
				}
				finally
				{
					try
					{
						socket.close();
					}
					catch (IOException e)
					{
						System.out.println("Interconnect socket close failed: " + e);
					}
				}
				m_dsInternOut = null;
				if (extPrintThread != null)
					extPrintThread.interrupt();
				// The opener is flagged only when its accept thread exists; openSocket sees the
				// flag within its 1 s join and returns null unless a socket arrived.
				if (extSO != null && extSO.m_threadSO != null)
					extSO.bInterrupted = true;
				DS9750Prt.this.m_InterConnectThread = null;
			}
		}

		/**
		 * Encodes with the platform default charset and writes straight to the control socket.
		 * Once a disconnect has cleared m_dsInternOut, calls do nothing, and write errors are
		 * printed and dropped.
		 */
		public void sendData(String sDataToSend)
		{
			if (sDataToSend == null)
				return;
			m_byDataToSend = sDataToSend.getBytes();
			if (m_byDataToSend != null && m_dsInternOut != null)
			{
				try
				{
					m_dsInternOut.write(m_byDataToSend);
					m_byDataToSend = null;
				}
				catch (Exception e)
				{
					System.out.println("- Interconnect sendData() failed");
				}
			}
		}
	}

	public class PrintThread
		extends Thread
		implements PrtOut.i_printer_ready, DS9750StackIF
	{
		private PrtOut myPrtOut;
		private DS9750Stack m_9750Stack;
		private Socket socket;
		private DataInputStream m_inS;
		private DataOutputStream m_dsout;
		/**
		 * Each read goes whole to the stack, so a block holds at most 8192 bytes.
		 */
		private byte[] byRecBuffer = new byte[8192];
		private boolean bReadFFEF = true;
		private int iReadLen = 0;
		private int iReadStart = 0;
		private int iReadStop = 0;
		/**
		 * Collects the responses built during one read; appendResponse grows it and run flushes
		 * it.
		 */
		private byte[] byResponseData = new byte[256];
		private int m_iRespIndex;
		private byte[] m_byInputArray;
		private byte[] m_byPrintBuffer;
		private int m_iBufferIndex;
		private String sStatusLineText;

		/**
		 * The stack receives this thread as its callback, the session number, the shared tracer
		 * and the target ID; reading starts last.
		 */
		public PrintThread(Socket s, short shDestRef) throws IOException
		{
			socket = s;
			m_inS = new DataInputStream(socket.getInputStream());
			m_dsout = new DataOutputStream(socket.getOutputStream());
			socket.setTcpNoDelay(true);
			m_iBufferIndex = 0;
			m_9750Stack = new DS9750Stack(this, shDestRef, DS9750Prt.this.trcObj);
			m_9750Stack.m_byTID = DS9750Prt.this.m_byTID;
			start();
		}

		/**
		 * Reads until end of stream, an interrupt or an error; the interrupt flag is checked only
		 * between reads. iBlockCount starts at 11, so the first block resets the progress text;
		 * the text then gains one dot per block and restarts at blocks 1, 13 and 25, showing 1 to
		 * 12 dots.
		 */
		public void run()
		{
			int iRecBufLen = 0;
			boolean bNext = true;
			m_iRespIndex = 0;
			int iBlockCount = 11;
			InterConnect ic; // the control connection may end and clear the field at any time
			try
			{
				while (!interrupted() && bNext)
				{
					iRecBufLen = m_inS.read(byRecBuffer);
					if (iRecBufLen <= 0)
					{
						bNext = false;
						continue;
					}
					m_9750Stack.procstreamStack(byRecBuffer, iRecBufLen);

					//Fortschrittsanzeige: nach jeweils 11 Bloecken neu beginnen
					if (iBlockCount++ > 10)
					{
						iBlockCount = 0;
						sStatusLineText = DS9750Prt.this.m_sReceivingPData;
					}
					sStatusLineText = sStatusLineText + ".";
					if ((ic = DS9750Prt.this.m_InterConnectThread) != null)
						ic.sendData(sStatusLineText + "\n");

					//gesammelte Antworten an den Host senden
					if (m_iRespIndex > 0)
					{
						try
						{
							m_dsout.write(byResponseData, 0, m_iRespIndex);
						}
						catch (Exception e)
						{
							System.err.println("PrintServer: WriteToSocket: " + e);
						}
						m_iRespIndex = 0;
					}
				}
				// When this session opened a printer, the job is closed and the control client is
				// told it is waiting again.
				if (myPrtOut != null)
				{
					ClosePrinter();
					if (DS9750Prt.this.trcObj != null)
						DS9750trc.CloseTraceFile();
					if ((ic = DS9750Prt.this.m_InterConnectThread) != null)
						ic.sendData(DS9750Prt.this.m_sWaitForPData);
				}
			}
			catch (Exception e)
			{
				System.out.println("Printer close \u00fcber Exception:" + e);
				if (myPrtOut != null)
				{
					ClosePrinter();
					if ((ic = DS9750Prt.this.m_InterConnectThread) != null)
						ic.sendData(DS9750Prt.this.m_sWaitForPData);
				}
			}
			finally
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{}
			}
		}

		/**
		 * Returns the index of the last byte consumed, or -1 on a bad range or a missing 0x48 lead
		 * byte. A new block has that byte followed by an 8-byte parameter area, and data starts
		 * after it; a continuation block starts its data at iStartIndex. For example, a new block
		 * with start 0 and end 20 uses parameters 1 to 8 and data 9 to 19, and returns 19.
		 */
		public int ProcessData(byte[] byInputArray, int iLength, int iStartIndex, int iEndIndex)
		{
			byte[] arbyResp = null;
			if (byInputArray == null || iStartIndex < 0 || iStartIndex >= byInputArray.length
				|| iEndIndex > byInputArray.length)
			{
				System.out.println("invalid print data range: " + iStartIndex + " - " + iEndIndex);
				return -1;
			}
			m_byInputArray = byInputArray;
			// Sized to the larger of iLength and the range, so the converted data fits.
			m_byPrintBuffer = new byte[Math.max(0, Math.max(iLength, iEndIndex - iStartIndex))];
			m_iBufferIndex = 0;
			int iCurrentIndex = iStartIndex;
			byte byCurrent = (byte)(m_byInputArray[iCurrentIndex] & 0xFF);
			if (!m_9750Stack.m_bContinueBlock)
			{
				if (byCurrent != 0x48)
				{
					System.out.println("wrong Printer NBZ (0x48): " + byCurrent);
					return -1;
				}
				//Drucker-Parameterbereich uebernehmen
				byte byPARAreaLen = 8;
				if (iCurrentIndex + 1 + byPARAreaLen > m_byInputArray.length)
				{
					System.out.println("Printer parameter area incomplete");
					return -1;
				}
				m_9750Stack.m_arbyPrinterPar = new byte[byPARAreaLen];
				iCurrentIndex++;
				for (int i = 0; i < byPARAreaLen; i++)
					m_9750Stack.m_arbyPrinterPar[i] = m_byInputArray[iCurrentIndex++];
				iCurrentIndex--;
			}
			else
			{
				iCurrentIndex--;
			}
			if (DS9750Prt.this.bTRACE)
			{
				DS9750trc.FlushTraceData(new StringBuffer("ProcessData: currentIndex" + iCurrentIndex + " EndIndex: "
					+ iEndIndex), true);
			}

			//Druckdaten von EBCDIC wandeln
			while (iCurrentIndex < iEndIndex - 1)
			{
				iCurrentIndex++;
				byCurrent = (byte)(m_byInputArray[iCurrentIndex] & 0xFF);
				try
				{
					// Each byte is looked up in m_cEbcToUni and narrowed back to 8 bits for the
					// printer.
					m_byPrintBuffer[m_iBufferIndex++] = (byte)DS9750Prt.this.m_cEbcToUni[byCurrent & 0xFF];
				}
				catch (Exception e)
				{
					System.out.println("Exception in ProcessData(): " + e);
				}
			}

			try
			{
				if (DS9750Prt.this.m_bTPDUAck && m_9750Stack.m_cDTFrames % 1 == 0)
				{
					// The acknowledgement is built with the frame count set to 1, and the count is
					// cleared afterwards.
					m_9750Stack.m_cDTFrames = 1;
					arbyResp = m_9750Stack.loadTPDUAck();
					m_9750Stack.m_cDTFrames = 0;
					appendResponse(arbyResp);
				}
				// A TPDU response is added only when FD2 is 0x90; the print response is added on
				// every call.
				if (m_9750Stack.m_byTPDU_FD2 == (byte)0x90)
				{
					arbyResp = m_9750Stack.loadTPDUResponse(false);
					appendResponse(arbyResp);
				}
				appendResponse(m_9750Stack.loadPrtResponse(false));
			}
			catch (Exception e)
			{
				System.out.println("load Response: " + e);
			}
			if (m_iBufferIndex > 0)
				PrintData();
			return iCurrentIndex;
		}

		/**
		 * A null response throws here, and ProcessData's handler then skips the remaining
		 * responses. The buffer grows to twice its size or to the size needed, whichever is
		 * larger; for example, 250 used plus 20 new in 256 bytes grows it to 512.
		 */
		private void appendResponse(byte[] arbyResp)
		{
			int len = arbyResp.length;
			if (m_iRespIndex + len > byResponseData.length)
			{
				byte[] byNewResponseData = new byte[Math.max(byResponseData.length * 2, m_iRespIndex + len)];
				System.arraycopy(byResponseData, 0, byNewResponseData, 0, m_iRespIndex);
				byResponseData = byNewResponseData;
			}
			System.arraycopy(arbyResp, 0, byResponseData, m_iRespIndex, len);
			m_iRespIndex += len;
		}

		/**
		 * Writes the frame length big-endian into bytes 2 and 3, so byData needs at least 4 bytes;
		 * for example, 300 gives 0x01 and 0x2C. It writes immediately, apart from the
		 * byResponseData batch.
		 */
		public void sendToSocket(byte[] byData, int iLen, boolean bIsAck)
		{
			if (m_dsout == null)
				return;
			byData[2] = (byte)((iLen >> 8) & 0xFF);
			byData[3] = (byte)(iLen & 0xFF);
			try
			{
				if (DS9750Prt.this.trcObj != null)
				{
					DS9750trc.FlushTraceData(new StringBuffer(""), true);
					DS9750trc.FlushTraceData(new StringBuffer("OUTPUT: Length = " + iLen), true);
					DS9750trc.Dump(byData, 0, iLen);
				}
				m_dsout.write(byData, 0, iLen);
			}
			catch (IOException e)
			{
				System.err.println("SendToSocket: " + e);
			}
		}

		/**
		 * Opens the printer on a session's first data; the buffer index is reset only after a
		 * successful write.
		 */
		private void PrintData()
		{
			if (myPrtOut == null && !OpenPrinter())
				return;
			try
			{
				myPrtOut.write(m_byPrintBuffer, 0, m_iBufferIndex);
				m_iBufferIndex = 0;
			}
			catch (Exception e)
			{
				System.out.println("myPrtOut: " + e);
			}
		}

		private boolean OpenPrinter()
		{
			try
			{
				// A new Frame, invisible by default in AWT, serves as the owner window, and this
				// thread acts as the ready callback.
				myPrtOut = new PrtOut(new Frame(), DS9750Prt.this.m_PrtPrnInfo, this);
				myPrtOut.Open();
			}
			catch (Exception e)
			{
				System.out.println("Bs2k: PrtOut.Open() failed!");
			}
			return true;
		}

		private void ClosePrinter()
		{
			try
			{
				// myPrtOut is cleared only when Close succeeds.
				myPrtOut.Close();
				myPrtOut = null;
			}
			catch (Exception e)
			{
				System.out.println("Bs2k: PrtOut.close() failed!");
			}
		}

		/**
		 * Ready callback from PrtOut; it takes no action on the result.
		 */
		public void PrinterResponse(int imp_result)
		{}
	}

	//Nimmt eine Verbindung in eigenem Thread an, damit das Warten abgebrochen werden kann
	private class SocketOpener
		implements Runnable
	{
		/**
		 * Set before the helper starts, so InterConnect can tell that a wait is in progress.
		 */
		public Thread m_threadSO = null;
		private String host;
		private int port;
		private Socket socket = null;
		private ServerSocket sSocket;
		public boolean bInterrupted;

		/**
		 * Runs the wait on a helper thread and checks every second until a socket arrives or
		 * bInterrupted is set, then clears the flag for the next use.
		 */
		public Socket openSocket()
		{
			m_threadSO = new Thread(this);
			m_threadSO.start();
			while (socket == null && !bInterrupted)
			{
				try
				{
					m_threadSO.join(1000);
				}
				catch (InterruptedException exception)
				{
					bInterrupted = true;
				}
			}
			bInterrupted = false;
			return getSocket();
		}

		public SocketOpener(ServerSocket srvSock)
		{
			sSocket = srvSock;
			bInterrupted = false;
		}

		/**
		 * With a listener it accepts one connection, otherwise it connects out to host and port; a
		 * failure leaves socket null.
		 */
		public void run()
		{
			if (sSocket != null)
			{
				try
				{
					socket = sSocket.accept();
				}
				catch (IOException e)
				{}
			}
			else
			{
				try
				{
					socket = new Socket(host, port);
				}
				catch (IOException e)
				{}
			}
		}

		public Socket getSocket()
		{
			return socket;
		}
	}

}
