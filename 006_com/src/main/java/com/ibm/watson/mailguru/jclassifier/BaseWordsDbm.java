/*
 * Wraps one Vvdbm word database, stored under rootfn plus ".mgw", behind two levels of lock: a
 * process monitor on a lock directory and a thread monitor taken from it. The first getLock call
 * opens the file and enters the process monitor. Each later call only takes a new thread monitor.
 * releaseLock gives back just the thread monitor. The file stays open until close, or a failed
 * replaceFile, returns both monitors. Subclasses supply the tick-count handling, the pruner judge
 * and the untimed put, while _put stamps each stored value with a tick.
 */
package com.ibm.watson.mailguru.jclassifier;

import com.ibm.spamguru.database.vvdbm.IPrunerJudge;
import com.ibm.spamguru.database.vvdbm.Vvdbm;
import com.ibm.spamguru.database.vvdbm.VvdbmEnumeration;
import com.ibm.spamguru.database.vvdbm.VvdbmException;
import com.ibm.spamguru.database.vvdbm.VvdbmRandomAccessOutputStreamer;
import com.ibm.spamguru.util.locking.ProcessMonitor;
import com.ibm.spamguru.util.locking.ThreadMonitor;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

public abstract class BaseWordsDbm {
	IPrunerJudge judge3=null;
	public int iTickCount=-4;
	public static int iLogLevel=0;
	public static final int MAXFDATASIZE = 2000000;
	public static int white_probratiox10 = 41;
	protected static final String strTicksKey="gticks";
	protected static final byte baTicksKey[] = {'g','t','i','c','k','s'};
	final static boolean boolIsolateThreads=true;
	protected static final int gtickwrap = 6222333;
    public String rootfn;
    protected boolean writable;
    boolean boolNeverFlush = false;
    boolean boolCacheMuch = false;
    Vvdbm dbm = null;
    ProcessMonitor monProcess = null;
    ThreadMonitor monThread =null;
    public void setNeverFlush() {
    	boolNeverFlush = true;
    }
    public void setCacheMuch(){
    	boolCacheMuch = true;
    }
    protected abstract IPrunerJudge newDPrunerJudge();
    private String _getLockDirName() {
    	return rootfn + ".mgw.lock";
    }
    public static final String DUPDBTYPE_SMALLER="smaller";
	public static final String DUPDBTYPE_READONLY="readonly";
	public static final String DUPDBTYPE_PRODUCT="product";
	
	
    /**
     * Returns true only with dbm open and a thread monitor held in monThread. Returns false if a
     * monitor cannot be entered in time or the file cannot be opened. Only a call that finds dbm
     * null enters the process monitor and opens the file; both are then reused by later calls.
     */
    public boolean getLock() {
    	if (dbm == null) {
    		if (iLogLevel>1) System.out.println("getLock: 78");
    		ProcessMonitor pmon = ProcessMonitor.enterProcessMonitor(_getLockDirName(), 7000, 100);
    		if (pmon == null) {
    			if (iLogLevel>1) System.out.println("getLock: 81");
    			if (dbm != null) {
    				if (iLogLevel>1) System.out.println("getLock: 84");
    				// if we get null, make sure we did not get in behind some other thread
    				// that already opened the db; if so, fall through
    			} else {
    		    	return false;
    			}
    		} else {
    			String filename = rootfn + ".mgw";
    	    	Vvdbm dbm2 = null;
    			try {
    				dbm2 = new Vvdbm(filename,  writable, (boolNeverFlush?7:1), MAXFDATASIZE);
    			} catch (IOException e) {
    	    		System.err.println("unable to open db: " + e);
    				e.printStackTrace();
    			} catch (VvdbmException e) {
    	    		System.err.println("unable to open db: "+e);
    				e.printStackTrace();
    			}
    			if (dbm2 == null) {
    				if (iLogLevel>1) System.out.println("getLock: 96");
    				// A failed open gives the process monitor back, so no lock is left held.
    				pmon.exit();
    		    	return false;
    			}
    			if (iLogLevel>1) System.out.println("getLock: 100");
    			if (this.boolCacheMuch) {
					dbm2.setReadCacheLen(9800);
    			}
    			if (writable && judge3 == null) {
    				judge3 = newDPrunerJudge();
    				dbm2.setPrunerJudge(judge3);	
    			}
    			// monProcess is assigned before dbm, so code that finds dbm non-null also finds a
    			// process monitor to take the thread monitor from.
    			monProcess = pmon;
    			dbm = dbm2;
    		}
    	} // end if we have to open the lock and other file
		ProcessMonitor pmonCur = monProcess;
		if (pmonCur == null) {
			if (iLogLevel>1) System.out.println("mon: null pmon");
	    	return false;
		}
		ThreadMonitor tmon = pmonCur.enterThreadMonitor(14000, 30000);			
		if (tmon == null) {
	    	return false;
		}
		// dbm is checked again after the wait, because a failed replaceFile sets it to null and
		// gives back both monitors.
		if (dbm == null) {
			if (iLogLevel>1) System.out.println("getLock: 118");
			tmon.exit();
			return false;
		}
		monThread = tmon;
		return true;
    }
	/**
	 * Pairs with a successful getLock. monThread is cleared before the exit, so a second call
	 * finds null and does nothing.
	 */
	public void releaseLock()
	throws IOException {
		ThreadMonitor tmp = monThread;
			monThread = null;
			// replaceFile already gave the monitors back when it could not reopen the db.
			if (tmp != null) tmp.exit();
			// do not close the file or drop the process lock
			return;
	}
    /**
     * At log levels above 2 it first prints the caller's stack trace. The finally block clears dbm
     * and both monitor fields and exits the process monitor together with any held thread monitor,
     * even when dbm.close throws.
     */
    private void _closeDbm() throws IOException {
    	if (iLogLevel>2) {
	    	try {
	    		throw new Exception("_closeDbm stack trace");
	    	} catch (Exception e) {
	    		if (iLogLevel>1) System.out.println("MGWDbm._closeDbm 163 stack trace");
	    		e.printStackTrace(System.out);
	    	}
    	}
    	if (dbm != null) {
    		try {
    			dbm.close();
    		} finally {
	    	dbm = null;
			ProcessMonitor pmon = monProcess;
			ThreadMonitor tmon = monThread;
			monProcess = null;
			monThread = null; // just to be safe
	    	pmon.exit(tmon);
    		}
    	}
    }
    /**
     * Same hand-back as _closeDbm but without closing the file, because replaceFile has already
     * closed the old handle.
     */
    private void _releaseMonitors() {
    	ProcessMonitor pmon = monProcess;
    	ThreadMonitor tmon = monThread;
    	monProcess = null;
    	monThread = null;
    	pmon.exit(tmon);
    }
    /**
     * saveTickCount runs before the database is streamed out.
     */
    public void duplicateDB(VvdbmRandomAccessOutputStreamer streamer)
    throws IOException {
    	saveTickCount();
    	dbm.duplicateDB(streamer);
    }
    protected byte[] _get(byte[] key) throws IOException {
    	byte[] bytes = dbm.get(key);
    	if (bytes == null) return null;
    	return bytes;
    }
    protected byte[] _get(String key) throws IOException {
    	return _get(key.getBytes("UTF-8"));
    }
    /**
     * Copies value and overwrites the copy's first three bytes with the low 24 bits of iTickCount,
     * high byte first, each shifted down by 128. value must be at least three bytes long, and the
     * caller's array is not changed. For tick 70000 (0x011170) the prefix is -127, -111, -16.
     * Vvdbm errors are rethrown as RuntimeException.
     */
    protected void _put(byte[] key, byte[] value,int iTickCount) throws IOException {
    	byte bytes[] = new byte[value.length];
    	System.arraycopy(value,0,bytes, 0, value.length);
    	bytes[0]= (byte) ( (0xFF & (iTickCount>>16)) -128);
    	bytes[1]= (byte) ( (0xFF & (iTickCount>>8)) -128);
    	bytes[2]= (byte) ( (0xFF & (iTickCount>>0)) -128);
    	try {
    		dbm.put(key, bytes );
    	} catch (VvdbmException e) {
			System.err.println(e.getMessage());
    		e.printStackTrace();
    		throw new RuntimeException(e.getMessage());
    	}
    }
    protected void _put(String key, byte[] value,int iLocalTickCount) throws IOException {
    	_put(key.getBytes("UTF-8"), value,iLocalTickCount);
    }
    protected abstract void _put(byte[] key, byte[] value) throws IOException;
    protected void _put(String key, byte[] value) throws IOException {
    	_put(key.getBytes("UTF-8"), value);
    }
    protected void _remove(String key) throws IOException {
    	dbm.remove(key.getBytes("UTF-8"));
    }
    Enumeration _keys() throws IOException {
    	return dbm.keys();
    }
    VvdbmEnumeration _keysV() throws IOException {
    	return dbm.keysV();
    }
    /**
     * Prints each char's code with a leading comma and no newline, so "ab" prints ",97,98" and
     * null prints "null".
     */
    static void printRawString(String s) {
    	if (s == null) {
    		System.out.print("null");
    		return;
    	}
    	for (int i=0; i<s.length() ; i++) {
    		System.out.print(","+((int) s.charAt(i)));
    	}
    }
    /**
     * This and the public remove, keys and keysV methods print any IOException's stack trace and
     * rethrow it unchanged.
     */
    public void put(byte[] key, byte[] value) throws IOException {
    	try {
    		_put(key,value);
    	} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
    }
    public void put(String key, byte[] value) throws IOException {
    	put(key.getBytes("UTF-8"), value);
    }
    public void remove(String key) throws IOException {
    	try {
    		_remove(key);
    	} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
    }
    public Enumeration keys() throws IOException {
    	try {
    		return _keys();
    	} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
    }
    public VvdbmEnumeration keysV() throws IOException {
    	try {
    		return _keysV();
    	} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
    }
    /**
     * _clearTickCount -- clears the tick count
     */
    protected abstract void _clearTickCount();
    /**
     * The tick count is saved before it is cleared, and the file is closed last, which also gives
     * back both monitors.
     */
    public void close() throws IOException {
    	try {
    		saveTickCount();
    		_clearTickCount();
    		_closeDbm();
    	} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
    }
	public abstract void saveTickCount()
	throws IOException;
    protected abstract void _getTickCount() throws IOException;
	public BaseWordsDbm() {
	}
	/**
	 * Closes the handle, deletes rootfn.mgw.vvdbm, renames fiNewExternal onto that path and
	 * reopens. The lock must be held, meaning dbm is non-null. Failures of close, delete and
	 * rename are only logged. If reopening fails, dbm becomes null and both monitors are given
	 * back, so the following releaseLock does nothing and the next getLock opens the file again
	 * from the start.
	 */
	public void replaceFile(File fiNewExternal ) {
		if (this.dbm == null) {
			throw new RuntimeException("only call replaceFile if you hold the db lock");
		}
		try {
			dbm.close();
		} catch (IOException e) {
			System.err.println("problem closing underling vvdbm handle before replacing file: "+e);
		}
    	this._clearTickCount();
		String filename = rootfn + ".mgw";
		File fiDst = new File(filename + ".vvdbm");
		boolean z = fiDst.delete();
		boolean y = fiNewExternal.renameTo(fiDst);
		if (iLogLevel>1) System.out.println("renameTo x returned "+y+" "+z+" fiSrc="+fiNewExternal.getAbsolutePath()+"  fiDst="+fiDst.getAbsolutePath());
		try {
			dbm = new Vvdbm(filename, writable,(boolNeverFlush?7:1), MAXFDATASIZE);
		} catch (IOException e) {
			System.err.println("failed to reconnect to the db after attempt to update it: "+e );
			dbm = null;
			_releaseMonitors();
			return;
		} catch (VvdbmException e) {
			System.err.println("failed to reconnect to the db after attempt to update it: "+e);
			dbm = null;
			_releaseMonitors();
			return;
		}
	}	
	
}
