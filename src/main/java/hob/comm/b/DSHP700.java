package hob.comm.b;

import hob.comm.DSSUP;
import hob.te.SchDisp;
import hob.te.Soul;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The emulation class for the HP700 family.
 */
public class DSHP700 extends DSSUP {

	private int iclbufrow;
	private int iclcursorcol;
	private int iclcursorrow;
	private int iclscrstarow;
	private int iclscrendrow;
	private int iclwraprow;
	private int itcpsend;
	private int iclblsend;
	private byte[] strtcpsend;
	private byte[] byarrclblsend;
	private short[] strattrb;
	private DataOutputStream dsout;
	private int iclesctcp;
	private int imesctcp;
	private int iclescASCII;
	private byte[] stresctcp;
	private byte[] byarrclsaveASCII1;
	private int iclmargleft;
	private int iclmargright;
	private int iclinsert;
	private int iclsaveASCII1;
	private int iclsaveASCII2;
	private int iclhandshake;
    private boolean bolocalecho;
	private boolean bosendCRLF;
	private boolean boShowCursor;
	private boolean bonoShowMenu;
	private boolean boXmitFnctn;
	private boolean boInhEolWrp;
	private boolean boclblock;
	private boolean boclpage;
	private boolean boclSPOW;
	private boolean boclInhHndShk;
	private boolean boclInhDC2;
    private boolean boclSCP;
    private boolean boclMAM;
	private String strdev;
	private byte byclcharas;
	private char[] charrclchar;
	private int ispecchend;
	private byte[] byarrcltab;
	private int[] imrc_udk_att;
	private byte[][] darrudkstr;
	private byte[][] darrudklab;
	private char[] strcspecc1;
	static final short[] TabFunction = {12599, 12600, 12601, 12848, 12849, 12851, 12852, 12853, 12854, 12856, 12857,
            13105, 13106, 13107, 13108};

    public DSHP700(Soul psoul) {
		m_soul = psoul;
		irowa = 24;
		icola = 80;
		iclbufrow = 272;
		iclmargright=80;
        icola=80;
        irowa=26;
        iseccur=-1;
        strcharb=new byte[iclbufrow*icola];
        strattrb=new short[iclbufrow*icola];
        ichangee=irowa*icola;
        iclesctcp=0;
        iclescASCII=0;
        String dstru1="\u500c\u4e00\u0811\u2142\u8408\u1020\u4080"+
          "\u0102\u0408\u1021\u4284\u0000\u0811\u6004\uc0c0\u5001"+
          "\uf8c0\u6003\uc0c0\u5001\uc000\u0811\u6004\u0303\u5001"+
          "\u1f03\u6003\u0303\u0300\u0811\u2003\u00ff\u5001\uff10"+
          "\u6003\u1010\u5001\u1000\u0811\u6003\u1010\u5002\u10ff"+
          "\uff00\u2004\u0811\u6004\u1414\u5001\u1714\u6003\u1414"+
          "\u5001\u1400\u80053\u5001\uf414\u80059\u2003\u5001\uff00"+
          "\u8009$\u6002\uff00\u8009/\u6004\u1414\u8002<\u6003\u1818"+
          "\u5001\u18ff\u6004\u1818\u5001\u1800\u0811\u0010\u8003+"+
          "\u8003$\u5001\u1000\u8002\n\u2004\u8006.\u6008\u4040"+
          "\u5001\u3800\u8004)\u6005\u1010\u8005(\u5001\u1010\u8006"+
          "$\u8004f\u5001\uff18\u8005k\u6003\u1818\u5002\u181f\u1f18"+
          "\u8008\u00a7\u5002\u18f8\uf818\u8005k\u8004 \u8009\u00a6"+
          "\u5001\u18ff\u8006.\u6004\u1010\u5001\u1f10\u8009\u0093"+
          "\u5001\uf010\u8005%\u2004\u8009$\u8002T\u8005/\u8004 "+
          "\u00ff\u8005/\u6008\u1818\u8006\u00be\u8006.\u6004\u2424"+
          "\u5001\uff24\u6003\u2424\u5001\u2400\u0811\u8004\u00d8"+
          "\u8007\u0092\u8004$\u8003\u009a\u8003\u00e6\u8005\u011d"+
          "\u5002\uff24\u2400\u8004\u00d2\u5001\u101c\u8003\u0142"+
          "\u8007\u009e\u5002\u181f\u1f00\u8008\u0101\u5001\u18f8"+
          "\u8006\u00a6\u6008\uffff\u5001\uff00\u0811\u6008\u3c3c"+
          "\u5001\u3c00\u0811\u6008\uf0f0\u5001\uf000\u8005\u008d"+
          "\u8006\u0150\u6004\u1010\u5001\uf000\u8005/\u5001\uff01"+
          "\u6002\u0101\u2006\u0811\u5001\u1c04\u6004\u0404\u041c"+
          "\u6002\u0404\u0400\u8005y\u5001\uff08\u0808\u0800\u8006"+
          "\u00f9\u5004\u0000\ufe12\u1212\u1200\u8007\u01ad\u5003"+
          "\ufe2a\u2a2a\u2a00\u8007\u0103\u5001\uffff\u8005%\u6003"+
          "\u0808\u08ff\u8006\u00a6<\u0404\u043c\u8002\u01d9\u6003"+
          "\u0404\u8006\u00d2\u8005\u0188\u8004\u001f\u001f\u8006"+
          "\u00b0\u2004\u8006\u00d8\u8004\u00b6\u5001\uf800\u8008"+
          "\u00f7\u0000\u8006\u00e2\u800a\u00de\u8004\u00ac\u8006"+
          "\u00a6\u2003\u00f8\u8009\u00ba\u0000\u8006\u0164\u8005"+
          "\u019c\u6003\u0404\u8006\u01a4\u8005\u0110\u0811\u0004"+
          "\u0404\u8004\u019c\u8002\u019c\u8006x\u5001\uc300\u8009"+
          "\u0115\u5001\u7e00\u8009\u0205\u5001\u3c00\u8009\u0205"+
          "\u8005\u011e";
        char[] charru1 = new char[20032-19392+1];
        cretab_char(charru1,dstru1);
        strcspecc1=charru1;
        ispecchend=0x4e80;
        strspecialchar=strcspecc1;
        charrclchar=new char[256*3];
        int iurp;
        for(iurp=0;iurp<256*3;iurp++)
          charrclchar[iurp]=' ';
        for(iurp=33;iurp<127;iurp++)
          charrclchar[iurp]=(char)iurp;
        build_charset_roman(0x80);
        build_charset_line(0x100);
        for(iurp=0x221;iurp<0x27f;iurp++)
          charrclchar[iurp]=(char)0x4e00;
        imrc_udk_att=new int[8];
        for(iurp=0;iurp<8;iurp++)
          imrc_udk_att[iurp]=-1;
        boShowCursor=true;
	}



	public void setstream(Object dsp) {
		iclbufrow = 272;
		iclmargright = 80;
		icola = 80;
		irowa = 26;
	    iseccur=-1;
	    m_bConnEstabl=false;
	    dsout=(DataOutputStream)dsp;
	    byclcharas=(byte)0xa0;
	    imrc_udk_att=new int[8];
	    for(int iurp=0;iurp<8;iurp++)
	      imrc_udk_att[iurp]=-1;
	    darrudkstr=new byte[8][];
	    darrudklab=new byte[8][];
        strcharb=new byte[iclbufrow*icola];
        strattrb=new short[iclbufrow*icola];
        ichangee=irowa*icola;
        iclesctcp=0;
        iclescASCII=0;
	    if (dsout==null) {
	      for(int iurp=0;iurp<irowa*icola;iurp++) {
            strcharb[iurp]=0;
            strattrb[iurp]=0;
	      }
          iclmargleft=0;
          iclcursorrow=0;
          iclcursorcol=0;
          ichangeb=0;
          ichangee=irowa*icola;
          iclhandshake=0;
          boclInhDC2=false;
          boclblock=false;
          boclpage=false;
          boclSPOW=false;
          iclesctcp=0;
          iclescASCII=0;
          boclInhHndShk=false;
          boclSCP=false;
          boclMAM=false;
          boclblock=false;
          boXmitFnctn=false;
          byarrcltab=null;
          iclblsend=0;
          byKeyBoard=0;
          stresctcp=null;
          byarrclsaveASCII1=null;
          byarrclblsend=null;
          icursora=0;
	    } else {
	      try {
		    SchDisp ds=(SchDisp)m_soul.getScheme(228613);
	        boInhEolWrp=!ds.autoWrap;
	        bolocalecho=ds.localEcho;
	        bosendCRLF=ds.newlineMode;
	        strdev=m_soul.getActiveConnScheme().getSubConnection().devName;
	      } catch (Exception e) {
	      }
	    }
	}



