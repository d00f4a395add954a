package hob.comm.b;

import hob.comm.DSSUP;
import java.io.DataOutputStream;
import java.io.IOException;

public class DSHOBY2 extends DSSUP {
  protected int irows1;
  protected int icols1;
  protected int icurpos;
  protected int itcpsend;
  private byte[] strattrb;
  protected DataOutputStream dsout;
  private byte[] strtcpsend;
  private byte bytermtype1;
  private byte bytermtype2;
  private byte[] strhostC1;
  private byte[] strhostF6FC;
  private byte byHOBpkey;
  private byte byinHOBMODtype;
  private int iinHOBMODs;
  private int iinHOBMODl;
  private byte byinHOBMODattr;
  private int iinchangeb;
  private int iinchangee;
  private int ipossscp;
  private byte byaid;
  private boolean boTN3270E;
  private boolean boSSCP;
  private boolean boinpchangeatt;
  private boolean bochscreensize;
  private byte[] strintr;
  private byte[] strinCECP;
  /**
   * Holds 24 entries, indexed by the key's low 16 bits minus 4. The function-key range check
   * 0x04..0x1B must stay in step with this length.
   */
  static final byte[] strpfc1 = new byte[] {
	  -15, -14, -13, -12, -11, -10, -9, -8, -7, 122, 123, 124,
	  -63, -62, -61, -60, -59, -58, -57, -56, -55, 74, 75, 76};
  private boolean m_bMode;

  // ipmod が 0 なら文字キー、それ以外は機能キーとして処理する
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
        // 挿入モード: 空き位置が見つかれば以降の判定を飛ばす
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
        // window the cursor is left at -1, outside the buffer, so it must be reassigned before it
        // indexes again.
        byKeyBoard &= ~0x1c;
        byaid = 0;
        sendreadmod((byte)0);
        byKeyBoard |= 3;
        if ((bytermtype1 & 1) != 0) {
          icursora = -1;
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

}
