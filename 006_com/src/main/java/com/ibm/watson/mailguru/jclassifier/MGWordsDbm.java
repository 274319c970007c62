/*
 * Keeps a persistent token store whose records begin with a three-byte tick stamp followed by spam
 * and ham counts, and turns each stamp into an age measured against a global tick counter stored
 * under the "gticks" key. The counter is loaded lazily on first use, advanced by incTickCount,
 * wrapped to zero at 6222333 and written back only by saveTickCount. Reads compute each record's
 * age at lookup and writes stamp records with the current tick. duplicateDB copies the ".mgw"
 * store through one of three pruning judges that keep or drop each record by its key bytes, counts
 * and age.
 */
package com.ibm.watson.mailguru.jclassifier;

import com.ibm.spamguru.database.vvdbm.IPrunerJudge;
import com.ibm.spamguru.database.vvdbm.Vvdbm;
import com.ibm.spamguru.database.vvdbm.VvdbmException;

import java.io.FileNotFoundException;
import java.io.IOException;

/* Class for long term word/token data store.  Stores token (string) as a
 * key with an array of ints as data, and maintains a list of token/feature
 * data and an internal tick count which remains persistent between sessions.
 * 
 */
public class MGWordsDbm extends  BaseWordsDbm {

	/**
	 * Pruner used for this store; the byte-array _put keeps its threshold equal to the current
	 * tick, so ages it computes agree with the store's clock.
	 */
	DPrunerJudge judge2=null;

	/**
	 * Creating the judge here is what makes judge2 non-null, which the byte-array _put relies on.
	 */
	protected IPrunerJudge newDPrunerJudge() {
		return judge2=new DPrunerJudge(0);
	}

	/**
	 * Only records the root file name and write mode; nothing is opened here.
	 */
	public MGWordsDbm(String rootfn,boolean writable) {
		this.rootfn=rootfn;
		this.writable=writable;
	}