	public synchronized int[] procstream(byte[] strpstream,int iplen) {
	  boolean bochangemenu=false;
	  int[] iarrayret=new int[21];
	  int iucola=icola;
	  int iuscreenmax=iclbufrow*iucola;
	  int iumargleft=iclmargleft;
	  int iumargright=iclmargright;
	  int iucursorrow=iclcursorrow;
	  int iucursorcol=iclcursorcol;
      int iusavecursorrow=iucursorrow;
      int iusavecursorcol=iucursorcol;
      int iuchangeb=ichangeb;
      int iuchangee=ichangee;
      int iuescASCII=iclescASCII;
      int iusaveASCII1=iclsaveASCII1;
      byte[] byarrusaveASCII1=byarrclsaveASCII1;
      byte[] byarrucharb=strcharb;
      short[] isarruattrb=strattrb;
      for(int iurp=0;iurp<iplen;iurp++) {
	    byte byustream=strpstream[iurp];
	    if (iclesctcp!=0) {
	      if (iclesctcp>0) {
            stresctcp[iclesctcp++]=byustream;
	        if(iclesctcp>=imesctcp) {
	          if (itcpsend==0)
	            strtcpsend=new byte[2048];
	          if(stresctcp[0]==-5) {
		        strtcpsend[itcpsend++]=(byte)0xff;
	            if ((stresctcp[1]==36) || (stresctcp[1]==37)) {
		          strtcpsend[itcpsend++]=(byte)0xfe;
	            } else {
		          strtcpsend[itcpsend++]=(byte)0xfd;
	            }
		        strtcpsend[itcpsend++]=stresctcp[1];
		        if(stresctcp[1]==1)
		          bolocalecho=false;
	          } else if (stresctcp[0]==-4) {
		        if(stresctcp[1]==1)
		          bolocalecho=true;
		        strtcpsend[itcpsend++]=(byte)0xff;
		        strtcpsend[itcpsend++]=(byte)0xfe;
		        strtcpsend[itcpsend++]=stresctcp[1];
	          } else if (stresctcp[0]==-3) {
		        strtcpsend[itcpsend++]=(byte)0xff;
		        if((stresctcp[1]>=32 && stresctcp[1]<=37) || stresctcp[1]==39)
		          strtcpsend[itcpsend++]=(byte)0xfc;
		        else
		          strtcpsend[itcpsend++]=(byte)0xfb;
		        strtcpsend[itcpsend++]=stresctcp[1];
		        if(stresctcp[1]==31) {
		          strtcpsend[itcpsend++]=(byte)0xff;
		          strtcpsend[itcpsend++]=(byte)0xfa;
		          strtcpsend[itcpsend++]=31;
		          strtcpsend[itcpsend++]=0;
		          strtcpsend[itcpsend++]=(byte)iucola;
		          strtcpsend[itcpsend++]=0;
		          strtcpsend[itcpsend++]=24;
		          strtcpsend[itcpsend++]=(byte)0xff;
		          strtcpsend[itcpsend++]=(byte)0xf0;
		        }
	          } else if (stresctcp[0]==-2) {
		        strtcpsend[itcpsend++]=(byte)0xff;
		        strtcpsend[itcpsend++]=(byte)0xfc;
		        strtcpsend[itcpsend++]=stresctcp[1];
	          }
	          stresctcp=null;
	          iclesctcp=0;
	        }
	        continue;
	      } else {
	        switch (iclesctcp) {
	          case -1:
	            if (byustream==(byte)0xf1) {
		          iclesctcp=0;
		          continue;
			    }
	            if (byustream==(byte)0xf2) {
		          iclesctcp=0;
		          continue;
			    }
	            if (byustream==(byte)0xfa) {
		          stresctcp=new byte[256];
		          imesctcp=0;
		          iclesctcp=-2;
		          continue;
		        }
		        if (byustream>=(byte)0xfb && byustream<=(byte)0xfe) {
		          stresctcp=new byte[2];
		          stresctcp[0]=byustream;
		          iclesctcp=1;
		          imesctcp=2;
		          continue;
		        }
	            if (byustream==(byte)0xff) {
		          iclesctcp=0;
		          break;
			    }
	            continue;
	          case -2:
                if (imesctcp<stresctcp.length)
                  stresctcp[imesctcp++]=byustream;
	            if (byustream==(byte)0xff)
		          iclesctcp=-3;
	            continue;
	          case -3:
                if (imesctcp<stresctcp.length)
                  stresctcp[imesctcp++]=byustream;
	            if (byustream==(byte)0xf0) {
		          iclesctcp=0;
			      if (itcpsend==0)
		            strtcpsend=new byte[2048];
		          strtcpsend[itcpsend++]=(byte)0xff;
		          strtcpsend[itcpsend++]=(byte)0xfa;
		          strtcpsend[itcpsend++]=24;
		          strtcpsend[itcpsend++]=0;
		          if(this.strdev==null) {
		            strtcpsend[itcpsend++]=55;
		            strtcpsend[itcpsend++]=48;
		            strtcpsend[itcpsend++]=48;
		            strtcpsend[itcpsend++]=57;
		            strtcpsend[itcpsend++]=54;
		          } else {
		            for(int iuwurp=0;iuwurp<this.strdev.length();iuwurp++) {
		              byte byswu1=(byte)this.strdev.charAt(iuwurp);
		              if(byswu1>=48 && byswu1<=57)
		                strtcpsend[itcpsend++]=byswu1;
		            }
		          }
		          strtcpsend[itcpsend++]=(byte)0xff;
		          strtcpsend[itcpsend++]=(byte)0xf0;
		          continue;
	            }
	            iclesctcp=-2;
	            continue;
	        }
	      }
	    } else if (byustream==(byte)0xff) {
	      iclesctcp=-1;
	      continue;
	    }
	    if(byustream==32 && iuescASCII!=8)
	      iuescASCII=0;
	    if (iuescASCII!=0) {
	      switch (iuescASCII) {
	        case 1:
	          byarrusaveASCII1[iusaveASCII1++]=byustream;
              if (byustream>=64 && byustream<=126) {
		        switch (byustream) {
		          case 72:
		            int iuxxrow=0;
		            int iuxxcol=0;
		            for(int iuxxurp=0;iuxxurp<iusaveASCII1;iuxxurp++) {
		              if (byarrusaveASCII1[iuxxurp]>=48 && 
		                byarrusaveASCII1[iuxxurp]<=57) {
		                iuxxcol*=10;
		                iuxxcol+=byarrusaveASCII1[iuxxurp]-48;
		              } else if (byarrusaveASCII1[iuxxurp]==59) {
			            iuxxrow=iuxxcol;
			            iuxxcol=0;
		              }
	                }
		            if (--iuxxrow<0)
		              iuxxrow=0;
		            iucursorrow=iuxxrow;
		            if (--iuxxcol<0)
		              iuxxcol=0;
		            iucursorcol=iuxxcol;
		            if (iucursorcol>=iucola)
		              iucursorcol=iucola-1;
		            break;
		        }
		        byarrusaveASCII1=null;
		        iuescASCII=0;
	          }
	          break;
	        case 2:
	          iuescASCII=0;
              switch (byustream) {
                case 38:
	              iuescASCII=4;
	              continue;
                case 41:
	              iusaveASCII1=0;
	              iuescASCII=3;
	              continue;
                case 42:
	              iuescASCII=17;
	              continue;
                case 49: {
	              int ieachcol=iucursorcol;
	              if (ieachcol>iucola-1)
	                ieachcol=iucola-1;
	              if (byarrcltab==null) {
	                byarrcltab=new byte[1];
                    byarrcltab[0]=(byte)ieachcol;
	                continue;
	              }
	              for(int iuwurp=0;;iuwurp++) {
	                if (iuwurp==byarrcltab.length ||
	                  (byarrcltab[iuwurp]&0xff)>ieachcol) {
		              byarrusaveASCII1=new byte[byarrcltab.length+1];
		              int iuwurp2;
		              for(iuwurp2=0;iuwurp2<iuwurp;iuwurp2++)
		                byarrusaveASCII1[iuwurp2]=byarrcltab[iuwurp2];
		              byarrusaveASCII1[iuwurp2++]=(byte)ieachcol;
		              while(iuwurp2<byarrusaveASCII1.length) {
                        byarrusaveASCII1[iuwurp2]=byarrcltab[iuwurp2-1];
                        iuwurp2++;
		              }
		              byarrcltab=byarrusaveASCII1;
		              break;
	                }
	                if ((byarrcltab[iuwurp]&0xff)==ieachcol)
	                  break;
	              }
	              break;
                }
                case 50:
	              if (byarrcltab==null)
	                continue;
	              for(int iuwurp=0;iuwurp<byarrcltab.length;iuwurp++) {
	                if((byarrcltab[iuwurp]&0xff)==iucursorcol) {
		              if (byarrcltab.length==1) {
		                byarrcltab=null;
	                    break;
		              }
		              byarrusaveASCII1=new byte[byarrcltab.length-1];
		              int iuwurp2;
		              for(iuwurp2=0;iuwurp2<iuwurp;iuwurp2++)
		                byarrusaveASCII1[iuwurp2]=byarrcltab[iuwurp2];
		              iuwurp2++;
		              while (iuwurp2<byarrcltab.length) {
		                byarrusaveASCII1[iuwurp2-1]=byarrcltab[iuwurp2];
		                iuwurp2++;
		              }
		              byarrcltab=byarrusaveASCII1;
	                  break;
	                }
	              }
	              continue;
                case 51:
	              byarrcltab=null;
	              continue;
                case 52:
	              iclmargleft=iucursorcol;
	              iumargleft=iclmargleft;
	              continue;
                case 53:
	              iumargright=iucursorcol+1;
	              if (iumargright>iucola)
	                iumargright=iucola;
	              iclmargright=iumargright;
	              continue;
                case 57:
	              iclmargleft=0;
	              iumargleft=0;
	              iclmargright=iucola;
	              iumargright=iucola;
	              continue;
                case 64:
	              System.out.println("1B40 sleep one second");
	              try {
	                Thread.sleep(1000);
	              } catch (Exception eh1) {
	                System.out.println("sleep error : "+eh1);
	              }
	              continue;
                case 65:
	              if (iucursorrow!=iclscrstarow) {
	                if (--iucursorrow<0) {
	                  iucursorrow+=iclbufrow;
	                }
	                continue;
	              }
	              iucursorrow+=23;
	              if (iucursorrow>=iclbufrow) {
	                iucursorrow-=iclbufrow;
	              }
	              continue;
                case 66: {
	              int iuxxwurp=iclscrstarow+23;
	              if (iuxxwurp>=iclbufrow)
	                iuxxwurp-=iclbufrow;
	              if (iucursorrow!=iuxxwurp) {
	                if (++iucursorrow==iclbufrow)
	                  iucursorrow=0;
	                continue;
	              }
	              iucursorrow=iclscrstarow;
	              continue;
                }
                case 67: {
	              if (iucursorcol<iucola-1) {
	                iucursorcol++;
	                continue;
	              }
	              iucursorcol=0;
                  int iuxxwurp=iclscrstarow+23;
                  if (iuxxwurp>=iclbufrow)
                    iuxxwurp-=iclbufrow;
                  if (iucursorrow!=iuxxwurp) {
                    if (++iucursorrow==iclbufrow)
                      iucursorrow=0;
                    continue;
                  }
                  iucursorrow=iclscrstarow;
	              continue;
                }
                case 68:
	              if (iucursorcol>0) {
	                iucursorcol--;
	                continue;
	              }
	              iucursorcol=iucola-1;
	              if (iucursorrow!=iclscrstarow) {
	                if (--iucursorrow<0) {
	                  iucursorrow+=iclbufrow;
	                }
	                continue;
	              }
	              iucursorrow+=23;
	              if (iucursorrow>=iclbufrow) {
	                iucursorrow-=iclbufrow;
	              }
	              continue;
                case 70: {
	              iucursorcol=iumargleft;
	              int iurow=iclscrendrow;
				  int iurp1=(iurow+iclwraprow)*iucola;
				  if (iurp1>=iuscreenmax)
				    iurp1-=iuscreenmax;
				  int iurp2=iurp1+iucola;
				  while (true) {
				    if(byarrucharb[iurp1]!=0) {
				      iurow++;
					  break;
				    }
				    if(++iurp1<iurp2)
				      continue;
				    break;
			      }
			      iucursorrow=iclwraprow+iurow;
                  if (iucursorrow>=iclbufrow)
                    iucursorrow-=iclbufrow;
				  iurow-=23;
				  if (iurow<0)
				    iurow=0;
				  iurp1=iclscrstarow-iclwraprow;
				  if (iurp1<0)
				    iurp1+=iclbufrow;
				  if (iurp1<iurow) {
				    iclscrstarow=iclwraprow+iurow;
				    if (iclscrstarow>=iclbufrow)
				      iclscrstarow-=iclbufrow;
                    iuchangeb=0;
                    iuchangee=24*iucola;
				  }
	              continue;
                }
                case 72:
                case 104:
                  iucursorcol=iumargleft;
                  if(iclscrstarow!=iclwraprow) {
                    iclscrstarow=iclwraprow;
                    iuchangeb=0;
                    iuchangee=24*iucola;
                  }
                  iucursorrow=iclscrstarow;
	              continue;
                case 73: {
	              boolean boolff=true;
	              int iunewcol=iumargleft;
                  if (byarrcltab!=null) {
	                int iurcl4;
	                for(iurcl4=byarrcltab.length;iurcl4>0;) {
	                  if ((byarrcltab[iurcl4-1]&0xff)>=iumargright)
	                    iurcl4--;
	                  else
	                    break;
	                }
			        int iucl4=iucursorcol;
              	    if (iucl4>iucola-1)
              	      iucl4=iucola-1;
              	    if (iucl4<iumargleft)
              	      iucl4=iumargleft;
                    if (iurcl4>0) {
                      if (iucl4<(byarrcltab[iurcl4-1]&0xff)) {
                        while (iurcl4>0 && iucl4<(byarrcltab[iurcl4-1]&0xff))
                          iurcl4--;
                        iunewcol=byarrcltab[iurcl4]&0xff;
                        boolff=false;
                      }
                    }
                  }
                  if (boolff) {
	                iucursorrow++;
	                if (iucursorrow>=iclbufrow)
	                  iucursorrow=0;
				    int iurelrow=iucursorrow-iclwraprow;
				    if (iurelrow<0)
				      iurelrow+=iclbufrow;
				    while (iurelrow>iclbufrow-24) {
		              int iurrow1=iclwraprow;
		              iclwraprow++;
		              if (iclwraprow>=iclbufrow)
		                iclwraprow=0;
		              if (iclscrstarow==iurrow1) {
		                iclscrstarow=iclwraprow;
		                iuchangeb=0;
		                iuchangee=24*iucola;
		              }
		              iurrow1*=iucola;
		              int iuaimax=iurrow1+iucola;
		              do {
		                byarrucharb[iurrow1]=0;
		                isarruattrb[iurrow1]=0;
		              } while(++iurrow1<iuaimax);
		              iurelrow--;
				    }
				    iurelrow=iucursorrow-iclscrstarow;
				    if (iurelrow<0)
				      iurelrow+=iclbufrow;
				    while (iurelrow>=24) {
		              iclscrstarow++;
		              if (iclscrstarow>=iclbufrow)
		                iclscrstarow=0;
	                  iuchangeb=0;
					  iuchangee=24*iucola;
					  iurelrow--;
				    }
				    iurelrow=iucursorrow-iclwraprow;
				    if (iurelrow<0)
				      iurelrow+=iclbufrow;
				    if (iclscrendrow<iurelrow)
				      iclscrendrow=iurelrow;
      	          }
      	          iucursorcol=iunewcol;
                  continue;
                }
                case 74: {
				  int iupos=iucursorrow*iucola+iucursorcol;
				  int iurp1=iclwraprow*iucola;
				  do {
				    byarrucharb[iupos]=0;
				    isarruattrb[iupos]=0;
				    iupos++;
				    if (iupos==iuscreenmax)
					  iupos=0;
			      } while (iupos!=iurp1);
			      iupos=(iucursorrow-iclscrstarow)*iucola+iucursorcol;
			      if (iupos<0)
			        iupos+=iuscreenmax;
                  if (iupos<24*iucola) {
                    if (iuchangeb>iupos)
                      iuchangeb=iupos;
                    if (iuchangee<24*iucola)
                      iuchangee=24*iucola;
                  }
                  iclscrendrow=iucursorrow-iclwraprow;
                  if (iclscrendrow<0)
                    iclscrendrow+=iclbufrow;
	              continue;
                }
                case 75: {
		          if (iucursorcol>=iucola)
			        iucursorcol=iucola-1;
				  int iurp1=iucursorrow*iucola+iucursorcol;
				  int iurp2=(iucursorrow+1)*iucola;
				  do {
				    byarrucharb[iurp1]=0;
				    isarruattrb[iurp1]=0;
			      } while (++iurp1<iurp2);
			      iurp1=iucursorrow-iclscrstarow;
			      if (iurp1<0)
			        iurp1+=iclbufrow;
			      iurp2=iurp1*iucola+iucursorcol;
                  if (iuchangeb>iurp2)
                    iuchangeb=iurp2;
			      iurp2=(iurp1+1)*iucola;
                  if (iuchangee<iurp2)
                    iuchangee=iurp2;
	              continue;
                }
                case 76: {
	              iucursorcol=iumargleft;
			      int iusum=iucursorrow*iucola;
				  int iusource=(iclwraprow-1)*iucola;
				  if (iusource<0)
				    iusource+=iuscreenmax;
				  int iudest;
				  do {
		            if (iusource==0)
		              iusource=iuscreenmax;
                    iusource--;
      	            iudest=iusource+iucola;
      	            if (iudest>=iuscreenmax)
      	              iudest-=iuscreenmax;
                    byarrucharb[iudest]=byarrucharb[iusource];
                    isarruattrb[iudest]=isarruattrb[iusource];
                  } while (iusource!=iusum);
          	      iusource=iusum+iucola;
                  do {
                    byarrucharb[iusum]=0;
                    isarruattrb[iusum]=0;
	              } while (++iusum!=iusource);
			      iusum=(iucursorrow-iclscrstarow)*iucola;
			      if (iusum<0)
			        iusum+=iuscreenmax;
                  if (iuchangeb>iusum)
                    iuchangeb=iusum;
                  if (iuchangee<24*iucola)
                    iuchangee=24*iucola;
                  if (iclscrendrow<iclbufrow)
                    iclscrendrow++;
                  continue;
                }
                case 77: {
                  iucursorcol=iumargleft;
                  int iusum1=iucursorrow*iucola;
                  int iusource1=(iclwraprow-1)*iucola;
                  if (iusource1<0)
                    iusource1+=iuscreenmax;
                  while(true) {
                    int iudest1=iusum1+iucola;
                    if (iudest1>=iuscreenmax)
                      iudest1-=iuscreenmax;
                    byarrucharb[iusum1]=byarrucharb[iudest1];
                    isarruattrb[iusum1]=isarruattrb[iudest1];
                    iusum1++;
                    if (iusum1==iuscreenmax)
                      iusum1=0;
                    if (iusum1==iusource1)
                      break;
                  }
                  iusource1=iusum1+iucola;
                  do {
                    byarrucharb[iusum1]=0;
                    isarruattrb[iusum1]=0;
                  } while(++iusum1!=iusource1);
			      iusum1=(iucursorrow-iclscrstarow)*iucola;
			      if (iusum1<0)
			        iusum1+=iuscreenmax;
                  if (iuchangeb>iusum1)
                    iuchangeb=iusum1;
                  if (iuchangee<24*iucola)
                    iuchangee=24*iucola;
                  iusum1=iucursorrow-iclwraprow;
                  if (iusum1<0)
                    iusum1+=iclbufrow;
                  if (iclscrendrow>iusum1)
                    iclscrendrow--;
                  continue;
                }
                case 78:
	              iclinsert=2;
	              continue;
                case 79: {
				  int iupos=iucursorcol;
				  if (iupos>=iucola)
				    iupos=iucola-1;
	              iupos+=iucursorrow*iucola;
	              int iusource2;
				  int iucursb=iumargright;
				  if (iucursorcol>=iumargright) {
				    iusource2=iucola;
		            iusource2+=iucursorrow*iucola;
                    iucursb=iusource2;
				  } else {
		            iucursb=iucursorrow*iucola+iumargright;
		            iusource2=iucursb-iucola;
		            if (iusource2<0)
					  iusource2+=iuscreenmax;
					}
		          int iucount=iupos;
				  int iuzwurp=iupos;
				  while (byarrucharb[iuzwurp]!=0) {
					iuzwurp++;
					iucount=iuzwurp;
				    if (iuzwurp==iucursb) {
					  if (iuzwurp==iusource2)
					    break;
					  iucursb+=iucola;
					  if (iucursb>=iuscreenmax)
						iucursb-=iuscreenmax;
					  iuzwurp=(iucursb/iucola)*iucola+iumargleft;
				    }
				  }
				  int iudest=iupos;
				  while (iudest!=iucount) {
					int iucl4=iudest/iucola;
					int iunext=iudest-(iucl4*iucola)+1;
					if (iunext==iumargright) {
						iunext=iumargleft;
						iucl4++;
						if (iucl4>=iclbufrow)
							iucl4=0;
					}
					iunext+=iucl4*iucola;
					byarrucharb[iudest]=byarrucharb[iunext];
					isarruattrb[iudest]=isarruattrb[iunext];
					iudest=iunext;
				  }
				  iusource2=iclscrstarow*iucola;
				  iupos-=iusource2;
				  if (iupos<0)
				    iupos+=iuscreenmax;
				  iucount-=iusource2;
				  if (iucount<0)
				    iucount+=iuscreenmax;
				  if (iucount>24*iucola)
				    iucount=24*iucola;
                  if(iuchangeb>iupos)
                    iuchangeb=iupos;
				  if (iuchangee<iucount)
				    iuchangee=iucount;
	              continue;
                }
                case 80: {
                  int iupos=iucursorcol;
                  if (iupos>=iucola)
                    iupos=iucola-1;
				  int iunum=iumargright;
                  if (iucursorcol>=iumargright)
                    iunum=iucola;
                  iupos+=iucursorrow*iucola;
    	          iunum+=iucursorrow*iucola;
				  int iurp2=iupos;
                  while(byarrucharb[iurp2]!=0) {
                    if(++iurp2<iunum)
                      continue;
                    break;
                  }
                  iunum=iupos;
				  while (iunum!=iurp2) {
					byarrucharb[iunum]=byarrucharb[iunum+1];
					isarruattrb[iunum]=isarruattrb[iunum+1];
					iunum++;
				  }
				  iurp2=iclscrstarow*iucola;
				  iupos-=iurp2;
				  iunum-=iurp2;
				  if (iupos<0) {
				    iupos+=iuscreenmax;
				    iunum+=iuscreenmax;
				  }
                  if (iuchangeb>iupos)
                    iuchangeb=iupos;
                  if (iuchangee<iunum)
                    iuchangee=iunum;
	              continue;
                }
                case 81:
	              iclinsert=1;
	              continue;
                case 82:
	              iclinsert=0;
	              continue;
                case 83:
	              if(iclscrstarow==iclwraprow)
	                continue;
	              if (--iucursorrow<0) {
	                iucursorrow+=iclbufrow;
	              }
	              iclscrstarow--;
	              if(iclscrstarow<0)
	                iclscrstarow+=iclbufrow;
                  iuchangeb=0;
                  iuchangee=24*iucola;
	              continue;
                case 84: {
                  int iupos=iclscrstarow-iclwraprow;
                  if (iupos<0)
                    iupos+=iclbufrow;
                  if (iupos>=iclscrendrow)
                    continue;
                  iucursorrow++;
                  if (iucursorrow==iclbufrow)
                    iucursorrow=0;
                  iclscrstarow++;
                  if (iclscrstarow==iclbufrow)
                    iclscrstarow=0;
                  iuchangeb=0;
                  iuchangee=24*iucola;
	              continue;
                }
                case 85: {
                  iucursorcol=iumargleft;
				  iucursorrow=iclscrstarow;
                  int iupos=iucursorrow-iclwraprow;
                  if (iupos<0)
                    iupos+=iclbufrow;
                  if (iupos>=iclscrendrow)
                    continue;
                  int iucount=iclscrendrow-iupos;
                  if (iucount>=24)
                    iucount=24;
                  iucursorrow+=iucount;
                  if (iucursorrow>=iclbufrow)
                    iucursorrow-=iclbufrow;
                  iclscrstarow=iucursorrow;
                  iuchangeb=0;
                  iuchangee=24*iucola;
       	          continue;
                }
                case 86: {
                  iucursorcol=iumargleft;
                  iucursorrow=iclscrstarow;
				  int iupos=iucursorrow-iclwraprow;
				  if (iupos<0)
				    iupos+=iclbufrow;
				  if (iupos==0)
				    continue;
				  if (iupos>24)
				    iupos=24;
				  iucursorrow-=iupos;
				  if (iucursorrow<0)
				    iucursorrow+=iclbufrow;
           		  iclscrstarow=iucursorrow;
                  iuchangeb=0;
                  iuchangee=24*iucola;
	              continue;
                }
                case 94:
                  sendresponse(2,0);
	              continue;
                case 96:
                  iclcursorrow=iucursorrow;
                  iclcursorcol=iucursorcol;
                  sendresponse(1,0);
	              continue;
                case 97:
                  iclcursorrow=iucursorrow;
                  iclcursorcol=iucursorcol;
                  sendresponse(0,0);
	              continue;
                case 98:
                  byKeyBoard&=0xfffffffe;
                  continue;
                case 99:
                  byKeyBoard|=1;
                  continue;
                case 100:
                  sendblock(false);
        	      continue;
                case 105: {
                  boolean boolff=true;
	              int iunewcol=iucursorcol;
	              iucursorcol=iumargleft;
	              if (iunewcol>iumargleft) {
	                boolff=false;
	              }
	              if (byarrcltab!=null) {
	                int iurcl4;
	                for(iurcl4=byarrcltab.length;iurcl4>0;iurcl4--) {
	                  if ((byarrcltab[iurcl4-1]&0xff)<=iumargright)
	                    break;
	                }
				    for(int iucl4=0;iucl4<iurcl4;iucl4++) {
	                  if ((byarrcltab[iucl4]&0xff)>=iumargleft) {
	                    int iucl42=iucl4;
		                int iucl41=byarrcltab[iucl4]&0xff;
		                if (iucl41<iunewcol || iunewcol<=iumargleft)
		                  iucursorcol=iucl41;
		                while (iucl42<iurcl4 && (byarrcltab[iucl42]&0xff)<iunewcol)
		                  iucl42++;
		                iucl42--;
		                if (iucl42>iucl4) {
		                  iucursorcol=byarrcltab[iucl42]&0xff;
		                  boolff=false;
		                }
		                break;
	                  }
	                }
                  }
                  if (boolff) {
  	                if(iucursorrow==iclwraprow) {
  	                  iucursorcol=iunewcol;
  	                  continue;
  	                }
  	                if (iclscrstarow==iucursorrow) {
  	                  iclscrstarow--;
                      if (iclscrstarow<0)
                        iclscrstarow+=iclbufrow;
                      iuchangeb=0;
                      iuchangee=24*iucola;
  	                }
                    iucursorrow--;
                    if (iucursorrow<0)
                      iucursorrow+=iclbufrow;
      	          }
      	          continue;
                }
                case 126:
                  sendresponse(3,0);
	              continue;
          }
          break;
        case 3:
          switch (byustream) {
            case 64:
              if (iusaveASCII1==0)
                byclcharas=(byte)0x80;
              iuescASCII=0;
	          continue;
            case 66:
              if (iusaveASCII1==0)
                byclcharas=(byte)0xa0;
              iuescASCII=0;
	          continue;
            case 88:
              if (iusaveASCII1==0)
                byclcharas=(byte)0xc0;
              iuescASCII=0;
	          continue;
            default:
              iusaveASCII1=1;
              if (byustream>=64)
                iuescASCII=0;
	          continue;
          }
        case 4:
          switch (byustream) {
            case 97:
              iusaveASCII1=0;
              iclsaveASCII2=0;
              iuescASCII=5;
	          continue;
            case 100:
              iuescASCII=6;
              continue;
            case 102:
              iuescASCII=7;
              byarrusaveASCII1=new byte[7];
              iusaveASCII1=0;
              continue;
            case 106:
              iuescASCII=9;
              continue;
            case 107:
              iusaveASCII1=-1;
              iuescASCII=10;
              continue;
            case 112:
              iusaveASCII1=-1;
              iuescASCII=11;
              continue;
            case 115:
              iusaveASCII1=-1;
              iuescASCII=12;
              continue;
            case 120:
              iusaveASCII1=-1;
              iuescASCII=16;
              continue;
            case 119:
              iuescASCII=13;
              continue;
            default:
              continue;
          }
        case 5:
          if (byustream>=48 && byustream<=57) {
            iusaveASCII1*=10;
            iusaveASCII1+=byustream-48;
            iclsaveASCII2|=4;
            continue;
          }
          if (byustream==43) {
            if (iclsaveASCII2==0)  
              iclsaveASCII2=1;
            else
              iclsaveASCII2=3;
            continue;
          }
          if (byustream==45) {
            if (iclsaveASCII2==0)  
              iclsaveASCII2=2;
            else
              iclsaveASCII2=3;
            continue;
          }
          switch (byustream) {
            case 67:
            case 99:
	          switch (iclsaveASCII2) {
	            case 4:
			      iucursorcol=iusaveASCII1;
			      break;
	            case 5:
			      iucursorcol+=iusaveASCII1;
				  break;
	            case 6:
			      iucursorcol-=iusaveASCII1;
				  break;
			  }
	          if (iclsaveASCII2==4) {
	            if (iucursorcol>=iucola)
		          iucursorcol=iucola-1;
	            break;
			  }
	          while(iucursorcol>=iucola) {
		        iucursorcol-=iucola;
		        iucursorrow++;
		        if (iucursorrow>=iclbufrow)
		          iucursorrow=0;
			    int iurelrow=iucursorrow-iclwraprow;
			    if (iurelrow<0)
			      iurelrow+=iclbufrow;
			    while (iurelrow>iclbufrow-24) {
                  int iurrow1=iclwraprow;
                  iclwraprow++;
                  if (iclwraprow>=iclbufrow)
                    iclwraprow=0;
                  if (iclscrstarow==iurrow1) {
                    iclscrstarow=iclwraprow;
                    iuchangeb=0;
                    iuchangee=24*iucola;
                  }
                  iurrow1*=iucola;
                  int iuaimax=iurrow1+iucola;
                  do {
                    byarrucharb[iurrow1]=0;
                    isarruattrb[iurrow1]=0;
                  } while(++iurrow1<iuaimax);
                  iurelrow--;
			    }
			    iurelrow=iucursorrow-iclscrstarow;
			    if (iurelrow<0)
			      iurelrow+=iclbufrow;
			    while (iurelrow>=24) {
                  iclscrstarow++;
                  if (iclscrstarow>=iclbufrow)
                    iclscrstarow=0;
                  iuchangeb=0;
  			      iuchangee=24*iucola;
  			      iurelrow--;
			    }
			    iurelrow=iucursorrow-iclwraprow;
			    if (iurelrow<0)
			      iurelrow+=iclbufrow;
			    if (iclscrendrow<iurelrow)
			      iclscrendrow=iurelrow;
      	      }
    	      while (iucursorcol<0) {
    	        iucursorcol+=iucola;
    	        int iurelrow=iucursorrow-iclwraprow;
                if (iurelrow<0)
                  iurelrow+=iclbufrow;
                iurelrow--;
                if (iurelrow>=iclbufrow)
                  iurelrow=iclbufrow-1;
				iucursorrow=iclwraprow+iurelrow;
                if (iucursorrow>=iclbufrow)
                  iucursorrow-=iclbufrow;
                int iustarow=iclscrstarow-iclwraprow;
                if (iustarow<0)
                  iustarow+=iclbufrow;
                if (iurelrow<iustarow) {
                  iclscrstarow=iucursorrow;
                  iuchangeb=0;
                  iuchangee=24*iucola;
                } else if (iurelrow>iustarow+23) {
				  iclscrstarow=iucursorrow-23;
                  if (iclscrstarow<0)
                    iclscrstarow+=iclbufrow;
                  iuchangeb=0;
                  iuchangee=24*iucola;
    	        }
    	      }
    	      break;
            case 82:
            case 114: {
              int iupos=iucursorrow-iclwraprow;
              if (iupos<0)
                iupos+=iclbufrow;
              switch (iclsaveASCII2) {
                case 4:
	              break;
                case 5:
                  iusaveASCII1+=iupos;
	              break;
                case 6:
	              iusaveASCII1=iupos-iusaveASCII1;
	              if (iusaveASCII1<0)
	                iusaveASCII1=0;
	              break;
                default:
                  iusaveASCII1=0;
	              break;
              }
              if (iusaveASCII1>=iclbufrow)
                iusaveASCII1=iclbufrow-1;
              iucursorrow=iclwraprow+iusaveASCII1;
              if (iucursorrow>=iclbufrow)
                iucursorrow-=iclbufrow;
              iupos=iclscrstarow-iclwraprow;
              if (iupos<0)
                iupos+=iclbufrow;
              if (iusaveASCII1<iupos) {
                iclscrstarow=iucursorrow;
                iuchangeb=0;
                iuchangee=24*iucola;
              } else if (iusaveASCII1>iupos+23) {
                iclscrstarow=iucursorrow-23;
                if (iclscrstarow<0)
                  iclscrstarow+=iclbufrow;
                iuchangeb=0;
                iuchangee=24*iucola;
              }
              break;
            }
            case 89:
            case 121: {
              int iupos=iucursorrow-iclscrstarow;
              if (iupos<0)
                iupos+=iclbufrow;
              switch (iclsaveASCII2) {
                case 4:
	              break;
                case 5:
                  iusaveASCII1+=iupos;
	              break;
                case 6:
	              iusaveASCII1=iupos-iusaveASCII1;
	              if (iusaveASCII1<0)
	                iusaveASCII1=0;
	              break;
                default:
                  iusaveASCII1=0;
	              break;
              }
              if (iusaveASCII1>=24)
                iusaveASCII1=23;
              iusaveASCII1+=iclscrstarow;
              if (iusaveASCII1>=iclbufrow)
                iusaveASCII1-=iclbufrow;
              iucursorrow=iusaveASCII1;
              break;
            }
          }
          if (byustream>=96) {
            iusaveASCII1=0;
            iclsaveASCII2=0;
            continue;
          }
          iuescASCII=0;
          continue;
        case 6: {
          if (byustream=='s')
            continue;
          iuescASCII=0;
          if (byustream<64 || byustream>79)
            continue;
          int iupos=iucursorcol;
          if (iupos>=iucola)
            iupos=iucola-1;
          iupos+=iucursorrow*iucola;
          isarruattrb[iupos]&=0xffe0;
          isarruattrb[iupos]|=0x10|(byustream&0xf);
          iupos/=iucola;
	      iupos-=iclscrstarow;
	      iupos*=iucola;
	      if (iupos<0)
	        iupos+=iuscreenmax;
	      if (iupos>=iuscreenmax)
	        iupos-=iuscreenmax;
          if (iuchangeb>iupos)
            iuchangeb=iupos;
	      iupos+=iucola;
	      if (iuchangee<iupos)
	        iuchangee=iupos;
          continue;
        }
        case 7: {
          if (byustream>=48 && byustream<=57) {
            iusaveASCII1*=10;
            iusaveASCII1+=byustream-48;
            byarrusaveASCII1[0]|=2;
            continue;
          }
          if (byustream==45) {
            if (byarrusaveASCII1[0]!=0)
              iuescASCII=0;
            else
              byarrusaveASCII1[0]=1;
            continue;
          }
	      byte byu1=byarrusaveASCII1[0];
	      if (byu1==0) {
	        iuescASCII=0;
	        continue;
	      }
	      if ((byu1&1)!=0)
	        iusaveASCII1*=-1;
	      switch (byustream) {
	        case 65:
	        case 97:
	          byarrusaveASCII1[1]=(byte)iusaveASCII1;
	          break;
	        case 68:
	        case 100:
	          byarrusaveASCII1[3]=(byte)(iusaveASCII1>>8);
	          byarrusaveASCII1[4]=(byte)(iusaveASCII1);
	          break;
	        case 75:
	        case 107:
	          byarrusaveASCII1[2]=(byte)iusaveASCII1;
	          break;
	        case 76:
	        case 108:
	          byarrusaveASCII1[5]=(byte)(iusaveASCII1>>8);
	          byarrusaveASCII1[6]=(byte)(iusaveASCII1);
	          break;
	      }
	      if (byustream>=96) {
	        iusaveASCII1=0;
	        byarrusaveASCII1[0]=0;
	        continue;
	      }
	      int isw1=byarrusaveASCII1[1];
	      int isw2=byarrusaveASCII1[2];
	      int isw3=byarrusaveASCII1[3]<<8 | (byarrusaveASCII1[4]&0xff);
	      int isw4=byarrusaveASCII1[5]<<8 | (byarrusaveASCII1[6]&0xff);
	      if (isw4<0) {
	        iuescASCII=0;
	        continue;
	      }
	      int iutotal=isw3;
	      if (iutotal<0)
	        iutotal=0;
	      iutotal+=isw4;
	      byarrusaveASCII1=new byte[6+iutotal];
	      byarrusaveASCII1[0]=(byte)(isw1);
	      byarrusaveASCII1[1]=(byte)(isw2);
	      byarrusaveASCII1[2]=(byte)(isw3>>8);
	      byarrusaveASCII1[3]=(byte)(isw3);
	      byarrusaveASCII1[4]=(byte)(isw4>>8);
	      byarrusaveASCII1[5]=(byte)(isw4);
	      if (iutotal>0) {
	        iusaveASCII1=6;
	        iuescASCII=8;
	      } else {
	        iuescASCII=0;
	      }
	      continue;
        }
        case 8: {
	      byarrusaveASCII1[iusaveASCII1++]=byustream;
	      if (iusaveASCII1<byarrusaveASCII1.length) {
	        continue;
	      } else {
	        iuescASCII=0;
	      }
	      int iukey=byarrusaveASCII1[1]-1;
	      if (iukey>=0 && iukey<=7) {
	        imrc_udk_att[iukey]=byarrusaveASCII1[0];
	        darrudkstr[iukey]=null;
	        darrudklab[iukey]=null;
	        int iulablen=(byarrusaveASCII1[2]<<8)|(byarrusaveASCII1[3]&0xff);
	        int iustrlen=(byarrusaveASCII1[4]<<8)|(byarrusaveASCII1[5]&0xff);
			int iurp2=6;
	        if (iulablen>0) {
	          darrudklab[iukey]=new byte[iulablen];
	          int iufn=0;
	          do {
	            darrudklab[iukey][iufn++]=byarrusaveASCII1[iurp2++];
	          } while (iufn<iulablen);
	        }
	        if (iustrlen>0){
	          darrudkstr[iukey]=new byte[iustrlen];
	          int iufn=0;
	          do {
	            darrudkstr[iukey][iufn++]=byarrusaveASCII1[iurp2++];
	          } while (iufn<iustrlen);
	        }
            if(!bonoShowMenu)
              bochangemenu=true;
	      }
          continue;
        }
        case 9:
          iuescASCII=0;
          switch (byustream) {
            case 64:
              if (bonoShowMenu)
                continue;
              bonoShowMenu=true;
              bochangemenu=true;
              continue;
            case 66:
              for(int iufn=0;iufn<8;iufn++) {
                if (imrc_udk_att[iufn]<0)
                  imrc_udk_att[iufn]=0;
              }
              if (!bonoShowMenu)
              	continue;
              bonoShowMenu=false;
              bochangemenu=true;
              continue;
          }
          continue;
        case 10:
          if (byustream>=48 && byustream<=49) {
            if (iusaveASCII1<0)
              iusaveASCII1=byustream-48;
            else
              iusaveASCII1=2;
            continue;
          }
          switch (byustream) {
            case 65:
            case 97:
              if (iusaveASCII1==0)
                bosendCRLF=false;
              if (iusaveASCII1==1)
                bosendCRLF=true;
              break;
            case 66:
            case 98:
              if (iusaveASCII1==0)
                boclblock=false;
              if (iusaveASCII1==1)
                boclblock=true;
              break;
            case 73:
            case 105:
              if (iusaveASCII1==0) {
		        System.out.println("Selected Data Byte = 7 Data Bits");
		      }
              break;
            case 76:
            case 108:
              if (iusaveASCII1==0)
                bolocalecho=false;
              if (iusaveASCII1==1)
                bolocalecho=true;
              break;
            case 77:
            case 109:
              if (iusaveASCII1==0)
                boclMAM=false;
              if (iusaveASCII1==1)
                boclMAM=true;
              break;
            case 92:
              if (iusaveASCII1!=1)
                  break;
              System.out.println("Select EM220 mode from HP mode");
	          return null;
          }
          if (byustream>=96) {
            iusaveASCII1=-1;
            continue;
          }
          iuescASCII=0;
          continue;
        case 11:
          if (byustream>=48 && byustream<=57) {
            if (iusaveASCII1<0)
              iusaveASCII1=byustream;
            else
              iusaveASCII1=256;
            continue;
          }
          iuescASCII=0;
          if (iusaveASCII1!=52 && iusaveASCII1!=54)
            continue;
          switch (byustream) {
            case 94:
              sendresponse(7,iusaveASCII1);
              continue;
          }
          continue;
        case 12:
          if (byustream>=48 && byustream<=49) {
            if (iusaveASCII1<0)
              iusaveASCII1=byustream-48;
            else
              iusaveASCII1=2;
            continue;
          }
          switch (byustream) {
            case 65:
            case 97:
              if (iusaveASCII1==0)
                boXmitFnctn=false;
              if (iusaveASCII1==1)
                boXmitFnctn=true;
              break;
            case 66:
            case 98:
              if (iusaveASCII1==0)
                boclSPOW=false;
              if (iusaveASCII1==1)
                boclSPOW=true;
              break;
            case 67:
            case 99:
              if (iusaveASCII1==0)
                boInhEolWrp=false;
              if (iusaveASCII1==1)
                boInhEolWrp=true;
              break;
            case 68:
            case 100:
              if (iusaveASCII1==0)
                boclpage=false;
              if (iusaveASCII1==1)
                boclpage=true;
              break;
            case 71:
            case 103:
              if (iusaveASCII1==0)
                boclInhHndShk=false;
              if (iusaveASCII1==1)
                boclInhHndShk=true;
              break;
            case 72:
            case 104:
              if (iusaveASCII1==0)
                boclInhDC2=false;
              if (iusaveASCII1==1)
                boclInhDC2=true;
              break;
          }
          if (byustream>=96) {
            iusaveASCII1=-1;
            continue;
          }
          iuescASCII=0;
          continue;
        case 13:
          if (byustream==54)
            iuescASCII=14;
          else
            iuescASCII=0;
          continue;
        case 14:
          if (byustream=='f') {
            iusaveASCII1=0;
            iuescASCII=15;
          } else
            iuescASCII=0;
          continue;
        case 15:
          if (byustream>=48 && byustream<=57) {
            iusaveASCII1*=10;
            iusaveASCII1+=byustream-48;
            continue;
          }
          if (byustream!='X') {
            iuescASCII=0;
            continue;
          }
	      iuescASCII=0;
	      if (!(iusaveASCII1==80 || iusaveASCII1==132))
	        continue;
          iclwraprow=0;
          iclscrendrow=0;
          iclscrstarow=0;
          iucursorrow=0;
          iucursorcol=0;
          if (iucola!=iusaveASCII1) {
            icola=iusaveASCII1;
	        iucola=icola;
	        if (iucola==80)
	          iclbufrow=272;
            else
	          iclbufrow=154;
	        iuscreenmax=iclbufrow*iucola;
            byarrucharb=new byte[iuscreenmax];
            isarruattrb=new short[iuscreenmax];
            strcharb=byarrucharb;
            strattrb=isarruattrb;
            iarrayret[0]|=1;
          } else {
            for(int iupos=0;iupos<iuscreenmax;iupos++) {
              byarrucharb[iupos]=0;
              isarruattrb[iupos]=0;
            }
          }
          iclmargleft=0;
          iumargleft=0;
          iclmargright=iucola;
          iumargright=iucola;
          iuchangeb=0;
          iuchangee=24*iucola;
          continue;
        case 16:
          if (byustream>=48 && byustream<=49) {
            if (iusaveASCII1<0)
              iusaveASCII1=byustream-48;
            else
              iusaveASCII1=2;
            continue;
          }
          switch (byustream) {
            case 67:
            case 99:
              if (iusaveASCII1==0)
                boclSCP=false;
              if (iusaveASCII1==1)
                boclSCP=true;
              break;
          }
          if (byustream>=96) {
            iusaveASCII1=-1;
            continue;
          }
          iuescASCII=0;
          continue;
        case 17:
          iuescASCII=0;
          switch (byustream) {
            case 100:
              iusaveASCII1=-1;
              iuescASCII=18;
              break;
            case 115:
              iuescASCII=19;
              break;
            case 121:
              iusaveASCII1=0;
              byarrusaveASCII1=new byte[128];
              iuescASCII=21;
              break;
          }
          continue;
        case 18:
          if (byustream>=48 && byustream<=49) {
            if (iusaveASCII1<0)
              iusaveASCII1=byustream-48;
            else
              iusaveASCII1=2;
            continue;
          }
          if (byustream>=96) {
            iusaveASCII1=-1;
            continue;
          }
          iuescASCII=0;
          continue;
        case 19:
          if (byustream>=48 && byustream<=57)
            continue;
          iuescASCII=0;
          switch (byustream) {
            case 94:
              sendresponse(4,0);
              break;
            case 45:
              iusaveASCII1=-1;
              iuescASCII=20;
              break;
          }
          continue;
        case 20:
          if (byustream>=49 && byustream<=52) {
            if (iusaveASCII1<0)
              iusaveASCII1=byustream-48;
            else
              iusaveASCII1=0;
            continue;
          }
          if (byustream==94) {
            if (iusaveASCII1>=1 && iusaveASCII1<=4)
              sendresponse(5,iusaveASCII1);
          }
          if (byustream>=96) {
            iusaveASCII1=-1;
            continue;
          }
          iuescASCII=0;
          continue;
        case 21: {
          if (byustream>=48 && byustream<=57) {
          	iusaveASCII1*=10;
          	iusaveASCII1+=byustream-48;
          	continue;
          }
          switch (byustream) {
            case 94:
              sendresponse(6,0);
              break;
            case 100:
              if (iusaveASCII1!=3)
                iusaveASCII1=4;
              byarrusaveASCII1[2]=(byte)(iusaveASCII1-4);
              break;
            case 104:
              if (iusaveASCII1==0)
                iusaveASCII1=14;
              if (iusaveASCII1>8)
                iusaveASCII1=14;
              byarrusaveASCII1[1]=(byte)(iusaveASCII1-14);
              break;
            case 108:
              if (iusaveASCII1<1 || iusaveASCII1>3)
                iusaveASCII1=0;
              byarrusaveASCII1[5]=(byte)(iusaveASCII1);
              break;
            case 101:
              if (iusaveASCII1!=1)
                iusaveASCII1=0;
              byarrusaveASCII1[4]=(byte)(iusaveASCII1);
              break;
            case 116:
              if (iusaveASCII1!=1)
                iusaveASCII1=0;
              byarrusaveASCII1[3]=(byte)(iusaveASCII1);
              break;
            case 119:
              if (iusaveASCII1==0)
              	iusaveASCII1=8;
              if (iusaveASCII1>8)
              	iusaveASCII1=8;
              byarrusaveASCII1[0]=(byte)(iusaveASCII1-8);
              break;
            case 110:
              if (iusaveASCII1<=32)
                iusaveASCII1=33;
              if (iusaveASCII1>=127)
                iusaveASCII1=33;
              byarrusaveASCII1[6]=(byte)(iusaveASCII1);
              break;
          }
          if (byustream==94 || (byustream&0xff)>=96)
            continue;
          int iubase=512;
          if (byarrusaveASCII1[2]!=0)
            iubase=256;
          switch(byarrusaveASCII1[5]) {
            case 0:
              if (byarrusaveASCII1[4]!=0) {
    	        for(int iurp1=33+iubase;iurp1<127+iubase;iurp1++)
                  charrclchar[iurp1]=(char)0x4e00;
              }
              break;
            case 1:
              for(int iurp1=33+iubase;iurp1<127+iubase;iurp1++)
                charrclchar[iurp1]=(char)iubase;
  	          break;
            case 2:
              build_charset_roman(iubase);
              break;
            case 3:
              build_charset_line(iubase);
              break;
          }
          if (byustream!=33) {
            compress_charset();
            iuescASCII=0;
            continue;
          }
          iusaveASCII1=7;
          iuescASCII=22;
          break;
        }
        case 22: {
          if (byustream>=48 && byustream<=63) {
           	byarrusaveASCII1[iusaveASCII1++]=byustream;
          	continue;
          }
          char[] carrnew=strspecialchar;
          int iuzwurp=carrnew.length;
          int iuzwurp2=iuzwurp+9;
		  char[] carrripu1=new char[iuzwurp2];
          for(int iucopy=0;iucopy<iuzwurp;iucopy++)
            carrripu1[iucopy]=carrnew[iucopy];
          carrripu1[iuzwurp++]=(char)0x90e;
		  boolean boolff=false;
		  int iubits=0;
		  int iunum=0;
		  int iusw1=7;
		  // Pack the received nibble pairs into 9-bit pattern rows
		  while (iusw1<iusaveASCII1 || boolff) {
		    if (!boolff) {
		      iunum=(byarrusaveASCII1[iusw1++]&0xf)<<4;
		      boolff=true;
		      continue;
			}
			if (iusw1<iusaveASCII1)
		      iunum|=(byarrusaveASCII1[iusw1++]&0xf);
		    boolff=false;
			if (iuzwurp<iuzwurp2) {
			  iunum <<= 1;
			  if (byarrusaveASCII1[3]==0)
				iunum&=0xfe;
			  else if ((iunum&2)!=0)
				iunum |= 1;
			  iubits+=9;
			  int isw1;
			  if (iubits<=16)
			    isw1=iunum << (16-iubits);
			  else
			    isw1=iunum >> (iubits-16);
			  carrripu1[iuzwurp] |= isw1;
			  if (iubits>=16) {
				iuzwurp++;
				iubits-=16;
				if (iubits>0 && iuzwurp<iuzwurp2)
				  carrripu1[iuzwurp] |= iunum << (16-iubits);
			  }
			}
		  }
		  iuzwurp=512;
		  if (byarrusaveASCII1[2]!=0)
		    iuzwurp=256;
		  iuzwurp+=byarrusaveASCII1[6];
          byarrusaveASCII1[6]++;
          strspecialchar=carrripu1;
          charrclchar[iuzwurp]=(char)ispecchend;
          ispecchend++;
          iarrayret[0]|=2;
          if (byustream!=33) {
            System.out.println("found end of character definition / iurp = "+iurp);
          	compress_charset();
          	iuescASCII=0;
          	continue;
          }
          iusaveASCII1=7;
          break;
        }
        }
      } else {
        switch (byustream) {
          case 7:
            iarrayret[1]+=1;
            break;
          case 18:
            break;
          case 0:
            break;
          case 1:
            break;
          case 2:
            break;
          case 127:
            break;
          case 8:
            if (--iucursorcol<0)
              iucursorcol=0;
            break;
          case 13:
            iucursorcol=iumargleft;
            break;
          case 27:
            iuescASCII=2;
            break;
          case 9: {
            boolean boolff=true;
            int iunewcol=iumargleft;
            if (byarrcltab!=null) {
              int iurcl4;
              for(iurcl4=byarrcltab.length;iurcl4>0;) {
                if ((byarrcltab[iurcl4-1]&0xff)>=iumargright)
                  iurcl4--;
                else
                  break;
              }
              int iucl4=iucursorcol;
              if (iucl4>iucola-1)
                iucl4=iucola-1;
              if (iucl4<iumargleft)
                iucl4=iumargleft;
              if (iurcl4>0) {
                if (iucl4<(byarrcltab[iurcl4-1]&0xff)) {
                  while (iurcl4>0 && iucl4<(byarrcltab[iurcl4-1]&0xff))
                    iurcl4--;
                  iunewcol=byarrcltab[iurcl4]&0xff;
                  boolff=false;
                }
              }
            }
            if (boolff) {
              iucursorrow++;
              if (iucursorrow>=iclbufrow)
                iucursorrow=0;
			  int iurelrow=iucursorrow-iclwraprow;
			  if (iurelrow<0)
			    iurelrow+=iclbufrow;
			  while (iurelrow>iclbufrow-24) {
                int iurrow1=iclwraprow;
                iclwraprow++;
                if (iclwraprow>=iclbufrow)
                  iclwraprow=0;
                if (iclscrstarow==iurrow1) {
                  iclscrstarow=iclwraprow;
                  iuchangeb=0;
                  iuchangee=24*iucola;
                }
                iurrow1*=iucola;
                int iuaimax=iurrow1+iucola;
                do {
                  byarrucharb[iurrow1]=0;
                  isarruattrb[iurrow1]=0;
                } while(++iurrow1<iuaimax);
                iurelrow--;
			  }
			  iurelrow=iucursorrow-iclscrstarow;
			  if (iurelrow<0)
			    iurelrow+=iclbufrow;
			  while (iurelrow>=24) {
		        iclscrstarow++;
		        if (iclscrstarow>=iclbufrow)
		          iclscrstarow=0;
                iuchangeb=0;
				iuchangee=24*iucola;
				iurelrow--;
			  }
			  iurelrow=iucursorrow-iclwraprow;
			  if (iurelrow<0)
			    iurelrow+=iclbufrow;
			  if (iclscrendrow<iurelrow)
			    iclscrendrow=iurelrow;
            }
            iucursorcol=iunewcol;
            break;
          }
          case 10:
          case 11:
          case 12: {
            iucursorrow++;
            if (iucursorrow>=iclbufrow)
              iucursorrow=0;
            int iurelrow=iucursorrow-iclwraprow;
            if (iurelrow<0)
              iurelrow+=iclbufrow;
            while (iurelrow>iclbufrow-24) {
              int iurrow1=iclwraprow;
              iclwraprow++;
              if (iclwraprow>=iclbufrow)
                iclwraprow=0;
              if (iclscrstarow==iurrow1) {
                iclscrstarow=iclwraprow;
                iuchangeb=0;
                iuchangee=24*iucola;
              }
              iurrow1*=iucola;
              int iuaimax=iurrow1+iucola;
              do {
                byarrucharb[iurrow1]=0;
                isarruattrb[iurrow1]=0;
              } while(++iurrow1<iuaimax);
              iurelrow--;
            }
            iurelrow=iucursorrow-iclscrstarow;
            if (iurelrow<0)
              iurelrow+=iclbufrow;
            while (iurelrow>=24) {
              iclscrstarow++;
              if (iclscrstarow>=iclbufrow)
                iclscrstarow=0;
              iuchangeb=0;
              iuchangee=24*iucola;
              iurelrow--;
            }
            iurelrow=iucursorrow-iclwraprow;
            if (iurelrow<0)
              iurelrow+=iclbufrow;
            if (iclscrendrow<iurelrow)
              iclscrendrow=iurelrow;
            break;
          }
          case 14: {
            int iupos=iucursorcol;
            if (iupos>=iucola)
              iupos=iucola-1;
            iupos+=iucursorrow*iucola;
            isarruattrb[iupos]&=0xff1f;
            isarruattrb[iupos]|=byclcharas;
            iupos/=iucola;
            iupos-=(iclscrstarow-iclwraprow);
            iupos*=iucola;
			if (iupos<0)
			  iupos+=iuscreenmax;
			if (iupos>=iuscreenmax)
			  iupos-=iuscreenmax;
            if (iuchangeb>iupos)
              iuchangeb=iupos;
			iupos+=iucola;
			if (iuchangee<iupos)
			  iuchangee=iupos;
            break;
          }
          case 15: {
            int iupos=iucursorcol;
            if (iupos>=iucola)
              iupos=iucola-1;
            iupos+=iucursorrow*iucola;
            isarruattrb[iupos]&=0xff1f;
            isarruattrb[iupos]|=0x80;
            iupos/=iucola;
            iupos-=(iclscrstarow-iclwraprow);
            iupos*=iucola;
			if (iupos<0)
			  iupos+=iuscreenmax;
			if (iupos>=iuscreenmax)
			  iupos-=iuscreenmax;
            if (iuchangeb>iupos)
              iuchangeb=iupos;
			iupos+=iucola;
			if (iuchangee<iupos)
			  iuchangee=iupos;
            break;
          }
          case 17:
            iclhandshake|=1;
            if(boclInhDC2)
              iclhandshake|=2;
            if (iclblsend==0)
              break;
            if (iclhandshake==1) {
              if (itcpsend==0)
                strtcpsend=new byte[2048];
              strtcpsend[itcpsend++]=18;
              if (!boclpage) {
                strtcpsend[itcpsend++]=13;
                if (bosendCRLF)
                  strtcpsend[itcpsend++]=10;
              }
              iclhandshake=2;
              break;
            }
            try {
              dsout.write(byarrclblsend,0,iclblsend);
            } catch (IOException e) {
              System.err.println(e);
            }
            iclblsend=0;
            byarrclblsend=null;
            iclhandshake=0;
            byKeyBoard&=0xfffffffe;
            break;
          default: {
            int iupos=iucursorrow*iucola+iucursorcol;
	        if(iclinsert!=0) {
		      int iuxurp1=iupos;
		      int iuxurp3=iucursorrow;
		      int iuxurp2=iuxurp3*iucola+iumargright;
		      if (iuxurp2<=iuxurp1)
			    iuxurp2=(iuxurp3+1)*iucola;
		      int iuaimax;
		      // Find the end of the text to shift right
		      while (true) {
			    iuaimax=iuxurp1;
			    if (byarrucharb[iuxurp1]==0)
			      break;
			    if (++iuxurp1<iuxurp2)
				  continue;
			    if (iclinsert!=2)
			      break;
			    iuxurp3++;
			    if(iuxurp3>=iclbufrow)
				  iuxurp3=0;
			    if (iuxurp3==iclwraprow)
				  break;
			    iuxurp1=iuxurp3*iucola+iumargleft;
			    iuxurp2=iuxurp1-iumargleft+iumargright;
		      }
		      int iuchangeend=iuaimax+1;
		      while (iuaimax!=iupos) {
			    int iurow=iuaimax/iucola;
			    int iucol=iuaimax-iurow*iucola;
			    if (iucol==iumargleft || iucol==0) {
				  if (--iurow<0)
				    iurow+=iclbufrow;
				  iucol=iumargright;
			    }
			    int iusource=iurow*iucola+iucol-1;
			    byarrucharb[iuaimax]=byarrucharb[iusource];
			    isarruattrb[iuaimax]=isarruattrb[iusource];
			    iuaimax=iusource;
		      }
		      iuchangeend-=iclscrstarow*iucola;
		      if (iuchangeend<0)
			    iuchangeend+=iuscreenmax;
		      if (iuchangeend>24*iucola)
			    iuchangeend=24*iucola;
              if (iuchangee<iuchangeend)
                iuchangee=iuchangeend;
	        }
            byarrucharb[iupos]=byustream;
            iupos-=(iclscrstarow*iucola);
	        if (iupos<0)
	          iupos+=iuscreenmax;
	        if (iupos>=iuscreenmax)
              iupos-=iuscreenmax;
            if (iuchangeb>iupos)
              iuchangeb=iupos;
	        iupos++;
	        if (iuchangee<iupos)
	          iuchangee=iupos;
            iucursorcol++;
            if (iucursorcol>=iumargright) {
              if (boInhEolWrp) {
                iucursorcol=iumargright-1;
                break;
              }
              iucursorrow++;
              if (iucursorrow>=iclbufrow)
                iucursorrow=0;
			  int iurelrow=iucursorrow-iclwraprow;
			  if (iurelrow<0)
			    iurelrow+=iclbufrow;
			  while (iurelrow>iclbufrow-24) {
                int iurrow1=iclwraprow;
                iclwraprow++;
                if (iclwraprow>=iclbufrow)
                  iclwraprow=0;
                if (iclscrstarow==iurrow1) {
                  iclscrstarow=iclwraprow;
                  iuchangeb=0;
                  iuchangee=24*iucola;
                }
                iurrow1*=iucola;
                int iuaimax=iurrow1+iucola;
                do {
                  byarrucharb[iurrow1]=0;
                  isarruattrb[iurrow1]=0;
                } while(++iurrow1<iuaimax);
                iurelrow--;
			  }
			  iurelrow=iucursorrow-iclscrstarow;
			  if (iurelrow<0)
			    iurelrow+=iclbufrow;
			  while (iurelrow>=24) {
		        iclscrstarow++;
		        if (iclscrstarow>=iclbufrow)
		          iclscrstarow=0;
                iuchangeb=0;
  			    iuchangee=24*iucola;
  			    iurelrow--;
			  }
			  iurelrow=iucursorrow-iclwraprow;
			  if (iurelrow<0)
			    iurelrow+=iclbufrow;
			  if (iclscrendrow<iurelrow)
			    iclscrendrow=iurelrow;
              iucursorcol=iumargleft;
      	    }
      	    break;
	      }
	    }
	  }
	}
	if(itcpsend>0) {
      try {
        dsout.write(strtcpsend,0,itcpsend);
      } catch (IOException e) {
        System.err.println(e);
      }
      itcpsend=0;
      strtcpsend=null;
	}
	int iuposcursor=iucursorcol;
	if (iuposcursor>iucola-1)
	  iuposcursor=iucola-1;
    iuposcursor+=(iucursorrow-iclscrstarow)*iucola;
    if (iuposcursor<0)
      iuposcursor+=iuscreenmax;
    if (iuposcursor>=iuscreenmax)
      iuposcursor-=iuscreenmax;
    if (!bonoShowMenu) {
      if(iucursorrow!=iusavecursorrow || iucursorcol!=iusavecursorcol)
        bochangemenu=true;
    }
    if (bochangemenu) {
      int iunum=24*iucola;
      if (iuchangeb>iunum)
        iuchangeb=iunum;
      iunum+=2*iucola;
      if (iuchangee<iunum)
        iuchangee=iunum;
    }
    iarrayret[2]=iuchangeb;
    iarrayret[3]=iuchangee;
    icursora=iuposcursor;
    iarrayret[4]=icursora;
    iarrayret[5]=iseccur;
    ichangeb=26*iucola;
    ichangee=0;
    iclcursorrow=iucursorrow;
    iclcursorcol=iucursorcol;
    iclescASCII=iuescASCII;
    iclsaveASCII1=iusaveASCII1;
	byarrclsaveASCII1=byarrusaveASCII1;
	if (!m_bConnEstabl) {
      m_bConnEstabl=true;
      iarrayret[0]=1;
      iarrayret[9]=-1;
	}
	return iarrayret;
  }



