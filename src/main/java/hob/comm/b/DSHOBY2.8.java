package hob.comm.b;

import hob.comm.DSSUP;
import hob.comm.PrtOut;
import hob.te.FT3270;
import hob.te.HobComData;
import hob.te.SCTELNET;
import hob.te.SchConn;
import hob.te.SocketsData;
import hob.tools.CHM;
import hob.tools.PrnInfo;
import hob.tools.logging.Log;

import java.awt.Frame;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class DSHOBY2 extends DSSUP {

    private byte[] strattrb;
    protected DataOutputStream dsout;
    private byte bytermtype1;
    private byte bytermtype2;
    private byte[] strtiobj;
    private byte[] strtransarea;
    private int iinHOBMODs;
    private int iinHOBMODl;
    private int isaveHOBY2;
    private int iclpr_HC_d;
    private PrtOut myPrtOut;
    PrnInfo m_PrnInfo;
    String str_host_name;
    private Object[] m_Filetr = new Object[4];
    private int[] iftstatus = new int[4];
    private byte byaid;
    private String strres;
    private String strUserId;
    private int iPersNo;
    private String strPassword;
    private byte[] byarrKeyHex;
    private byte[] strintr;
    private boolean m_binProcStream;
    private boolean m_bRacfDialogOn;
    private String strKey;
    private String strUserIdScheme;
    private Vector dsv_rdvpn;

    private byte byc_strf_part;

    private Frame dclframe = new Frame();

    private byte[] strftdata;

    private boolean bochscreensize;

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

    private int[] m_iFieldArray;
    private int m_iScreenSize;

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

    private boolean bNoKeyPressed;
    private boolean m_bMode;

    public int[] keyhandle(int iKeyInt, int ipmod) {
        boolean bou1 = false;
        int byKeyboardshadow = byKeyBoard;
        int[] iarrayret = new int[21];
        iarrayret[0] = 0;
        iarrayret[1] = 0;
        int ipkey = iKeyInt;
        // Here every slot of the result stays 0.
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
            SCTELNET sctn = (SCTELNET) cs.getSubConnection();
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
            LoadTable();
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
        do {
            // The loop is do-while, so an empty dpstr throws. Decoding stops only when the input
            // is used up, and dpchar must be large enough for every run.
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
                    iu2 += iu1 - iuoutc;
                    break;
                default:
                    // Opcodes 9 to 15 consume only their control char.
                    break;
            }
        } while (iuinc < iuinl);
    }
}
