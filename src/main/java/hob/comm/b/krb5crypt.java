package hob.comm.b;

import hob.ssl.hd;
import hob.ssl.m5;

/** Provides DES routines for Kerberos 5 krb5
*/

public class krb5crypt
{  
 	public byte[] des_cbc_encrypt( byte[] byData, byte[] byKey, int DE_EN_CRYPT)
	{
		byte[] arRet = null;

		int iLen = byData.length;

     // *** Subkey-Tabelle, 1 Integer pro Subkey.
     int DES_Subkeys[] = new int[32];
	   int i = 0;

	   // *** Initialisierungsvektor  ********
	   byte IVectorBuffer[] = new byte[8];

	   // *** Ausgabefeld anlegen *****************
	   arRet = new byte[iLen];

	   // *** Key in Subkey umwandeln ****************************
	   i = hd.HDB(byKey, 0, DES_Subkeys, 1);

	   // *** HDC übernimmt Kodierung
	   // *** Eingabefelder, Anzahl der Blöcke, InitVektor, Kennung
	   int iBlockcnt = iLen / 8;

	   hd.HDC(byData, 0, arRet, 0,
				 DES_Subkeys, iBlockcnt, 
				 IVectorBuffer, 0, DE_EN_CRYPT); 


     // *** beim Entschluesseln Padding abschneiden; null, wenn es nicht in die Daten passt
     if(DE_EN_CRYPT==1)
     {
        if(iLen == 0)
           return(null);
        int iPaddingLen = arRet[iLen - 1] & 0xff;
        if(iPaddingLen > iLen)
           return(null);
		    iLen -= iPaddingLen;
     }
	   
	   byte[] arRet1 = new byte[iLen];

	   for(i=0; i<iLen; i++)
		   arRet1[i]=arRet[i];

	   return(arRet1);
	}



  public byte[] get_md5_hash(byte[] byarData)
  {
	// *** MD5-Zustandstabelle ****************
    int md5array[] = new int[24];
	byte mdigest[] 	 = new byte[16];
	byte data[] = byarData;

	// *** Initialisierungsroutine MD5 ************************
    m5.M5I(md5array);

	// *** Umwandlungsroutine MD5 *****************************
    m5.M5U(md5array, data, 0, data.length);

	// *** Rückgabeparameter: 16 gehashte Byte ****************
    m5.M5F(md5array, mdigest, 0);

	return( mdigest);
  }
    	 
}
