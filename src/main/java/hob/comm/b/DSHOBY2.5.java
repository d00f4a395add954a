package hob.comm.b;

import hob.comm.DSSUP;
import hob.comm.Hprovider;
import hob.comm.I_gssapi;
import hob.tools.HobContext;
import hob.tools.logging.Log;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class DSHOBY2 extends DSSUP {
  /*
  ***********************************************************************
  *===>       Gespraechsobjekt zur Basisprozedur fuer HOBLink
  *            J-Term mit Kerberos
  *
  ***********************************************************************
  */
//=======>
  protected int             itcpsend;                  // Position im Sende-Buffer

  private byte[]            strattrb;                  // Session-Buffer

  protected DataOutputStream     dsout;                     // OutputWriter

  private int               iclLUprot;                 // LogicalUnit-Protocol
  private byte[]            strtcpsend;                // Sende-Daten
  private byte              bymodsendresp;
  private byte              bytermtype1;
  private byte              bytermtype2;

  private int               icllanguage;               // Language
  private byte[]            strtransarea;              // Transferbereich fuer
                                                       //  komprimierte Daten
  private int               iencryallc;                // encrypt allowed
                                                       //  Server
  private byte              byinHOBMODtype;            // HOBMOD-Typ fuer Tabelle
  private int               iinHOBMODs;                // HOBMOD Startadr.
  private int               iinHOBMODl;                // HOBMOD Laenge
  private int               iinchangeb;                // Bereich Aenderung
  private int               iinchangee;                //  Aenderung Ende
//=======>
  private int               iclpr_HC_d;                // Prov_HobCom_durable

 String  str_host_name;
  private boolean           m_bKerb = false;

 private I_gssapi  dsc_krb_class ;

 private int ipossscp;
 private byte               byaid;   //  Aidtasteninformation
 private boolean boinpchangeatt; // Input Feld nur Attribut veraendert

 private String         strUserId;   // User-ID
 private int            iPersNo;     // PersonalNummer

 private byte[]            strintr;                   // Uebersetzungstabelle
 static final byte[]       strcdefup = {              // Default-User
 };
 private byte[]            strtabeu;                  // Uebersetzungstabelle
 private byte[]            strattt1;                  // FB-Tabellen-Attr.

 private Vector              dsv_rdvpn;                 // Variablen fuer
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
    do
    {
      strtransarea[ip++] = (byte) ""
          .charAt(ij++);
    }
    while (ij < ii);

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
        ix = (int)0xc2;
        bo = boinpchangeatt; //
        if (bo == true) ix = (int)0xc3;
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
            if (ix == (int)0xc2)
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
      ix = (int)0xc8;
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
              ix = (int)0xc9;
              bo = false;
              if (
                  ((bytermtype2&0x10) != 0) &&
                  (boinpchangeatt == true) &&
                  (bytermtype1 != 4)
                 )
              {
                ix = (int)0xcf;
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
                  iizir = (int)(strcharb[ii] & 0x3f);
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
                  iizir = (int)(strcharb[iiuv] & 0x3f);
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

}