  public synchronized int[] keyhandle(int ipkey,int ipmod,int ipprev) {
    if((byKeyBoard&1)!=0 && ipkey!=4096) {
      int[] iarrayret=new int[21];
      iarrayret[1]=1;
      iarrayret[2]=26*icola;
      iarrayret[4]=icursora;
      iarrayret[5]=iseccur;
      return iarrayret;
    }
    byte[] byrlsend=new byte[16];
    byrlsend[0]=0x1b;
    int iulen=1;
    boolean boff=true;
    boolean bofffct1=bolocalecho;
    int iufkey=0;
    // Translate the so called "keycodes" of the 700 family to the virtual
    // meanings according to the constants
    if (ipkey==1016)
      ipkey=4176;
    else if (ipkey==1017)
      ipkey=4177;
    else if (ipkey==1018)
      ipkey=4178;
    else if (ipkey==1019)
      ipkey=4182;
    if((ipkey>=32 && ipkey<=126)||(ipkey>=128 && ipkey<=255)) {
      int iscp=ipkey;
      if(iscp>=128) {
        for(int iuwurp=161;;) {
          if (iscp==charrclchar[iuwurp]) {
            iscp=iuwurp;
            break;
          }
          iuwurp++;
          if (iuwurp==255)
            break;
        }
      }
      byrlsend[0]=(byte)iscp;
    } else if ((ipmod&2)!=0 && ipkey<32) {
      byrlsend[0]=(byte)ipkey;
    } else if (ipkey==10 || ipkey==13 || ipkey==65293) {
      byrlsend[0]=(byte)0x0d;
      if(bosendCRLF) {
        byrlsend[iulen++]=0x0a;
      }
    } else if (ipkey==8) {
      byrlsend[0]=(byte)8;
    } else if (ipkey==9 || ipkey==65289) {
      if ((ipmod&1)==0) {
        byrlsend[0]=(byte)9;
      } else {
        byrlsend[iulen++]=(byte)0x69;
      }
    } else if (ipkey==127) {
      byrlsend[iulen++]=(byte)0x50;
      iufkey=1;
    } else if (ipkey==1002) {
      byrlsend[iulen++]=(byte)0x56;
      iufkey=1;
    } else if (ipkey==1003) {
      byrlsend[iulen++]=(byte)0x55;
      iufkey=1;
    } else if (ipkey==1004) {
      byrlsend[iulen++]=0x41;
      iufkey=1;
    } else if (ipkey==1005) {
      byrlsend[iulen++]=0x42;
      iufkey=1;
    } else if (ipkey==1006) {
      byrlsend[iulen++]=0x44;
      iufkey=1;
    } else if (ipkey==1007) {
      byrlsend[iulen++]=0x43;
      iufkey=1;
    } else if (ipkey>=1008 && ipkey<=1015) { // F1 - F8
      return m_send_f_key(ipkey-1008);
    } else if (ipkey==4176) {
      byrlsend[iulen++]=0x53;
      iufkey=1;
    } else if (ipkey==4177) {
      byrlsend[iulen++]=0x54;
      iufkey=1;
    } else if (ipkey==4180) {
      byrlsend[iulen++]=0x4c;
      iufkey=1;
    } else if (ipkey==4112) {
      byrlsend[iulen++]=0x4b;
      iufkey=1;
    } else if (ipkey==4179) {
      byrlsend[iulen++]=0x4a;
      iufkey=1;
    } else if (ipkey==4181) {
      byrlsend[iulen++]=0x4d;
      iufkey=1;
    } else if (ipkey==4178) {
      bonoShowMenu=!bonoShowMenu;
      int[] iarrayret=new int[21];
      iarrayret[2]=24*icola;
      iarrayret[3]=26*icola;
      iarrayret[4]=icursora;
      iarrayret[5]=iseccur;
      return iarrayret;
    } else if (ipkey==4096) {
      byKeyBoard&=0xfffffffe;
      iulen=0;
    } else if (ipkey==4114 || ipkey==1000) {
      byrlsend[iulen++]=0x68;
      iufkey=1;
    } else if (ipkey==4097 || ipkey==1025) {
      byte byu1=(byte)81;
      if (iclinsert!=0)
        byu1=(byte)82;
      byrlsend[iulen++]=byu1;
      iufkey=1;
    } else if (ipkey==4100 || ipkey==27) {
      bofffct1=false;
    } else if (ipkey==4182) {
      iulen=0;
      int iurelrow=iclcursorrow-iclwraprow;
      if (iurelrow<0)
      	iurelrow+=iclbufrow;
      if (iurelrow>=iclscrendrow)
        byrlsend[iulen++]=30;
      byrlsend[iulen++]=0x0d;
      if(bosendCRLF) {
        byrlsend[iulen++]=0x0a;
      }
      if (boclblock) {
        sendblock(true);
        byrlsend[0]=0x0d;
        iulen=1;
        if (boclpage) {
          byrlsend[0]=(byte)27;
          byrlsend[1]=(byte)70;
          iulen=2;
        }
        iufkey=-1;
        bofffct1=true;
        boff=false;
      }
    } else {
      iulen=0;
    }
    if(iufkey>0) {
      boff=boXmitFnctn;
      bofffct1=!boff;
      if (bolocalecho) {
        bofffct1=true;
      }
    }
    if (boclblock && iufkey>=0) {
      boff=false;
      bofffct1=true;
    }
    if (iulen==0) {
      boff=false;
      bofffct1=false;
    }
    int[] iarrayret;
    if (bofffct1) {
      int iur2=iclesctcp;
      int iurp=iclescASCII;
      int iun=iclsaveASCII1;
      int iur1=iclsaveASCII2;
      byte[] byrd1=byarrclsaveASCII1;
      iclesctcp=-4; // bypasses telnet command parsing for the local echo
      iclescASCII=0;
      iarrayret=procstream(byrlsend,iulen);
      iclesctcp=iur2;
      iclescASCII=iurp;
      iclsaveASCII1=iun;
      iclsaveASCII2=iur1;
      byarrclsaveASCII1=byrd1;
    } else {
      iarrayret=new int[21];
      iarrayret[2]=26*icola;
      iarrayret[4]=icursora;
      iarrayret[5]=iseccur;
    }
    if (boff) {
      try {
      	dsout.write(byrlsend,0,iulen);
      } catch (IOException e) {
      	System.err.println(e);
      }
    }
    return iarrayret;
  }



