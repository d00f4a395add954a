package hob.comm.b;

/** Speichert ein weiteres Key-Symbol zu einem bestimmten Tastencode
*/
 
public class JSHLTSUPKEY
{
	public String strkeyname;
	public int  ikeyvalue;

	public JSHLTSUPKEY( String strkey, int ivalue)
	{
			strkeyname=strkey;
			ikeyvalue=ivalue;
	}
    
}
