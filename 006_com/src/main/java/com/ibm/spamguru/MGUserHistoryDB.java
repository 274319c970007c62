/*
 * Keeps a per-sender history of classifier scores in a Vvdbm file named with the suffix
 * ".mgwusers". addScore sorts each score by hundreds into one of 11 counters stored under "RG"
 * plus the sender. It also stamps a history record with message ID and subject under "HG", the
 * bucket character and the sender. A tick count is loaded lazily from key "MT", stamps every
 * record, is passed to the pruner judge before each score write, and is written back only by
 * close. Every stored byte is the real byte minus 128, so readers add 128 back.
 */
package com.ibm.spamguru;

import com.ibm.spamguru.database.vvdbm.Vvdbm;
import com.ibm.spamguru.database.vvdbm.VvdbmEnumeration;
import com.ibm.spamguru.database.vvdbm.VvdbmException;

import java.io.IOException;
import java.util.Enumeration;

public class MGUserHistoryDB
 {
	Vvdbm dbm=null;
	/**
	 * Tick count; -1 means it has not yet been read from the database, so _getTickCount must run
	 * before the value is used.
	 */
	int tc=-1;
	/**
	 * Set by _incTickCount so that _saveTickCount writes only when the count has changed.
	 */
	boolean boolTickModified=false;
	DUserPrunerJudge judge=null;
	static final byte[] baTickCountKey="MT".getBytes();
	/**
	 * Maps bucket 0..10 to a single key character, e.g. bucket 10 becomes 'A'.
	 */
	static final String alpha="0123456789A";
	public MGUserHistoryDB(String dbFileName) throws IOException,VvdbmException
	 {
		dbm=new Vvdbm(dbFileName+".mgwusers",true,0,1000*8000);
		judge=new DUserPrunerJudge(0);
		dbm.setPrunerJudge(judge);
	 }
	
	public void close() throws IOException, VvdbmException
	 {
		_saveTickCount();
		dbm.close();
	 }
	/**
	 * Uses the String.getBytes overload that copies only the low eight bits of each char, so each
	 * char fills exactly one byte, matching the key sizes the callers allocate.
	 */
	void copyStringToBytes(String s,int start,int end,byte[] b,int pos)
	 {
		s.getBytes(start,end,b,pos);
	 }

	/**
	 * Scores 0 to 1099 select buckets 0 to 10 (742 gives bucket 7); any other score throws
	 * ArrayIndexOutOfBoundsException. _setScores runs first because it loads the tick count that
	 * _addScoreHist stamps its record with.
	 */
	public void addScore(String from,int scorenum,byte[] boundedSubject,String messageID)
			throws IOException, VvdbmException
	 {
		int[] scores=getScores(from);
		if (null==scores) scores=new int[11];
		int sn=scorenum/100;
		scores[sn]++;
		
		// scale all counters down once one grows too large
		if (scores[sn] > 45111)
		 {
			for (int i=0;i<11;++i)
				if (scores[i]>6)
					scores[i]=2*scores[i]/3;
		 }
		_setScores(from,scores);
		_addScoreHist(from,boundedSubject,sn,messageID);
	 }
	void _setScores(String user,int[] scores) throws IOException,VvdbmException
	 {
		byte[] baKey=new byte[2+user.length()];
		baKey[0]='R';
		baKey[1]='G';
		copyStringToBytes(user,0,user.length(),baKey,2);
		// The pruner judge gets the tick from before the increment, while the record below is
		// stamped with the incremented value.
		_getTickCount();
		judge.threshhold=tc;
		_incTickCount();
		
		int len=

						4 // tc
						+11*2 // the 11 scores
						;
		byte[] b=new byte[len];
		// Each byte is stored as its value minus 128; a high byte of 200 is stored as 72 and read
		// back as 72+128.
		b[0]=(byte)(((tc>>24))-128);
		b[1]=(byte)(((tc>>16))-128);
		b[2]=(byte)(((tc>>8))-128);
		b[3]=(byte)(((tc>>0))-128);
		int pos=4;
		for(int i=0;i<11;++i)
		 {
			b[pos++]=(byte)(((scores[i]>>8))-128);
			b[pos++]=(byte)(((scores[i]>>0))-128);
		 }
			
		dbm.put(baKey,b);
	 }
	/**
	 * Uses tc as _setScores left it, so calling this first on a fresh object would stamp the
	 * record with -1.
	 */
	void _addScoreHist(String user,byte[] boundedSubject,int sn,String messageID) 
			throws IOException, VvdbmException
	 {
		// The "HG" prefix plus bucket character keeps these records apart from the "RG" score
		// record of the same sender.
		byte[] baKey=new byte[3+user.length()];
		baKey[0]='H';
		baKey[1]='G';
		baKey[2]=(byte)(alpha.charAt(sn));
		copyStringToBytes(user,0,user.length(),baKey,3);
		// at most 40 bytes of the subject are stored
		int subjectLen=boundedSubject.length;
		if (subjectLen>40) subjectLen=40;
		int len=

						4 // tc
						+2+messageID.length()
						+2+subjectLen
						;
		byte[] b=new byte[len];
		b[0]=(byte)(((tc>>24))-128);
		b[1]=(byte)(((tc>>16))-128);
		b[2]=(byte)(((tc>>8))-128);
		b[3]=(byte)(((tc>>0))-128);
		int pos=4;
		b[pos++]=(byte)(((messageID.length()>>8))-128);
		b[pos++]=(byte)(((messageID.length()>>0))-128);
		copyStringToBytes(messageID,0,messageID.length(),b,pos);
		pos+=messageID.length();
		
		b[pos++]=(byte)(((subjectLen>>8))-128);
		b[pos++]=(byte)(((subjectLen>>0))-128);
		System.arraycopy(boundedSubject,0,b,pos,subjectLen);
		pos+=boundedSubject.length;
			
		dbm.put(baKey,b);
	 }
	public int[] getScores(String user) throws IOException,VvdbmException
	 {
		byte[] baKey=new byte[2+user.length()];
		baKey[0]='R';
		baKey[1]='G';
		copyStringToBytes(user,0,user.length(),baKey,2);
		
		byte[] b=dbm.get(baKey);
		if (null==b) return null;
		int[] a=new int[11];
		// Skips the four-byte tick stamp that precedes the 11 two-byte counters.
		int pos=4;
		for(int i=0;i<11;i++)
		 {
			a[i]=((b[pos+0]+128)<<8)
					+((b[pos+1]+128)<<0);
			pos+=2;
		 }
		
		return a;
	 }
	public String getSampleNoteID(String user,int sn) 
		throws IOException,VvdbmException
	 {
		// Buckets above 10 return null; a negative bucket makes charAt throw.
		if (sn>=11) return null;
		byte[] baKey=new byte[3+user.length()];
		baKey[0]='H';
		baKey[1]='G';
		baKey[2]=(byte)(alpha.charAt(sn));
		copyStringToBytes(user,0,user.length(),baKey,3);
		byte[] b=dbm.get(baKey);
		if (null==b) return null;
		int pos=4;
		int len=((b[pos+0]+128)<<8)
					+((b[pos+1]+128)<<0);
		pos+=2;
		// The deprecated String(byte[], hibyte, offset, count) constructor builds each char from
		// one byte with a zero high byte.
		String mid=new String(b,0,pos,len);
		// Null when the message ID ends exactly at the end of the record, i.e. no subject field
		// follows it.
		if (pos+len==b.length) return null;
		
		return mid;
	 }
	public byte[] getSubject(String user,int sn) 
		throws IOException,VvdbmException
	 {
		if (sn>=11) return null;
		byte[] baKey=new byte[3+user.length()];
		baKey[0]='H';
		baKey[1]='G';
		baKey[2]=(byte)(alpha.charAt(sn));
		copyStringToBytes(user,0,user.length(),baKey,3);
		byte[] b=dbm.get(baKey);
		if (null==b) return null;
		int pos=4;
		int len=((b[pos+0]+128)<<8)
					+((b[pos+1]+128)<<0);
		// Skips the message ID; if that reaches the record's end, the only field present is read
		// as the subject instead.
		pos+=2+len;
		if (pos==b.length)  pos-=(2+len);
		len=((b[pos+0]+128)<<8)
					+((b[pos+1]+128)<<0);
		pos+=2;
		byte[] res=new byte[len];
		System.arraycopy(b,pos,res,0,len);
		
		return res;
	 }
	private Enumeration _keys() throws IOException
	 {
		return dbm.keys();
	 }
	private VvdbmEnumeration _keysV() throws IOException
	 {
		return dbm.keysV();
	 }
	public Enumeration keys() throws IOException
	 {
		// An I/O failure is printed and then rethrown unchanged.
		try { return _keys(); }
		catch(IOException e) {e.printStackTrace();throw e;}
	 }
	public VvdbmEnumeration keysV() throws IOException
	 {
		try { return _keysV(); }
		catch(IOException e) {e.printStackTrace();throw e;}
	 }

	void _getTickCount() throws IOException
	 {
		// Reads the count once per object; a missing "MT" record starts the count at 0.
		if (tc==-1) 
		 {
			byte[] b=dbm.get(baTickCountKey);
			if (null==b) tc=0;
			else
			 tc=((b[0]+128)<<24)
					+((b[1]+128)<<16)
					+((b[2]+128)<<8)
					+((b[3]+128)<<0);
		 }
	 }
	void _saveTickCount() throws IOException,VvdbmException
	 {
		// Nothing is written unless _incTickCount has run since the last save.
		if(!boolTickModified) return;
		byte[] b=new byte[4];
		_getTickCount();
		b[0]=(byte)(((tc>>24))-128);
		b[1]=(byte)(((tc>>16))-128);
		b[2]=(byte)(((tc>>8))-128);
		b[3]=(byte)(((tc>>0))-128);
		dbm.put(baTickCountKey,b);
		boolTickModified=false;
		
	 }
	void _incTickCount()
	 {
		tc++;
		boolTickModified=true;
	 }

}