  private int[] m_send_f_key(int imp_f_key) {
    int[] iarrayret=new int[21];
    iarrayret[0]=0;
    iarrayret[1]=1;
    iarrayret[2]=0;
    iarrayret[3]=0;
    iarrayret[4]=icursora;
    iarrayret[5]=iseccur;
    boolean bol_trans=false;
    int iatt=imrc_udk_att[imp_f_key];
    byte[] byrlsend=darrudkstr[imp_f_key];
    int iulsend=0;
    byte[] byrlsave1=null;
    if (iatt<0)
      return iarrayret;
    if (byrlsend==null) {
      byrlsend=new byte[2];
      byrlsend[0]=0x1b;
      byrlsend[1]=(byte)(0x70+imp_f_key);
    }
    iarrayret[1]=0;
    if (iatt==2) {
      iulsend=byrlsend.length;
      int iulsend2=iulsend+1;
      if (bosendCRLF) {
        iulsend2++;
      }
      byrlsave1=new byte[iulsend2];
      int iulsend3;
      for(iulsend3=0;iulsend3<iulsend;iulsend3++) {
        byrlsave1[iulsend3]=byrlsend[iulsend3];
      }
      byrlsave1[iulsend3++]=0x0d;
      if (bosendCRLF) {
        byrlsave1[iulsend3]=0x0a;
      }
      iulsend=iulsend2;
      byrlsend=byrlsave1;
    }
    if (iatt==2 && !boclInhHndShk && !boclInhDC2) {
      iclblsend=iulsend;
      byarrclblsend=byrlsave1;
      byKeyBoard|=1;
      int iulsend2=1;
      if (!boclpage) {
        iulsend2=2;
        if (bosendCRLF)
          iulsend2=3;
      }
      byrlsend=new byte[iulsend2];
      byrlsend[0]=18;
      if(!boclpage) {
        byrlsend[1]=0x0d;
        if(bosendCRLF) {
          byrlsend[2]=0x0a;
        }
      }
      iclhandshake=2;
      bol_trans=true;
    } else {
      if (iatt==1 || (iatt==2 && (bolocalecho || !boXmitFnctn))) {
        int iur2=iclesctcp;
        int iualter=iclescASCII;
        int iun=iclsaveASCII1;
        int iur1=iclsaveASCII2;
        byte[] byrd1=byarrclsaveASCII1;
        iclesctcp=-4; // bypasses telnet command parsing for the local echo
        iclescASCII=0;
        iarrayret=procstream(byrlsend,byrlsend.length);
        iclesctcp=iur2;
        iclescASCII=iualter;
        iclsaveASCII1=iun;
        iclsaveASCII2=iur1;
        byarrclsaveASCII1=byrd1;
      }
      if (iatt!=1 && (iatt!=0 || boXmitFnctn))
        bol_trans=true;
    }
    if(bol_trans) {
      try {
          dsout.write(byrlsend);
      } catch (Exception eh1) {
        System.err.println(eh1);
      }
    }
    return iarrayret;
  }



