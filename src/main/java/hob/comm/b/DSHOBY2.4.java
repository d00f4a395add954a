package hob.comm.b;

import hob.comm.DSSUP;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/** Datenstation HOBLink j2se. */
public class DSHOBY2 extends DSSUP {
   /** Fill position in the send buffer. */
   protected int itcpsend;
   /** Attribute per screen position. */
   private byte[] strattrb;
   /** Output stream to the host. */
   protected DataOutputStream dsout;
   /** LU protocol mode. */
   private int iclLUprot;
   /** Messages waiting to be sent. */
   private byte[][] darrtcpsendb;
   /** Flag for locked while sending. */
   private boolean boclsendlock;
   private int iclprintpac;
   /** Datensendepuffer f&uuml;r HOBLink Antwort. */
   private byte[] strtcpsend;
   /** Gesendete Modulo. */
   private byte bymodulo;
   /** Erwartete Modulo der Antwort. */
   private byte bymodsendresp;
   /** Answer of the logon panel. */
   private String[] dstrlogon;
   /** Login-Panel. */
   private JSHLTLOGON ddlogon;
   /** Language for the logon panel. */
   private int icllanguage;
   /** Table CRC-32. */
   private int[] iarrclcrc;
   private int iencryallc;
   private int iclout_CBCIV1;
   private int iclout_CBCIV2;
   private int iclout_counter;
   private int icl_CRC_start;
   /** Start of the current message in the send buffer. */
   private int itranostart;
   /** Anzahl der Wiederholungen. */
   private int itranorep;
   /** Aktuell wiederholtes Zeichen. */
   private byte bytranorep;
   /** Offset of the next control byte. */
   private int itranonumber;
   private int itrano_esc_n;
   private int itrano_esc_b;
   /** Changed input area, begin. */
   private int iinchangeb;
   /** Changed input area, end. */
   private int iinchangee;
   /** Logon without the logon panel. */
   private boolean m_bKerb = false;
   /** Zusatz Telnet 3270 Extended aktiv. */
   private boolean boTN3270E;
   private String strUserId;
   private String strPassword;
   /** Translated key characters. */
   private byte[] byarrKeyHex;
   /** Key for encryption of data. */
   private int[] strbfps;
   /** Translation table for the key characters. */
   private byte[] strintr;
   /** Set while the logon panel is shown. */
   private boolean m_binProcStream;
   private String strKey;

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
}