	/**
	 * Stamps the record with the caller's tick tc instead of the current one; failures are printed
	 * and rethrown.
	 */
	public void putRaw2(String k,int x,int y, int tc) throws IOException {
		try {
		_put(k, DBMWordRecord.toBytes(x,y),tc);
		} catch(IOException e) {
		e.printStackTrace();
		throw e;
		}
	}
	/**
	 * Loads the counter before stamping, so the first write in a session uses the persisted tick.
	 */
	protected void _put(byte[]k,byte[]v) throws IOException {
		_getTickCount();
		judge2.threshhold=iTickCount;
		_put(k,v,iTickCount);
	}
	public void put(String k, DBMWordRecord rec) throws IOException {
		put(k,rec.toBytes());
	}
	public DBMWordRecord get(String k) throws IOException {
		try {
		byte[] v=_get(k);
		if(v==null)	
			return null;
		
		// The stamp is three bytes, each moved from signed to 0..255 by adding 128 and read
		// big-endian: bytes -128,-127,-126 give 0*65536+1*256+2=258.
		int vtc=(v[0]+128)*65536+(v[1]+128)*256+(v[2]+128)*1;
		// The tick record is returned with age 0 before _getTickCount is called, so loading the
		// counter through get does not recurse.
		if(k=="gticks")
			return new DBMWordRecord(v,0);
		_getTickCount();
		
		int age=iTickCount-vtc;
		// A stamp ahead of the counter means the counter has wrapped: counter 10 and stamp 6222330
		// give age 10+(6222333-6222330)=13.
		if(iTickCount<vtc)	{
			if(iLogLevel>0) System.err.println("wrap around for "+iTickCount+" "+vtc+" "+k);
			age=iTickCount+(6222333-vtc);
		}
		return new DBMWordRecord(v,age);
		} catch(FileNotFoundException e) {
			throw e;
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	public DBMWordRecord get(byte[] k) throws IOException {
		try {
		byte[] v=_get(k);
		if(v==null)	
			return null;
		
		int vtc=(v[0]+128)*65536+(v[1]+128)*256+(v[2]+128)*1;
		if(k==baTicksKey)
			return new DBMWordRecord(v,0);
		_getTickCount();
		
		int age=iTickCount-vtc;
		if(iTickCount<vtc)	{
			if(iLogLevel>0) System.err.println("wrap around for "+iTickCount+" "+vtc+" "+k);
			age=iTickCount+(6222333-vtc);
		}
		return new DBMWordRecord(v,age);
		} catch(FileNotFoundException e) {
			throw e;
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * Fills an existing record from bytes from..to of a larger buffer, deriving the age the same
	 * way get does.
	 */
	public void loadDBMWordRecord(DBMWordRecord rec,byte[] v,int from,int to) throws IOException {
		int vtc=(v[from+0]+128)*65536+(v[from+1]+128)*256+(v[from+2]+128)*1;
		_getTickCount();
		
		int age=iTickCount-vtc;
		if(iTickCount<vtc)	{
			if(iLogLevel>0) System.err.println("wrap around for "+iTickCount+" "+vtc);
			age=iTickCount+(6222333-vtc);
		}
		rec.load(v,from,to,age);
	}
	/**
	 * Cached tick record; null means not yet loaded, and its spam count holds the tick.
	 */
	DBMWordRecord tickcount=null;
	protected void _getTickCount() throws IOException {
		// Only the first call reads the store; later calls reuse iTickCount until _clearTickCount
		// drops the cache.
		if(tickcount==null) {
			tickcount=get("gticks");
			if(tickcount==null) {
				// A store with no tick record starts from a blank record.
				tickcount=new DBMWordRecord(null,0);
			}
			iTickCount=tickcount.getSpamCount();
		}
	}
	public void saveTickCount() throws IOException {
		// Nothing is written when the counter was never loaded or the store is read-only.
		if(tickcount!=null&&writable)
			put("gticks", tickcount);
	}
	public int getTickCount() throws IOException {
		_getTickCount();
		return iTickCount;
	}
	public void incTickCount() throws IOException {
		// Read-only stores refuse, since the new tick could never be saved.
		if(!writable)
			throw new IOException("Can't increment tick count for read only file");
		
		_getTickCount();
		tickcount.incSpamCount();
		iTickCount++;
		// At 6222333 both record and counter restart from a blank record and zero, and the wrap
		// branch of the age formula covers older stamps.
		if(iTickCount>= 6222333){ 
			tickcount= new DBMWordRecord(null,0);
			iTickCount=0; // resets tick count
		}
	}
	protected void _clearTickCount() {
		tickcount=null;
	}
	
	/**
	 * The bytes at toidb decide: 'g' first is kept, 'f' second with 'p' third is dropped, other
	 * 'f' keys are kept only with two or more counts, and the rest are dropped when their
	 * probability lies strictly between 200 and 800. Returning idb keeps a record, -1 drops it.
	 */
	protected static class DPrunerJudgeForProductCopy implements IPrunerJudge {
		public int threshhold=0;
		public DPrunerJudgeForProductCopy(int _threshhold) {
			threshhold=_threshhold;
		}
		public int qPruneIt(byte[]dbuf, int idb, int toidb, int iRecsRemain, int totCnt) {
			int vtc=(dbuf[idb+0+0]+128)*65536+(dbuf[idb+0+1]+128)*256+(dbuf[idb+0+2]+128)*1;
			// The threshold rises to the newest stamp seen, so ages are measured against the
			// latest tick met in the source.
			if(vtc>threshhold)
				threshhold=vtc;
			int cntspam=0,cntham=0;
			int ii=3,ile=toidb-idb;
			// Spam and ham bytes are interleaved, each pair adding one base-256 digit to both
			// counts.
			while(ii<ile) {
				cntspam=cntspam*256+dbuf[idb+ii++]+128;
				cntham=cntham*256+dbuf[idb+ii++]+128;
			}

			if(dbuf[toidb+0]==(byte)'g') {
				return idb;		
			} else {					
				if(dbuf[toidb+1]==(byte)'f') {
					if(dbuf[toidb+2]==(byte)'p') {
						return -1;		// drop personal data
					} else {
						if((cntspam+cntham)<2)
							return -1;	// drop close to irrelevant data
						else
							return idb;
					}
				} else {
					int age=threshhold-vtc;
					if(age<0)	{
						age=threshhold+(6222333-vtc);
					}

					int jj=JClassifier.calcCntProbability2(cntham, cntspam, age, dbuf[toidb+1],dbuf[toidb+2],white_probratiox10);
					if((200<jj)&&(jj<800))
						return -1; 
					else
						return idb;
				}

			}
		}

	}
	
	/**
	 * Keeps 'g' keys and any record with over 50 counts younger than 300 ticks; the rest are
	 * dropped when their probability lies strictly between 200 and 800.
	 */
	protected static class DPrunerJudgeForReadOnlyCopy implements IPrunerJudge {
		public int threshhold=0;
		public DPrunerJudgeForReadOnlyCopy(int _threshhold) {
			threshhold=_threshhold;
		}
		public int qPruneIt(byte[]dbuf, int idb, int toidb, int iRecsRemain, int totCnt) {
			int vtc=(dbuf[idb+0+0]+128)*65536+(dbuf[idb+0+1]+128)*256+(dbuf[idb+0+2]+128)*1;
			if(vtc>threshhold)
				threshhold=vtc;
			int cntspam=0,cntham=0;
			int ii=3,ile=toidb-idb;
			while(ii<ile) {
				cntspam=cntspam*256+dbuf[idb+ii++]+128;
				cntham=cntham*256+dbuf[idb+ii++]+128;
			}

			if(dbuf[toidb+0]==(byte)'g')// keep general keys
				return idb;			
			int age=threshhold-vtc;
			if(age<0)	{
				age=threshhold+(6222333-vtc);
			}

			int jj=JClassifier.calcCntProbability2(cntham, cntspam, age, dbuf[toidb+1],dbuf[toidb+2],white_probratiox10);
			if( ((cntham+cntspam)>50)&&(age<300) ) // keep recent ones
				return idb;			
			if((200<jj)&&(jj<800))
				return -1; 
			else
				return idb;
		}

	}
	/**
	 * Drops by age alone, with limits that shrink as the total record count grows; unlike the copy
	 * judges its threshold is never raised from the records.
	 */
	protected static class DPrunerJudge implements IPrunerJudge {

		public int threshhold=0;
		public DPrunerJudge(int _threshhold) {
			threshhold=_threshhold;
		}
		public int qPruneIt(byte[]dbuf, int idb, int toidb, int iRecsRemain, int iRecsTot) {
			int vtc=(dbuf[idb+0+0]+128)*65536+(dbuf[idb+0+1]+128)*256+(dbuf[idb+0+2]+128)*1;
			int cntspam=0,cntham=0;
			int ii=3,ile=toidb-idb;
			int age=threshhold-vtc;
			if(age<0)	{
				age=threshhold+(6222333-vtc);
			}
			while(ii<ile) {
				cntspam=cntspam*256+dbuf[idb+ii++]+128;
				cntham=cntham*256+dbuf[idb+ii++]+128;
			}
			// Keys with 'f' second and any ham expire after about 10,000 to 15,000 ticks; with no
			// ham they last over 1.6 million.
			if(dbuf[toidb+1]==(byte)'f') {
				if(cntham>0) {
					if(iRecsTot>64111222) return (age>10123?-1:idb); 
					if(iRecsTot>32111222) return (age>10123?-1:idb);
					if(iRecsTot>16111222) return (age>12123?-1:idb);
					if(iRecsTot>8111222) return (age>12123?-1:idb);
					if(iRecsTot>4111222) return (age>15123?-1:idb);
					if(iRecsTot>2111222) return (age>15123?-1:idb);
					return (age>15000?-1:idb);
				} else {
					if(iRecsTot>64111222) return (age>1600111?-1:idb);
					if(iRecsTot>32111222) return (age>1800111?-1:idb);
					if(iRecsTot>16111222) return (age>2000111?-1:idb);
					if(iRecsTot>8111222) return (age>2000111?-1:idb);
					if(iRecsTot>4111222) return (age>2380111?-1:idb);
					if(iRecsTot>2111222) return (age>2380111?-1:idb);
					return (age>2380123?-1:idb);
				}

			} else {

				// 400 stands if the probability calculation throws; being under 500, such records
				// get the longer limit.
				int jj=400;

				try{
					jj=JClassifier.calcCntProbability2(cntham, cntspam, age, dbuf[toidb+1],dbuf[toidb+2],white_probratiox10);
				} catch(Exception e){}

				// Scores above 500 expire sooner: with 3,000,000 records a score of 600 is dropped
				// past age 8000, a score of 300 past 12000.
				if(iRecsTot>264111222) return (age>(jj>500?5000:9000)?-1:idb);
				if(iRecsTot>132111222) return (age>(jj>500?6000:10000)?-1:idb);
				if(iRecsTot>64111222) return (age>(jj>500?6000+1000:11000)?-1:idb);
				if(iRecsTot>32111222) return (age>(jj>500?7000 + 1000:12000)?-1:idb); 
				if(iRecsTot>16111222) return (age>(jj>500?7000+1000:12000)?-1:idb);
				if(iRecsTot>8111222) return (age>(jj>500?7000+1000:12000)?-1:idb);
				if(iRecsTot>4111222) return (age>(jj>500?7000+1000:12000)?-1:idb);
				if(iRecsTot>2111222) return (age>(jj>500?7000+1000:12000)?-1:idb);
				return (age>(jj>500?7000+1000:12000)?-1:idb);
			}
		}
	}
	/** duplicate a db, pruning records according to dbType */
	public static void duplicateDB(MGWordsDbm source,MGWordsDbm target,String dbType) throws IOException {

		// The judge's starting threshold is the source's current tick.
		source._getTickCount();
		final int iTickCount=source.iTickCount;

		IPrunerJudge x;
		if("readonly".equals(dbType)) {
			x=(IPrunerJudge)new DPrunerJudgeForReadOnlyCopy(iTickCount);
			if(iLogLevel>1) System.out.println("doing read only copy; not product copy");
		} else if("product".equals(dbType)) {
			x=(IPrunerJudge)new DPrunerJudgeForProductCopy(iTickCount);
			if(iLogLevel>1) System.out.println("doing product copy; no irrelevant or personal data");
		} else if("smaller".equals(dbType)) {
			x=(IPrunerJudge)new DPrunerJudge(iTickCount);
			if(iLogLevel>1) System.out.println("doing smaller copy; removing long irrelevant data");
		} else {
			// An unknown type copies nothing and returns normally.
			if(iLogLevel>0) System.err.println("invalid DUPDBTYPE");
			return;
		}
		try {
		Vvdbm.duplicateDB(source.rootfn+".mgw", target.rootfn+".mgw", x,2000000);
		} catch(VvdbmException ve) {
			// Store errors become unchecked exceptions carrying only the message.
			throw new RuntimeException(ve.getMessage());
		}

	}
	/**
	 * Locks the source read-only and the target writable; if the target lock fails the source is
	 * closed before throwing, and after the copy both are closed even on failure.
	 */
	public static void duplicateDB(String sourcerootfn,String targetrootfn,String dbType) throws IOException {
		MGWordsDbm target=null;
		MGWordsDbm source=new MGWordsDbm(sourcerootfn,false);
		if(source.getLock()==false)
			throw new IOException("can't get lock on db to duplicate");
		target=new MGWordsDbm(targetrootfn,true);
		if(target.getLock()==false) {
			source.close();
			throw new IOException("can't get lock on db to duplicate to");
		}
		try {
		duplicateDB(source,target,dbType);
		} finally {
		target.close();
		source.close();
		}
	}

}
