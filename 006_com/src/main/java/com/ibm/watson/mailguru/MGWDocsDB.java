/*
 * Stores per-user and global token counts and per-user vote strings in one Vvdbm file named
 * basePath plus ".mgwdocs". Each put loads a shared write counter on first use and gives its
 * current value to the DDocPrunerJudge as the aging threshold. It then increments the counter and
 * stamps the new value into the record, so every write moves the counter on by one. Integers are
 * written big-endian with 128 subtracted from each byte, and 128 is added back on read. Only close
 * writes the counter back to the file.
 */
package com.ibm.watson.mailguru;

import com.ibm.spamguru.database.vvdbm.Vvdbm;
import com.ibm.spamguru.database.vvdbm.VvdbmException;

import java.io.IOException;

/**
	This class is a piece of mailguru.  
*/

public class MGWDocsDB{
/**
 * Read by DDocPrunerJudge, which prints every pruning decision when this is above 1.
 */
public static int iLogLevel=0;
	
	// keys: "RP"/"RV" + 4 byte id + token, "RG" + token, "MT" for the tick count.
	// values start with the 4 byte tick count at write time.

	Vvdbm dbm=null;
	/**
	 * -1 means the counter has not been read from the file yet; _getTickCount replaces it on first
	 * use, with 0 for an empty store.
	 */
	int tc=-1;
	boolean boolTickModified=false;
	DDocPrunerJudge judge=null;
	/**
	 * Starts with 'M', which DDocPrunerJudge keeps. Every record key written here starts with 'R',
	 * and those can expire by age.
	 */
	static final byte[] baTickCountKey="MT".getBytes();

	/**
	 * Positions in the arrays returned by getGlobal and getPersonal; slot 0 is left unused.
	 */
	public static final int IDX_GLBSPAM=1;
	public static final int IDX_GLBWHITE=2;
	public static final int IDX_PERSVOTESSUBM=1;
	public static final int IDX_PERSVOTESUSED=2;
	

	public MGWDocsDB(String basePath) throws IOException, VvdbmException{

		dbm=new Vvdbm(basePath+".mgwdocs",true,0,8000000);
		judge=new DDocPrunerJudge(0);
		dbm.setPrunerJudge(judge);
	}



	public void close()
		throws IOException, VvdbmException{
		// The counter has to be written before the store closes. Any increments made since the
		// last save are lost if close is never called.
		_saveTickCount();
		dbm.close();
	}



/**	update personal document hash
	@param b token bytes
	@param bLen id placed in the key
*/	
	public void putPersonal(byte[]b,int bLen,int iS, int iW)
		throws IOException, VvdbmException{
		byte[] q=new byte[2+4+b.length];
		q[0]='R';
		q[1]='P';
		// Encoding example: the id 300 has bytes 0,0,1,44 and is stored as -128,-128,-127,-84.
		// Decoding adds 128 to each byte and shifts it back into place, which gives 300 again.
		q[2]=(byte)(((bLen>>(24))-128));
		q[3]=(byte)(((bLen>>(16))-128));
		q[4]=(byte)(((bLen>>(8))-128));
		q[5]=(byte)(((bLen>>(0))-128));
		System.arraycopy(b,0,q,6,b.length);
		byte[] z=new byte[4+1+1];
		_getTickCount();
		judge.threshhold=tc;
		_incTickCount();
		z[0]=(byte)(((tc>>(24))-128));
		z[1]=(byte)(((tc>>(16))-128));
		z[2]=(byte)(((tc>>(8))-128));
		z[3]=(byte)(((tc>>(0))-128));
		// Only the low 8 bits of each count fit in these bytes.
		z[4]=(byte)iS;
		z[5]=(byte)iW;
		dbm.put(q,z);
	}
	///////token vote record; a null sV removes it
	public void putPersonalVoteInfo(byte[]b,int xid,String sV)
		throws IOException, VvdbmException{
		byte[] q=new byte[2+4+b.length];
		q[0]='R';
		q[1]='V';
		q[2]=(byte)(((xid>>(24))-128));
		q[3]=(byte)(((xid>>(16))-128));
		q[4]=(byte)(((xid>>(8))-128));
		q[5]=(byte)(((xid>>(0))-128));
		System.arraycopy(b,0,q,6,b.length);
		if(sV==null){
			dbm.remove(q);
		}else{
			byte[] z=new byte[sV.length()+4]; 
			_getTickCount();
			judge.threshhold=tc;
			_incTickCount();
			z[0]=(byte)(((tc>>(24))-128));
			z[1]=(byte)(((tc>>(16))-128));
			z[2]=(byte)(((tc>>(8))-128));
			z[3]=(byte)(((tc>>(0))-128));
			// The deprecated getBytes keeps only the low 8 bits of each char. getPersonalVoteInfo
			// reverses this with the matching deprecated String constructor.
			sV.getBytes(0,sV.length(),z,4);
			dbm.put(q,z);
		}
	}