  private void sendblock(boolean bophome) {
    int iucola=icola;
    int iucursorcol=iclcursorcol;
    if (iucursorcol>=iucola)
      iucursorcol=iucola-1;
    byte[] byarrucharb=strcharb;
    short[] isarruattrb=strattrb;
    int iusend=iclblsend;
    int iusendblocklen;
    byte[] byarrusend=byarrclblsend;
    if (iusend==0)
      byarrusend=new byte[2048];
    iusendblocklen=byarrusend.length;
    if (iusend+16>iusendblocklen) {
      byte[] byrbuf1=byarrusend;
      iusendblocklen+=2048;
      byarrusend=new byte[iusendblocklen];
      for(int iurp=0;iurp<iusend;iurp++)
        byarrusend[iurp]=byrbuf1[iurp];
    }
	if (boclSCP) {
	  byarrusend[iusend++]=0x1b;
	  byarrusend[iusend++]=0x26;
	  byarrusend[iusend++]=0x61;
	  int iunum=iucursorcol;
	  int iuwurp=2;
	  do {
		byarrusend[iusend+iuwurp]=(byte)((iunum%10)+48);
		iunum/=10;
	  } while (--iuwurp>=0);
	  iusend+=3;
	  byarrusend[iusend++]=0x63;
	  iunum=iclcursorrow-iclwraprow;
	  if (iunum<0)
	    iunum+=iclbufrow;
	  iuwurp=2;
	  do {
		byarrusend[iusend+iuwurp]=(byte)((iunum%10)+48);
		iunum/=10;
	  } while (--iuwurp>=0);
	  iusend+=3;
	  byarrusend[iusend++]=0x52;
	}
    int iubufferaddr=iclwraprow*iucola;
    if (!boclpage || !bophome)
      iubufferaddr=iclcursorrow*iucola;
    if (!bophome)
      iubufferaddr+=iucursorcol;
    int iucountemptyrows=0;
    int iurp;
    while (true) {
      int iuendline=((iubufferaddr/iucola)+1)*iucola;
      iurp=iuendline;
      int iulast;
      // Find the end of the used part of the line
      do {
          iulast=iurp-1;
          if (byarrucharb[iulast]!=0 || isarruattrb[iulast]!=0)
            break;
          iurp=iulast;
      } while (iurp>iubufferaddr);
      if (iubufferaddr>=iurp)
        iucountemptyrows++;
      else {
        while (iucountemptyrows>0) {
          if(iusend+8>iusendblocklen) {
            byte[] byrbuf1=byarrusend;
            iusendblocklen+=2048;
            byarrusend=new byte[iusendblocklen];
            for(int iucopy=0;iucopy<iusend;iucopy++)
                byarrusend[iucopy]=byrbuf1[iucopy];
          }
          byarrusend[iusend++]=0x0d;
          byarrusend[iusend++]=0x0a;
          iucountemptyrows--;
        }
        int iusavecharset=0;
        int iusaveattr=0;
        while (iubufferaddr<iurp) {
          int iufn;
          if(iusend+16>iusendblocklen) {
              byte[] byrbuf1=byarrusend;
              iusendblocklen+=2048;
              byarrusend=new byte[iusendblocklen];
              for(int iucopy=0;iucopy<iusend;iucopy++)
                  byarrusend[iucopy]=byrbuf1[iucopy];
          }
          short isu1=isarruattrb[iubufferaddr];
	        if ((isu1&0x10)!=0) {
    	        iufn=iusaveattr;
    	        iusaveattr=isu1&0xf;
    	        if (iusaveattr!=iufn) {
    	          byarrusend[iusend++]=0x1b;
    	          byarrusend[iusend++]=0x26;
    	          byarrusend[iusend++]=0x64;
    	          byarrusend[iusend++]=(byte)((iusaveattr)+64);
    	        }
	        }
	        if((isu1&0x80)!=0) {
	          iufn=iusavecharset;
	          iusavecharset=(isu1&0x60)>>5;
	          if (iusavecharset!=iufn) {
	            if(iusavecharset==0)
	              byarrusend[iusend++]=0xf;
	            else {
	              byte byu1=(byte)66;
	              if (iusavecharset>1)
	                byu1=(byte)88;
	              byarrusend[iusend++]=0x1b;
	              byarrusend[iusend++]=0x29;
	              byarrusend[iusend++]=byu1;
	              byarrusend[iusend++]=0xe;
	            }
	          }
	        }
	        byte byu1=byarrucharb[iubufferaddr];
            if ((byu1)==0)
              byu1=(byte)32;
            byarrusend[iusend++]=byu1;
            if(byu1==(byte)255)
              byarrusend[iusend++]=byu1;
            iubufferaddr++;
	      }
        byarrusend[iusend++]=0x0d;
        byarrusend[iusend++]=0x0a;
      }
      if (!boclpage) {
        if (iucountemptyrows>0) {
          byarrusend[iusend++]=0x0d;
          byarrusend[iusend++]=0x0a;
        }
        if (!bosendCRLF)
          iusend--;
        break;
      }
      iubufferaddr=iuendline/iucola;
      if (iubufferaddr>=iclbufrow)
        iubufferaddr=0;
      if (iubufferaddr==iclwraprow) {
        byarrusend[iusend++]=30;
        break;
      }
      iubufferaddr*=iucola;
    }
    if (boclInhHndShk || iclhandshake==3) {
      try {
        dsout.write(byarrusend,0,iusend);
      } catch (IOException e) {
        System.err.println(e);
      }
      iclblsend=0;
      byarrclblsend=null;
      iclhandshake=0;
      return;
    }
    iclblsend=iusend;
    byarrclblsend=byarrusend;
	if(boclInhDC2) {
	  iclhandshake=0;
	  return;
	}
	if (iclhandshake!=1) {
	  return;
	}
	byarrusend=new byte[3];
	byarrusend[0]=18;
	byarrusend[1]=0x0d;
	iusend=2;
	if(bosendCRLF) {
	  byarrusend[iusend++]=0x0a;
	}
    try {
       dsout.write(byarrusend,0,iusend);
    } catch (IOException e) {
       System.err.println(e);
    }
    iclhandshake=2;
    return;
  }



