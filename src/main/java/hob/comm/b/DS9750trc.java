/*
 * Writes a text trace log to a file in the CHM.m_OurHome directory, using static state shared by
 * every method. init stores the byte-to-character table and the flags, truncates the file and
 * writes a header. Later FlushTraceData calls write tab-prefixed text and reopen the file in
 * append mode if the writer is closed. Dump renders a byte range as hex digits plus translated
 * characters, sixteen bytes per line, through getAsciiString and Translate. MessureTime prints the
 * milliseconds between successive calls for each slot when the timer flag is set.
 */
package hob.comm.b;

import hob.tools.CHM;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class DS9750trc
{
  /* tracefile FileWriter */
  protected static FileWriter   TraceWriter = null;
  protected static int m_iDumpLine = 0;
  /**
   * Translate indexes this table with byte values not covered by its fixed cases, so it needs at
   * least 256 entries before Dump is called.
   */
  protected static char[] m_cEbcToUni = null;
  private static String sFileSeparator;
  private static String sLineSeparator;
  private static boolean m_bMTime = false;
  private static int MAX_ixMESSURE = 20;
  /**
   * Allocated only in init with MAX_ixMESSURE slots, so MessureTime needs init first and an ix
   * from 0 to 19.
   */
  private static long[] m_larMessure;
  private static boolean m_bPrinter = false;


  public static void init( char[] cEbcToUni, boolean bActivateTimer, boolean bPrinter )
  {
    m_cEbcToUni = cEbcToUni;
    m_bMTime = bActivateTimer;
    m_bPrinter = bPrinter;

    m_larMessure = new long[MAX_ixMESSURE];
    // Opening with append false truncates any existing trace, so each init starts a new file.
    OpenTraceFile( false );
    Date myDate = new Date();
    FlushTraceData( new StringBuffer( "Release: 290404 Trace: " + myDate.toGMTString() ), true );
    FlushTraceData( new StringBuffer( "-----------------------------------------------" ), true );
  }  /* init() */

  public static void setEbcToUni( char[] cEbcToUni )
  {
    m_cEbcToUni = cEbcToUni;
  }

  public static void Dump(byte[] arbyInput, int offset, int len )
  {
    int iIndex = 0, iEbcChar = 0;
    int iAscii = 0, iMod16 = 1;
    StringBuffer sbHex = new StringBuffer();
    StringBuffer sbEbcdic = new StringBuffer();

      while( len > iIndex )
      {
        // iMod16 starts at 1, so the first byte gets no separator or flush; at 8 a dash splits the
        // line into two halves of eight.
        if( iMod16 == 8 )
           sbHex.append( "- " );
        // When iIndex reaches a multiple of 16, the finished line is written before the next byte;
        // for example at iIndex 16 it is labelled with start offset 16 - 16 = 0.
        if( iMod16 == 0 )
        {
          sbHex.append( "    " );
          sbHex.append( "" + (iIndex - 16) );
          sbHex.append("\t");
          sbHex.append( sbEbcdic );
          FlushTraceData( sbHex, true );
          sbHex.setLength(0);
          sbEbcdic.setLength(0);
        }  /* end if */

        // offset is added to every index, so offset + len - 1 must lie inside arbyInput.
        iEbcChar = arbyInput[offset + iIndex]&0xff;
        sbHex.append( getAsciiString( (iEbcChar), 1) );
        sbHex.append( ' ' );

        // Characters that translate below 0x20 are shown as a dot so control codes do not break
        // the trace layout.
        iAscii =  Translate(iEbcChar);
        if( iAscii >= 0x20 )
          sbEbcdic.append( (char) iAscii );
        else
          sbEbcdic.append( '.' );

        iIndex++;
        iMod16 = iIndex % 16;
      }  /* end while() */

      // The last line, whether full or partial, is written here without an offset label, padded
      // from the hex part.
      if( sbHex.length() > 0 )
      {
        sbHex.append( "        " );
        sbHex.append( sbEbcdic );
        FlushTraceData( sbHex, true );
      }
  }

  public static void FlushTraceData( StringBuffer sbInput, boolean bNL )
  //***********************************************************************/
  //* write info string to the trace file                                 */
  //*     IN: StringBuffer         = info string                          */
  //*         bNL                  = append line separator                */
  //*     OUT:                     -                                      */
  //***********************************************************************/
  {
    try
    {
      // A closed writer is reopened lazily in append mode, so writes after CloseTraceFile continue
      // the same file.
      if( (TraceWriter == null) && !OpenTraceFile( true ))
        return;

      if( (sbInput != null) && (sbInput.length() > 0 ))
      {
        String sBuffer = new String("\t" + sbInput);
        TraceWriter.write( sBuffer, 0, sBuffer.length() );
      }

      if( bNL )
        TraceWriter.write( sLineSeparator, 0, sLineSeparator.length() );
    }
    catch ( Exception e )
    {
      System.out.println("TraceWriter-FlushTraceData(): " + e );
    }

  } /* FlushTraceData() */

  static int Translate( int iEbcdic )
  {
     int iAscii;

     iEbcdic = iEbcdic & 0xFF;
     switch( iEbcdic )
      {
        case 0xD: /* CR) AdjuLen  */
           iAscii = 0x0d;
          break;
        case 0x0C:
           iAscii = 0x0C;
          break;
        case 0x25:
        case 0x15: /* LF) AdjuLen  */
        case 0x19: /* LF) AdjuLen  */
           iAscii = 0x0A;
          break;
        case 0x16:
           iAscii = 0x08;
          break;
        case 0x40: /* Blank */
           iAscii = 0x20;  // Ascii Blank
          break;
        default:  // do general translate
          if( (iEbcdic < 0) || (iEbcdic > 0x0FF) )
            iEbcdic = 0;   // prevent ArrayIndexOutOfBoundsException

          // A table entry of 0x20AC, the euro sign, is reported as 0x80.
          iAscii = m_cEbcToUni[iEbcdic];
          if( iAscii == 0x20AC )
            iAscii = 0x80;
      }
      return iAscii;
     } /* Translate() */

  public static String getAsciiString( int iHex, int count)
  //**************************************************************
  //* calculate the hex presentation of the low count bytes of iHex
  //* -
  //* OUT     AsciiString
  //**************************************************************
  {
    int ndx, i;
    int locHex=iHex;
    char[] cAscii;

    // count is clamped to 1..4 bytes; for iHex 0x1A2B and count 2, byte 0x2B fills chars 2-3 and
    // 0x1A fills chars 0-1, giving "1A2B".
    if (count>4) count=4;
    if (count<1) count=1;

    cAscii = new char[2*count];
    for (i=0; i<count; i++)
    {
      locHex = (iHex >> (i*8)) & 0xFF;
      ndx = (count-i-1)*2;
      cAscii[ndx + 0] = (char)HexToAsciiDigit((byte)(locHex >> 4));
      cAscii[ndx + 1] = (char)HexToAsciiDigit((byte)(locHex & 0x0F));
    }

     return new String(cAscii);
  }


  public static boolean OpenTraceFile( boolean bAppend)
  {
    String sTraceFileName="";

    // An open writer is kept as it is, so bAppend has no effect then.
    if (TraceWriter != null)
      return true;

    try
    {
        // The separators are set only here, so FlushTraceData relies on a successful open before
        // it writes.
        sFileSeparator = System.getProperty("file.separator");
        sLineSeparator = System.getProperty("line.separator");

        sTraceFileName = CHM.m_OurHome;
        // add file name to directory
        if( m_bPrinter )          
          sTraceFileName += sFileSeparator + "9750PRTtrc.txt";
        else
          sTraceFileName += sFileSeparator + "9750trc.txt";
        if (!bAppend) System.out.println("TraceFileName: " + sTraceFileName);

        TraceWriter = new FileWriter( sTraceFileName, bAppend );
        return true;
      }
    catch ( IOException e )
    {
      System.out.println("cannot create trace file: " + sTraceFileName);
      TraceWriter = null;
      return false;
    }

  }  /* end OpenTraceFile() */

  public static void CloseTraceFile()
  {
    if (TraceWriter == null)
      return;

    try{TraceWriter.close();}
    catch ( IOException e )
    {
      System.out.println("cannot close trace file");
    }

    // Clearing the writer even after a failed close lets the next FlushTraceData reopen the file.
    TraceWriter = null;
  } /* CloseTraceFile() */

  static byte HexToAsciiDigit(byte x)
  {
    // Maps 0..9 to '0'..'9' and 10..15 to 'A'..'F', since 10 + 0x37 = 0x41.
    return (byte)(x > 9 ? x + 0x37 : x + 0x30);
  }
  public static void MessureTime( int ix, String s )
  {
    if( m_bMTime )
    {
      long lStopTime = System.currentTimeMillis();
      // The stop time becomes the start for the next call with the same ix; the first call after
      // init compares against 0, so it prints the epoch milliseconds.
      long lDiffTime = lStopTime - m_larMessure[ix];
      m_larMessure[ix] = lStopTime;
      if( lDiffTime > 0 )
        System.out.println( "" + ix + ": " + s + " :ellapsed Time: " + lDiffTime );
    }
  }

}