	/**	update GLOBAL document hash
	@param b token bytes
	*/

	public void putGlobal(byte[]b, int iS,int iW)
		throws IOException, VvdbmException{
		byte[] q=new byte[2+b.length];
		q[0]='R';
		q[1]='G';
		System.arraycopy(b,0,q,2,b.length);
		byte[] z=new byte[4+  4];
		_getTickCount();
		judge.threshhold=tc;
		_incTickCount();
		z[0]=(byte)(((tc>>(24))-128));
		z[1]=(byte)(((tc>>(16))-128));
		z[2]=(byte)(((tc>>(8))-128));
		z[3]=(byte)(((tc>>(0))-128));
		// Each count keeps only its low 16 bits, so 70000 reads back as 4464.
		z[4]=(byte)(((iS>>(8))-128));
		z[5]=(byte)(((iS>>(0))-128));
		z[6]=(byte)(((iW>>(8))-128));
		z[7]=(byte)(((iW>>(0))-128));
		dbm.put(q,z);
	}

	/**	GLOBAL
	@param b token bytes
	*/

	public int[] getGlobal(byte[] b)
		throws IOException,VvdbmException{
		byte[] q=new byte[2+b.length];
		q[0]='R';
		q[1]='G';
		System.arraycopy(b,0,q,2,b.length);
		byte[] z=dbm.get(q);
		if(z==null)return null;
		int[] zz= new int[3];
		zz[IDX_GLBSPAM]=((z[4]+128)<<8)  +  ((z[5]+128)<<0)  ;
		zz[IDX_GLBWHITE]=((z[6]+128)<<8)  +  ((z[7]+128)<<0)  ;
		return  zz;
	}

	/**	PERSONAL
	@param b token bytes
	*/
	public int[] getPersonal(byte[] b,int personid)
		throws IOException,VvdbmException{
		byte[] q=new byte[2+4+b.length];
		q[0]='R';
		q[1]='P';
		q[2]=(byte)(((personid>>(24))-128));
		q[3]=(byte)(((personid>>(16))-128));
		q[4]=(byte)(((personid>>(8))-128));
		q[5]=(byte)(((personid>>(0))-128));
		System.arraycopy(b,0,q,6,b.length);
		byte[] z=dbm.get(q);
		if(z==null)return null;
		int[] zz= new int[3];
		zz[IDX_PERSVOTESSUBM]=(z[4]);
		zz[IDX_PERSVOTESUSED]=(z[5]);
		return  zz;
	}
	/**	PERSONAL VOTEINFO
	@param b token bytes
	*/
	public String getPersonalVoteInfo(byte[] b,int xid)
		throws IOException,VvdbmException{
		byte[] q=new byte[2+4+b.length];
		q[0]='R';
		q[1]='V';
		q[2]=(byte)(((xid>>(24))-128));
		q[3]=(byte)(((xid>>(16))-128));
		q[4]=(byte)(((xid>>(8))-128));
		q[5]=(byte)(((xid>>(0))-128));
		System.arraycopy(b,0,q,6,b.length);
		byte[] z=dbm.get(q);
		if(z==null)return null;
		// Skips the 4 tick bytes and turns each remaining byte into a char whose high byte is 0.
		return new String(z,0,4,z.length-4);
	}


	void _getTickCount()
		throws IOException{
		if(tc!=-1)return;
		byte[]y=dbm.get(baTickCountKey);
		if(y==null){
			tc=0;
		}else{
			tc=	(((y[0+0]+128)<<24)
				+((y[0+1]+128)<<16)
				+((y[0+2]+128)<<8)
				+((y[0+3]+128)<<0)
			) ;
		}
	}
	
	
	void _saveTickCount()
		throws IOException,VvdbmException{
		// Skips the write when no put has incremented the counter since the last save.
		if(boolTickModified==false)return;
		byte[] n=new byte[4];
		_getTickCount();
		n[0]=(byte)(((tc>>(24))-128));
		n[1]=(byte)(((tc>>(16))-128));
		n[2]=(byte)(((tc>>(8))-128));
		n[3]=(byte)(((tc>>(0))-128));

		dbm.put(baTickCountKey,n);
		boolTickModified=false;
	}
	
	void _incTickCount()
	{
		tc++;
		boolTickModified=true;
	}

};