  private void sendresponse(int ip1,int ip2) {
    int iusend=iclblsend;
    byte[] byarrusend=byarrclblsend;
    if (iusend==0)
      byarrusend=new byte[2048];
    int iusendblocklen=byarrusend.length;
    if (iusend+16>iusendblocklen) {
      byte[] byrbuf1=byarrusend;
      iusendblocklen+=2048;
      byarrusend=new byte[iusendblocklen];
      for(int iurp=0;iurp<iusend;iurp++)
        byarrusend[iurp]=byrbuf1[iurp];
    }
    switch (ip1) {
	  case 0: // Cursor Position
	  case 1: {
   	    byarrusend[iusend++]=0x1b;
   	    byarrusend[iusend++]=0x26;
   	    byarrusend[iusend++]=0x61;
   	    int iunum=iclcursorcol;
   	    if (iunum>=icola)
   	      iunum=icola-1;
   	    int iuwurp=2;
   	    do {
   		  byarrusend[iusend+iuwurp]=(byte)((iunum%10)+48);
   		  iunum/=10;
   	    } while (--iuwurp>=0);
   	    iusend+=3;
   	    byarrusend[iusend++]=0x63;
   	    iunum=iclcursorrow-iclwraprow;
   	    if(ip1==1)
   	      iunum=iclcursorrow-iclscrstarow;
   	    if (iunum<0)
   	      iunum+=iclbufrow;
   	    iuwurp=2;
   	    do {
   		  byarrusend[iusend+iuwurp]=(byte)((iunum%10)+48);
   		  iunum/=10;
   	    } while (--iuwurp>=0);
   	    iusend+=3;
	    byte byu1=(byte)82;
	    if (ip1==1)
	      byu1=(byte)89;
   	    byarrusend[iusend++]=byu1;
	    break;
	  }
      case 2:
        byarrusend[iusend++]=0x1b;
        byarrusend[iusend++]=0x5c;
        byarrusend[iusend++]=0x3f;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x38;
        byarrusend[iusend++]=0x38;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x30;
        break;
      case 3:
        byarrusend[iusend++]=0x1b;
        byarrusend[iusend++]=0x7c;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x35;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x30;
        break;
      case 4:
        if (strdev==null) {
          byarrusend[iusend++]=0x37;
          byarrusend[iusend++]=0x30;
          byarrusend[iusend++]=0x30;
          byarrusend[iusend++]=0x39;
          byarrusend[iusend++]=0x36;
        } else {
          for(int iuwurp=0;iuwurp<strdev.length();iuwurp++) {
            byte byu1=(byte)strdev.charAt(iuwurp);
            if(byu1>=48 && byu1<=57) {
              byarrusend[iusend++]=byu1;
            }
          }
        }
        break;
      case 5: {
        switch (ip2) {
          case 1:
            byarrusend[iusend++]=0x43;
            byarrusend[iusend++]=0x30;
            byarrusend[iusend++]=0x21;
            byarrusend[iusend++]=0x23;
            break;
          case 2:
            byarrusend[iusend++]=0x41;
            byarrusend[iusend++]=0x20;
            break;
          case 3:
            byarrusend[iusend++]=0x42;
            byarrusend[iusend++]=0x20;
            byarrusend[iusend++]=0x20;
            break;
          case 4:
            byarrusend[iusend++]=0x42;
            byarrusend[iusend++]=0x22;
            byarrusend[iusend++]=0x24;
            break;
	    }
        break;
      }
      case 6:
        byarrusend[iusend++]=68;
        byarrusend[iusend++]=99;
        byarrusend[iusend++]=68;
        byarrusend[iusend++]=72;
        byarrusend[iusend++]=80;
        break;
      case 7:
        byarrusend[iusend++]=0x1b;
        byarrusend[iusend++]=0x5c;
        byarrusend[iusend++]=0x70;
        byarrusend[iusend++]=(byte)ip2;
        byarrusend[iusend++]=0x30;
        byarrusend[iusend++]=0x38;
        byarrusend[iusend++]=0x31;
        byarrusend[iusend++]=0x1e;
        break;
      }
      if (ip1!=7) {
        byarrusend[iusend++]=0x0d;
        if(bosendCRLF) {
          byarrusend[iusend++]=0x0a;
        }
      }
      if (boclInhHndShk || iclhandshake==3) {
        try {
           dsout.write(byarrusend,0,iusend);
        } catch (IOException e) {
           System.err.println(e);
        }
        iclblsend=0;
        byarrclblsend=null;
        iclhandshake=0;
        return;
      }
      iclblsend=iusend;
      byarrclblsend=byarrusend;
      if(boclInhDC2) {
        iclhandshake=0;
        return;
      }
      if (iclhandshake==0)
        iclhandshake=2;
      if (iclhandshake!=1) {
        return;
      }
      byarrusend=new byte[3];
      byarrusend[0]=18;
      byarrusend[1]=0x0d;
      iusend=2;
      if(bosendCRLF) {
        byarrusend[iusend++]=0x0a;
      }
      try {
         dsout.write(byarrusend,0,iusend);
      } catch (IOException e) {
         System.err.println(e);
      }
      iclhandshake=2;
  }



