/*
 * Wraps a JClassifier word database so it can act as a spam-classifier plugin. setParams
 * normalises the configuration, and openModel picks a model directory, either the configured
 * "filter.location" or a fresh temporary one. _openDB then builds the JClassifier on first use and
 * applies the parameters through _useParams. Training (vote/unvote) and classification run under
 * the instance lock and stamp ltimLastActive; idleHandler and tickHandler read that stamp to close
 * the classifier's resources after inactivity. getUpdate pulls updates from an update server and
 * moves newer copies into place, while handleProtocolQuery1 answers peers'
 * getupdates/accepttouchedlist commands on one daemon thread per connection. setParams must run
 * before anything that opens the model, because every open path reads params.
 */
package com.ibm.spamguru.classifier.jclassifier;

import com.ibm.spamguru.PropertySource;
import com.ibm.spamguru.classifier.BasePluginInterface;
import com.ibm.spamguru.classifier.IdlableInterface;
import com.ibm.spamguru.classifier.ProtocolQueryable1;
import com.ibm.spamguru.classifier.SpamClassifier;
import com.ibm.spamguru.classifier.SpamClassifierAlreadyOpen;
import com.ibm.spamguru.classifier.SpamClassifierIOError;
import com.ibm.spamguru.classifier.SpamClassifierNotOpen;
import com.ibm.spamguru.classifier.SpamClassifierResult;
import com.ibm.spamguru.classifier.SpamClassifierResultImpl;
import com.ibm.spamguru.classifier.TickableInterface;
import com.ibm.spamguru.classifier.UpdateableClassifierInterface;
import com.ibm.spamguru.database.vvdbm.VvdbmRandomAccessOutputStreamer;
import com.ibm.spamguru.mime.EmailMessage;
import com.ibm.spamguru.mime.EmailRecipient;
import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.io.LineInputStream2;
import com.ibm.spamguru.util.io.LinePrefixedOutputStream;
import com.ibm.spamguru.util.net.ServerList;
import com.ibm.watson.mailguru.jclassifier.BaseWordsDbm;
import com.ibm.watson.mailguru.jclassifier.DeltaFile;
import com.ibm.watson.mailguru.jclassifier.JClassifier;
import com.ibm.watson.mailguru.jclassifier.MGWordsDbm;
import com.ibm.watson.tokenizer.DocumentTokenizer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SpamClassifierImpl implements SpamClassifier,
										   UpdateableClassifierInterface,
										   IdlableInterface,
										   TickableInterface,
										   ProtocolQueryable1, 
										   BasePluginInterface {
	
	/**
	 * Static, so shared by every instance; occasionalCodeCheck copies it into the BaseWordsDbm,
	 * JClassifier and DeltaFile levels. Values above 0, 1 and 2 switch on progressively more
	 * console tracing.
	 */
	public static int iLogLevel = 0;
    /**
     * Root name handed to JClassifier.setDBRootFilename; the sibling files this class inspects
     * (svrdb.co..., svrdb.fromnet..., svrdb.ph...) share this root inside the model directory.
     */
    protected static final String fnDBRoot = "svrdb";
    /**
     * The main database file whose backup, restore and deletion this class handles itself in
     * openModel, resetModel and closeModel.
     */
    protected static final String fnDB = "svrdb.mgw.vvdbm";	// file name for the database
    public String getDescription() { return "JClassifier"; }

	/**
	 * The tokenizer is only passed on when _openDB creates a new JClassifier, so it must be set
	 * before the first open (or before the next recreation) to take effect.
	 */
	public void setDocumentTokenizer(DocumentTokenizer tokenizerDefault) { tokenizer = tokenizerDefault; }


	
	 /**
	  * Reloads the log level from the context property source at most once per 60 seconds. The
	  * time test is repeated inside semLastOccasional so that only one thread per window does the
	  * reload. Example: a call at 100000 ms with the next time at 0 sets it to 160000, and all
	  * calls before 160000 return without reading. Relies on propsrcContext having been set by
	  * setParams.
	  */
	 void occasionalCodeCheck() {
		boolean needsRun = false;
		long timNow = System.currentTimeMillis();
		if (timNow > ltimLastOccasional_Next) {
			synchronized (semLastOccasional) {
				if (timNow > ltimLastOccasional_Next) {
					ltimLastOccasional_Next = timNow + 60000;
					needsRun = true;
				}
			}
		}
		if (needsRun) {
			String s = propsrcContext.getProperty(PROPERTYNAME_LOGLEVEL, "0");
			// An unparseable property value leaves all four log levels as they were.
			try {
				iLogLevel = Integer.parseInt(s);
				BaseWordsDbm.iLogLevel = iLogLevel;
				JClassifier.iLogLevel = iLogLevel;
				DeltaFile.iLogLevel = iLogLevel;
			} catch (Exception e) {
			}
		}
	}

    /**
     * The identity tests against Boolean.TRUE/FALSE work because setParams stores only those
     * canonical instances. Any other value is cast to String and parsed, so "true" in any letter
     * case gives true and every other string gives false; a value of another type makes the cast
     * throw ClassCastException.
     */
    static boolean _getBoolParam(Map mapParams, String strProp, boolean defaultValue) {
        Object v = mapParams.get(strProp);
        if (v==null) { return defaultValue; }
		if (v==Boolean.FALSE) { return false; }
        if (v==Boolean.TRUE) { return true; }
        return Boolean.parseBoolean((String)v);
    }

    /**
     * The value must be a String. If it does not parse, a message goes to stderr and the default
     * is returned; for example JCPersonalizationLevel=abc yields 3.
     */
    static int _getIntParam(Map mapParams, String strProp, int defaultValue) {
        Object v = mapParams.get(strProp);
        if (v==null) { return defaultValue; }
		String strValue = (String) v;
		try {
			return Integer.parseInt(strValue);
		} catch (Exception e) {
		}
		System.err.println("bad integer config parameter: " + strProp + "=" + strValue);
		return defaultValue;
    }

	
    /**
     * Destination for diagnostics; replaced through setDebugStream.
     */
    protected PrintStream ps = System.out;
    /**
     * Created lazily by _openDB and dropped by _closeDB; every training and classification call
     * goes through it.
     */
    protected JClassifier classifier = null;
	protected DocumentTokenizer tokenizer = null;
    /**
     * Set by the openModel variants and cleared by closeModel; while false, the public operations
     * call openLastChance first.
     */
    protected boolean isOpen = false;
    protected boolean isTempDirectory;
    /**
     * Model directory, either a temporary jclassifierwork/temp<millis> folder or the configured
     * location.
     */
    protected File directory = null;
    /**
     * One of the three MUT_ levels. READONLY makes resetModel just reopen, LEARN_NORESET makes
     * resetModel throw, and LEARN_SUPPORTRESET makes openModel back up the database.
     */
    protected int mutability;
    protected static final int MUT_READONLY = 0;
    protected static final int MUT_LEARN_NORESET = 1;
    protected static final int MUT_LEARN_SUPPORTRESET = 2;
	/**
	 * Static and only ever switched on, never off, so once any instance's params enable
	 * JCIgnoreObvious, every instance in the JVM skips training on obvious messages.
	 */
	private static boolean boolIgnoreObvious = false;
    /**
     * When false on a writable model, closeModel deletes the main database file.
     */
    protected boolean boolPersistant;
	protected boolean boolDumpTokens = false;
	/**
	 * Normalised configuration built by setParams; it stays null until setParams has run.
	 */
	protected Hashtable params = null;

	/**
	 * Messages whose raw text is longer than this many bytes are not trained on, and classify
	 * answers them with a fixed result; the limit can be overridden by FilterMaxNoteLength.
	 */
	int MAXNOTELEN = 185111;

	public static final String PROPERTYNAME_LOGLEVEL = "iLogLevel";

	
	/**
	 * Lock and next-due time used only by occasionalCodeCheck.
	 */
	Object semLastOccasional = new Object();
	long ltimLastOccasional_Next = 0;
	/**
	 * Captured by setParams from the "com.ibm.spamguru.ContextPropertySource" entry and passed to
	 * each new JClassifier.
	 */
	PropertySource propsrcContext = null;
	
    /** Applies the configuration parameters to the classifier and to this instance. */
    private void _useParams() {
        // Called only from _openDB right after a new JClassifier is built, so each new classifier
        // gets these settings. The first three flags are static fields of JClassifier and so
        // affect every JClassifier in the process.
        if (params == null) return;
        JClassifier.boolConsiderAge1 = _getBoolParam(params,"JCConsiderAge",false);
        JClassifier.boolUseDynamicRatio = _getBoolParam(params,"JCDynamicRatio",false);
        JClassifier.boolPushRatioDownward = _getBoolParam(params,"JCPushRatioDownward",false);
        if (_getBoolParam(params,"JCKeepAliveDB",false)) classifier.setKeepAliveDB();
        if (_getBoolParam(params,"JCCacheMuch",false)) classifier.setCacheMuch();
        if (_getBoolParam(params,"JCNeverFlush",false)) classifier.setNeverFlush();
        if (_getBoolParam(params,"JCUpdateableClassifier",false)) classifier.setUpdateableClassifier();
        if (_getBoolParam(params,"JCUpdateableLearner",false)) classifier.setUpdateableLearner();
		// The personalization level defaults to 3 when it is not configured.
		int personLvl = _getIntParam(params,"JCPersonalizationLevel",3);
        classifier.setPersonalizationLevel(personLvl);

		MAXNOTELEN = _getIntParam(params,"FilterMaxNoteLength",MAXNOTELEN);

		
		if (_getBoolParam(params,"JCIgnoreObvious",false)) boolIgnoreObvious = true;
        String strFignorelist = (String) params.get("JCIgnoredFeaturesFile");
		// The default file name applies only when the key is absent; an explicitly empty value
		// fails the length test below, and then no ignore file is set.
		if (strFignorelist == null) strFignorelist = "fignorelist.txt";
        File fignoredfile = null;
        if ((strFignorelist != null) && (strFignorelist.length()>0)) {
            // A relative list name is resolved against the full config directory when one is
            // configured, otherwise against the working directory.
            String strConfigDir = (String) params.get("filter.configdirectory.full");
            if (strConfigDir==null) {
                fignoredfile = new File(strFignorelist);
            } else {
                fignoredfile = new File(new File(strConfigDir), strFignorelist);
            }
            classifier.setIgnoredFeaturesFile(fignoredfile);
        }
		
        boolDumpTokens = _getBoolParam(params,"JCDumpTokens",false);

		classifier.setContextPropertySource(propsrcContext);
    }


	/**
	 * Stores the value only when the key is absent, so settings given explicitly always win over
	 * the filter-mode defaults.
	 */
	void conditionalInit(Hashtable hashtable, String strKey, Object objValue) {
		Object z = hashtable.get(strKey);
		if (z == null) {
			hashtable.put(strKey,objValue);
		}
	}
	
    /**
     * Copies the map into a new Hashtable. Exactly "TRUE"/"FALSE" strings and any Boolean become
     * the canonical Boolean constants, and other strings (such as lowercase "true") stay Strings
     * for _getBoolParam to parse. A null value makes Hashtable.put throw NullPointerException. The
     * new table replaces params wholesale, but an existing JClassifier is not reconfigured until
     * _openDB next creates one.
     */
    public void setParams(Map mapParams) {
		Hashtable hashtableSpecialParams = new Hashtable();
        for (Iterator<String> i = (Iterator<String>)mapParams.keySet().iterator(); i.hasNext();) {
            String strKey = i.next();
            Object v = mapParams.get(strKey);
			if (v instanceof String) {
				String string = (String)v;
				if ( string.equals("TRUE") ) {
					hashtableSpecialParams.put(strKey,Boolean.TRUE);
				} else if ( string.equals("FALSE") ) {
					hashtableSpecialParams.put(strKey,Boolean.FALSE);
				} else {
					hashtableSpecialParams.put(strKey,string);
				}
			} else if (v instanceof Boolean) {
				hashtableSpecialParams.put(strKey,(((Boolean)v).booleanValue()?Boolean.TRUE:Boolean.FALSE));
			} else if (v instanceof PropertySource) {
				// Only this key captures the property source. The log level is applied at once
				// here, while occasionalCodeCheck refreshes it later.
				if (strKey.equals("com.ibm.spamguru.ContextPropertySource")) {
					propsrcContext = (PropertySource)v;
					String s = propsrcContext.getProperty(PROPERTYNAME_LOGLEVEL, "0");
					try {
						iLogLevel = Integer.parseInt(s);
						BaseWordsDbm.iLogLevel = iLogLevel;
						JClassifier.iLogLevel = iLogLevel;
					} catch (Exception e) {
					}
				}
				hashtableSpecialParams.put(strKey,v);
			} else {
				hashtableSpecialParams.put(strKey,v);
			}
        }

        //Init some configuration parameters for certain ways the filter gets used
        String strFM = (String) hashtableSpecialParams.get("filter.filtermode");
        // The two server modes share every default except that learningserver marks the learner
        // updateable and classifierserver marks the classifier updateable. Any other mode, or
        // none, adds no defaults.
        if (strFM != null) {
            if (strFM.equals("learningserver")) {
                conditionalInit(hashtableSpecialParams,"JCConsiderAge",Boolean.TRUE);
                conditionalInit(hashtableSpecialParams,"JCDynamicRatio",Boolean.FALSE);
                conditionalInit(hashtableSpecialParams,"JCPushRatioDownward",Boolean.FALSE);
                conditionalInit(hashtableSpecialParams,"JCCacheMuch",Boolean.TRUE);
                conditionalInit(hashtableSpecialParams,"JCNeverFlush",Boolean.FALSE);
                conditionalInit(hashtableSpecialParams,"JCMutability","LEARN_NORESET");
                conditionalInit(hashtableSpecialParams,"JCDumpTokens",Boolean.FALSE);
				
                conditionalInit(hashtableSpecialParams,"JCKeepAliveDB",Boolean.TRUE);
                conditionalInit(hashtableSpecialParams,"JCUpdateableLearner",Boolean.TRUE);
            } else if (strFM.equals("classifierserver")) {
                conditionalInit(hashtableSpecialParams,"JCConsiderAge",Boolean.TRUE);
                conditionalInit(hashtableSpecialParams,"JCDynamicRatio",Boolean.FALSE);
                conditionalInit(hashtableSpecialParams,"JCPushRatioDownward",Boolean.FALSE);
                conditionalInit(hashtableSpecialParams,"JCCacheMuch",Boolean.TRUE);
                conditionalInit(hashtableSpecialParams,"JCNeverFlush",Boolean.FALSE);
                conditionalInit(hashtableSpecialParams,"JCMutability","LEARN_NORESET");
                conditionalInit(hashtableSpecialParams,"JCDumpTokens",Boolean.FALSE);
                conditionalInit(hashtableSpecialParams,"JCKeepAliveDB",Boolean.TRUE);
                conditionalInit(hashtableSpecialParams,"JCUpdateableClassifier",Boolean.TRUE);
            }
        }

        params = hashtableSpecialParams;
    }
	
    public void setDebugStream(PrintStream ps) {
        this.ps = ps;
    }
	
    /**
     * With a configured location, this delegates to openModel(String). Otherwise it creates
     * jclassifierwork/temp<millis>, retrying with a new timestamp until mkdir succeeds on an
     * unused name. The result is a non-persistent model that supports reset. params must already
     * be set, since it is read before anything else.
     */
    public void openModel() throws SpamClassifierIOError, SpamClassifierAlreadyOpen {
        // use the configured location if there is one, otherwise a fresh temporary directory
        String strDirectory = (String) params.get("filter.location");
        if (strDirectory != null) {
            openModel(strDirectory);
            return;
        }
        if (isOpen)
            throw new SpamClassifierAlreadyOpen();
        File tmp = new File("jclassifierwork");
        tmp.mkdir();
        File tmpdir;
        do {
            directory = tmpdir = new File(tmp,"temp"+System.currentTimeMillis());
        } while (!tmpdir.mkdir());
        isTempDirectory = true;
        boolPersistant = false;
        mutability = MUT_LEARN_SUPPORTRESET;
        _openDB();
        isOpen = true;
    }

    /**
     * Starts as a persistent model with reset support. JCNeverFlush (expected here as a Boolean,
     * as setParams produces for TRUE/FALSE) makes it non-persistent, and a JCMutability string of
     * READONLY, LEARN_NORESET or LEARN_SUPPORTRESET overrides the mutability.
     */
    public void openModel(String strDirectory) throws SpamClassifierIOError, SpamClassifierAlreadyOpen {
        if (isOpen)
            throw new SpamClassifierAlreadyOpen();
        File tmp = new File(strDirectory);
        tmp.mkdir();
     	isTempDirectory = false;
     	directory = tmp;
     	boolPersistant = true;
        mutability = MUT_LEARN_SUPPORTRESET;
        {
            Boolean b = (Boolean) params.get("JCNeverFlush");
            if ((b!=null) && (b.booleanValue())) {
                boolPersistant = false;
            }
        }
	    {
	        Object o = params.get("JCMutability");
	        if ((o!=null) && (o instanceof String)) {
	            String strMut = (String) o;
	            if (strMut.equals("READONLY")) mutability = MUT_READONLY;
	            if (strMut.equals("LEARN_NORESET")) mutability = MUT_LEARN_NORESET;
	            if (strMut.equals("LEARN_SUPPORTRESET")) mutability = MUT_LEARN_SUPPORTRESET;
	        }
        }
        // Backs up the main database when the model is writable but non-persistent, or whenever
        // reset is supported; resetModel restores from this backup. Examples: persistent with
        // LEARN_NORESET gives no backup, persistent with LEARN_SUPPORTRESET backs up, and
        // JCNeverFlush with READONLY gives no backup.
        if (((!boolPersistant) && (mutability != MUT_READONLY)) || (mutability == MUT_LEARN_SUPPORTRESET)) {
            if (new File(tmp,fnDB).exists()) {
                copyFile(new File(tmp,fnDB), new File(tmp,"bkup.mgw.vvdbm"));
            }
        }
        isOpen = true;
        _openDB();
    }

    /** 
@return true while the copied database is missing or still small.
@throws RuntimeException if no location was set for opening the classifier.
@throws RuntimeException if an IOError occured while trying to open the classifier. */
    boolean boolOldECresult = true;
    /**
     * Opens the model on demand, turning a missing location or an open failure into a
     * RuntimeException.
     */
    public boolean emptyClassifier() {
        try {
            if (! isOpen) { openLastChance(); }
        } catch (SpamClassifierNotOpen e) {
            throw new RuntimeException("emptyClassifier: internal error, location not set");
        } catch (SpamClassifierIOError e) {
            e.printStackTrace(ps);
            throw new RuntimeException("emptyClassifier: internal error, internal error, ioerror ");
        }
		
        // Example: a co file of 150000 bytes gives true, a 250000-byte file gives false and sets
        // the latch, and a missing file gives true.
        if (boolOldECresult) {
            File doublefile = new File(directory,"svrdb.co.mgw.vvdbm");
            if (doublefile.exists()) {
                if (doublefile.length() >= 200111L) {
                    boolOldECresult = false;
                    return false;
                }
                return doublefile.length() < 200111L;
            }
        } else {
            return false;
        }
        return true;
    }
		
		
    public void putUpdate() {
        if (! (System.currentTimeMillis() >= lngtimeNextPutUpdateCheck)) return;
    }
	
    /**
     * Earliest time the next getUpdate may run; the method pushes it 10 minutes ahead before
     * working and then lowers it to 30 s, 3 s or 60 s depending on the outcome.
     */
    long lngtimeNextPutUpdateCheck = 0;
    long lngtimeNextGetUpdateCheck = 0;
    Object semUpdateCheck = new Object();
		
    /**
     * Counter behind the per-connection thread numbers, starting at 1 and guarded by
     * semProtoThreadNum.
     */
    int iProtoThreadNum = 1;
    Object semProtoThreadNum = new Object();	
	
	
    /** 
Fetches updates from the update server and moves a newer received database into place. */
    public void getUpdate() {
		if (iLogLevel>1) System.out.println("getUpdate 271 " + System.currentTimeMillis());
        // Cheap unsynchronised test first, then repeated under semUpdateCheck so that only one
        // caller per window gets past.
        if (! (System.currentTimeMillis() >= lngtimeNextGetUpdateCheck)) return;
        synchronized (semUpdateCheck) {
            if (! (System.currentTimeMillis() >= lngtimeNextGetUpdateCheck)) return;
            // Reserving 10 minutes up front makes concurrent callers return at once during a slow
            // network transfer; the value is rewritten once the transfer is done.
            lngtimeNextGetUpdateCheck = System.currentTimeMillis() + 600000;
        }
		if (iLogLevel>1) System.out.println("getUpdate 273a "+System.currentTimeMillis());
        try {
            if (! isOpen) { openLastChance(); }
        } catch (SpamClassifierNotOpen e) {
            ps.println("getUpdate: internal error, location not set");
            return;
        } catch (SpamClassifierIOError e) {
            ps.println("getUpdate: internal error, ioerror ");
            e.printStackTrace(ps);
            return;
        }
		if (iLogLevel>1) System.out.println("getUpdate 275a "+System.currentTimeMillis());
        // When no update server is configured, the loopback address is used.
        String strUpdateServer = (String) params.get("classifier.updateserver");
        if (strUpdateServer==null) {
            strUpdateServer = "127.0.0.1";
        }
		if (iLogLevel>1) System.out.println("getUpdate 276a "+System.currentTimeMillis());
        String[] serverlist = new String[1];
        serverlist[0] = strUpdateServer;
        ServerList sl = new ServerList(serverlist);
        String strServer = sl.getServerName(7793);
        int iPort = sl.getServerPort(7793);
        try {
			if (iLogLevel>1) System.out.println("getUpdate 278a "+System.currentTimeMillis());
            // Touched word records are sent before the update is fetched. An IOException from
            // either call is only logged, and the file checks below still run on whatever files
            // already exist.
            classifier.touchWordRecordsOnNet(strServer, iPort);
			if (iLogLevel>1) System.out.println("getUpdate 279a "+System.currentTimeMillis());
            classifier.getUpdateFromNet(strServer, iPort);
			if (iLogLevel>1) System.out.println("getUpdate 280a "+System.currentTimeMillis());
        } catch (IOException iOException) {
            ps.println("getUpdate: net update problem");
            iOException.printStackTrace(ps);
        }
        lngtimeNextGetUpdateCheck = System.currentTimeMillis() + 30000;
		
		
        // A file received from the network is preferred; the ph file is the fallback candidate.
        File dbfromnet = new File(directory,"svrdb.fromnet.mgw.vvdbm");
        File dbnet = dbfromnet;
        if (! dbnet.exists()) {
            dbnet = new File(directory,"svrdb.ph.mgw.vvdbm");
        }
        File dbco = new File(directory,"svrdb.co.mgw.vvdbm");
        boolean dbcoexists = dbco.exists();
        // When neither a co copy nor any candidate exists, the co copy is seeded by duplicating
        // the main database under both databases' locks. The method then returns, so the next run
        // is due after the 30 s set above.
        if (dbcoexists || dbnet.exists()) {
            //nothing interesting
        } else {
			if (iLogLevel>0) System.out.println("getUpdate 281b "+System.currentTimeMillis());

            File dbd = new File(directory,fnDB);
            if (dbd.exists()) {
				if (iLogLevel>0) System.out.println("getUpdate 281f "+System.currentTimeMillis());
                MGWordsDbm src = new MGWordsDbm(new File(directory,fnDBRoot).getAbsolutePath(),false);
                if (src.getLock()) {
					if (iLogLevel>0) System.out.println("getUpdate 281h "+System.currentTimeMillis());
                    MGWordsDbm dest = new MGWordsDbm(new File(directory,"svrdb.co").getAbsolutePath(),true);
                    if (dest.getLock()) {
                        try {
                            MGWordsDbm.duplicateDB(src, dest, "readonly");
                        } catch (IOException e) {
                            ps.println(e);
                            e.printStackTrace();
                        }
                        try { dest.close(); dest = null; } catch (IOException e) { }
                    }
                    try { src.close(); src = null; } catch (IOException e) { }
                }
                return;
            } else {
                // The main database does not exist yet, so the check is retried after 3 seconds.
                lngtimeNextGetUpdateCheck = System.currentTimeMillis() + 3000;
                return;
            }
        }
		if (iLogLevel>1) System.out.println("getUpdate 281k "+System.currentTimeMillis());
        // Nothing is moved when no candidate exists, or when the fallback ph file is not newer
        // than the co copy. A fromnet file is always moved, whatever the timestamps; in either
        // skip case the next check waits 60 seconds.
        if (!dbnet.exists() ||
            (dbcoexists && (dbco.lastModified()>=dbnet.lastModified()) &&
             (dbnet != dbfromnet)))
            {
				lngtimeNextGetUpdateCheck = System.currentTimeMillis() + 60000;
                return;
            }
		
				if (iLogLevel>1) System.out.println("getUpdate 282 "+System.currentTimeMillis());
        // Ensures a JClassifier exists for movePH2CO. This path does not take the instance lock.
        _openDB();
				if (iLogLevel>1) System.out.println("getUpdate 283 "+System.currentTimeMillis());
        try {
            classifier.movePH2CO();
        } catch (IOException e) {
            ps.println("" + e);
            e.printStackTrace();
        }
				if (iLogLevel>1) System.out.println("getUpdate 315 "+System.currentTimeMillis());
    }

    /**
     * Deletes the destination first, so after any failure no destination file remains. If either
     * file cannot be opened the method returns at once, and a read or write error deletes the
     * partial copy. Data is copied in 2048-byte chunks.
     */
    protected static void copyFile(File fSrc, File fDest) {
        fDest.delete();
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(fSrc);
            fos = new FileOutputStream(fDest);
        } catch (FileNotFoundException e) {
            try { if (fis != null) fis.close(); } catch (IOException ex) {}
            try { if (fos != null) fos.close(); } catch (IOException ex) {}
            return;
        }
        byte b[] = new byte[2048];
        int i;
        try {
            while ((i = fis.read(b)) >= 0) fos.write(b,0,i);
            fis.close();
            fos.close();
        } catch (IOException e) {
            try { fis.close(); } catch (IOException ex) {}
            try { fos.close(); } catch (IOException ex) {}
            fDest.delete();
        }
    }
    
	
    /**
     * Holds the instance lock so a close cannot interleave with training or classification. A
     * non-persistent writable model loses its main database file here, while the directory itself
     * is kept.
     */
    public void closeModel() throws SpamClassifierNotOpen { 
		synchronized (this) {
			if (!isOpen)
				throw new SpamClassifierNotOpen();
			_closeDB();
			if ( (!boolPersistant) && (mutability != MUT_READONLY) ) {
				new File(directory,fnDB).delete();
			}
			isOpen = false;
		}
	}
	
    /**
     * Returns 404 when the model cannot be opened; otherwise it hands the socket to a new daemon
     * thread and returns 2 straight away. From then on the thread owns the socket and closes it.
     */
    public int handleProtocolQuery1(String strRequestedURL, Socket socket) {
		if (iLogLevel>1) System.out.println("SCImpl.handleProtocol 488 " + System.currentTimeMillis());
        try {
            if (! isOpen) { openLastChance(); }
        } catch (SpamClassifierNotOpen e) {
            ps.println("handleProtocol: internal error, location not set");
            return 404;
        } catch (SpamClassifierIOError e) {
            ps.println("handleProtocol: internal error, ioerror ");
            e.printStackTrace(ps);
            return 404;
        }
		if (iLogLevel>1) System.out.println("SCImpl.handleProtocol 499 " + System.currentTimeMillis());
        Thread thread = new ProtocolQueryThread(strRequestedURL, socket);
        thread.setDaemon(true);
        thread.start();
		if (iLogLevel>1) System.out.println("SCImpl.handleProtocol 503 " + System.currentTimeMillis());
        return 2;
    }
	
	//serves the commands of one protocol connection on its own thread.
    class ProtocolQueryThread extends Thread {
        Socket sockClient;
        String strURL;
        ProtocolQueryThread(String strURL, Socket sockClient) {
            this.strURL = strURL;
            this.sockClient = sockClient;
        }
        public void run() {
            try {
                int iThrdNum;
			
                synchronized (semProtoThreadNum) {
                    // Each connection gets a distinct number, used as a "protqry<n>:" prefix
                    // registered with LinePrefixedOutputStream for this thread's standard output
                    // and error.
                    iThrdNum = iProtoThreadNum++;
                }
                byte[] baThrdPrefix = ("protqry" + iThrdNum + ":").getBytes(); 
                LinePrefixedOutputStream.setStdErrThreadPrefix(baThrdPrefix);
                LinePrefixedOutputStream.setStdOutThreadPrefix(baThrdPrefix);

				if (iLogLevel>1) System.out.println("SCImpl.thread.run 480 isClosed is " + sockClient.isClosed() + " " + System.currentTimeMillis());
				if (iLogLevel>1) System.out.println("SCImpl.thread.run 480 " + sockClient + " " + System.currentTimeMillis());
                InputStream strmSrvInput = sockClient.getInputStream();
                LineInputStream2 lis = new LineInputStream2(strmSrvInput);
				if (iLogLevel>1) System.out.println("SCImpl.thread.run 483");
                do {
                    // Example line: ".command 0 7 getupdates 3 " gives a body length of 0, command
                    // number 7, the getupdates command and application number 3. The space after
                    // each field is required, because each field ends at the next space.
                    byte[] baCmdBytes = lis.readLineBytes(400);
					if (iLogLevel>1) System.out.println("SCImpl.thread.run 486");
					if (iLogLevel>2) System.out.write(baCmdBytes);
					if (iLogLevel>1) System.out.println("SCImpl.thread.run 487");
                    int iCmdPrefixLen = COMMANDPREFIX.length;
                    if (! ByteArray.startsWith(baCmdBytes,COMMANDPREFIX)) break;//status 1

                    int iWordEnd = ByteArray.indexOf(baCmdBytes,(byte) ' ',iCmdPrefixLen);
                    if (iWordEnd < 0) break;//status 1

					byte baCmdName[] = null;
                    int iBodyLen;
					int iCmdNum = -1;

					// A command word starting with "ch" right after the prefix ends the session.
					if ( baCmdBytes[iCmdPrefixLen] == 'c' && baCmdBytes[iCmdPrefixLen+1] == 'h' ) {
						break;//status 1
					} else {
						if (iLogLevel>1) System.out.println("pq554:");
                        // A non-numeric field throws NumberFormatException, which the catch below
                        // turns into closing the socket.
                        iBodyLen = Integer.parseInt( new String(baCmdBytes,0,iCmdPrefixLen,iWordEnd-iCmdPrefixLen) );
                        if (iBodyLen < 0) break;//status 1
                        iWordEnd++;
                        int iCmdWordEnd = ByteArray.indexOf(baCmdBytes,(byte) ' ',iWordEnd);
                        if (iCmdWordEnd < 0) break;//status 1
                        iCmdNum = Integer.parseInt( new String(baCmdBytes,0,iWordEnd,iCmdWordEnd-iWordEnd) );
                        if (iCmdNum < 0) break;//status 1
                        iWordEnd = iCmdWordEnd + 1;
						// accepttouchedlist needs a positive body length. The body is exactly that
						// many bytes following the line terminator, read in chunks of up to 8192
						// bytes; example: 20000 bytes read as 8192, 8192 and 3616 when every read
						// is full. An early end of stream raises EOFException, which closes the
						// connection.
						if (ByteArray.matchesAt(baCmdBytes,CMD_ACCEPTTOUCHEDLIST,iWordEnd)) {
							if (iLogLevel>1) System.out.println("pq605:");
							iWordEnd += CMD_ACCEPTTOUCHEDLIST.length;
							if (iBodyLen <= 0) break;//status 1
							int iMaybeEndOfBodyLen = ByteArray.indexOf(baCmdBytes,(byte) ' ',iWordEnd);
							if (iLogLevel>1) System.out.println("pq609:");
							if (iMaybeEndOfBodyLen < 0) break;//status 1
							if (iLogLevel>1) System.out.print("pq:writing what was received on the wire:");
							if (iLogLevel>1) System.out.write(baCmdBytes);
							if (iLogLevel>1) System.out.println();
							lis.readLineTerminatorBytes();//read the line separator
							int iChunkLen = Math.min(iBodyLen, 8192);
							ByteArrayOutputStream bosTouched = new ByteArrayOutputStream(iChunkLen);
							byte baChunk[] = new byte[iChunkLen];
							int iByteCount = 0;
							while (iByteCount<iBodyLen) {
								int iRead = lis.read(baChunk,0,Math.min(baChunk.length,iBodyLen-iByteCount));
								if (iRead < 0) throw new EOFException();
								bosTouched.write(baChunk,0,iRead);
								iByteCount += iRead;
							}
							byte baTouchedTemplate[] = bosTouched.toByteArray();

							classifier.touchWordRecordsFromNet(baTouchedTemplate);

							byte[] baReturnedPayload = new byte[0];
							// The reply carries an empty payload and echoes the command number so
							// the peer can match it to its request.
							String strResponseHeader = ".response " + baReturnedPayload.length + " " + iCmdNum + "\n";
							byte serversendheader[] = strResponseHeader.getBytes();
							OutputStream strmSrvOutput = sockClient.getOutputStream();
							strmSrvOutput.write(serversendheader);
							strmSrvOutput.write(baReturnedPayload);
						} else if (ByteArray.matchesAt(baCmdBytes,CMD_GETUPDATES,iWordEnd)) {
							if (iLogLevel>1) System.out.println("pq634:");
							iWordEnd += CMD_GETUPDATES.length;
							if (iBodyLen > 0) break;//status 1
							int iMaybeEndOfBodyLen = ByteArray.indexOf(baCmdBytes,(byte) ' ',iWordEnd);
							if (iMaybeEndOfBodyLen < 0) break;//status 1
							int iApplicationNum = Integer.parseInt( new String(baCmdBytes,0,iWordEnd,iMaybeEndOfBodyLen-iWordEnd) );
							if (iApplicationNum < 0) break;//status 1

							byte[] baReturnedPayload = classifier.getDeltas(iApplicationNum);
							
							
							if (iLogLevel>1) System.out.println("SCImpl.thread.run 488 " + System.currentTimeMillis());
							OutputStream strmSrvOutput = sockClient.getOutputStream();

							// When it is too early for deltas or the delta file is empty, the
							// whole shadow database is streamed with no length in the header. Ten
							// bytes of -128 mark the end, and they are written only if the
							// streamer saw no write error.
							if ((baReturnedPayload == JClassifier.baTooEarly               ) 
							 || (baReturnedPayload == JClassifier.baEmptyDeltaFile         )) {

							    String strResponseHeader = ".response fullfilechunked " + iCmdNum + "\n";
							    byte[] serversendheader = strResponseHeader.getBytes();
							    strmSrvOutput.write(serversendheader);
							    VvdbmRandomAccessOutputStreamer dos = new VvdbmRandomAccessOutputStreamer(strmSrvOutput);
							    classifier.duplicateShadowDB(dos);
							    if (! dos.hadWriteError()) {
									byte endmarker[] = new byte[10];
									java.util.Arrays.fill(endmarker,(byte) -128);
									strmSrvOutput.write(endmarker);
								}

							
							} else if ((baReturnedPayload == JClassifier.baNoUpdates          ) 
							 || (baReturnedPayload == JClassifier.baServerError            )
							 || (baReturnedPayload == JClassifier.baRequestError           )) {
								
								// No updates, or a server or request error, is answered with an
								// empty response echoing the command number.
								String strResponseHeader = ".response " + 0 + " " + iCmdNum + "\n";
								byte[] serversendheader = strResponseHeader.getBytes();
								strmSrvOutput.write(serversendheader);
							} else {

								// An ordinary delta payload is sent with its exact length.
								String strResponseHeader = ".response " + baReturnedPayload.length + " " + iCmdNum + "\n";
								byte[] serversendheader = strResponseHeader.getBytes();
								strmSrvOutput.write(serversendheader);
								strmSrvOutput.write(baReturnedPayload);
							}
						} else {

							// An unrecognised command name ends the session.
							break;
						}
                    }
					
					if (iLogLevel>1) System.out.println("SCImpl.thread.run 490 " + System.currentTimeMillis());
                } while (true);
                sockClient.close();
                return;
            } catch (IOException iOException) {
                iOException.printStackTrace();
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            }
            try {
                sockClient.close();
                return;
            } catch (IOException iOException) {
                return;
            }
        }
        
    } //End of thread class for protocol queries.
	

	/**
	 * ltimIdleLast is when a handler last closed the classifier; ltimLastActive is stamped before
	 * and after each training or classification call.
	 */
	long ltimIdleLast = 0;
	long ltimLastActive = 0;
	/**
	 * When the reported idle time exceeds 9 seconds and no close happened since that idle period
	 * began, the classifier is closed under the lock. Example: at 100000 ms with idle 10000, it
	 * closes if ltimIdleLast <= 90000 and sets ltimIdleLast to 100000; a later call at 105000 with
	 * idle 15000 then skips because 100000 > 90000. Unlike _closeDB, the field keeps its
	 * reference.
	 */
	public void idleHandler(long tsIdleTime) {
		long lnl2 = System.currentTimeMillis();
		if (tsIdleTime > 9000) {
			if (ltimIdleLast <= (lnl2-tsIdleTime)) {
				synchronized (this) {
					try {
						if (classifier != null) classifier.close();
					} catch (IOException e) {
					}
					ltimIdleLast = lnl2;
				}
			}
		}
	}
	/**
	 * Same rule as idleHandler, but the idle time is measured from ltimLastActive with a 12-second
	 * threshold. The values are recomputed inside the lock because a classification may have
	 * updated ltimLastActive while this thread waited. Example: last active at 50000 and now 70000
	 * gives 20000 idle, so it closes if ltimIdleLast <= 50000.
	 */
	public void tickHandler() {
		long lnl8 = System.currentTimeMillis();
		long lnl9 = lnl8-ltimLastActive;
		if (lnl9>12000) {
			if (ltimIdleLast <= (lnl8-lnl9)) {
				synchronized (this) {
					lnl8 = System.currentTimeMillis();
					lnl9 = lnl8-ltimLastActive;
					if (lnl9>12000) {
						if (ltimIdleLast <= (lnl8-lnl9)) {
							try {
								if (classifier != null) classifier.close();
							} catch (IOException e) {
							}
							ltimIdleLast = lnl8;
						}
					}
				}
			}
		}
	}

	static final byte METAPREFIX = 46;
	static final byte [] COMMANDPREFIX = ".command ".getBytes();
	static final String strRESPONSEPREFIX = ".response ";
	static final byte [] RESPONSEPREFIX = ".response ".getBytes();

	/**
	 * Command words include their trailing space, so matchesAt also requires the separator after
	 * the name.
	 */
	static final byte [] CMD_GETUPDATES = "getupdates ".getBytes();
	static final byte [] CMD_ACCEPTTOUCHEDLIST = "accepttouchedlist ".getBytes();
	
    /**
     * LEARN_NORESET refuses the reset. READONLY just rebuilds the classifier, and a persistent
     * writable model has its main file replaced by the backup made at open. A non-persistent
     * writable model, including every temporary model from openModel(), ends in the
     * RuntimeException. If the backup is missing, copyFile leaves no main file behind.
     */
    public void resetModel() throws SpamClassifierIOError, SpamClassifierNotOpen {
        if (!isOpen)
            throw new SpamClassifierNotOpen();
        if (mutability == MUT_LEARN_NORESET)
            throw new RuntimeException("not opened with support for reset");
        _closeDB();
        if (mutability == MUT_READONLY) {
            _openDB();
            return;
        } else {
            if (boolPersistant) {
                File tmp = new File(directory,fnDB);
                tmp.delete();
                copyFile(new File(directory,"bkup.mgw.vvdbm"), tmp);
                _openDB();
                return;
            } else {
                throw new RuntimeException("add code 256");
            }
        }
    }
	
    /**
     * Deletes only the entries directly inside the given directory and ignores deletion results; a
     * non-empty subdirectory survives, and a non-directory yields a null list and nothing happens.
     */
    public void removeModel(File fileToRemove) throws SpamClassifierIOError {
        String[] contents = fileToRemove.list();
        if (contents!=null) for (int i=0;i<contents.length;i++) {
            File tmpfile = new File(fileToRemove, contents[i]);
            tmpfile.delete();
        }
    }
	
	/**
	 * Concatenates the raw headers, an empty middle section and the raw body. Any exception while
	 * doing so falls back to the message's raw text.
	 */
	private byte[] extractEmailBytes(EmailMessage email) {
		byte[] content;
		try {
			byte[] rawHeaders = email.getRawHeaders();
			//extra headers placed between the raw headers and the body; currently none
			byte[] desiredHeadersSecurityHeadersAndSavedHeaders = new byte[0];
			byte[] rawBody = email.getRawBody();
			content = new byte[rawHeaders.length + desiredHeadersSecurityHeadersAndSavedHeaders.length + rawBody.length];
			System.arraycopy(rawHeaders,0,content,0,rawHeaders.length);
			System.arraycopy(desiredHeadersSecurityHeadersAndSavedHeaders,0,content,rawHeaders.length,desiredHeadersSecurityHeadersAndSavedHeaders.length);
			System.arraycopy(rawBody,0,content,rawHeaders.length+desiredHeadersSecurityHeadersAndSavedHeaders.length,rawBody.length);
		} catch (Exception e) {
			content = email.getRawText();
		}
		return content;
	}
	
	/** opens the classifier saved in the folder specified in the params, unless it is already open. */
    private synchronized void openLastChance() throws SpamClassifierNotOpen, SpamClassifierIOError { 
        if (isOpen)
            return;
        String strDirectory = (String) params.get("filter.location");
        if (strDirectory == null)
			throw new SpamClassifierNotOpen();
		try {
			openModel(strDirectory);
		} catch (SpamClassifierAlreadyOpen openExc) {
		}
    }
	
    /**
     * Wraps a single recipient in an array; a null recipient becomes a null list, so no recipient
     * ids are passed on.
     */
    public String voteSpam(EmailMessage inMail, EmailRecipient rcpt) throws SpamClassifierIOError, SpamClassifierNotOpen {
		EmailRecipient[] rcptList = null;
		if (rcpt != null) {
			rcptList = new EmailRecipient[1];
			rcptList[0] = rcpt;
		}
		return voteSpam(inMail,rcptList);
    }
	
    /**
     * The size check uses the raw text length, not the extracted bytes. Training, and the optional
     * pre-classification, run under the instance lock together with _openDB, so they cannot
     * overlap with classify, close or the handlers. The method always returns null.
     */
    public String voteSpam(EmailMessage inMail, EmailRecipient[] rcptList) throws SpamClassifierIOError, SpamClassifierNotOpen {
        if (! isOpen) { openLastChance(); }
		occasionalCodeCheck();
		if (inMail.getRawText().length > MAXNOTELEN) {
			return null;
		}
        try {
			byte[] content = extractEmailBytes(inMail);
			String[] strRcptIDs = null;
			if (rcptList != null) {
				strRcptIDs = new String[rcptList.length];
				for (int ii = 0; ii < strRcptIDs.length; ii++) {
					strRcptIDs[ii] = "" + rcptList[ii].getID();
				}
			}
			synchronized (this) {
				ltimLastActive = System.currentTimeMillis();
				long timOld = System.currentTimeMillis();
				_openDB();
				long timNew = System.currentTimeMillis();
				boolean boolTrain = true;
				// Skips training on obvious spam: with two or more results, the average of the
				// first two scores must exceed 950. Example: 980 and 940 average 960, so no
				// training; 980 and 900 average 940, so it trains. With a single result, that
				// score alone decides.
				if (boolIgnoreObvious) {
					//classify
					SpamClassifierResult[] arrResults = classifier.classifyNote(content, content.length, ps, strRcptIDs, 0+(boolDumpTokens?1:0));
					if (arrResults != null) {
						if (arrResults.length >= 2) {
							int ii = (arrResults[0].getScore() + arrResults[1].getScore())/2;
							if (ii > 950) boolTrain = false;
						} else if (arrResults[0].getScore() > 950) boolTrain = false;
					}
				}
				if (boolTrain) classifier.voteSpam(content, content.length, strRcptIDs, 0);
				ltimLastActive = System.currentTimeMillis();
				if (iLogLevel>1) {
					ps.println("voted white times: " + timOld + " " + timNew + " " + ltimLastActive);
				}
			}
        } catch (IOException iOException) {
            ps.println("error training spam: " + iOException);
        }
        return null;
    }
	
    public String voteGood(EmailMessage inMail, EmailRecipient rcpt) throws SpamClassifierIOError, SpamClassifierNotOpen {
		EmailRecipient[] rcptList = null;
		if (rcpt != null) {
			rcptList = new EmailRecipient[1];
			rcptList[0] = rcpt;
		}
		return voteGood(inMail,rcptList);
    }
	
    /**
     * Mirror of voteSpam that trains the good side through voteWhite.
     */
    public String voteGood(EmailMessage inMail, EmailRecipient[] rcptList) throws SpamClassifierIOError, SpamClassifierNotOpen {
        if (! isOpen) { openLastChance(); }
		occasionalCodeCheck();
		if (inMail.getRawText().length > MAXNOTELEN) {
			return null;
		}
        try {
			byte[] content = extractEmailBytes(inMail);
			String[] strRcptIDs = null;
			if (rcptList != null) {
				strRcptIDs = new String[rcptList.length];
				for (int ii = 0; ii < strRcptIDs.length; ii++) {
					strRcptIDs[ii] = "" + rcptList[ii].getID();
				}
			}
			synchronized (this) {
				ltimLastActive = System.currentTimeMillis();
				long timOld = System.currentTimeMillis();
				_openDB();
				long timNew = System.currentTimeMillis();
				boolean boolTrain = true;
				// Skips training on obviously good mail: the average of the first two scores, or
				// the single score, must fall below 50. Example: 30 and 60 average 45, so no
				// training.
				if (boolIgnoreObvious) {
					//classify
					SpamClassifierResult[] arrResults = classifier.classifyNote(content, content.length, ps, strRcptIDs, 0+(boolDumpTokens?1:0));
					if (arrResults != null) {
						if (arrResults.length >= 2) {
							int ii = (arrResults[0].getScore() + arrResults[1].getScore())/2;
							if (ii < 50) boolTrain = false;
						} else if (arrResults[0].getScore() < 50) boolTrain = false;
					}
				}
				if (boolTrain) {
					classifier.voteWhite(content, content.length, strRcptIDs, 0);
				}
				ltimLastActive = System.currentTimeMillis();
				if (iLogLevel>1) {
					ps.println("voted white times: " + timOld + " " + timNew + " " + ltimLastActive);
				}
			}
        } catch (IOException iOException) {
            ps.println("error training spam: " + iOException);
        }
        return null;
    }
	
    public void unvoteSpam(EmailMessage inMail, EmailRecipient rcpt, String aCorpus) throws SpamClassifierIOError, SpamClassifierNotOpen {
		EmailRecipient[] rcptList = null;
		if (rcpt != null) {
			rcptList = new EmailRecipient[1];
			rcptList[0] = rcpt;
		}
		unvoteSpam(inMail,rcptList,aCorpus);
    }

	/** Opposite of {@link #voteSpam(EmailMessage, EmailRecipient[])} */
    public void unvoteSpam(EmailMessage inMail, EmailRecipient[] rcptList, String aCorpus) throws SpamClassifierIOError, SpamClassifierNotOpen {
        if (! isOpen) { openLastChance(); }
		occasionalCodeCheck();
		if (inMail.getRawText().length > MAXNOTELEN) {
			return;
		}
        try {
			byte[] content = extractEmailBytes(inMail);
			String[] strRcptIDs = null;
			if (rcptList != null) {
				strRcptIDs = new String[rcptList.length];
				for (int ii = 0; ii < strRcptIDs.length; ii++) {
					strRcptIDs[ii] = "" + rcptList[ii].getID();
				}
			}
			if (iLogLevel>0) ps.println(">unvoteSpam()");
			synchronized (this) {
				ltimLastActive = System.currentTimeMillis();
				_openDB();
				classifier.unvoteSpam(content,content.length, strRcptIDs, 0);
				ltimLastActive = System.currentTimeMillis();
			}
        } catch (IOException iOException) {
            ps.println("error training spam: " + iOException);
        }
    }

    public void unvoteGood(EmailMessage inMail, EmailRecipient rcpt, String aCorpus) throws SpamClassifierIOError, SpamClassifierNotOpen {
		EmailRecipient[] rcptList = null;
		if (rcpt != null) {
			rcptList = new EmailRecipient[1];
			rcptList[0] = rcpt;
		}
		unvoteGood(inMail,rcptList,aCorpus);
    }

	/** Opposite of {@link #voteGood(EmailMessage, EmailRecipient[])} */
    public void unvoteGood(EmailMessage inMail, EmailRecipient[] rcptList, String aCorpus) throws SpamClassifierIOError, SpamClassifierNotOpen {
        if (! isOpen) { openLastChance(); }
		occasionalCodeCheck();
		if (inMail.getRawText().length > MAXNOTELEN) {
			return;
		}
        try {
			byte[] content = extractEmailBytes(inMail);
			String[] strRcptIDs = null;
			if (rcptList != null) {
				strRcptIDs = new String[rcptList.length];
				for (int ii = 0; ii < strRcptIDs.length; ii++) {
					strRcptIDs[ii] = "" + rcptList[ii].getID();
				}
			}
			if (iLogLevel>0) ps.println(">unvoteWhite()");
			synchronized (this) {
				ltimLastActive = System.currentTimeMillis();
				_openDB();
				classifier.unvoteWhite(content,content.length, strRcptIDs, 0);
				ltimLastActive = System.currentTimeMillis();
			}
        } catch (IOException iOException) {
            ps.println("error training spam: " + iOException);
        }
    }

	
    public SpamClassifierResult classify(EmailMessage inMail,EmailRecipient rcpt) throws SpamClassifierIOError, SpamClassifierNotOpen {
        return classify(inMail,rcpt,ps);
    }
	
    /**
     * An oversized message gets a SpamClassifierResultImpl built with 498, without touching the
     * database. rcpt must be non-null because its id is read. Only the first of classifyNote's
     * results is returned, and an IOException makes the method return null.
     */
    public SpamClassifierResult classify(EmailMessage inMail,EmailRecipient rcpt,PrintStream ps) throws SpamClassifierIOError, SpamClassifierNotOpen {
        if (! isOpen) { openLastChance(); }
		occasionalCodeCheck();
		if (inMail.getRawText().length > MAXNOTELEN) {
	        return new SpamClassifierResultImpl(this.getClass().getName(),498);
		}
        try {
			byte[] content = extractEmailBytes(inMail);
			SpamClassifierResult result;
			synchronized (this) {
				ltimLastActive = System.currentTimeMillis();
				_openDB();
				String[] strRcptIDs = new String[1];
				strRcptIDs[0] = "" + rcpt.getID();
				SpamClassifierResult[] arrResults = classifier.classifyNote(content, content.length, ps, strRcptIDs, 0+(boolDumpTokens?1:0));
				result = arrResults[0];
				ltimLastActive = System.currentTimeMillis();
			}
			return result;
        } catch (IOException iOException) {
            ps.println("error classifying: " + iOException);
            iOException.printStackTrace(ps);
			ltimLastActive = System.currentTimeMillis();
        }
        return null;
    }
	
    public SpamClassifierResult[] classify(EmailMessage inMail,EmailRecipient[] rcptList) throws SpamClassifierIOError, SpamClassifierNotOpen {
        return classify(inMail,rcptList,ps);
    }
	
    /**
     * For oversized mail one fixed result per recipient is built, which requires a non-null
     * rcptList. Otherwise the array allocated under the lock is replaced by classifyNote's own
     * array, so the returned length is whatever classifyNote produces.
     */
    public SpamClassifierResult[] classify(EmailMessage inMail,EmailRecipient[] rcptList,PrintStream ps) throws SpamClassifierIOError, SpamClassifierNotOpen {
        if (!isOpen)
            openLastChance();
		occasionalCodeCheck();
		if (inMail.getRawText().length > MAXNOTELEN) {
		    SpamClassifierResult[] results = new SpamClassifierResult[rcptList.length];
		    for (int ii=0;ii<rcptList.length;ii++) {
		        results[ii] = new SpamClassifierResultImpl(this.getClass().getName(),498);
		    }
			return results;
		}
        try {
			byte[] content = extractEmailBytes(inMail);
			String[] strRcptIDs = null;
			if (rcptList != null) {
				strRcptIDs = new String[rcptList.length];
				for (int ii = 0; ii < strRcptIDs.length; ii++) {
					strRcptIDs[ii] = "" + rcptList[ii].getID();
				}
			}
			SpamClassifierResult[] arrResults;
			synchronized (this) {			
				ltimLastActive = System.currentTimeMillis();
				arrResults = new SpamClassifierResult[rcptList.length];
			
				{
					_openDB();

					arrResults = classifier.classifyNote(content, content.length, ps, strRcptIDs, 0+(boolDumpTokens?1:0));
	
				}
					
				ltimLastActive = System.currentTimeMillis();
			}
			return arrResults;

        } catch (IOException iOException) {
            ps.println("error classifying: " + iOException);
            iOException.printStackTrace(ps);
			ltimLastActive = System.currentTimeMillis();
        }
        return null;
    }
    
	
    /**
     * Builds the JClassifier only when none exists and applies params to it; JCNeverFlush turns
     * autoflush off. Requires directory and params to be set, as openModel and setParams do.
     */
    private void _openDB() {
        if (classifier == null) {
            classifier = new JClassifier();
            _useParams();
            boolean autoflush = true;
            {
                boolean boolOptimizeAutoflush = _getBoolParam(params,"JCNeverFlush",false);
                if (boolOptimizeAutoflush) autoflush = false;
            }
            classifier.setDBRootFilename(directory.getAbsolutePath() + "/" + fnDBRoot, autoflush);
    		if (tokenizer != null) classifier.setDocumentTokenizer(tokenizer);
        }
    }
    /**
     * Close errors are ignored. Clearing the field makes the next _openDB build a new JClassifier
     * and apply params again.
     */
    private void _closeDB() {
        try {
            if (classifier != null) classifier.close();
        } catch (IOException iOException) { }
        classifier = null;
    }
	
}