  private void build_charset_roman(int ipbase) {
    String dstru1="\u00c0\u00c2\u00c8\u00ca\u00cb\u00cd\u00cf"+
      "\u00b4`\u00e5\u00a8~\u00d9\u00db\u00a3\u00af\u00dd\u00fd"+
      "\u00ba\u00c7\u00e7\u00d1\u00f1\u00a1\u00bf\u00a4\u00a3"+
      "\u00a5\u00a7 \u00a2\u00e2\u00ea\u00f4\u00fb\u00e1\u00e9"+
      "\u00f3\u00fa\u00ed\u00e8\u00f2\u00f9\u00e4\u00eb\u00f6"+
      "\u00fc\u00c5\u00ee\u00d8\u00c6\u00e5\u00ed\u00f8\u00e6"+
      "\u00c4\u00ec\u00d6\u00dc\u00c9\u00ef\u00df\u00d4\u00c1"+
      "\u00c3\u00e3\u00d0\u00f0\u00cd\u00cc\u00d3\u00d2\u00d5"+
      "\u00f5  \u00da \u00ff\u00fe\u00de\u2219"+
      "\u00b5\u00b6\u00be_\u00bc\u00bd\u00aa\u00ba\u00ab"+
      " \u00bb\u00b1";
    int iurp=ipbase+33;
    for(int iurp1=0;iurp1<94;iurp1++)
      charrclchar[iurp+iurp1]=dstru1.charAt(iurp1);
  }



  private void build_charset_line(int impbase) {
    int iurp1=19969;
    for(int iurp=impbase+33;iurp<impbase+96;iurp++) {
      charrclchar[iurp]=(char)(iurp-(impbase+33)+iurp1);
    }
    for(int iurp=impbase+96;iurp<impbase+127;iurp++) {
      charrclchar[iurp]=charrclchar[iurp-32];
    }
  }



  private void compress_charset() {
    int iucount=ispecchend-0x4e80;
    if (iucount==0)
      return;
    char[] cspl3=new char[iucount];
    char[] cspl2=charrclchar;
    int iurp1=289;
    do {
      int iuml1=cspl2[iurp1]-0x4e80;
      if (iuml1>=0)
        cspl3[iuml1]=1;
      iurp1++;
    } while(iurp1<383);
    iurp1=545;
    do {
      int iuml1=cspl2[iurp1]-0x4e80;
      if(iuml1>=0)
        cspl3[iuml1]=1;
      iurp1++;
    } while(iurp1<639);
    iurp1=0;
    int iucount3=0x4e80;
	do {
	  if (cspl3[iurp1]!=0) {
        cspl3[iurp1]=(char)iucount3;
        iucount3++;
	  }
	  iurp1++;
	} while (iurp1<iucount);
	if(iucount3-0x4e80>=iucount)
	  return;
    iurp1=289;
    do {
      int iuml1=cspl2[iurp1]-0x4e80;
      if (iuml1>=0)
        cspl2[iurp1]=cspl3[iuml1];
      iurp1++;
    } while(iurp1<383);
    iurp1=545;
    do {
      int iuml1=cspl2[iurp1]-0x4e80;
      if(iuml1>=0)
        cspl2[iurp1]=cspl3[iuml1];
      iurp1++;
    } while(iurp1<639);
    char[] carrripu1=strspecialchar;
    int iunum=carrripu1.length;
    int iusw1=strcspecc1.length;
    int iucountn1=iusw1;
    int pos=iusw1;
    int isww1=0;
    int iucl4=0;
    do {
	  isww1=carrripu1[pos];
	  isww1=((isww1>>8)*(isww1&0xff)+15+16)/16;
      if (cspl3[iucl4]!=0)
        iucountn1+=isww1;
	  iucl4++;
	  pos+=isww1;
	} while (pos<iunum);
    char[] carrripu2=new char[iucountn1];
    pos=0;
	do {
	  carrripu2[pos]=carrripu1[pos];
	} while (++pos<iusw1);
	iucl4=0;
	do {
	  isww1=carrripu1[pos];
	  isww1=((isww1>>8)*(isww1&0xff)+15+16)/16;
      if (cspl3[iucl4]!=0) {
        iucountn1=pos+isww1;
        do {
          carrripu2[iusw1++]=carrripu1[pos++];
        } while (pos<iucountn1);
	  } else
	    pos+=isww1;
	  iucl4++;
	} while (pos<iunum);
	strspecialchar=carrripu2;
    ispecchend=iucount3;
  }



  public int[] setCursor(int imp1) {
    int[] iarrayret=null;
    if(!bonoShowMenu) {
      int irow=imp1/icola;
      if (irow>=24 && irow<26) {
        int icol=imp1-irow*icola;
        int ifn=0;
        if(icol>36) {
          icol-=45;
          if(icol<0)
            icol=-1;
          else
            ifn=4;
        }
        int iukeyslot=icol/9;
        icol-=iukeyslot*9;
        if(icol!=8 && icol>=0) {
          ifn+=iukeyslot;
          if (ifn<8) {
            iarrayret=m_send_f_key(ifn);
          }
        }
      }
    }
    if(iarrayret==null) {
      iarrayret=new int[21];
      iarrayret[1]=1;
      iarrayret[4]=icursora;
      iarrayret[5]=iseccur;
    }
    return iarrayret;
  }



  public int display(int ipstart,int ipend,char[] strpchar,int[] strpattr) {
    int iSpecialChar=strspecialchar[0];
    int iucola=icola;
    int iuendscreen=24*iucola;
    int iuposout=ipstart;
    char[] charruchar=charrclchar;
    if (iuendscreen>ipend)
      iuendscreen=ipend;
    if (iuendscreen>ipstart) {
      int iuscreenmax=iclbufrow*icola;
      int iuposscreen=iclscrstarow*icola+ipstart;
      if (iuposscreen>=iuscreenmax)
        iuposscreen-=iuscreenmax;
      iuendscreen+=iclscrstarow*icola;
      if (iuendscreen>=iuscreenmax)
        iuendscreen-=iuscreenmax;
	  byte[] byarruchar=strcharb;
	  short[] isarruattr=strattrb;
	  short isw1=0;
	  int iuattrib=7|0x100;
	  int iucharsetdispl=0;
	  int iuendline=(iuposscreen/iucola)*iucola;
	  if (iuposscreen!=iuendline) {
	    int iurp=iuendline;
        do {
          isw1=isarruattr[iurp];
    	  if ((isw1&0x10)!=0) {
    	    iuattrib=7;
    	    if ((isw1&1)!=0)
    	      iuattrib|=0x40;
    	    if ((isw1&2)!=0)
    	      iuattrib|=0x10;
    	    if ((isw1&4)!=0)
    	      iuattrib|=0x20;
    	    if ((isw1&8)==0)
    	      iuattrib|=0x100;
    	  }
	      if ((isw1&0x80)!=0)
	        iucharsetdispl=(isw1&0x60)<<3;
    	  iurp++;
        } while(iurp<iuposscreen);
	  }
      do {
    	if (iuposscreen==iuendline) {
    	  iuendline+=iucola;
    	  if (iuendline>=iuscreenmax)
    	    iuendline=0;
    	  iuattrib=7|0x100;
    	  iucharsetdispl=0;
    	}
        if (isarruattr[iuposscreen]!=0) {
    	  isw1=isarruattr[iuposscreen];
	      if ((isw1&0x80)!=0)
	        iucharsetdispl=(isw1&0x60)<<3;
    	  if ((isw1&0x10)!=0) {
    	    iuattrib=7;
    	    if ((isw1&1)!=0)
    	      iuattrib|=0x40;
    	    if ((isw1&2)!=0)
    	      iuattrib|=0x10;
    	    if ((isw1&4)!=0)
    	      iuattrib|=0x20;
    	    if ((isw1&8)==0)
    	      iuattrib|=0x100;
    	  }
    	}
        strpchar[iuposout]=charruchar[(byarruchar[iuposscreen]&255)+iucharsetdispl];
        strpattr[iuposout]=iuattrib;
        if (strpchar[iuposout]>=iSpecialChar) {
          strpattr[iuposout] |= 0x400000;
        }
        iuposscreen++;
        iuposout++;
        if(iuposscreen==iuscreenmax)
          iuposscreen=0;
      } while (iuposscreen!=iuendscreen);
    }
    int iuposscreen=iucola*24;
    if (ipend<=iuposscreen)
      return iuposout;
    int iurp=iuposscreen;
    if (iuposscreen<ipstart)
      iuposscreen=ipstart;
    iurp+=(iucola-80)/2+iuposout-iuposscreen;
    iuendscreen=iucola*26;
    if (iuendscreen>ipend)
      iuendscreen=ipend;
    while(iuposscreen<iuendscreen) {
      strpchar[iuposout]=' ';
      strpattr[iuposout]=7|0x100;
      iuposscreen++;
      iuposout++;
    }
    if (bonoShowMenu)
      return iuposout;
    // Function key labels in the two menu rows
    for(int iufn=0;iufn<8;iufn++) {
      int iufn1=iurp+iufn*9;
      if (iufn>=4)
        iufn1+=9;
      if (darrudklab[iufn]==null) {
        int iufn3=iufn1+3;
        if(iufn3>=0 && iufn3<iuposout)
           strpchar[iufn3]='f';
        if(++iufn3>=0 && iufn3<iuposout)
           strpchar[iufn3]=(char)(iufn+1+'0');
      } else {
        for(int iuwurp=0;iuwurp<8;iuwurp++) {
          int iufn2=iufn1+iuwurp;
          if (iufn2>=0 && iufn2<iuposout && iuwurp<darrudklab[iufn].length)
            strpchar[iufn2]=charruchar[darrudklab[iufn][iuwurp]&0xff];
          iufn2+=iucola;
          if (iufn2>=0 && iufn2<iuposout && iuwurp+8<darrudklab[iufn].length)
            strpchar[iufn2]=charruchar[darrudklab[iufn][iuwurp+8]&0xff];
        }
      }
      int iufn2=iufn1+8;
      do {
          if (iufn1>=0 && iufn1<iuposout)
            strpattr[iufn1]=0x100|0x10|7;
      } while (++iufn1<iufn2);
      iufn2+=iucola;
      iufn1=iufn2-8;
      do {
          if (iufn1>=0 && iufn1<iuposout)
            strpattr[iufn1]=0x100|0x10|7;
      } while (++iufn1<iufn2);
    }
    int iunum=iclcursorrow-iclwraprow;
    if (iunum<0)
      iunum+=iclbufrow;
    if (iunum>=iclbufrow)
      iunum-=iclbufrow;
    iunum++;
    int iufn2=iurp+39;
    do {
      if (--iufn2>=0 && iufn2<iuposout)
        strpchar[iufn2]=(char)(iunum%10+'0');
      iunum/=10;
    } while(iunum>0);
    iunum=iclcursorcol+1;
    iufn2=iurp+44;
    do {
      if (--iufn2>=0 && iufn2<iuposout)
        strpchar[iufn2]=(char)(iunum%10+'0');
      iunum/=10;
    } while(iunum>0);
    return iuposout;
  }



  public void getstatusline(int iplen,char[] strpline) {
    for(int iurp=0;iurp<iplen;iurp++)
      strpline[iurp]=' ';
    if ((byKeyBoard&1)!=0 && iplen>24) {
      strpline[0]='K';
	  strpline[1]='B';
	  strpline[3]='L';
	  strpline[4]='o';
	  strpline[5]='c';
	  strpline[6]='k';
	  strpline[7]='d';
    }
  }



  public int[] getFieldsEx(){
    int[] iFieldArray = new int[5];
    iFieldArray[0] = 1;
    iFieldArray[1] = 0xE0000000;
    iFieldArray[2] = 0;
    iFieldArray[3] = 0;
    iFieldArray[4] = irowa*icola;
    return iFieldArray;
  }



  public int writeInPS(int iPos, String sData, int iMode, boolean bConvert) {

    int iLen=sData.length();

    for (int iUrp=0;iUrp<iLen;iUrp++) {
      keyhandle(sData.charAt(iUrp)&255,0);
    }
    
    return 0;
  }



  public synchronized int[] keyhandle(int ipkey,int ipmod) {
    int kbPrev=0;
    int kbMod=0;
    int kbKey=0;
    ipkey&=0x7ffff;
    if (ipmod==0) {
      kbKey=ipkey;
    } else if(ipkey>=0x10004 && ipkey<=0x1001b) {
      kbKey=ipkey-0x10004+1008;
      if (kbKey>1019) {
        kbKey-=12;
        kbMod=1;
      }
    } else
      switch (ipkey) {
        case 2:
          kbKey=4187;
          break;
        case 3:
          kbKey=4182;
          break;
        case 4:
          kbKey=4190;
          break;
        case 5:
          kbKey=4186;
          break;
        case 6:
          kbKey=4199;
          break;
        case 7:
          kbKey=4192;
          break;
        case 8:
          kbKey=4183;
          break;
        case 9:
          kbKey=4193;
          break;
        case 11:
          kbKey=1006;
          kbMod=1;
          break;
        case 12:
          kbKey=1007;
          kbMod=1;
          break;
        case 28:
          kbKey=8;
          break;
        case 29:
          kbKey=9;
          kbMod=1;
          break;
        case 31:
          kbKey=1005;
          break;
        case 32:
          kbKey=1007;
          break;
        case 33:
          kbKey=1006;
          break;
        case 34:
          kbKey=1004;
          break;
        case 39:
          kbKey=127;
          break;
        case 40:
          kbKey=4189;
          break;
        case 48:
          kbKey=4114;
          break;
        case 51:
          kbKey=9;
          break;
        case 77:
          kbKey=4097;
          break;
        case 109:
          kbKey=4100;
          break;
        case 65567:
          kbKey=4184;
          break;
        case 65569:
          kbKey=1003;
          break;
        case 65570:
          kbKey=1002;
          break;
        case 65575:
          kbKey=10;
          break;
        case 131080:
          kbKey=4191;
          break;
        case 131081:
          kbKey=4096;
          break;
        // Control characters sent with the control modifier
        case 82:
        case 83:
        case 84:
        case 85:
        case 86:
        case 87:
        case 88:
        case 89:
        case 93:
        case 94:
        case 96:
        case 97:
        case 98:
        case 99:
        case 100:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 110:
        case 111:
        case 112:
        case 113:
          kbKey=ipkey-82;
          kbMod=2;
          break;
      }
    return keyhandle(kbKey,kbMod,kbPrev);
  }



  public static void cretab_char(char[] dpchar, String dpstr) {
    int iuinl = dpstr.length();
    int iuinc = 0;
    int iuoutc = 0;
    do {
      int iun1 = dpstr.charAt(iuinc++);
      int iun2 = iun1 & 0xfff;
      iun1 >>= 12;
      int iu1 = iuoutc + iun2;
      switch (iun1) {
        case 0:
          dpchar[iuoutc++] = (char) iun2;
          break;
        case 1:
          iuoutc += iun2;
          break;
        case 2:
          do {
            dpchar[iuoutc++] = '\0';
          } while (iuoutc < iu1);
          break;
        case 3:
          do {
            dpchar[iuoutc++] = ' ';
          } while (iuoutc < iu1);
          break;
        case 4:
          do {
            dpchar[iuoutc++] = '@';
          } while (iuoutc < iu1);
          break;
        case 5:
          do {
            dpchar[iuoutc++] = dpstr.charAt(iuinc++);
          } while (iuoutc < iu1);
          break;
        case 6: {
          char chu1 = dpstr.charAt(iuinc++);
          do {
            dpchar[iuoutc++] = chu1;
          } while (iuoutc < iu1);
          break;
        }
        case 7: {
          char chu1 = dpstr.charAt(iuinc++);
          do {
            dpchar[iuoutc++] = chu1;
            chu1++;
          } while (iuoutc < iu1);
          break;
        }
        case 8: {
          int iu2 = dpstr.charAt(iuinc++);
          do {
            dpchar[iuoutc++] = dpchar[iu2++];
          } while (iuoutc < iu1);
          break;
        }
        default:
          break;
      }
    } while (iuinc < iuinl);
  }

}
