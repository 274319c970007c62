/*
 * Runs a learning server that takes spam (PUTBAD) and ham (PUTGOOD) votes over a line-based socket
 * protocol. It also answers GET requests for stored notes, the vote list, classifier queries and a
 * status check. Each connection is served by FSPumper0, which reads the note body and resolves its
 * tracking id. It then caches and optionally saves the note under data/msgs, appends the vote to
 * the shared VoteQueueEntryList (mirrored in data/votelog.txt) and, unless told not to, queues a
 * copy for each peer host. A VoteProcessorThread walks that queue about once a second and hands
 * each vote to run4, which trains the lazily loaded classifier under the static semaphore, records
 * per-user vote state in MGWDocsDB and saves its progress as a tick number in data/votetick.txt.
 * startServer must be called after construction: it starts the propagate and vote threads, runs
 * the base listening loop and, once that returns, closes the history file, the model and
 * propagation.
 */
package com.ibm.spamguru.servers;

import com.ibm.spamguru.EmailTrackerID;
import com.ibm.spamguru.EmailTrackerIDFactory;
import com.ibm.spamguru.FilterLoader;
import com.ibm.spamguru.FilterLoaderImpl;
import com.ibm.spamguru.classifier.IdlableInterface;
import com.ibm.spamguru.classifier.ProtocolQueryable1;
import com.ibm.spamguru.classifier.SpamClassifier;
import com.ibm.spamguru.classifier.SpamClassifierResult;
import com.ibm.spamguru.classifier.UpdateableClassifierInterface;
import com.ibm.spamguru.classifier.jclassifier.SpamClassifierImpl;
import com.ibm.spamguru.mime.EmailRecipient;
import com.ibm.spamguru.mime.InternetEmailRecipient;
import com.ibm.spamguru.mime.MIMEMessage;
import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.io.CircularLogFileInputStream;
import com.ibm.spamguru.util.io.CircularLogFileOutputStream;
import com.ibm.spamguru.util.io.DirectoryTrimmer;
import com.ibm.spamguru.util.io.LineInputStream;
import com.ibm.spamguru.util.io.LineInputStream2;
import com.ibm.spamguru.util.io.LinePrefixedOutputStream;
import com.ibm.spamguru.util.io.NullPrintStream;
import com.ibm.spamguru.util.io.ReadFile;
import com.ibm.spamguru.util.net.GenericClientResponse;
import com.ibm.spamguru.util.net.GenericPersistentClient;
import com.ibm.spamguru.util.net.ServerList;
import com.ibm.watson.mailguru.MGWDocsDB;
import com.ibm.watson.mailguru.W2MailGuruClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/** Learning server: accepts spam and ham votes, queues them for the classifier and propagates them to other learning hosts. */
public class SGLearningServer extends SGServer {

    /** When set, only about a quarter of the users' votes are applied. */
    public static boolean boolTestReducedVoting = false;
    /**
     * When true, run4 scores the note before training and skips votes the model already agrees
     * with strongly: ham scoring 50 or less, or spam scoring 950 or more. startServer clears it
     * when the UseObviousVotes property is exactly "1". Because the field is static, that change
     * holds for every instance in the JVM.
     */
    static boolean boolIgnoreObviousVotes = true;
    
    /** Should we fail incoming mail if we cant save it?  That would mean that any vote not archived can't possibly be processed */
    static boolean boolFailOnArchiveProblem = false;

    static final String STATUS_INVALIDCONTENTLENGTH_TOOLARGE = "21 Invalid content-length\r\n";
    /**
     * Built with new String so that it is a separate object from the too-large status even though
     * the text is the same. The reply code in run3 compares strResp with ==, so only the too-large
     * reply triggers the discarding of unread body bytes.
     */
    static final String STATUS_INVALIDCONTENTLENGTH_TOOSMALL = new String("21 Invalid content-length\r\n");
    /**
     * Returned when 8 or more connection handlers are active or when the vote queue has no room.
     * After sending it, the reply code discards whatever input bytes are already available on the
     * socket.
     */
    static final String STATUS_BUSY = "41 Busy\r\n";

	/**
	 * Both fields are static, so the periodic reload of the log level is throttled across every
	 * server instance in the JVM. The time is read without a lock as a fast path and checked again
	 * while holding semPeriodic.
	 */
	static long ltimNextPeriodicProcessing = 0;
	static Object semPeriodic = new Object();

	/**
	 * Exclusive upper bound for the declared Content-Length of a PUT vote; a length equal to it is
	 * already rejected. startServer replaces it with the MaxDocSize property when that parses as
	 * an int, and only prints an error otherwise.
	 */
	int iMaxContentLength = 200123;
	
	/** This is the processing time for the last vote processed.  If nothing processed (or considered) recently, a monitoring thread can signal an error */
	long ltimLastVoteProcessed = 0;

	/** 
	 * Unlike ltimLastVoteProcessed, votes are only considered processed here if they are *not* about obvious spam or ham for this server.
	 */
	long ltimLastVoteProcessed2 = 0;


	/** Format for printed dates */
	DateFormat dateformat = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss z");

	/**
	 * The one vote queue shared by connection handlers, which add to it, and the vote processor,
	 * which removes from it. It is created in the constructor once the data directory is settled,
	 * because its constructor replays data/votelog.txt from that directory.
	 */
	VoteQueueEntryList  vqelOne = null;
	/**
	 * _trim drops the oldest entries whenever the queue holds more than this many, whether or not
	 * they have been processed yet.
	 */
	final int maxQueueLenNominally  = 2000;

	/**
	 * Allocates fresh tracking ids for notes that arrive with neither an id header nor an embedded
	 * tracking header. It is created once in startServer, before the listening loop starts, from
	 * the nominal local address and port properties.
	 */
	private EmailTrackerIDFactory factoryETI = null;
	private Object semFactoryETI = new Object();


    /** Length of note bodies that are treated as stubs */
    static final int TESTLEN = 140;


    /**
     * psLog writes straight to the configured stream. lposLog wraps the same stream and prefixes
     * each line with a per-thread tag that every worker sets before it logs. psLPLog is a
     * PrintStream over lposLog and is the stream handed to the base server and to the classifier.
     */
    private PrintStream psLog;
	private LinePrefixedOutputStream lposLog;
	private PrintStream psLPLog;

	/**
	 * Loaded on first use by run4 or by a /filterquery/ request and then shared by all threads.
	 * Training, vote-state updates and putUpdate calls all happen while holding semaphore.
	 */
	private SpamClassifier scfr =   null;

	/**
	 * Static lock that serialises classifier training, the MGWDocsDB read-modify-write of a user's
	 * vote state, the classifier's idle-time putUpdate, and lazy creation of the classifier on the
	 * query path.
	 */
	private static final Object semaphore = new Object();

	/**
	 * Listening port without TLS; with TLS the server listens on the next port up. pullVotes
	 * appends it to peer names that carry no port of their own.
	 */
	static int portDefault = 7793;

    /**
     * Defaults handed to a classifier that is created by class name. Both lazy loaders add
     * JCIgnoredFeaturesFile, pointing into the data directory, before they call setParams.
     */
    static final HashMap mapClassifierParams = new HashMap();
    static {//set up default classifier parameters
        mapClassifierParams.put ("JCConsiderAge", "TRUE");
        mapClassifierParams.put ("JCDynamicRatio", "FALSE");
        mapClassifierParams.put ("JCPushRatioDownward", "FALSE");
        mapClassifierParams.put ("JCCacheMuch", "TRUE");
        mapClassifierParams.put ("JCNeverFlush", "FALSE");
        mapClassifierParams.put ("JCMutability", "LEARN_NORESET");
        mapClassifierParams.put ("JCDumpTokens", "FALSE");
        mapClassifierParams.put ("JCKeepAliveDB", "FALSE");
        mapClassifierParams.put ("JCUpdateableLearner", "TRUE");
    }



	/**
	 * Running averages, updated at the end of each run3 request whose content length exceeds 200
	 * bytes. avgClsTime is plain milliseconds and avgContLen plain bytes, while avgReplyPushTime,
	 * avgSaveTime1 and avgSaveTime2 hold ten times the millisecond value.
	 */
	int avgClsTime = 0;
	int avgReplyPushTime = 0;
	int avgSaveTime = 0;

    /* Avg save time during processing */
	int avgSaveTime1 = 0;
	/**
	 * run3 skips the archive step while this exceeds 12000, that is an average archive time above
	 * 1200 ms. avgSaveTime1 gates the note cache save in the same way.
	 */
	int avgSaveTime2 = 0;
	int avgContLen = 0;


    /** what set of debug messages etc do we want to emit? */
    public static final int LOGFLG_SAVENOTE         = 0x00001;
    /**
     * PRINTWAITING is the only bit forwarded to the base server, through setLoggingFlags.
     * SAVENOTE, above it, makes accepted notes be written under data/msgs and raises the queue
     * limit for accepting votes from 18 entries to 1995.
     */
    public static final int LOGFLG_PRINTWAITING     = 0x00002;
    /**
     * Writes each agent header line to agents/ag<number>, and for votes also to
     * agents/PUT/ag<number>, where the number comes from mapUserIDToNumber.
     */
    public static final int LOGFLG_LOGAGENTS        = 0x00004;
    /**
     * Without this bit, request and thread logging goes to a null stream; lines written directly
     * to lposLog are unaffected.
     */
    public static final int LOGFLG_LOGSTREAM        = 0x00008;
    /**
     * Enables the per-vote line on fosHistory and the per-recipient lines in the dated history2
     * files under data/msgs/history2.
     */
    public static final int LOGFLG_LOGHISTORY       = 0x00010;
    /**
     * Adds the raw bytes of the note's Subject header to the vote log lines and to the history2
     * lines.
     */
    public static final int LOGFLG_LOGSUBJECT       = 0x00020;
    public static final int LOGFLG_ARCHIVENOTE      = 0x00040;
    /**
     * Sets every bit of the low byte, which covers all the flags above.
     */
    public static final int LOGFLG_ALL              = 0x000ff;

    /**
     * Each FSPumper0 copies this value when it is created, so a later setLoggingFlags call only
     * affects connections accepted after it. The vote processor reads the live field.
     */
    private int flagsLogging;



    /* Externally settable parameters */


    /** Classifier Parameters */
    public static final String PROPERTYNAME_CLASSIFIERCLASS = "com.ibm.spamguru.SGLearningServer.classifierclass";

    /** Classifier ID */
    public static final String PROPERTYNAME_CLASSIFIERID = "com.ibm.spamguru.SGLearningServer.classifierid";
    
    private static final String PROPERTYNAME_JCCLASSIFIERCLASS = "com.ibm.spamguru.classifier.jclassifier.SpamClassifierImpl";

    

    /** Parameter Names */
    public static final String PROPERTYNAME_USE_OBVIOUS_VOTES = "UseObviousVotes";
    public static final String PROPERTYNAME_NOMINAL_LOCAL_HOST_ADDRESS = "LocalHostAddress";
    public static final String PROPERTYNAME_NOMINAL_LOCAL_HOST_PORT = "LocalHostNominalLearningPort";
    /**
     * Total byte budget read by TmpWatchThread; each trimmed directory gets a fixed fraction of
     * it.
     */
    public static final String PROPERTYNAME_TRIMMERSIZE = "com.ibm.spamguru.SGLearningServer.TrimmerSize";



    //data structure for communication with the 'PropagateThread'
    private Object semPropagate = new Object();
    /**
     * Peer hosts that each accepted vote is copied to; null turns propagation off.
     * hmPropHostQueues maps each host name to a LinkedList of PropagateRec, and both the map and
     * its lists are only changed while holding semPropagate.
     */
    private List llPropHostNames = null;
    private HashMap hmPropHostQueues = new HashMap();

    //list of host names to pull from.  Both have the same names and port #'s
    private List llPullHostNames = null;


    //authentication token client must have in order for processing to happen
    private byte[] baAuthenticationToken = null;


    /**
     * When set, newServerSocket opens a socket from the default SSL factory on portDefault + 1 and
     * requires clients to authenticate with a certificate.
     */
    boolean boolTLS = false;
    //list of acceptable local addresses
    java.util.Hashtable htLocalAddresses = new java.util.Hashtable ();

    /** The way to set up proper logging */
    public void setLogStream (OutputStream osLog) {
        // An existing PrintStream is reused rather than wrapped in a second one.
        psLog = (osLog instanceof PrintStream ? (PrintStream) osLog : new PrintStream(osLog));
        //prepend something for the thread slot
        lposLog = new LinePrefixedOutputStream (osLog, "-1:");
        // The calling thread and, through the static setters, stdout and stderr are tagged "-1:"
        // until the worker threads set their own prefixes.
        byte[] baPref = "-1:".getBytes();
        lposLog.setThreadPrefix(baPref);
        LinePrefixedOutputStream.setStdErrThreadPrefix(baPref);
        LinePrefixedOutputStream.setStdOutThreadPrefix(baPref);
        psLPLog = new PrintStream (lposLog);
        // The base server logs through the prefixed stream, so its lines carry thread tags as
        // well.
        super.setLogStream (psLPLog);
    }

    /**
     * Set by setLogStream, which the constructor calls before anything else.
     */
    public PrintStream getLogPrintStream() {
        return psLPLog;
    }
    
    /**
     * Cache for runningIsAllowed: when the files were last checked and what the check returned.
     * Both are static and shared by all instances.
     */
    private static long timeLastTest = 0;
    private static boolean boolRIA = true;


    /** set flags of control logging.  just flags now, probably needs to move up to server later */
    protected void setLoggingFlags (int flagsLoggingNew) {
        // Connections accepted earlier keep the flags they copied.
        flagsLogging = flagsLoggingNew;
        setPrintWaiting ((flagsLoggingNew & LOGFLG_PRINTWAITING) != 0);
    }
    
    /** get flags of control logging.  just flags now, probably needs to move up to server later */
    public int getLoggingFlags () {
        return flagsLogging;
    }
    

	/** Maps a user name to a positive number; "global-learning" is 1, any other name gets a hash of at least 1024. */
	protected int mapUserIDToNumber (String stru) {
		// The reserved global user maps to 1, which the reduced-voting test in run4 always counts.
		if (stru.equals("global-learning")) {
			return 1;
		}
		// Any other name is folded from its string hash. For example, a hash of -5 is negated to
		// 5, lifted into the 1024 offset to give 1029, and the mask leaves 1029. Because
		// String.hashCode is fixed, the same name gives the same number on every call.
		int ii = stru.hashCode();
		if (ii < 0) {
			ii = 0 - ii;
		}
		if (ii >= 0 && ii < 1024) {
			ii += 1024;
		}
		// Keeps the low 30 bits, so the result lies in 0..0x3fffffff.
		ii &= 0x3fffffff;
		return ii;
	}


    /** must be run before server started to enable pulling/propagating */
    public void setLearningHosts (LinkedList llHostNames) {
        // Each list gets its own copy, so later changes to the caller's list do not reach the
        // server. This replaces any lists that were filled by the constructor.
        llPropHostNames = (List) llHostNames.clone();
        llPullHostNames = (List) llHostNames.clone();
    }
    
    public void setAuthenticationToken (byte[] newtoken) {
        if (newtoken == null) {
            baAuthenticationToken = null;
            return;
        }
        // Tokens are limited to 128 bytes and may not contain bytes 0..31, so that the token can
        // be sent as one header line. Bytes at 0x80 or above are negative in Java and pass the
        // check. A null token turns the check off.
        if (newtoken.length > 128) {
            throw new IllegalArgumentException ("token must not be too long");
        }
        // Copied byte by byte, so later changes to the caller's array do not change the accepted
        // token.
        byte[] newtoken2 = new byte[newtoken.length];
        for (int ii = 0; ii < newtoken.length; ii++) {
            if (newtoken[ii] >= 0 && newtoken[ii] < 32) {
                throw new IllegalArgumentException ("token must not use bytes in range of 0..31");
            }
            newtoken2[ii] = newtoken[ii];
        }
        baAuthenticationToken = newtoken2;
    }

    public byte[] getAuthenticationToken () {
        return baAuthenticationToken;
    }
    
	/** do periodic processing */
	void periodicProcessing() {
		// Double-checked, so that among concurrent callers at most one per interval rereads the
		// properties; the unlocked comparison is only a fast path.
		boolean boolDoIt = false;
		long lcurTime = System.currentTimeMillis();
		if (lcurTime > ltimNextPeriodicProcessing) {
			synchronized (semPeriodic) {
				if (lcurTime > ltimNextPeriodicProcessing) {
					boolDoIt = true;
					ltimNextPeriodicProcessing = lcurTime + 160000; //every two minutes and forty seconds
				}
			}
		}
		if (boolDoIt) {
			String strlogmode;
			// Only the exact strings "0" to "5" change the level; any other value keeps the
			// current iLogLevel. The level is pushed to the base class on each pass either way.
			strlogmode = getProperty("iLogLevel", "1");
			if (strlogmode.equals("0")) {
				iLogLevel = 0;
			} else if (strlogmode.equals("1")) {
				iLogLevel = 1;
			} else if (strlogmode.equals("2")) {
				iLogLevel = 2;
			} else if (strlogmode.equals("3")) {
				iLogLevel = 3;
			} else if (strlogmode.equals("4")) {
				iLogLevel = 4;
			} else if (strlogmode.equals("5")) {
				iLogLevel = 5;
			}
			setLogLevel (iLogLevel);
			// At level 2 or higher a timestamped free/total memory line is printed every interval.
			if (iLogLevel > 1) {
				System.out.println("datemem: " + new java.util.Date() + " " + Runtime.getRuntime().freeMemory() + "/" + Runtime.getRuntime().totalMemory());
			}
		}
	}

    @Override
    protected ServerSocket newServerSocket (int headport, int connectionBacklog) throws IOException {
        // Listens on portDefault, or on portDefault + 1 with TLS, and passes the backlog through
        // to the socket.
        if (boolTLS) {
            ServerSocket sssttt = SSLServerSocketFactory.getDefault().createServerSocket(
                portDefault + 1, connectionBacklog);
            if (sssttt instanceof SSLServerSocket) {
                ((SSLServerSocket) sssttt).setNeedClientAuth(true);
            }
            return sssttt;
        } else {
            if (iLogLevel > 1) {
                System.out.println ("todo: max opening connections " + connectionBacklog);
            }
            return new ServerSocket (portDefault, connectionBacklog);
        }
    }

    
    @Override
    protected boolean acceptableConnection (Socket con1) {
      // Access control happens per request instead, through the optional authentication token
      // checked in run3.
      return true; //learning protocol is basicly open
    }
    
    
	@Override
    protected boolean processConnection(Socket con1, int pos) {
	    
        //add it to acceptable addresses
        String straddr = con1.getLocalAddress().getHostAddress();
        // Records each local address:port that a client has reached. fetchNoteFromNetworkCache
        // checks this table so that it does not fetch a note from this same server over the
        // network.
        String strfulladdr = straddr + ":" + con1.getLocalPort();
        if (iLogLevel > 1) {
            System.out.println ("adding local address: " + strfulladdr);
        }
        htLocalAddresses.put (strfulladdr, "1");
	    
		// The connection is served on the calling thread. run2 returns false when a /filterquery/
		// handler has taken over the socket, which then must not be closed.
		return new FSPumper0 (con1, "" + pos, fnDataDirectory, flagsLogging, baAuthenticationToken, this).run2();
	}



	static protected boolean runningIsAllowed () {
		long lcurTime = System.currentTimeMillis();
		// The working directory is checked at most once per 3000 ms; in between, the cached answer
		// is returned.
		if (lcurTime < timeLastTest + 3000) {  //return old result?
			return boolRIA;
		}
		timeLastTest = lcurTime;
		// A stop file ends the server. A pause file blocks this call in 5000 ms steps until the
		// file is removed or a stop file appears.
		File filStop = new File ("stop.learning.server.txt");
		File filPause = new File("pause.learning.server.txt");
		if (filStop.exists()) {
			boolRIA = false;
			return false;
		}
		while (filPause.exists()) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException iex) {;}
			if (filStop.exists()) {
				boolRIA = false;
				return false;
			}
		}
		boolRIA = true;
		return true;
	}

	
	
    //directory listing and trimming thread time to expire next
    long timeNextTrim = 0;

	protected boolean continueListening() {
		long lcurTime = System.currentTimeMillis();
		// Starts a new daemon trimmer thread every 5280000 ms. The first call always starts one,
		// because timeNextTrim starts at 0.
		if (lcurTime > timeNextTrim) {
			Thread tmpWatchThread = new TmpWatchThread();
			tmpWatchThread.setDaemon(true);
			tmpWatchThread.start();
			timeNextTrim = lcurTime + 5280000L;
		}
		if (isServerStopping()) { //server is stopping
			return false;
		}
		// When a stop file is found, stopServer is called here and the listening loop is told to
		// end.
		if (runningIsAllowed()) {
			return true;
		} else {
			stopServer();
			return false;
		}
	}
	
	
	
	/**
	 * Passed to the base constructor together with the default port. Separately, run3 refuses
	 * votes once 8 or more handlers are active.
	 */
	static final int maxOpenedConnections = 9;

	FilterLoader filterloader = null;
	FileOutputStream fosHistory = null;
	/**
	 * The current dated history file. It is opened by reopenHistory2 and only written while
	 * holding semHistory2.
	 */
	FileOutputStream fosHistory2 = null;
	Object semHistory2 = new Object();
	/**
	 * Time after which reopenHistory2 checks the file name again; it is set to the start of the
	 * next hour.
	 */
	long ltimHistory2NextDayCheck = 0;
	/**
	 * Holds up to 37 recent notes in memory, keyed by their full id string, and is checked before
	 * the on-disk copies.
	 */
	NoteMemCache nmCache = new NoteMemCache();
	/**
	 * Persistent clients keyed by host:port, used to fetch notes from peers; the table is emptied
	 * once it holds more than 200 clients.
	 */
	java.util.Hashtable htCacheFetchClients = new java.util.Hashtable();

	/**
	 * Counts connection handlers currently inside run2. run3 refuses votes when the count a
	 * handler received on entry is 8 or more.
	 */
	private Object monInThread = new Object();
	private int cntInThread = 0;
	static String strPathPrefix = "./";
	private int iCloseCnt = 0;

    public SGLearningServer (String pfnRootDataDir, OutputStream pos, int plogflags, byte[] pbaAuthToken, List pllLearningHostNames) throws UnknownHostException, java.net.BindException, java.io.IOException {
        // The log stream is set first, so that every later step, including the vote queue replay,
        // logs through the prefixed stream.
        super (portDefault, maxOpenedConnections);
        this.setLogStream (pos);
        // A null or empty host list leaves both lists null, which turns propagation off.
        if (pllLearningHostNames != null && pllLearningHostNames.size() > 0) {
            llPropHostNames = new LinkedList();
            llPullHostNames = new LinkedList();
            Iterator itTmp = pllLearningHostNames.iterator();
            while (itTmp.hasNext()) {
                String strHostName = (String) itTmp.next();
                llPropHostNames.add (strHostName);
                llPullHostNames.add (strHostName);
            }
        }
        // Makes sure the data directory ends in a separator, because every path below is built by
        // plain string concatenation; for example "/srv/lrn" becomes "/srv/lrn/". A null argument
        // keeps the base class's directory.
        if (pfnRootDataDir != null) {
            int len = pfnRootDataDir.length();
            if (len > 0) {
                char ch = pfnRootDataDir.charAt(len - 1);
                if (ch != '/' && ch != '\\') {
                    pfnRootDataDir += "/";
                }
            }
            fnDataDirectory = pfnRootDataDir;
        }
        this.createDirs (this.fnDataDirectory);
        // The queue is built only after fnDataDirectory is final, because its constructor reads
        // data/votelog.txt there and then reopens it for writing.
        vqelOne = new VoteQueueEntryList();
        this.setAuthenticationToken (pbaAuthToken);
        this.setLoggingFlags (plogflags);
    }
    
	public void startServer () throws IOException, java.net.SocketException, BindException {
		// Loads the configured log level before any thread starts.
		periodicProcessing();

		String straux = getProperty ("com.ibm.spamguru.servers.MaxDocSize", null);
		if (straux != null) {
			try {
				iMaxContentLength = Integer.parseInt(straux);
			} catch (NumberFormatException ex) {
				System.err.println("MaxDocSize parameter misformatted");
			}
		}

		// Double-checked, so the id factory is created once even if startServer runs on several
		// threads. An unparsable port property is reported and the default port is used.
		if (factoryETI == null) {
			synchronized (semFactoryETI) {
				if (factoryETI == null) {
					String strlocalhostaddr = getProperty (PROPERTYNAME_NOMINAL_LOCAL_HOST_ADDRESS, null);
					String strlocalhostport = getProperty (PROPERTYNAME_NOMINAL_LOCAL_HOST_PORT, null);
					int ilocalhostport = portDefault;
					try {
						if (strlocalhostport != null) {
							ilocalhostport = Integer.parseInt(strlocalhostport);
						}
					} catch (NumberFormatException nfex) {
						System.err.println ("startServer: incorrectly formatted port parameter: " + strlocalhostport);
					}
					factoryETI = new EmailTrackerIDFactory (2, 4, strlocalhostaddr, ilocalhostport);
				}
			}
		}

		// Only the exact value "1" turns obvious-vote filtering off.
		String strUseObvious = getProperty (PROPERTYNAME_USE_OBVIOUS_VOTES, null);
		if (strUseObvious != null && strUseObvious.equals("1")) {
			boolIgnoreObviousVotes = false; //accept votes regardless of their score
		}

        //start the propagate thread
        PropagateThread propagateThread = new PropagateThread (this);
        // The worker threads start before the listening loop, so queued and propagated votes are
        // handled from the first connection on.
        propagateThread.start();
        {//start filter loading
            // Created before any classifier is loaded, because both lazy loaders use it when a
            // classifier id is configured.
            filterloader = new FilterLoaderImpl(this); //make it available to the classifier-plugins
        }

		// Opens the dated history file now; after this, each vote reopens it when the hour has
		// passed.
		if ((flagsLogging & LOGFLG_LOGHISTORY) != 0) {
			reopenHistory2();
		}


        //start the vote processing thread
        {
            // The single consumer of vqelOne; all training happens on this thread.
            VoteProcessorThread vpthrd = new VoteProcessorThread(this);
            vpthrd.setName("VoteProcessor");
            vpthrd.start();
        }

		FileOutputStream fosOld = null;
		// The steps after the base loop returns shut the server down: the history file and the
		// model are closed and propagation is told to stop.
		super.startServer();
		fosHistory = null;
		if (fosOld != null) {
			fosOld.close();
		}
		closeHistory2();
		try {
			if (scfr != null) {
				scfr.closeModel();
			}
		} catch (Exception ipt) {
			;
		}
        // The propagate thread is only asked to stop. It then sleeps 7000 ms and makes one last
        // attempt to send its queued votes.
        propagateThread.stopThread();
	}

	private void reopenHistory2() {
	    // Cheap unlocked check, so that callers on every vote skip the lock until the next hour.
	    if (ltimHistory2NextDayCheck > System.currentTimeMillis()) {
	        return; //no need to try yet, dont even get the lock
	    }
		synchronized (semHistory2) {
			long ltimeNow = System.currentTimeMillis();
			// Another thread may have reopened the file while this one waited for the lock.
			if (ltimHistory2NextDayCheck > ltimeNow) {
				return; //someone got there first
			}
			if (fosHistory2 != null) {
				try {
					fosHistory2.close();
				} catch (IOException iox) {
					;
				}
				fosHistory2 = null;
			}
			String strnow;
			//get current time
			Calendar calCur = Calendar.getInstance();
			calCur.setTimeInMillis(ltimeNow);

			//get current date
			int fy = calCur.get(Calendar.YEAR);
			// Calendar months are zero based, hence the +1. Single-digit months and days get a
			// leading 0, so the names sort by date.
			int fm = calCur.get(Calendar.MONTH) + 1;
			int fd = calCur.get(Calendar.DATE);
			//make a string of this date as a low-case V letter followed by yyyyMMdd
			strnow = "v" + fy + (fm<10?"0":"") + fm + (fd<10?"0":"") + fd;
			String strHistFilename = strnow + ".log";
			int suffixNumber = 1;
			//move on to a numbered file once the current one is full
			while (true) {
				File fil = new File (fnDataDirectory + "data/" + "msgs/history2/" + strHistFilename);
				if (!fil.exists() || fil.length() < 20111222L) {
					break;
				}
				strHistFilename = strnow + "." + (suffixNumber++) + ".log";
			}
			try {
                // Opened in append mode, so a restart within the same hour keeps adding to the
                // same file. If opening fails, history2 logging stays off until the next hourly
                // check.
                fosHistory2 = new FileOutputStream (fnDataDirectory + "data/" + "msgs/history2/" + strHistFilename, true);
			} catch (IOException iex) {
                ;
            }
			//check again at the start of the next hour
			ltimHistory2NextDayCheck = ltimeNow - 1000*60*calCur.get(Calendar.MINUTE) - 1000*calCur.get(Calendar.SECOND) + 3600*1000;
		}
	}
	
	private void closeHistory2 () {
		synchronized (semHistory2) {
			if (fosHistory2 != null) {
				try {
					fosHistory2.close();
				} catch (IOException iox) {
					;
				}
				fosHistory2 = null;
			}
		}
	}

	private void logHistory2 (byte[] bval) {
		synchronized (semHistory2) {
			// Writes are dropped while no file is open, and failed writes are ignored, so history
			// logging cannot interrupt vote handling.
			if (fosHistory2 != null) {
				try {
					fosHistory2.write(bval);
				} catch (IOException iex) {
					;
				}
			}
		}
	}


	/** indicate in any data store that the next best copy of this email we have seen has had the specified vote.  
	 * 
	 * Note that the next best copy may only be perhaps a virus-only removed variant of the original.
     * */
	protected void saveVoteToArchive (String strEmailHash, EmailRecipient[] aEmailOwner, String strMethod, byte[] baes) throws ArchivingException {
        // Hook for subclasses. run3 calls it for queued votes that may propagate and are not
        // stubs, and turns an ArchivingException into an error reply only when
        // boolFailOnArchiveProblem is set.
        ;//this isnt the class that archives
    }

	/** Save this particular note as of this moment in some "last seen" cache (if there is one) for this particular note identified by this note id.  
	 * 
	 * \param opssdbg is for debugging support only */
	protected void saveNoteToCache (EmailTrackerID eni, String strMethod, byte[] baData, OutputStream opssdbg) {
		boolean boolPUTBAD = strMethod.equals("PUTBAD");
		// The user part is reset to 0, so every user's vote on the same note maps to one cache key
		// and one file name.
		EmailTrackerID eniStrong = eni.copyWithNewUser(0);
		String strNoteId = eniStrong.getFullString();
		nmCache.putNote (eniStrong, baData);
		// The note is written under the folder of its vote and any copy under the opposite folder
		// is deleted, so this method leaves the note in only one of PUTBAD and PUTGOOD.
		String fnLogOld = fnDataDirectory + "data/" + "msgs/" + (boolPUTBAD ? "PUTBAD" : "PUTGOOD") + "/msg" + strNoteId;
		String fnLogNew = fnDataDirectory + "data/" + "msgs/" + (boolPUTBAD ?  "PUTGOOD" : "PUTBAD") + "/msg" + strNoteId;
		// Both paths are resolved canonically and must stay inside data/msgs, because the note id
		// comes from request data.
		if (!isInsideMsgsDir (fnLogOld) || !isInsideMsgsDir (fnLogNew)) {
			return;
		}
		FileOutputStream fos1 = null;
		try {
			fos1 = new FileOutputStream (fnLogOld);
			fos1.write (baData);
		} catch (IOException iex) {;}
		if (fos1 != null) {try {fos1.close();}catch(IOException iex2){;}}
		//remove any copy filed under the opposite vote
		new File(fnLogNew).delete();
		// A file that is missing right after the write is only reported at log level 2 or higher,
		// and the method returns normally.
		if (!new File(fnLogOld).exists()) {
			try { if (iLogLevel > 1) opssdbg.write("virus scanning must be turned on.  note not archived\n".getBytes());} catch (IOException iex4){;}
		}
	}


	/**
	 *  Delete any stored data of this particular note as of this moment in some "last seen" cache (if there is one) for this particular note identification  
     * */
	protected void deleteNoteFromCache (EmailTrackerID eni, String strMethod, OutputStream opssdbg) {
		boolean boolPUTBAD = strMethod.equals("PUTBAD");
		// Deletes both folder copies; the in-memory cache entry is left in place.
		String strNoteId = eni.copyWithNewUser(0).getFullString();
		String fnLogOld = fnDataDirectory + "data/" + "msgs/" + (boolPUTBAD ? "PUTBAD" : "PUTGOOD") + "/msg" + strNoteId;
		String fnLogNew = fnDataDirectory + "data/" + "msgs/" + (boolPUTBAD ?  "PUTGOOD" : "PUTBAD") + "/msg" + strNoteId;
		if (!isInsideMsgsDir (fnLogOld) || !isInsideMsgsDir (fnLogNew)) {
			return;
		}
		new File(fnLogOld).delete();
		new File(fnLogNew).delete();
	}

	/** true if the given path resolves to a location below the note message directory */
	private boolean isInsideMsgsDir (String fnPath) {
		try {
			// Appending the separator keeps a sibling directory such as msgsX from passing the
			// prefix test. Any resolution error counts as outside.
			String strBase = new File (fnDataDirectory + "data/" + "msgs/").getCanonicalPath() + File.separator;
			return new File (fnPath).getCanonicalPath().startsWith (strBase);
		} catch (IOException iex) {
			return false;
		}
	}


	/**
	 * Fetch this note from the server that allocated its id, and keep a local copy of it.
      */
	protected byte[] fetchNoteFromNetworkCache (EmailTrackerID eni, String strMethod, OutputStream opssdbg) {
		byte[] baret = null;
		String strNoteId = eni.copyWithNewUser(0).getFullString();
		// The allocating host and resolve base stored in the id name the peer to ask. Ids without
		// them give null, and nothing is fetched.
		String strnet = mapNoteID2NetworkPort (eni);
		if (strnet == null) {
			return null;
		}
		try { if (iLogLevel > 0) opssdbg.write(("fetchNoteFromNetworkCache: " + strnet + " " + strNoteId + "\r\n").getBytes());} catch (IOException iex2){;}
		// An id that points back at an address:port this server has served is skipped, because the
		// local lookup has already failed.
		if (htLocalAddresses.get (strnet) != null) { //skipping because local
			try { if (iLogLevel > 0) opssdbg.write(("fetchNoteFromNetworkCache: skipping because local\r\n").getBytes());} catch (IOException iex2){;}
			return null;
		}
		// One persistent client is kept per peer address. Its connect timeout is 500 ms.
		GenericPersistentClient gpc = (GenericPersistentClient)htCacheFetchClients.get(strnet);
		if (gpc == null) {
			ServerList sl = new ServerList(new String[]{strnet});
			gpc = new GenericPersistentClient();
			gpc.setServers(sl);
			gpc.setConnectTimeout (500L); //one half second
			// The table is simply emptied once it holds more than 200 clients, which keeps its
			// size bounded.
			if (htCacheFetchClients.size() > 200) {
				htCacheFetchClients.clear();
			}
			htCacheFetchClients.put(strnet, gpc);
		}
		try {
			String strfetch = "GET /notes/bytes/" + strNoteId + " HTTP/1.1\r\n\r\n";
			GenericClientResponse gcr;
			// Locking on the client keeps two threads from interleaving requests on the same
			// connection, and the connection is closed after each request.
			synchronized (gpc) {
				gcr = gpc.askServerPersistent(strfetch.getBytes());
				gpc.closeServer();
			}
			String strResp = gcr.getStatus();
			try { if (iLogLevel > 0) opssdbg.write(("netfetch status " + strResp + "\n").getBytes());} catch (IOException iex4){;}
			//currently this test is extremely weak, but should not lead to errors anyway:
			if (strResp.indexOf(" 200 OK") < 0) {
				baret = null;
			} else {
				baret = gcr.getBody();
				// Only bodies longer than 100 bytes are cached; shorter ones are still returned to
				// the caller.
				if (baret != null && baret.length > 100) {
					nmCache.putNote (eni, baret);
					if ((flagsLogging & LOGFLG_SAVENOTE) != 0) {
						saveNoteToCache(eni, strMethod, baret, opssdbg);
					}
				}
			}
		} catch (IOException iex) {;
			System.err.println ("exception getting note(" + strNoteId + "): " + iex + " " + System.currentTimeMillis());
		}
		return baret;
	}

	private String mapNoteHostResolve2NetworkPort (long resolvenode, int resolveport) {
		// Reads the low 32 bits of the host number as a dotted address, most significant byte
		// first; for example 0x0A000105 gives 10.0.1.5.
		int ip1 = (int)(((resolvenode >> 24) & (long)255));
		int ip2 = (int)(((resolvenode >> 16) & (long)255));
		int ip3 = (int)(((resolvenode >> 8) & (long)255));
		int ip4 = (int)(((resolvenode >> 0) & (long)255));
		int port = -1;
		// Resolve base 1 gives port 7763 and 2 gives 7793, the initial portDefault. Any other
		// value leaves -1 in the string.
		if (resolveport == 1) {
			port = 7763;
		} else if (resolveport == 2) {
			port = 7793;
		}
		return "" + ip1 + "." + ip2 + "." + ip3 + "." + ip4 + ":" + port;
	}

	protected String mapNoteID2NetworkPort (EmailTrackerID eni) {
		long lhost = eni.getAllocatingHostIDNumber();
		// Returns null for host 0 or a negative resolve base, so the caller skips the network
		// fetch.
		if (lhost == 0) {
			return null;
		}
		int iport = (int) eni.getResolveBase();
		if (iport < 0) {
			return null;
		}
		return this.mapNoteHostResolve2NetworkPort (lhost, iport);
	}

	protected byte[] fetchNoteFromLocalCache (EmailTrackerID eni, String strMethod, OutputStream opssdbg) {
        byte[] baret = null;

		String strNoteId = eni.copyWithNewUser(0).getFullString();

		//1. try the memory cache
		byte[] baretcache = nmCache.getNote(strNoteId);
		if (baretcache != null) {
			return baretcache;
		}

		// strMethod picks the subfolder (PUTBAD, PUTGOOD or CHECK). The path check rejects ids
		// that would resolve outside data/msgs.
		File fil = new File (fnDataDirectory + "data/" + "msgs/" + strMethod + "/msg" + strNoteId);
		if (!isInsideMsgsDir (fil.getPath())) {
			return null;
		}
		if (fil.exists()) {
			try { if (iLogLevel > 0) opssdbg.write(("loading file " + fil+ "\n").getBytes());} catch (IOException iex4){;}
			byte[] bafile = ReadFile.readFileBytesSafely(fil.getAbsolutePath());
			// Files of two bytes or fewer are treated as missing.
			if (bafile.length > 2) {
				baret = bafile;
			}
		} else {
			try { if (iLogLevel > 0) opssdbg.write(("old file not found " + fil+ "\n").getBytes());} catch (IOException iex4){;}
		}
		return baret;
	}

	/** parses an eight digit hex string as two four digit halves */
	private static int parseHexInt (String strHex) {
		// Parsing each 16-bit half separately lets values with the top bit set produce a negative
		// int: "ffffffff" gives -65536 + 65535 = -1, where a single parseInt would throw. The
		// string needs at least eight characters, and anything after the eighth is ignored.
		return (Integer.parseInt(strHex.substring(0, 4), 16) << 16) + Integer.parseInt(strHex.substring(4, 8), 16);
	}

	private int incInThread () {
		int icnt;
		synchronized (monInThread) {
			// Returns the new count, which includes the caller.
			icnt = ++cntInThread;
		}
		return icnt;
	}

	private void decInThread () {
		synchronized (monInThread) {
			cntInThread--;
		}
	}



	/** class for propagating used votes to a set of other learning hosts.
	 * */
	class PropagateThread extends Thread {

		SGLearningServer svr;
		/**
		 * Per host, the time of the last connect or network error. A host is skipped for 20000 ms
		 * after such an error.
		 */
		HashMap hmTimeLastError = new HashMap();

		protected PropagateThread (SGLearningServer ptsvr) {
			svr = ptsvr;
		}

		/**
		 * Volatile, so a stop request made on startServer's thread is seen by this loop.
		 */
		volatile boolean _stop = false;
		void stopThread () {
			_stop = true;
		}
		
		@Override
		public void run () {

			byte[] baPref = "pthrd:".getBytes();
			
			while (!_stop) {
                // Resets the "pthrd:" tag each round, so the log lines of this thread stay tagged.
                lposLog.setThreadPrefix(baPref);
                LinePrefixedOutputStream.setStdErrThreadPrefix (baPref);
                LinePrefixedOutputStream.setStdOutThreadPrefix (baPref);
				_sendQueued();
				if (!_stop) {
					try{Thread.sleep(5000);}catch(InterruptedException ie){/* cant get upset if thread stops working, no matter how...*/}
				}
			}
			try{Thread.sleep(7000);}catch(InterruptedException ie){/* cant get upset if thread stops working, no matter how...*/}
			PrintStream psLog = ((svr.flagsLogging & LOGFLG_LOGSTREAM) != 0 ? System.out : NullPrintStream.getNullPrintStream());
			if (iLogLevel > 1) psLog.println ("pthrd: starting last attempt to propagate votes");
			_sendQueued();
			if (iLogLevel > 1) psLog.println ("pthrd: ending thread");
		}
	
		protected void _sendQueued() {
			PrintStream psLog = ((svr.flagsLogging & LOGFLG_LOGSTREAM) != 0 ? System.out : NullPrintStream.getNullPrintStream());
			HashMap hmHostQueuesSnapshot; //snapshot for iterating thru keys
			synchronized(semPropagate) {
				// The map is cloned under the lock so that its keys can be walked while run3 adds
				// queues for new hosts. The per-host lists are shared and are still locked on each
				// access.
				hmHostQueuesSnapshot = (HashMap)hmPropHostQueues.clone();
			}
			//now, iterate here:
			Iterator itTmp = hmHostQueuesSnapshot.keySet().iterator();
			while (itTmp.hasNext()) {
				String strHostName = (String)itTmp.next();
				if (iLogLevel > 1) psLog.println ("_sendQueued: hostname=" + strHostName);
				LinkedList llq;
				synchronized (semPropagate) {
					llq = (LinkedList)hmPropHostQueues.get(strHostName);
					if (iLogLevel > 1) psLog.println ("_sendQueued: size=" + llq.size());
					// A host's backlog is capped at the newest 100 records by dropping from the
					// front.
					while (llq.size() > 100) {
						llq.remove(0);
					}
				}
				//see if we have recently tried and failed to get through to this particular machine:
				long timnow = System.currentTimeMillis();
				Long loTimeLast = (Long)hmTimeLastError.get (strHostName);
				// A host that failed within the last 20000 ms is left alone this round, and its
				// queue keeps growing up to the cap.
				if (loTimeLast == null || timnow > loTimeLast.longValue() + 20000L) {
					if (iLogLevel > 1) psLog.println ("_sendQueued: trying host " + strHostName);
					_sendQueued (strHostName, llq);
				}
			}
		}

		protected void _sendQueued (String hname, LinkedList llq) {
			PrintStream psLog = ((svr.flagsLogging & LOGFLG_LOGSTREAM) != 0 ? System.out : NullPrintStream.getNullPrintStream());
			PropagateRec phrUsed = null;
			int isize;
			synchronized(semPropagate) {
				// The head record is only read here; it is removed after the send, so it stays
				// queued when the host cannot be reached.
				isize = llq.size();
				if (isize > 0) {
					phrUsed = (PropagateRec)llq.getFirst();
				}
			}
			if (isize > 0) {
				// A new client is made for each batch and closed once the batch ends.
				W2MailGuruClient wmg = new W2MailGuruClient();
				wmg.setServer (hname);
				wmg.setPropagate (false);
				while (isize > 0) {
					String strtag = "pthrd";
					String strdate;
					synchronized (dateformat) { strdate = dateformat.format(new java.util.Date()) + "(" + System.currentTimeMillis() + ")"; }
					wmg.setUserAgent (phrUsed.ua);
                    String ret;
                    // PUTBAD records are sent as spam and anything else as ham, together with the
                    // record's note id and timestamp.
                    if (phrUsed.cmd.equals("PUTBAD")) {
                        ret = wmg.sendSpamDoc(phrUsed.baBody, phrUsed.noteid, phrUsed.timestamp);
                    } else {
                        ret = wmg.sendWhiteDoc (phrUsed.baBody, phrUsed.noteid, phrUsed.timestamp);
                    }
					// Every error is logged. Only connect and network I/O errors stop the batch
					// and start the host's back-off; after any other error the record is still
					// dropped.
					if (W2MailGuruClient.isErrorString(ret)) {
						psLog.println (strtag + ": noteid=" + phrUsed.noteid + " server=" + hname + " rc=" + ret); 
						if (ret == "ERROR_S_CONNECT" || ret == "ERROR_S_NETIO") {
							hmTimeLastError.put (hname, new Long(System.currentTimeMillis()));
							break;
						}
					}
					if (iLogLevel > 0) psLog.println (strtag + ": noteid=" + phrUsed.noteid + " server=" + hname + " cmd=" + phrUsed.cmd + " ret=" + ret);
					synchronized (svr.dateformat) { strdate = svr.dateformat.format(new java.util.Date()) + "(" + System.currentTimeMillis() + ")"; }
					if (iLogLevel > 0) psLog.println (strtag + ": noteid=" + phrUsed.noteid + " now=" + strdate + " after propagate");
					//throw away this element and try to grab another
					synchronized(semPropagate) {
						// Removes the head and reads the next one under the same lock, so records
						// that run3 adds meanwhile are picked up in this batch.
						llq.remove (0);
						isize = llq.size();
						if (isize > 0) {
							phrUsed = (PropagateRec)llq.getFirst();
						}
					}
				}
				wmg.close();
			}
		}
	}

    /**
     * One vote as sent to peers: the command, the agent line with a proxy tag appended, the note
     * bytes and the note id. run3 puts the same record instance on every host's queue.
     */
    class PropagateRec {
		protected long timestamp;
		protected String cmd;
		protected byte[] baBody;
		protected String ua;
		protected String noteid;
		protected String aliases;

		public PropagateRec (String pcmd, String pua, byte[] pbaBody, String pnoteid, String paliases) {
			cmd = pcmd;
			ua = pua;
			baBody = pbaBody;
			noteid = pnoteid;
		}
	}
	
	/**
	 * A queued vote.  Entries form a doubly-linked list and are also written, one per line, to the vote log.
     *  */
	class VoteQueueEntry {
		protected long vtickcnt = -2; //relative tick count number, -2 until one is assigned
		protected long timestamp;
		protected String cmd;
		String hdraliases;
		String noteid;
		String ua;
		VoteQueueEntry next;
		VoteQueueEntry prev;

		String toNString () {
			StringBuffer sb = new StringBuffer();
			sb.append(" ltck=");sb.append(vtickcnt);
			sb.append(" vts=");sb.append(timestamp);
			sb.append(" cmd=");sb.append(cmd);
			sb.append(" trkid=");sb.append(noteid);
			sb.append(" als=\"");sb.append(hdraliases);
			sb.append("\" ua=");sb.append(ua);
			return sb.toString();
		}

		VoteQueueEntry (long ptimestamp, String pcmd, String pnoteid, String pua, String palias) {
			timestamp = ptimestamp;
			cmd = pcmd;
			noteid = pnoteid;
			ua = pua;
			// Null aliases become empty text, so toNString writes als="" and a reload gives an
			// empty string again.
			hdraliases = (palias == null ? "" : palias);
		}

		VoteQueueEntry (byte[] baFromFile2) {
			String strLine = new String (baFromFile2);
			int ipos = 0;
			int iaux1 = 0;
			int iaux2 = 0;
			// Each field is found by its " key=" marker, searched from the end of the previous
			// field, and ends at the next space. For example " ltck=7 vts=1700 cmd=PUTBAD" gives
			// tick 7 and timestamp 1700. Every value except ua must be followed by a space.
			iaux1 = strLine.indexOf(" ltck=", ipos);
			if (iaux1 >= 0) {
				iaux2 = strLine.indexOf (' ', iaux1 + 6);
				// A line without ltck= keeps vtickcnt at -2, which the list loader skips.
				vtickcnt = Long.parseLong(strLine.substring(iaux1+6, iaux2));
				ipos = iaux2;
			} else {
				// When a field is missing, the search for the next field restarts at the start of
				// the line.
				ipos = 0;
			}
			iaux1 = strLine.indexOf(" vts=", ipos);
			if (iaux1 >= 0) {
				iaux2 = strLine.indexOf (' ', iaux1 + 5);
				timestamp = Long.parseLong(strLine.substring(iaux1+5, iaux2));
				ipos = iaux2;
			} else {
				ipos = 0;
			}
			iaux1 = strLine.indexOf(" cmd=", ipos);
			if (iaux1 >= 0) {
				iaux2 = strLine.indexOf (' ', iaux1 + 5);
				cmd = strLine.substring(iaux1+5, iaux2);
				ipos = iaux2;
			} else {
				ipos = 0;
			}
			iaux1 = strLine.indexOf(" trkid=", ipos);
			if (iaux1 >= 0) {
				iaux2 = strLine.indexOf (' ', iaux1 + 7);
				noteid = strLine.substring(iaux1+7, iaux2);
				ipos = iaux2;
			} else {
				ipos = 0;
			}
			// The aliases value ends at the closing quote rather than at a space; when the marker
			// is absent, hdraliases stays null.
			iaux1 = strLine.indexOf(" als=\"", ipos);
			if (iaux1 >= 0) {
				iaux2 = strLine.indexOf ('"', iaux1 + 6);
				hdraliases = strLine.substring(iaux1+6, iaux2);
				ipos = iaux2 + 1;
			} else {
				hdraliases = null;
				ipos = 0;
			}
			iaux1 = strLine.indexOf(" ua=", ipos);
			if (iaux1 >= 0) {
				// ua takes the whole rest of the line.
				ua = strLine.substring(iaux1+4);
			} else {
				ipos = 0;
			}
		}
	}

	private class VoteQueueEntryList {
		VoteQueueEntry vqeFirst;
		VoteQueueEntry vqeLast;
		/**
		 * Every entry whose tick is a multiple of 10 is stored at slot (tick / 10) mod 500, so
		 * find can jump near a tick instead of walking from the head. 500 slots span 5000 ticks,
		 * more than the 2000 entries kept.
		 */
		VoteQueueEntry[] shortcuts = new VoteQueueEntry[500];
		int count;
		/**
		 * Ticks grow by one per added vote and are not reused; tickNextAlloc is the next tick to
		 * hand out.
		 */
		long tickNextAlloc;
		
		synchronized void add (long timStamp, String strCmd, String strNoteId, String strUa, String strHdrAliases) {
			VoteQueueEntry vqenew = new VoteQueueEntry(timStamp, strCmd, strNoteId, strUa, strHdrAliases);
		    // The tick is assigned and the line appended to the vote log before the entry is
		    // linked, so the log on disk carries the same numbering as the list in memory.
		    vqenew.vtickcnt = tickNextAlloc;
			try {
		        clfos.write((vqenew.toNString() + "\n").getBytes());
			} catch (IOException iox) {
		        // A failed log write is only printed; the vote is still queued in memory.
		        iox.printStackTrace();
		    }
		    synchronized (this) {
		        _add (vqenew);
		    }
		}
		
		void _add (VoteQueueEntry vqenew) {
			if (vqeFirst == null) {
				vqeLast = vqenew;
				vqeFirst = vqenew;
			} else {
				vqenew.prev = vqeLast;
				vqeLast.next = vqenew;
				vqeLast = vqenew;
			}
			count++;
			try {
				if (lposLog != null && iLogLevel > 1) {
					lposLog.write(("vqe add count=" + count + " vtck=" + vqenew.vtickcnt + "\n").getBytes());
				}
			} catch (IOException iox) {}
			// For example, tick 1230 goes to slot 123, and tick 6230 also lands in slot 623 mod
			// 500 = 123, replacing the older entry.
			if ((vqenew.vtickcnt % 10) == 0) {
				int ipos = (int)((vqenew.vtickcnt / 10) % shortcuts.length);
				shortcuts[ipos] = vqenew;
			}
			// Taken from the last entry, so entries replayed from the log continue the numbering
			// they had.
			tickNextAlloc = vqeLast.vtickcnt + 1;
			_trim();
		}
		
		void _trim () {
			// Drops entries only from the head and clears their shortcut slots.
			while (count > maxQueueLenNominally) {
			    VoteQueueEntry vqeOld = vqeFirst;
			    vqeFirst = vqeOld.next;
				if ((vqeOld.vtickcnt % 10) == 0) {
					int ipos = (int)((vqeOld.vtickcnt / 10) % shortcuts.length);
					shortcuts[ipos] = null;
				}				
			    count--;
			}
			try {
				if (lposLog != null && iLogLevel > 1) {
					lposLog.write(("vqe post trim count=" + count + "\n").getBytes());
				}
			} catch (IOException iox) {}
		}
		
		VoteQueueEntry find (long vl1) {
			// Returns null for ticks outside [tickNextAlloc - count, tickNextAlloc). For example,
			// with tickNextAlloc 2500 and count 2000, only ticks 500..2499 are searched.
			if (vl1 < tickNextAlloc - count) { //long past deleted
				return null;
			}
			if (vl1 >= tickNextAlloc) { //not allocated yet
				return null;
			}
			VoteQueueEntry vqeret = null;
			// Lists shorter than 20 are walked from the head. Longer ones start at the shortcut
			// for the tick rounded down to a multiple of 10 and step forward until the tick
			// matches.
			if (count < 20) {
				vqeret = vqeFirst;
			} else {
				//jump to the one right before the place to look
				int ipos = (int)((vl1 / 10) % shortcuts.length);
				vqeret = shortcuts[ipos];
			}
			//and forward a few
			while (vqeret.vtickcnt != vl1) {
				vqeret = vqeret.next;
			}
			return vqeret;
		}
		
	    CircularLogFileOutputStream clfos;
		
		VoteQueueEntryList () throws IOException {
			CircularLogFileInputStream fis = null;
		    try {
		    	// Replays the circular vote log so that the queue survives restarts. A missing log
		    	// just means an empty queue that starts at tick 1.
		    	fis = new CircularLogFileInputStream(fnDataDirectory + "data/" + "votelog.txt");
		    	LineInputStream2 lis = new LineInputStream2(fis);
		    	for (;;) {
		    		// Reads one line at a time with a limit of 500 bytes. The reader's end-of-data
		    		// marker, compared by identity, ends the replay.
		    		byte[] baFromFile2 = lis.readLineBytes(500);
		    		byte[] baDoneVerification = lis.readLineTerminatorBytes();
		    		if (baDoneVerification == LineInputStream2.baEmptyDone) {
		    	        if (vqeLast != null) {
		    	            // The next tick continues after the last replayed entry.
		    	            tickNextAlloc = vqeLast.vtickcnt + 1;
		    	        } else {
		    	            tickNextAlloc = 1;
		    	        }
		    			fis.close(); fis = null;
		    			break;
		    		}
		    		VoteQueueEntry vqenew = new VoteQueueEntry(baFromFile2);
					if (iLogLevel >= 2) {
						System.out.println("vqe loaded a line:" + new String(baFromFile2));
					}
		    		// Lines that carry no tick are not entries and are skipped.
		    		if (vqenew.vtickcnt != -2) {
						if (iLogLevel >= 2) {
							System.out.println("vqe loaded a line");
						}
		    			_add (vqenew);
		    		}
		    	}
		    } catch (FileNotFoundException fnfx) { ; } finally {
		    	if (fis != null) {
		    		try { fis.close(); } catch (IOException iox) {;}
		    	}
		    }
        	if (iLogLevel >= 2) {
        		System.out.println("vqe loaded next is " + tickNextAlloc);
        	}
	        // Trims once more after the replay, so that at most maxQueueLenNominally entries stay
	        // in memory.
	        _trim();
	    	// The log is opened for writing only after it has been read back, so the replay never
	    	// sees lines written by this instance.
	    	clfos = new CircularLogFileOutputStream(fnDataDirectory + "data/" + "votelog.txt", 500111, true);
		}

		synchronized void removeFirst () {
		    // The caller must make sure the list is not empty. Clearing vqeLast together with
		    // vqeFirst keeps the empty list consistent for the next _add.
		    vqeFirst = vqeFirst.next;
		    // Don't keep pointers to the other objects when the last one is removed.
		    if (vqeFirst==null)
		    	vqeLast=null;
		    if (vqeFirst != null) {
		        vqeFirst.prev = null;
		    }
		    count--;
			try {
				if (lposLog != null && iLogLevel > 1) {
					lposLog.write(("vqe post removeFirst count=" + count + "\n").getBytes());
				}
			} catch (IOException iox) {}
		}

		synchronized void removeOne (VoteQueueEntry vqe1) {
			// Unlinks an entry anywhere in the list. Removing one from the middle leaves a gap in
			// the tick sequence.
			if (vqe1 == vqeFirst) { //fast case
				removeFirst();
				
			} else {
				if (vqe1 == vqeLast) {
				    vqeLast = vqeLast.prev;
				} else {
					vqe1.next.prev = vqe1.prev;
				}
				vqe1.prev.next = vqe1.next;
			    count--;
			}
			try {
				if (lposLog != null && iLogLevel > 1) {
					lposLog.write(("vqe post removeFirst count=" + count + "\n").getBytes());
				}
			} catch (IOException iox) {}
		}

		VoteQueueEntry getFirst () { return vqeFirst; }
		
		synchronized long getQueueLengthByTicks () {
			if (vqeFirst == null) {
				return 0;
			}
			// Counts the tick span from head to tail, including gaps left by votes removed from
			// the middle. For example, head 40 and tail 75 give 36 even if only 5 entries remain;
			// /status reports LongQueueLength when this exceeds 30.
			return 1 + vqeLast.vtickcnt - vqeFirst.vtickcnt;
		}
	
		synchronized long getQueueLength () {
			return count;
		}
		
	}

	/** small in-memory cache of recently seen notes */
	private class NoteMemCache {
		/**
		 * ll keeps the keys in insertion order for eviction and hm maps each key to its bytes;
		 * both change together under the object's lock.
		 */
		LinkedList ll = new LinkedList();
		HashMap hm = new HashMap();
		
		synchronized byte[] getNote (String strid) {
			return (byte[])hm.get(strid);
		}

		synchronized void putNote (EmailTrackerID eni, byte[] baData) {
			String strstr = eni.getFullString();
			byte[] br = (byte[])hm.get(strstr);
			// Replacing an existing key moves it to the end without evicting anything. A new key
			// evicts the oldest one once 37 are held, so the 38th distinct note pushes out the
			// first.
			if (br != null) {
				ll.remove(strstr);
			} else { //if there was not a record to replace, check size restriction:
				if (ll.size() > 36) {
					String strOld = (String)ll.getFirst();
					ll.removeFirst();
					br = (byte[])hm.remove(strOld);
				}
			}
			ll.add (strstr);
			hm.put (strstr, baData);
		}
	}
	
	private class VoteProcessorThread extends Thread {
		SGLearningServer svr;
		String strRootDataDir;
		
		VoteProcessorThread (SGLearningServer psvr) {
			svr = psvr;
			// The data directory is captured once; later changes to fnDataDirectory do not affect
			// this thread's MGWDocsDB and agent paths.
			strRootDataDir = psvr.fnDataDirectory;
		}

		int cntLogPrefix = 0;
		/**
		 * Tick of the last vote known to be handled, mirrored in data/votetick.txt; it stays -2
		 * until first loaded.
		 */
		long rval = -2;
		long ltimeLastPause = 0;

		/**
		 * RC_NOTBAD and RC_PERMBAD both remove the vote from the queue; RC_TEMPBAD leaves it
		 * queued for the next pass.
		 */
		static final int RC_NOTBAD = 0;
		static final int RC_TEMPBAD = 1;
		static final int RC_PERMBAD = 2;

		@Override
		public void run () {
			looprun4();
			try {
				if (lposLog != null && iLogLevel > 1) {
					lposLog.write(("vqe finishing thread").getBytes());
				}
			} catch (IOException iox) {}
		}
		
		public void processQueued () {
		    // Loads the saved tick once. A missing or short file gives 0, so every queued vote
		    // counts as unprocessed.
		    if (rval == -2l) { //once per running, just load the latest value
				RandomAccessFile ra1 = null;
				try {
		    	    ra1 = new RandomAccessFile (fnDataDirectory + "data/" + "votetick.txt", "rw");
		    	    rval = ra1.readLong();
				    ra1.close();
				} catch (IOException iex) {
					rval = 0;
					if (ra1 != null) {
						try { ra1.close(); } catch (IOException iex3) {;}
					}
				}
		    }

		    // Walks from the head. The next pointer is taken before the current entry is unlinked,
		    // so removal does not break the walk.
		    VoteQueueEntry vqe = vqelOne.getFirst(), vqeold = null;

		    int icountFailed = 0;

		    while (vqe != null) {

				try {
					if (lposLog != null && iLogLevel > 1) {
						lposLog.write(("vqe " + vqe.noteid + " " + vqe.cmd + " vt=" + vqe.vtickcnt + " storedvtick=" + rval + "\n").getBytes());
					}
				} catch (IOException iox) {}
		    	int iret = 0;
				// Entries at or below the saved tick were handled before a restart. They are
				// dropped with RC_NOTBAD and not applied again.
				if (vqe.vtickcnt > rval) {
					iret = run4 (vqe, cntLogPrefix++, svr);
	                String strTmp = "t." + cntLogPrefix + ":";
					if (lposLog != null) lposLog.setThreadPrefix (strTmp.getBytes());
	                LinePrefixedOutputStream.setStdErrThreadPrefix (strTmp.getBytes());
	                LinePrefixedOutputStream.setStdOutThreadPrefix (strTmp.getBytes());
				}
		    	// Updated for every entry visited, whether or not it was applied, so /status only
		    	// reports NoRecentVotes once the queue has gone unvisited for 720000 ms.
		    	ltimLastVoteProcessed = System.currentTimeMillis();

				try {
					if (lposLog != null && iLogLevel > 1) {
						lposLog.write(("vqe " + vqe.noteid + " " + vqe.cmd + " ret=" + iret + "\n").getBytes());
					}
				} catch (IOException iox) {}
		    	vqeold = vqe;
		    	vqe = vqe.next;
				try {
					if (lposLog != null && iLogLevel > 1) {
						lposLog.write(("vqe 1586\n").getBytes());
					}
				} catch (IOException iox) {}
		    	// Failures are counted from the last success; a permanent failure neither resets
		    	// nor raises the count.
		    	if (iret == RC_NOTBAD || iret == RC_PERMBAD) {
		    		//delete the vote from the list
		            vqelOne.removeOne(vqeold);
		            if (iret == RC_NOTBAD) { //success
		            	icountFailed = 0; //reset
		            }
		    	} else { //wait for next time
		    		icountFailed++;
		    	}
				try {
					if (lposLog != null && iLogLevel > 1) {
						lposLog.write(("vqe 1589\n").getBytes());
					}
				} catch (IOException iox) {}
		    	if (svr.isServerStopping()) { //server is stopping
	    			break;
	    		}
		    	// After more than 10 temporary failures since the last success, every further
		    	// entry is followed by a one-second pause.
		    	if (icountFailed > 10) { //long wait time
		    		try {
	    		    	Thread.sleep (1000);
	    			} catch (InterruptedException iex) {;}
			    	if (svr.isServerStopping()) { //server is stopping
		    			break;
		    		}
		    	}
		    }
			try {
				if (lposLog != null && iLogLevel > 1) {
					lposLog.write(("vqe 1592\n").getBytes());
				}
			} catch (IOException iox) {}


		    // With entries left, the tick just before the first remaining one is saved, so a
		    // restart resumes there; a head at tick 57 stores 56. With the queue emptied, the last
		    // visited tick is stored instead.
		    if (vqelOne.getFirst () != null) {
				RandomAccessFile ra1 = null;
				try {
		    	    ra1 = new RandomAccessFile (fnDataDirectory + "data/" + "votetick.txt", "rw");
		    	    rval = vqelOne.getFirst().vtickcnt - 1;
		    	    // writeLong puts 8 binary bytes at the start of the file, which readLong reads
		    	    // back above. The text copy after them is not read here.
		    	    ra1.writeLong (rval);
		    	    ra1.writeBytes(" " + rval);
				    ra1.close();
				} catch (IOException iex2) {
					;
				}
		    } else if (vqeold != null) { //we got the end, just remember that for next time
				RandomAccessFile ra1 = null;
				try {
		    	    ra1 = new RandomAccessFile (fnDataDirectory + "data/" + "votetick.txt", "rw");
		    	    rval = vqeold.vtickcnt;
		    	    ra1.writeLong (rval);
				    ra1.writeBytes(" " + rval);
				    ra1.close();
				} catch (IOException iex2) {
					;
				}
		    }
		}

		protected void checkIdle () {
			//check the idle condition
			if (getIdleTime() > 9111 || System.currentTimeMillis() - ltimeLastPause > 180000) { //every three minutes at least
				ltimeLastPause = System.currentTimeMillis();
				try {if (iLogLevel>=2 && lposLog != null) lposLog.write(("idle time is 1 " + getIdleTime() + "\r\n").getBytes());}catch(IOException iox3){}
				SpamClassifier sfr = scfr;
				if (sfr != null) {
					try {if (iLogLevel>=2&&lposLog != null) lposLog.write(("idle time is 2 " + getIdleTime() + "\r\n").getBytes());}catch(IOException iox3){}
					if (sfr instanceof  UpdateableClassifierInterface) {
						// putUpdate is called under semaphore, so it cannot overlap training in
						// run4 or lazy loading in run3.
						synchronized (semaphore) {
							try {if (iLogLevel>=2&&lposLog != null) lposLog.write(("idle time is 3 " + getIdleTime() + "\r\n").getBytes());}catch(IOException iox3){}
							try {
								UpdateableClassifierInterface uci = (UpdateableClassifierInterface) sfr;
								uci.putUpdate();
								try {if (iLogLevel>=2&&lposLog != null) lposLog.write(("idle time is 4 " + getIdleTime() + "\r\n").getBytes());}catch(IOException iox3){}
							} catch (Exception ipex) {
								try {if (lposLog != null) lposLog.write(("" + ipex + "\r\n").getBytes());}catch(IOException iox3){}
								ipex.printStackTrace();
							}
						}
					}
				}
				// The idle handler is called outside semaphore, and only when the classifier
				// implements IdlableInterface; a null classifier fails the instanceof test.
				if (sfr instanceof IdlableInterface) {
						try {if (iLogLevel>=2&&lposLog != null) lposLog.write(("idle time is 3 " + getIdleTime() + "\r\n").getBytes());}catch(IOException iox3){}
						try {
							IdlableInterface uci = (IdlableInterface) sfr;
							uci.idleHandler (getIdleTime());
							try {if (iLogLevel>=2&&lposLog != null) lposLog.write(("idle time is 4 " + getIdleTime() + "\r\n").getBytes());}catch(IOException iox3){}
						} catch (Exception ipex) {
							try {if (lposLog != null) lposLog.write(("" + ipex + "\r\n").getBytes());}catch(IOException iox3){}
							ipex.printStackTrace();
						}
				}
			}
		}


		
		public void looprun4 () {
		    // Each round is one pass over the queue, then idle work, then a one-second sleep, with
		    // a shutdown check between the steps.
		    while (!svr.isServerStopping()) {
		    	processQueued();
		    	if (svr.isServerStopping()) { //server is stopping
	    			break;
	    		}
		    	checkIdle();
		    	if (svr.isServerStopping()) { //server is stopping
	    			break;
	    		}
		    	try {
		    	    Thread.sleep (1000);
		    	} catch (InterruptedException iex) {;}
		    }
		}

		public void pullVotes () throws IOException {
			Properties ps2 = new Properties();
			// Reads votes.pull.txt from the working directory as a properties file.
			FileInputStream fisTmp = new FileInputStream ("votes.pull.txt");
			ps2.load (fisTmp);
			fisTmp.close();
			
			Iterator itTmp = llPropHostNames.iterator();
			
			while (itTmp.hasNext()) {
				String strNameDotPort = (String)itTmp.next();
				//convert it to the proper property name
				int base = strNameDotPort.indexOf(':');
				if (base <= 0) {
					strNameDotPort = strNameDotPort + "." + portDefault;
				} else {
					strNameDotPort = strNameDotPort.replace(':', '.');
				}
				String strPropName = "lastgotten." + "." + strNameDotPort;
				String strPropStart = ps2.getProperty(strPropName);
				if (strPropStart == null) {
				}
			}
		}	

		/** applies one queued vote to the classifier; returns RC_NOTBAD, RC_TEMPBAD or RC_PERMBAD */
	    public int run4 (VoteQueueEntry vqe, int cntLogPrefix, SGLearningServer svr) {
			String strperr = null;
			String strterr = null;

	        // Tags this thread's log lines with "bgl.N:", where N counts the votes applied by
	        // run4.
	        String strTmp = "" + "bgl" + "." + cntLogPrefix + ":";
	        if (lposLog != null) lposLog.setThreadPrefix (strTmp.getBytes());
	        LinePrefixedOutputStream.setStdErrThreadPrefix (strTmp.getBytes());
	        LinePrefixedOutputStream.setStdOutThreadPrefix (strTmp.getBytes());

	        // Both streams fall back to a null stream unless LOGSTREAM is set. This reads the
	        // server's current flags, not a per-connection copy.
	        PrintStream psLog = ((flagsLogging & LOGFLG_LOGSTREAM) != 0 ? SGLearningServer.this.psLog : NullPrintStream.getNullPrintStream());
	        PrintStream psLPLog = ((flagsLogging & LOGFLG_LOGSTREAM) != 0 ? SGLearningServer.this.psLPLog : NullPrintStream.getNullPrintStream());

	        int iContentLength = 0;
			long timStart = System.currentTimeMillis();
			String strDate;
			synchronized (dateformat) { strDate = dateformat.format(new java.util.Date()) + "(" + timStart + ")"; }
			if (iLogLevel > 0) psLog.println (strTmp + "<***Accepted a request***>(" + strDate + ")" + Thread.currentThread().getName());

			try {
				String strMethod = vqe.cmd;
				String strHdrOtherMailboxes = vqe.hdraliases;
				String strTrackID = vqe.noteid;
				String strUAUpcase = "USERAGENT:";
				String strUAMatchAfterLeadSpaces = " User=";
				String strUAFull = vqe.ua;
				String strUA = strUAFull;
				// The three tests accept User= right after the colon, after one space, or after
				// two. The ++ steps only run when an earlier test fails, so iExtraSpaces ends as
				// 0, 1 or 2 and sets where the value starts. For example, "UserAgent: User=u17 x"
				// starts at index 16 and gives "u17".
				int iExtraSpaces = 0;

				//e.g. USERAGENT: User="user@mail.example" with up to two extra spaces after the colon
				if (strUA.regionMatches (strUAUpcase.length(),	strUAMatchAfterLeadSpaces,1,strUAMatchAfterLeadSpaces.length()-1)
				||  strUA.regionMatches (strUAUpcase.length() - 1 + ++iExtraSpaces, strUAMatchAfterLeadSpaces,0,strUAMatchAfterLeadSpaces.length())
				||	strUA.regionMatches (strUAUpcase.length() - 1 + ++iExtraSpaces, strUAMatchAfterLeadSpaces,0,strUAMatchAfterLeadSpaces.length())) {
					if (iLogLevel > 1) psLog.println ("" + strTmp + "iExtraSpaces is " + iExtraSpaces);
					int ibase = strUAUpcase.length() + strUAMatchAfterLeadSpaces.length() - 1 + iExtraSpaces;
					int ibase2 = ibase;
					if (strUA.length() > ibase && strUA.charAt(ibase) == '"') {
						ibase2 = ibase + 1;
					}
					// A quoted value ends at the next unescaped quote, and a backslash takes the
					// following character literally; for example User="a\"b" gives a"b.
					if (ibase != ibase2) { //quoted mode
						StringBuffer sbResult = new StringBuffer();
						for (int ii = ibase2; ii < strUA.length(); ii++) {
							char ch = strUA.charAt(ii);
							if (ch == '\\') {
								ii++;
								if (ii >= strUA.length()) {
									break;
								}
								sbResult.append(strUA.charAt(ii));
								continue;
							}
							if (ch == '"') {
								break;
							}
							sbResult.append(ch);
						}
						strUA = sbResult.toString();
					} else {
						// An unquoted value runs to the next space, or to the end of the line.
						int ilastpart = strUA.indexOf(' ', ibase2);
						if (ilastpart < 0) { 
							strUA = strUA.substring(ibase2);
						} else {
							strUA = strUA.substring(ibase2, ilastpart);
						}
					}
				} else { //no user given, use the agent text
					// Without a User= value, the user is the text from the colon up to and
					// including the space after the InstID= value, or else up to one of the later
					// version markers. For example "UserAgent: InstID=42 x" gives "InstID=42".
					// When no marker lies past the prefix, the user is empty.
					int iaux1 = strUAFull.indexOf("InstID=");
					if (iaux1 >= 0) {
						iaux1 = strUAFull.indexOf(' ', iaux1);
						if (iaux1 > 0) {
							iaux1++;
						}
					}
					if (iaux1 < 0) {iaux1 = strUAFull.indexOf("NotesVersion=");}
					if (iaux1 < 0) {iaux1 = strUAFull.indexOf("JavaVersion");}
					if (iaux1 < strUAUpcase.length()) {
						strUA = "";
					} else {
						strUA = strUAFull.substring(strUAUpcase.length(), iaux1);
					}
				}
				strUA = strUA.trim();
				if (iLogLevel > 0) psLog.println(strTmp + "uastr is " + strUA);
				EmailRecipient[] aue = new EmailRecipient[1];
				// The user's number comes from mapUserIDToNumber, so the same name maps to the
				// same number on every vote.
				aue[0] = new InternetEmailRecipient (mapUserIDToNumber(strUA), strUA);

				int iMethAgent = (int)aue[0].getID();
				try {
					if ((flagsLogging & LOGFLG_LOGAGENTS) != 0) {
						// With LOGAGENTS, the full agent line is saved under the agent's number.
						// Write errors are only logged and do not fail the vote.
						FileOutputStream fosAgent = new FileOutputStream (strRootDataDir + "agents/" + "ag" + iMethAgent);
						try { fosAgent.write(strUAFull.getBytes()); } finally { fosAgent.close(); }
					}
				} catch (java.io.FileNotFoundException fnfex) {if (iLogLevel>0)psLog.println(strTmp+"error writing to ./agents/...");
				} catch (java.io.IOException ioex) {if (iLogLevel>0)psLog.println(strTmp+"error writing to ./agents/...");}

				if (strMethod.equals("PUTGOOD") || strMethod.equals("PUTBAD")) {
					try {
						if ((flagsLogging & LOGFLG_LOGAGENTS) != 0) {
							FileOutputStream fosAgent = new FileOutputStream (strRootDataDir + "agents/" + "PUT/" + "ag" + iMethAgent);
							try { fosAgent.write(strUAFull.getBytes()); } finally { fosAgent.close(); }
						}
					} catch (java.io.FileNotFoundException fnfex) {if (iLogLevel>0)psLog.println(strTmp+"error writing to ./agents/...");
					} catch (java.io.IOException ioex) {if (iLogLevel>0)psLog.println(strTmp+"error writing to ./agents/...");}
				}

				if (iLogLevel > 0) psLog.println(strTmp + strUAFull + " methodtime=" + strDate);
				String strScoreProp = null;

				// The note body is looked up by the queued note id, first under PUTBAD and then
				// under PUTGOOD, memory cache first. With no copy the vote fails permanently and
				// is dropped from the queue.
				byte[] bnote = fetchNoteFromLocalCache (new EmailTrackerID(vqe.noteid), "PUTBAD", lposLog);
				if (iLogLevel > 1) psLog.println (strTmp + "lli1693");
				if (bnote == null || bnote.length <= 0) {
					bnote = fetchNoteFromLocalCache (new EmailTrackerID(vqe.noteid), "PUTGOOD", lposLog);
				}
				if (iLogLevel > 1) psLog.println (strTmp + "lli1695");
				if (bnote == null || bnote.length <= 0) {
					strperr = "cant find cached copy";
				}
				if (strterr == null && strperr == null) {
					int inotelen = bnote.length;
					iContentLength = inotelen;
					if (iLogLevel > 1) psLog.println (strTmp + "lli1700");
					//find subject line
					byte[] baSubject = "no subject".getBytes();
					byte[] baPatSubj1 = "Subject:".getBytes();
					byte[] baPatSubj2 = "\nSubject:".getBytes();
					int ipossub;
					// Subject: is matched at the very start of the note or right after a newline,
					// and the value runs to the first CR or LF; "Subject: hi\r\n" gives " hi",
					// leading space kept.
					if (ByteArray.matchesAt(bnote, baPatSubj1, 0)) {
						ipossub = 0;
					} else {
						ipossub = ByteArray.indexOf(bnote, baPatSubj2, 0);
						if (ipossub >= 0) {ipossub++;}
					}
					if (ipossub >= 0) {
						ipossub += baPatSubj1.length;
						int ipostermcr = ByteArray.indexOf(bnote, (byte)13, ipossub);
						if (ipostermcr == -1) {
							ipostermcr = inotelen;
						}
						int ipostermln = ByteArray.indexOf(bnote, (byte)10, ipossub);
						if (ipostermln == -1) {
							ipostermln = inotelen;
						}
						int ipostermbest = (ipostermcr < ipostermln ? ipostermcr : ipostermln);
						baSubject = ByteArray.substring (bnote, ipossub, ipostermbest);
					}
					// Non-blank comma-separated aliases replace the single agent recipient; for
					// example "p, ,q" gives the two recipients p and q.
					if (strHdrOtherMailboxes != null && strHdrOtherMailboxes.length() > 0) {
						//make sure that the inet recipient list is up-to-date with aliases that were supplied
						String[] astr1 = strHdrOtherMailboxes.split(",");
						int ifylen = 0;
						for (int ii = 0; ii < astr1.length; ii++) {
							if (astr1[ii].trim().length() > 0) {
								astr1[ifylen++] = astr1[ii].trim();
							}
						}
						EmailRecipient[] aueNew = new EmailRecipient[ifylen];
						for (int ii = 0; ii < ifylen; ii++) {
							aueNew[ii] = new InternetEmailRecipient (astr1[ii]);
						}
						aue = aueNew;
					}

					String strGotTracking = null;
					if (iLogLevel > 1) psLog.println (strTmp + "lli1728");
					boolean bskipreprocessing = false;
					if (!bskipreprocessing) {
						// An earlier tracking header inside the note is found the same way as the
						// subject. When that id has a local copy in this vote's folder, the copy
						// replaces the note body.
						byte[] baPatXSgTrack1 = "X-SpamGuru-Tracking:".getBytes();
						byte[] baPatXSgTrack2 = "\nX-SpamGuru-Tracking:".getBytes();
						int ipostrack;
						if (ByteArray.matchesAt(bnote, baPatXSgTrack1, 0)) {
							ipostrack = 0;
						} else {
							ipostrack = ByteArray.indexOf(bnote, baPatXSgTrack2, 0);
							if (ipostrack >= 0) {ipostrack++;}
						}
						if (ipostrack >= 0) {
							ipostrack += baPatXSgTrack1.length;
							int ipostermcr = ByteArray.indexOf(bnote, (byte)13, ipostrack);
							if (ipostermcr == -1) {
								ipostermcr = inotelen;
							}
							int ipostermln = ByteArray.indexOf(bnote, (byte)10, ipostrack);
							if (ipostermln == -1) {
								ipostermln = inotelen;
							}
							int ipostermbest = (ipostermcr < ipostermln ? ipostermcr : ipostermln);
							strGotTracking = new String (bnote, ipostrack, ipostermbest - ipostrack);
						}
						if (strGotTracking != null) {
							strGotTracking = strGotTracking.trim();
							if (iLogLevel > 0) {
								psLog.println (strTmp + "old tracking id is " + strGotTracking);
							}
							// _P is followed by a user number in hex, up to the next underscore,
							// and that user is appended as an extra recipient; for example
							// "..._P0000002a" adds user 42.
							int iPosP = strGotTracking.indexOf("_P");
							if (iPosP >= 0) {
								//get the extra user from the tracking id
								int iPosForMBNums = strGotTracking.indexOf('_', iPosP + 1);
								if (iPosForMBNums < 0) {
									iPosForMBNums = strGotTracking.length();
								}
								int iExtraUser = parseHexInt (strGotTracking.substring(iPosP + 2, iPosForMBNums));
								//push a new user for the old user to the end of the array.
								EmailRecipient[] aueOld = aue;
								aue = new EmailRecipient[aueOld.length + 1];
								System.arraycopy (aueOld, 0, aue, 0, aueOld.length);
								aue[aue.length - 1] = new InternetEmailRecipient (iExtraUser, null);
							}
							EmailTrackerID eniTracked = new EmailTrackerID (strGotTracking);
							byte[] baResolveContentBasedOnMessageId = fetchNoteFromLocalCache (eniTracked, strMethod, lposLog);
							if (baResolveContentBasedOnMessageId != null && baResolveContentBasedOnMessageId.length > 0) { //we got the content from the note id dir
								bnote = baResolveContentBasedOnMessageId;
								inotelen = bnote.length;
								iContentLength = inotelen;
							}
						}
					}
					EmailTrackerID eniOrig = null;
					EmailTrackerID eniStrong;
					EmailTrackerID eni;
					// A queued note id takes priority, then the tracking header id; only a note
					// with neither gets a fresh id from factoryETI. The strong id, with user 0,
					// keys the per-note vote record, while the original id keeps its user for the
					// classifier message.
					if (strTrackID == null) {
						if (strGotTracking == null) {
							eni = eniStrong = factoryETI.next(0); //create a new id for this new incoming note
						} else { // prior vote
							eni = eniOrig = new EmailTrackerID(strGotTracking);
							eniStrong = eniOrig.copyWithNewUser(0);
						}
					} else {
						eni = eniOrig = new EmailTrackerID(strTrackID);
						eniStrong = eniOrig.copyWithNewUser(0);
					}
					long classTime = 0;
					String strNoteId = eni.getFullString();
					int iOldVote = 0; //0 = no prior vote, 1 = prior spam vote, 2 = prior ham vote
					File filOld = null;
					File filNew = null;
					byte[] baClsCache = null;
					int iClsRet = -2;
					String strVoteInfo = null;
					if (!bskipreprocessing) {
						// Everything from reading the user's previous vote to writing the new
						// state back happens under semaphore, so two votes on the same note cannot
						// interleave.
						synchronized (semaphore) {
							byte bNetVotes = 0;
							byte bOldVote = 0;
							try {
								//check whether we have voted before for this user
								MGWDocsDB gsp = new MGWDocsDB (strRootDataDir + "data/" + "svrdb");
								int iUserId = (int)aue[0].getID();
								// Element 1 holds the last vote direction (positive for spam,
								// negative for ham) and element 2 the net votes actually applied
								// to the model. Both are narrowed to bytes, so values outside
								// -128..127 wrap.
								int ialrvote[] = gsp.getPersonal (eniStrong.getFullString().getBytes(), iUserId);
								if (ialrvote != null) {
									bOldVote = (byte)ialrvote[1];
									bNetVotes = (byte)ialrvote[2];
								}
								strVoteInfo = gsp.getPersonalVoteInfo (eniStrong.getFullString().getBytes(), iUserId);
								gsp.close();
								if (bOldVote > 0) {
									iOldVote = 1;
								} else if (bOldVote < 0) {
									iOldVote = 2;
								}
							} catch (Exception ex) {
								psLog.println (strTmp + ex);
								System.err.println (strTmp + "...");
								ex.printStackTrace();
							}
							int iNewVote = strMethod.equals("PUTBAD") ? 1 : 2;
							// A repeat of the same vote leaves the model untouched, but the state
							// is still written back below.
							if (iOldVote == iNewVote) {
								if (iLogLevel > 0) psLog.println (strTmp + "note already voted " + strMethod);
							} else {
								// A configured classifier id is loaded through filterloader, which
								// signals failure by returning a String. Otherwise the class named
								// by the classifier-class property, by default the built-in
								// implementation, is created, given its parameters and opened on
								// data/. Any failure here reaches the outer catch and makes the
								// vote a temporary failure.
								if (scfr == null) {
									String strClassifierId = getProperty(PROPERTYNAME_CLASSIFIERID, null);
									if (strClassifierId != null && strClassifierId.length() > 0) {
										Object osc2 = filterloader.loadByName(strClassifierId, "learningserver", SGLearningServer.this.psLPLog);
										if (osc2 instanceof String) {
											throw new Exception((String)osc2);
										}
										scfr = (SpamClassifier)osc2;
									} else {
										Class clazz2 = Class.forName (getProperty (PROPERTYNAME_CLASSIFIERCLASS, PROPERTYNAME_JCCLASSIFIERCLASS));
										scfr = (SpamClassifier) clazz2.newInstance();
										String strdd = strRootDataDir + "data/";
										mapClassifierParams.put ("JCIgnoredFeaturesFile", strdd + "fignorelist.txt");
										scfr.setParams(mapClassifierParams);
										scfr.openModel (strdd);
									}
								}
								baClsCache = bnote;
								try {
									if (iLogLevel > 0) psLog.println(strTmp + "cls3time=" + System.currentTimeMillis() + " " + classTime);
									classTime = System.currentTimeMillis();
									scfr.setDebugStream (psLPLog);
									// The message carries the original id when there is one,
									// otherwise the strong id.
									MIMEMessage me = new MIMEMessage (eniOrig == null ? eniStrong : eniOrig, baClsCache);
									// The note is scored against the global recipient, and that
									// score decides below whether the vote counts as obvious. With
									// filtering off, the fixed score 500 passes both the ham and
									// the spam test.
									if (boolIgnoreObviousVotes) { //get the score of the prediction
										SpamClassifierResult scs[] = new SpamClassifierResult[1];
										InternetEmailRecipient ierGlobal = InternetEmailRecipient.newGlobal();
										scs[0] = scfr.classify (me, ierGlobal);
										if (iLogLevel > 0) psLog.println(strTmp + "ll5 2 ");
										if (scs == null) {
											if (scfr instanceof SpamClassifierImpl) {
												throw new IOException ("Classifier Internal Problem, probably a temporarily locked DB.  Contact the admin if the problem persists");
											}
											throw new IOException ("Unknown Internal Classifier Problem");
										}
										if (scs != null && scs[0] != null) {
											if (scs.length == 2) {
												strScoreProp = "" + scs[1].getScore();
												if (iLogLevel > 0) psLog.println(strTmp + "cc4 2 " + scs[0].getScore() + " " + scs[1].getScore());
												iClsRet = (scs[0].getScore() + scs[1].getScore()) / 2;
												strScoreProp = "" + iClsRet;
											} else {
												if (iLogLevel > 0) psLog.println(strTmp + "cc4 1.4 " + scs[0] + " " + scs.length);
												strScoreProp = "" + scs[0].getScore();
												if (iLogLevel > 0) psLog.println(strTmp + "cc4 2 " + scs[0].getScore());
												iClsRet = scs[0].getScore();
												strScoreProp = "" + iClsRet;
											}
										} else {
											// With no result, iClsRet stays -2. That score counts
											// as obvious for a ham vote (at most 50) but not for a
											// spam vote (below 950).
											strScoreProp = "null";
											if (iLogLevel > 0) psLog.println(strTmp + "cc4 2 null");
										}
										if (iLogLevel > 0) psLog.println(strTmp + "prob=" + iClsRet);
									} else { //always accept
										iClsRet = 500;
										if (iLogLevel > 0) psLog.println(strTmp + "prob=<just accepting all votes>");
									}
									// Switching to ham first undoes every net spam vote. For
									// example, bNetVotes 2 calls unvoteSpam twice and leaves 0
									// before the ham vote is applied.
									if (iNewVote == 2) { //ham: undo any earlier spam votes first
										if (bNetVotes > 0) {
											while (bNetVotes > 0) {
												bOldVote--;
												bNetVotes--;
												scfr.unvoteSpam (me, aue, null);
											}
											if (filNew != null) {
												filNew.renameTo (filOld);
											}
										}
										// bOldVote moves one step toward ham whether or not the
										// model is trained, so the stored direction follows the
										// user's latest vote even when it is skipped as obvious.
										bOldVote--;
										if (iClsRet <= 50 && boolIgnoreObviousVotes) {
											if (iLogLevel > 0) psLog.println(strTmp + "vote (" + strMethod + ") too obvious");
										} else {
											// With boolTestReducedVoting set, only the global user
											// 1 and users whose number is a multiple of 4 are
											// trained; user 1029 would be skipped.
											if (boolTestReducedVoting && iMethAgent != 1 && (iMethAgent % 4) > 0) {
												if (iLogLevel > 0) psLog.println (strTmp + "skipping vote for testing purposes");
											} else {
												if (iLogLevel > 0) psLog.println (strTmp + "vote (" + strMethod + ") accepted");
												scfr.voteGood (me, aue);
												bNetVotes--;
												// A stub note of exactly TESTLEN bytes that scores
												// below 250 has its ham vote reversed at once, so
												// the net count returns to where it was.
												if (baClsCache.length == TESTLEN && iClsRet < 250) {
													scfr.unvoteGood (me, aue, null);
													bNetVotes++;
												}
											}
											// Counts as a non-obvious vote for /status even when
											// the reduced-voting test skipped the training.
											ltimLastVoteProcessed2 = System.currentTimeMillis();
										}
									} else { //spam: undo any earlier ham votes first
										// The spam case mirrors the ham case: net ham votes are
										// undone with unvoteGood before the spam vote is applied.
										if (bNetVotes < 0) {
											while (bNetVotes < 0) {
												bOldVote++;
												bNetVotes++;
												scfr.unvoteGood (me, aue, null);
											}
											if (filOld != null) {
												filOld.renameTo (filNew);
											}
										}
										bOldVote++;
										if (boolTestReducedVoting && iLogLevel > 0) psLog.println(strTmp + "testReducedVoting is turned on");
										// Spam scoring 950 or more is not trained when filtering
										// is on, though bOldVote has already moved toward spam.
										if (iClsRet >= 950 && boolIgnoreObviousVotes) {
											if (iLogLevel > 0) psLog.println(strTmp + "vote (" + strMethod + ") too obvious");
										} else {
											if (boolTestReducedVoting && iMethAgent != 1 && (iMethAgent % 4) > 0) {
												if (iLogLevel > 0) psLog.println (strTmp + "skipping vote for testing purposes");
											} else {
												if (iLogLevel > 0) psLog.println (strTmp + "vote (" + strMethod + ") accepted");
												scfr.voteSpam (me, aue);
												bNetVotes++;
												if (baClsCache.length == TESTLEN) {
												}
											}
											ltimLastVoteProcessed2 = System.currentTimeMillis();
										}
									}
								} catch (IOException iox) {
									String strmsg = iox.getMessage();
									if (strmsg == null) {
										strmsg = "Unknown Internal Classifier Error";
									}
									psLog.println(strTmp + "ll7 exctime=" + strDate + " " + iox + " " + iox.getMessage());
									System.err.println (strTmp + "...");
									iox.printStackTrace();
									String strresp = strmsg;
									int inl = strresp.indexOf('\n');
									if (inl >= 0) {
										strresp = strresp.substring(0, inl);
									}
									int icr = strresp.indexOf('\r');
									if (icr >= 0) {
										strresp.substring(0, icr);
									}
									// A classifier I/O error makes the vote temporary. It stays
									// queued and is retried on the next pass, because the saved
									// tick stops just before it.
									strterr = "1779 ioexception@1779";
								}
							}
							// The new state is written back under the strong id and the agent's
							// number, even after a classifier I/O error.
							try {
								MGWDocsDB gsp = new MGWDocsDB (strRootDataDir + "data/" + "svrdb");
								gsp.putPersonal (eniStrong.getFullString().getBytes(), iMethAgent, bOldVote, bNetVotes);
								gsp.putPersonalVoteInfo (eniStrong.getFullString().getBytes(), iMethAgent, strVoteInfo);
								gsp.close();
							} catch (Exception ex) {
								psLog.println (strTmp + ex);
								System.err.println (strTmp + "...");
								ex.printStackTrace();
							}
						}
					}
					if (iLogLevel > 0) {
						if ((flagsLogging & LOGFLG_LOGSUBJECT) != 0) {
							psLog.print (strTmp + "ynn" + strUAFull + " hash=" + strNoteId + " methodtime=" + strDate + " method=" + strMethod + " oldscore=" + strScoreProp + " Subject:");
							psLog.write (baSubject);
							psLog.println ();
						} else {
							psLog.println (strTmp + "ynn" + strUAFull + " hash=" + strNoteId + " methodtime=" + strDate + " method=" + strMethod + " oldscore=" + strScoreProp);
						}
					}
					if (iLogLevel > 0) psLog.println (strTmp + "cls7time=" + System.currentTimeMillis() + " " + classTime);
					long timHistory = System.currentTimeMillis();
					if (!bskipreprocessing) {
						try {
							if ((flagsLogging & LOGFLG_LOGHISTORY) != 0) {
								FileOutputStream fosHist = fosHistory;
								if (fosHist != null) {
									// The history time is in 512 ms units, masked to 31 bits; for
									// example 1024000 ms gives 2000.
									int itimHist = (int)((System.currentTimeMillis() / 512L) & 0x7fffffffL);
									fosHist.write (("" + itimHist + " " + strNoteId + " " + strMethod + " agt=" + iMethAgent + "\n").getBytes());
								}
							}
						} catch (FileNotFoundException fnfex) {
							strterr = "13 Server Error: unable to write file: " + fnfex.getMessage() + "\r\n";
						} catch (IOException ioex) {
							strterr = "13 Server Error: unable to write file: " + ioex.getMessage() + "\r\n";
						}
						if ((flagsLogging & LOGFLG_LOGHISTORY) != 0) {
							reopenHistory2();
							synchronized (semHistory2) {
								// One history2 line is written per recipient, so a vote with two
								// aliases and a tracked extra user writes three lines.
								for (int ii = 0; ii < aue.length; ii++) {
									int iRcpt = (int)aue[ii].getID();
									logHistory2 ((" time=" + System.currentTimeMillis() + " hash=" + strNoteId + " method=" + strMethod + " rcpt=" + iRcpt + " oldscore=" + strScoreProp + " Subject:").getBytes());
									if ((flagsLogging & LOGFLG_LOGSUBJECT) != 0) {
										logHistory2 (baSubject);
									}
									logHistory2 ("\r\n".getBytes());
								}
							}
						}
					}
					if (iLogLevel > 0) psLog.println (strTmp + "cls8time=" + System.currentTimeMillis() + " " + timHistory);
					long timDelete = System.currentTimeMillis();
					// After training, a stub note of exactly TESTLEN bytes on its first vote is
					// deleted from both message folders.
					if (baClsCache != null && iOldVote == 0 && (!bskipreprocessing && baClsCache.length == TESTLEN)) {
						deleteNoteFromCache (new EmailTrackerID(strNoteId), strMethod, lposLog);
					}
					if (iLogLevel > 0) psLog.println (strTmp + "cls9time=" + System.currentTimeMillis() + " " + timDelete);
				}
				if (strperr != null || strterr != null) {
					psLog.print (strTmp + "errperm=" + strperr);
					psLog.print (strTmp + "errtemp=" + strterr);
				}
			} catch (IOException iex) {
		        // Any other failure, including failure to load the classifier, is treated as
		        // temporary.
		        psLog.println (strTmp + "quick_exception_fix:" + iex + " exctime="+ new java.util.Date());
		        System.err.println (strTmp + "...");
			    iex.printStackTrace();
				strterr = "1842 ioexception at 1842 " + iex;
			} catch (Throwable ttt) {
		        psLog.println (strTmp + "some other type of exception: " + ttt + " exctime="+ new java.util.Date());
		        System.err.println (strTmp + "...");
			    ttt.printStackTrace();
				strterr = "1844 throwable at 1844 " + ttt;
			}

			long timEnd = System.currentTimeMillis();
			if (iLogLevel > 0) {
			    psLog.println (strTmp + "endtime=" + timEnd + " methlen=" + ("" + (timEnd - timStart) + "       ").substring(0,5) + " cl=" + iContentLength + "/" + ("" + avgContLen + "       ").substring(0,4) + "");
			}
			if (iLogLevel > 0) {
		        psLog.println (strTmp + "<***Terminated request***>");
			}
			// A permanent error takes priority over a temporary one.
			if (strperr != null) {
				return RC_PERMBAD;
			}
			if (strterr != null) {
				return RC_TEMPBAD;
			}
			return RC_NOTBAD;
		}
	}

	/** Handles the requests of one client connection. */
	class FSPumper0 implements Runnable {
		Socket clientSocket;
		/**
		 * run3 keeps DWC_CONTINUE only after a fully read request, which allows another request on
		 * the same socket. DWC_FORGETSOCKET means a query handler now owns the socket, so nothing
		 * more may be written to or closed on it here. The states are compared with ==, which
		 * works because only these constants are ever assigned.
		 */
		static final String DWC_DONE = "done";
		static final String DWC_CONTINUE = "continue";
		static final String DWC_FORGETSOCKET = "forgetsocket";
		String strDoneWithConnection = DWC_CONTINUE;
		String conn_id;
		String fnRootDataDir;
		/**
		 * Copied at accept time and used for this connection's whole life.
		 */
		int flagsLogging;
		byte[] baAuthenticationToken;
		int iRequestCount = 0;
		SGLearningServer svr;
		/**
		 * The handler count at entry, including this one.
		 */
		int iInThread = 0;

		public void run () {
			run2();
		}

		/** returns false if the socket was handed over and must not be closed */
		public boolean run2 () {
			periodicProcessing();
			try {
				// The first request gets 10000 ms to arrive; later requests on the same connection
				// only get 1500 ms.
				clientSocket.setSoTimeout(10000);
			} catch (SocketException sex) {;}
			// Incremented before the loop and decremented in the finally block, so an exception
			// cannot leave the count raised.
			iInThread = incInThread();
			try {
				while (strDoneWithConnection == DWC_CONTINUE) {
					run3();
					if (svr.isServerStopping()) {
						break;
					}
					if (strDoneWithConnection != DWC_FORGETSOCKET) {
						try {
							clientSocket.setSoTimeout(1500);
						} catch (SocketException sex) {;}
					}
					iRequestCount++;
				}
				if (strDoneWithConnection != DWC_FORGETSOCKET) {
					try {
						// Output is shut down first, so the client sees end of stream after the
						// last reply before the socket is closed.
						clientSocket.shutdownOutput();
					} catch (IOException iox) {;}
					try {
						Thread.sleep(5);
					} catch (InterruptedException iex) {;}
				}
			} finally {
				decInThread();
			}
			if (strDoneWithConnection != DWC_FORGETSOCKET) {
				try {
					clientSocket.getInputStream().close();
				} catch (IOException iox) {;}
				try {
					clientSocket.close();
					iCloseCnt++;
				} catch (IOException iox) {;}
			}
			// Returns false only when the socket was handed to a query handler.
			return strDoneWithConnection != DWC_FORGETSOCKET;
		}

		public void run3 () {
			// Tags this request's log lines as "connection.request:".
			String strTmp = "" + conn_id + "." + iRequestCount + ":";
			if (lposLog != null) lposLog.setThreadPrefix (strTmp.getBytes());
			LinePrefixedOutputStream.setStdErrThreadPrefix (strTmp.getBytes());
			LinePrefixedOutputStream.setStdOutThreadPrefix (strTmp.getBytes());
			PrintStream psLog = ((flagsLogging & LOGFLG_LOGSTREAM) != 0 ? SGLearningServer.this.psLog : NullPrintStream.getNullPrintStream());
			PrintStream psLPLog = ((flagsLogging & LOGFLG_LOGSTREAM) != 0 ? SGLearningServer.this.psLPLog : NullPrintStream.getNullPrintStream());
			// Phase timers for the first line, body read, classification, save and reply. Each is
			// set when its phase ends, and together they feed the running averages at the end.
			int iContentLength = 0;
			long timStart = System.currentTimeMillis();
			long timFirstLine = System.currentTimeMillis();
			long timSaved = System.currentTimeMillis();
			long timClassified = timSaved;
			long lSaveTime1 = -1;
			long lSaveTime2 = -1;
			long timRead = System.currentTimeMillis();
			String strDate;
			synchronized (dateformat) { strDate = dateformat.format(new java.util.Date()) + "(" + timStart + ")"; }
			if (iLogLevel > 0) psLog.println (strTmp + "<***Accepted a request***>(" + strDate + ")" + Thread.currentThread().getName());
			try {
				InputStream is = clientSocket.getInputStream();
				OutputStream os = clientSocket.getOutputStream();
				String strRemote = clientSocket.getInetAddress().getHostAddress() + ":" + clientSocket.getPort();
				if (iLogLevel > 0) psLog.println (strTmp + "rr 2.2 " + strRemote);
				LineInputStream lis = new LineInputStream (is);
				PrintWriter pw = new PrintWriter (new OutputStreamWriter (os));
				String strMethod = null;
				String strResp = null;
				String strGetPath = null;
				// The connection ends after this request unless the command line is read
				// successfully.
				strDoneWithConnection = DWC_DONE;
				String strLine1 = null;
				byte[] baLine1 = null;
				try {
					strDoneWithConnection = DWC_DONE;
					baLine1 = lis.readLineBytes(460);
					long timNow = System.currentTimeMillis();
					timFirstLine = timNow;
					timRead = timNow;
					timClassified = timNow;
					timSaved = timNow;
					strDoneWithConnection = DWC_CONTINUE;
					strLine1 = (baLine1 == null ? null : new String(baLine1));
				} catch (IOException iox) {
					long timNow = System.currentTimeMillis();
					timFirstLine = timNow;
					timRead = timNow;
					timClassified = timNow;
					timSaved = timNow;
					strDoneWithConnection = DWC_DONE;
					strResp = "31 Premature disconnect(" + iox.getMessage() + ")\r\n";
				}
				// A null first line means the stream ended; error 10 is used unless a read error
				// has already set a reply.
				if (strLine1 == null) {
					if (strResp == null) {
						strDoneWithConnection = DWC_DONE;
						strResp = "10 Connection Terminated Prematurely\r\n";
					}
				} else {
					lis.readLineTerminatorBytes();
					// The method is the text before the first space; a line with no space, or one
					// starting with a space, gets error 11. For example "PUTBAD x" gives PUTBAD.
					int ispace = strLine1.indexOf(" ");
					if (ispace <= 0) {
						strDoneWithConnection = DWC_DONE;
						strResp = "11 Improperly formated command line\r\n";
					} else {
						strMethod = strLine1.substring(0, ispace);
						// PUTSTATUS passes this check but no branch below handles it, so it gets a
						// plain OK reply.
						if (!strMethod.equals("PUTBAD") && !strMethod.equals("PUTGOOD") && !strMethod.equals("PUTSTATUS")) {
							if (strMethod.equals("GET")) {
								int ispace2 = strLine1.indexOf(' ', ispace + 1);
								// The path runs up to the next space, or to the end of the line.
								strGetPath = (ispace2 < 0) ? strLine1.substring(ispace + 1) : strLine1.substring(ispace + 1, ispace2);
							} else {
								strMethod = null;
								strDoneWithConnection = DWC_DONE;
								strResp = "12 Unsupported command\r\n";
							}
						}
					}
				}
				int iMethAgent = 0;
				EmailRecipient[] aue = null;
				// Used as the agent line when no UserAgent header arrives; it is what gets queued
				// and propagated.
				String strAgent = "Agent:";
				String strLine = null;
				if (strResp == null) {
					byte[] baLine = null;
					try {
						baLine = lis.readLineBytes(3200);
					} catch (SocketException sex) {
						// A socket error while reading the first header sets pw to null, so no
						// reply is written.
						strResp = "xx";
						strDoneWithConnection = DWC_DONE;
						pw = null;
					}
					strLine = (baLine == null ? null : new String(baLine));
				}
				boolean boolPropagate = true;
				int iDeclaredLength = -1;
				String strAliases = null;
				String strAuthToken = null;
				String strTrackingId = null;
				if (strResp == null) {
					int iHeaderLines = 0;
					// Headers end at an empty line. More than 61 header lines end the request with
					// error 17.
					for (; strLine != null && strLine.length() > 0; strLine = new String(lis.readLineBytes(460)), iHeaderLines++) {
						if (iLogLevel > 0) psLog.println (strTmp + "line2:" + strLine);
						if (iHeaderLines > 60) {
							strDoneWithConnection = DWC_DONE;
							strResp = "17 Protocol Error: header too long\r\n";
							break;
						}
						String strUAUpcase = "USERAGENT:";
						String strUAMatchAfterLeadSpaces = " User=";
						// Parsed the same way as in run4, which parses the stored agent line again
						// when the vote is applied.
						if (strLine.toUpperCase().startsWith(strUAUpcase)) {
							strAgent = strLine;
							int iExtraSpaces = 0;
							String strUA;
							if (strLine.regionMatches (strUAUpcase.length(), strUAMatchAfterLeadSpaces, 1, strUAMatchAfterLeadSpaces.length()-1)
							||  strLine.regionMatches (strUAUpcase.length() - 1 + ++iExtraSpaces, strUAMatchAfterLeadSpaces, 0, strUAMatchAfterLeadSpaces.length())
							||  strLine.regionMatches (strUAUpcase.length() - 1 + ++iExtraSpaces, strUAMatchAfterLeadSpaces, 0, strUAMatchAfterLeadSpaces.length())) {
								if (iLogLevel > 1) psLog.println (strTmp + "iExtraSpaces is " + iExtraSpaces);
								int ibase = strUAUpcase.length() + strUAMatchAfterLeadSpaces.length() - 1 + iExtraSpaces;
								int ibase2 = ibase;
								if (strLine.length() > ibase && strLine.charAt(ibase) == '"') {
									ibase2 = ibase + 1;
								}
								if (ibase != ibase2) { //quoted mode
									StringBuffer sbResult = new StringBuffer();
									for (int ii = ibase2; ii < strLine.length(); ii++) {
										char ch = strLine.charAt(ii);
										if (ch == '\\') {
											ii++;
											if (ii >= strLine.length()) {
												break;
											}
											sbResult.append(strLine.charAt(ii));
											continue;
										}
										if (ch == '"') {
											break;
										}
										sbResult.append(ch);
									}
									strUA = sbResult.toString();
								} else {
									int ilastpart = strLine.indexOf(' ', ibase2);
									if (ilastpart < 0) {
										strUA = strLine.substring(ibase2);
									} else {
										strUA = strLine.substring(ibase2, ilastpart);
									}
								}
							} else { //no user given, use the agent text
								int iaux1 = strAgent.indexOf("InstID=");
								if (iaux1 >= 0) {
									iaux1 = strAgent.indexOf(' ', iaux1);
									if (iaux1 > 0) {
										iaux1++;
									}
								}
								if (iaux1 < 0) {iaux1 = strAgent.indexOf("NotesVersion=");}
								if (iaux1 < 0) {iaux1 = strAgent.indexOf("JavaVersion");}
								if (iaux1 < strUAUpcase.length()) {
									strUA = "";
								} else {
									strUA = strAgent.substring(strUAUpcase.length(), iaux1);
								}
							}
							strUA = strUA.trim();
							if (iLogLevel > 0) psLog.println (strTmp + "uastr is " + strUA);
							aue = new EmailRecipient[1];
							iMethAgent = mapUserIDToNumber(strUA);
							aue[0] = new InternetEmailRecipient (iMethAgent, strUA);
							try {
								// With LOGAGENTS, failing to write the agent file ends the request
								// with error 13.
								if ((flagsLogging & LOGFLG_LOGAGENTS) != 0) {
									FileOutputStream fosAgent = new FileOutputStream (fnRootDataDir + "agents/" + "ag" + iMethAgent);
									try { fosAgent.write(strAgent.getBytes()); } finally { fosAgent.close(); }
								}
							} catch (FileNotFoundException fnfex) {
								strDoneWithConnection = DWC_DONE;
								strResp = "13 Server Error: unable to write file: " + fnfex.getMessage() + "\r\n";
								break;
							} catch (IOException ioex) {
								strDoneWithConnection = DWC_DONE;
								strResp = "13 Server Error: unable to write file: " + ioex.getMessage() + "\r\n";
								break;
							}
							if (strMethod.equals("PUTGOOD") || strMethod.equals("PUTBAD")) {
								try {
									if ((flagsLogging & LOGFLG_LOGAGENTS) != 0) {
										FileOutputStream fosAgent = new FileOutputStream (fnRootDataDir + "agents/" + "PUT/" + "ag" + iMethAgent);
										try { fosAgent.write(strAgent.getBytes()); } finally { fosAgent.close(); }
									}
								} catch (FileNotFoundException fnfex) {
									strDoneWithConnection = DWC_DONE;
									strResp = "13 Server Error: unable to write file: " + fnfex.getMessage() + "\r\n";
									break;
								} catch (IOException ioex) {
									strDoneWithConnection = DWC_DONE;
									strResp = "13 Server Error: unable to write file: " + ioex.getMessage() + "\r\n";
									break;
								}
							}
							if (iLogLevel > 0) psLog.println (strTmp + strAgent + " methodtime=" + strDate);
						} else if (strLine.toUpperCase().startsWith("PROPAGATE:")) {
							// Any header starting with PROPAGATE: turns propagation off for this
							// vote, whatever its value.
							boolPropagate = false;
						} else if (strLine.toUpperCase().startsWith("AUTHENTICATION-TOKEN:")) {
							// Compared below with the configured token after trimming.
							strAuthToken = strLine.substring("AUTHENTICATION-TOKEN:".length()).trim();
						} else if (strLine.toUpperCase().startsWith("SGTRACKINGID:")) {
							// The literal value "null" counts as absent.
							String strVal = strLine.substring("SGTRACKINGID:".length()).trim();
							if (!strVal.equals("null")) {
								strTrackingId = strVal;
							}
						} else if (!strLine.toUpperCase().startsWith("PUTSTATUSSTATUS:")
								&& !strLine.toUpperCase().startsWith("MESSAGE:")) {
							if (strLine.toUpperCase().startsWith("ALIASES:")) {
								String strVal = strLine.substring("ALIASES:".length()).trim();
								if (!strVal.equals("null")) {
									strAliases = strVal;
								}
							} else if (strLine.toUpperCase().startsWith("CONTENT-LENGTH:")) {
								if (iLogLevel > 0) psLog.println (strTmp + strLine);
								// A value that is not a number throws to the generic handler,
								// which ends the connection without a reply. A negative length
								// gets the too-small status.
								iDeclaredLength = Integer.parseInt(strLine.substring("CONTENT-LENGTH:".length()).trim());
								if (iDeclaredLength < 0) {
									strDoneWithConnection = DWC_DONE;
									strResp = STATUS_INVALIDCONTENTLENGTH_TOOSMALL;
									break;
								}
								iContentLength = iDeclaredLength;
							}
						}
					}
					// When a token is configured, the trimmed header value must equal it exactly.
					// The check also applies to GET requests.
					if (baAuthenticationToken != null && baAuthenticationToken.length != 0
							&& (strAuthToken == null || !strAuthToken.equals(new String(baAuthenticationToken)))) {
						strDoneWithConnection = DWC_DONE;
						strResp = "22 Not Authorized\r\n";
					}
				}
				String strScoreProp = null;
				byte[] baBody = null;
				// One-byte body used for 404 replies.
				byte[] baNotFound = {97};
				String strMessageIdHdr = "";
				// Default protocol tag for the status line; GET replies switch to HTTP/1.1.
				String strProtocol = "MailGuru/0.3";
				if (strResp == null) {
					if (strMethod.equals("GET")) {
						if (iLogLevel > 0) psLog.println (strTmp + "got GET " + strGetPath);
						String strNotesPrefix = "/notes/bytes/";
						// Serves a stored note from the CHECK folder (memory cache first) or else
						// from its allocating peer. fetchNoteFromNetworkCache sends exactly this
						// request, so peers answer each other's fetches through this branch.
						if (strGetPath.startsWith(strNotesPrefix)) {
							String strNoteIdReq = strGetPath.substring(strNotesPrefix.length());
							strProtocol = "HTTP/1.1";
							EmailTrackerID eni = new EmailTrackerID (strNoteIdReq);
							byte[] baNote = fetchNoteFromLocalCache (eni, "CHECK", lposLog);
							if (iLogLevel > 2) psLog.println (strTmp + "run line1022 " + System.currentTimeMillis());
							if (baNote == null || baNote.length <= 0) {
								baNote = fetchNoteFromNetworkCache (eni, "CHECK", lposLog);
							}
							if (iLogLevel > 1) psLog.println (strTmp + "run line1026 " + System.currentTimeMillis());
							if (baNote != null && baNote.length > 0) {
								baBody = baNote;
								strResp = "200 OK\r\nContent-Type: text/plain\r\n";
							} else {
								// A missing note also ends the connection.
								strDoneWithConnection = DWC_DONE;
								strResp = "404 File Not Found\r\n" + "Content-Type: text/plain\r\n";
								baBody = baNotFound;
							}
						} else if (strGetPath.startsWith("/fetchvotelist/")) {
							strProtocol = "HTTP/1.1";
							if (iLogLevel > 0) psLog.println (strTmp + "in fetchvotelist 1178");
							String strParam1 = "?startWith=";
							String strParam2 = "&startWith=";
							int iparam1 = strGetPath.indexOf(strParam1);
							int iparam2 = strGetPath.indexOf(strParam2);
							// Builds a separate list from the vote log file rather than reading
							// vqelOne, then closes that list's output stream at once. Entries
							// already applied and removed from vqelOne can therefore still be
							// listed.
							VoteQueueEntryList vqel = new VoteQueueEntryList();
							vqel.clfos.close();
							VoteQueueEntry vqe;
							if (iparam1 < 0 && iparam2 < 0) {
								vqe = vqel.getFirst();
							} else {
								// startWith may be the first or a later query parameter and runs
								// to the next &; "/fetchvotelist/?startWith=120&x=1" starts at
								// tick 120.
								int istart = (iparam1 >= 0 ? iparam1 + strParam1.length() : iparam2 + strParam2.length());
								int iend = strGetPath.indexOf('&', istart);
								if (iend < 0) {
									iend = strGetPath.length();
								}
								long lstart = Long.parseLong(strGetPath.substring(istart, iend));
								// An unknown tick falls back to the head only when it is older
								// than the head. A tick at or past the head that is not found
								// gives an empty body.
								vqe = vqel.find(lstart);
								if (vqe == null) {
									vqe = vqel.getFirst();
									if (vqe != null && lstart >= vqe.vtickcnt) {
										vqe = null;
									}
								}
							}
							strResp = "200 OK\r\n" + "Content-Type: text/plain\r\n";
							StringBuffer sb = new StringBuffer();
							if (iLogLevel > 0) psLog.println (strTmp + "in fetchvotelist 1206 " + vqe);
							if (vqe != null) {
								int icnt = 0;
								for (; vqe != null; vqe = vqe.next) {
									icnt++;
									if (iLogLevel > 0) psLog.println (strTmp + "in fetchvotelist 1209 " + vqe);
									sb.append(vqe.toNString());
									sb.append("\n");
									// At most 200 entries per reply, one toNString line each.
									if (icnt >= 200) {
										break;
									}
								}
							}
							baBody = sb.toString().getBytes();
						} else if (strGetPath.startsWith("/filterquery/")) {
							if (iLogLevel > 1) psLog.println (strTmp + "1306 scfr is " + scfr);
							if (iLogLevel > 1) System.out.println (strTmp + "1306 scfr is " + scfr);
							// Double-checked under semaphore, so concurrent queries create only
							// one classifier. On this path a classifier loaded by id is also
							// opened.
							if (scfr == null) {
								synchronized (semaphore) {
									if (scfr == null) {
										String strClassifierId = getProperty(PROPERTYNAME_CLASSIFIERID, null);
										if (strClassifierId != null && strClassifierId.length() > 0) {
											Object osc2 = filterloader.loadByName(strClassifierId, "learningserver", SGLearningServer.this.psLPLog);
											if (osc2 instanceof String) {
												throw new Exception((String)osc2);
											}
											scfr = (SpamClassifier)osc2;
											scfr.openModel();
										} else {
											Class clazz2 = Class.forName (getProperty (PROPERTYNAME_CLASSIFIERCLASS, PROPERTYNAME_JCCLASSIFIERCLASS));
											scfr = (SpamClassifier) clazz2.newInstance();
											String strdd = fnRootDataDir + "data/";
											mapClassifierParams.put ("JCIgnoredFeaturesFile", strdd + "fignorelist.txt");
											scfr.setParams(mapClassifierParams);
											scfr.openModel (strdd);
										}
									}
								}
							}
							strProtocol = "HTTP/1.1";
							// A classifier that handles the query protocol gets the socket itself
							// once the blank line's terminator has been consumed. A return of 404
							// becomes a normal reply saying there is no classifier, 2 means the
							// handler keeps the socket, and anything else ends the connection.
							if (scfr != null && scfr instanceof ProtocolQueryable1) {
								if (iLogLevel > 1) System.out.println (strTmp + "sgls 1355");
								ProtocolQueryable1 pq = (ProtocolQueryable1) scfr;
								lis.readLineTerminatorBytes();
								if (iLogLevel > 1) System.out.println (strTmp + "sgls 1358");
								int irc = pq.handleProtocolQuery1 (strGetPath, clientSocket);
								if (iLogLevel > 1) System.out.println (strTmp + "sgls 1359");
								if (irc == 404) {
									String strStatus = "200 OK\r\n" + "X-SpamGuru-ResponseCode: 404 No Classifier\r\n";
									strResp = strStatus + "Content-Type: text/plain\r\n";
									baBody = "no classifier".getBytes();
									strDoneWithConnection = DWC_DONE;
								} else if (irc == 2) { //the handler keeps the socket
									strDoneWithConnection = DWC_FORGETSOCKET;
								} else {
									strDoneWithConnection = DWC_DONE;
								}
							} else {
								if (iLogLevel > 1) System.out.println (strTmp + "sgls 1348");
								String strStatus = "200 OK\r\n" + "X-SpamGuru-ResponseCode: 404 No Classifier\r\n";
								strResp = strStatus + "Content-Type: text/plain\r\n";
								baBody = "no classifier".getBytes();
								strDoneWithConnection = DWC_DONE;
							}
						} else if (strGetPath.startsWith("/status")) {
							strProtocol = "HTTP/1.1";
							long timNow = System.currentTimeMillis();
							// Zero timestamps are set to now, so a freshly started server reports
							// OK.
							if (ltimLastVoteProcessed == 0) {
								ltimLastVoteProcessed = timNow;
							}
							if (ltimLastVoteProcessed2 == 0) {
								ltimLastVoteProcessed2 = timNow;
							}
							String strStatus = "";
							// Flags NoRecentVotes after 720000 ms (12 minutes) without queue
							// processing and NoRecentUnObviousVotes after 8400000 ms (140 minutes)
							// without a non-obvious vote. LongQueueLength is added when the tick
							// span exceeds 30; with none of these the body is "0 OK".
							if (ltimLastVoteProcessed < timNow - 720000L) {
								strStatus = strStatus + "NoRecentVotes ";
							}
							if (ltimLastVoteProcessed2 < timNow - 8400000L) {
								strStatus = strStatus + "NoRecentUnObviousVotes ";
							}
							long lqlen = vqelOne.getQueueLengthByTicks();
							if (lqlen > 5) {
								if (iLogLevel > 0) SGLearningServer.this.psLPLog.println ("vote queue len=" + lqlen);
								if (lqlen > 30) {
									strStatus = strStatus + "LongQueueLength ";
								}
							}
							if (strStatus.length() == 0) {
								strStatus = "0 OK";
							}
							baBody = (strStatus + "\r\n").getBytes();
							strResp = "200 OK\r\n" + "Content-Type: text/plain\r\n";
						} else {
							strProtocol = "HTTP/1.1";
							strResp = "404 Not Found\r\n" + "Content-Type: text/plain\r\n";
							baBody = baNotFound;
						}
					} else if (strMethod.equals("PUTBAD") || strMethod.equals("PUTGOOD")) {
						// Checked in order: a positive length, a length below iMaxContentLength,
						// fewer than 8 active handlers, and room in the queue, which is 1995
						// entries with SAVENOTE and otherwise only 18.
						if (iDeclaredLength <= 0) {
							strDoneWithConnection = DWC_DONE;
							strResp = STATUS_INVALIDCONTENTLENGTH_TOOSMALL;
						} else if (iDeclaredLength >= iMaxContentLength) {
							strDoneWithConnection = DWC_DONE;
							strResp = STATUS_INVALIDCONTENTLENGTH_TOOLARGE;
						} else if (iInThread >= 8) {
							strDoneWithConnection = DWC_DONE;
							strResp = STATUS_BUSY;
						} else if (vqelOne.getQueueLength() >= ((flagsLogging & LOGFLG_SAVENOTE) != 0 ? 1995 : 18)) {
							strDoneWithConnection = DWC_DONE;
							strResp = STATUS_BUSY;
						} else {
							// The body is read in chunks of at most 1200 bytes until the declared
							// length. End of stream gives error 31 and a read timeout gives error
							// 32 with the byte counts.
							byte[] baNote = new byte[iDeclaredLength];
							int iRead = 0;
							try {
								int iGot;
								for (; iRead < iDeclaredLength; iRead += iGot) {
									iGot = lis.read(baNote, iRead, (1200 > iDeclaredLength - iRead ? iDeclaredLength - iRead : 1200));
									if (iGot <= 0) {
										strDoneWithConnection = DWC_DONE;
										strResp = "31 Premature disconnect\r\n";
										break;
									}
								}
							} catch (InterruptedIOException iiox) {
								strDoneWithConnection = DWC_DONE;
								strResp = "32 Server timed out waiting for data: " + iRead + " of " + iDeclaredLength + " read\r\n";
							}
							if (iLogLevel > 0) psLog.println (strTmp + "ll4 " + iRead);
							long timNow = System.currentTimeMillis();
							timRead = timNow;
							timSaved = timNow;
							timClassified = timNow;
							if (iLogLevel > 0) psLog.println (strTmp + "readtime=" + timRead);
							if (strResp == null) {
								//find subject line
								byte[] baSubject = "no subject".getBytes();
								byte[] baPatSubj1 = "Subject:".getBytes();
								byte[] baPatSubj2 = "\nSubject:".getBytes();
								int ipossub;
								if (ByteArray.matchesAt(baNote, baPatSubj1, 0)) {
									ipossub = 0;
								} else {
									ipossub = ByteArray.indexOf(baNote, baPatSubj2, 0);
									if (ipossub >= 0) {ipossub++;}
								}
								if (ipossub >= 0) {
									ipossub += baPatSubj1.length;
									int ipostermcr = ByteArray.indexOf(baNote, (byte)13, ipossub);
									if (ipostermcr == -1) {
										ipostermcr = iDeclaredLength;
									}
									int ipostermln = ByteArray.indexOf(baNote, (byte)10, ipossub);
									if (ipostermln == -1) {
										ipostermln = iDeclaredLength;
									}
									baSubject = ByteArray.substring (baNote, ipossub, (ipostermcr < ipostermln ? ipostermcr : ipostermln));
								}
								if (strAliases != null && strAliases.length() > 0) {
									//make sure that the inet recipient list is up-to-date with aliases that were supplied
									String[] astr1 = strAliases.split(",");
									int ifylen = 0;
									for (int ii = 0; ii < astr1.length; ii++) {
										if (astr1[ii].trim().length() > 0) {
											astr1[ifylen++] = astr1[ii].trim();
										}
									}
									EmailRecipient[] aueNew = new EmailRecipient[ifylen];
									for (int ii = 0; ii < ifylen; ii++) {
										aueNew[ii] = new InternetEmailRecipient (astr1[ii]);
									}
									aue = aueNew;
								}
								String strGotTracking = null;
								byte[] baPatXSgTrack1 = "X-SpamGuru-Tracking:".getBytes();
								byte[] baPatXSgTrack2 = "\nX-SpamGuru-Tracking:".getBytes();
								int ipostrack;
								if (ByteArray.matchesAt(baNote, baPatXSgTrack1, 0)) {
									ipostrack = 0;
								} else {
									ipostrack = ByteArray.indexOf(baNote, baPatXSgTrack2, 0);
									if (ipostrack >= 0) {ipostrack++;}
									// Unlike run4, a tracking header that starts after byte 3500
									// is not used here.
									if (ipostrack > 3500) { //only look in the headers
										ipostrack = -1;
									}
								}
								if (ipostrack >= 0) {
									ipostrack += baPatXSgTrack1.length;
									int ipostermcr = ByteArray.indexOf(baNote, (byte)13, ipostrack);
									if (ipostermcr == -1) {
										ipostermcr = iDeclaredLength;
									}
									int ipostermln = ByteArray.indexOf(baNote, (byte)10, ipostrack);
									if (ipostermln == -1) {
										ipostermln = iDeclaredLength;
									}
									strGotTracking = new String (baNote, ipostrack, (ipostermcr < ipostermln ? ipostermcr : ipostermln) - ipostrack);
								}
								if (strGotTracking != null) {
									strGotTracking = strGotTracking.trim();
									if (iLogLevel > 0) psLog.println (strTmp + "old tracking id is " + strGotTracking);
									int iPosP = strGotTracking.indexOf("_P");
									if (iPosP >= 0) {
										//get the extra user from the tracking id
										int iPosForMBNums = strGotTracking.indexOf('_', iPosP + 1);
										if (iPosForMBNums < 0) {
											iPosForMBNums = strGotTracking.length();
										}
										int iExtraUser = parseHexInt (strGotTracking.substring(iPosP + 2, iPosForMBNums));
										EmailRecipient[] aueOld = aue;
										aue = new EmailRecipient[aueOld.length + 1];
										System.arraycopy (aueOld, 0, aue, 0, aueOld.length);
										aue[aue.length - 1] = new InternetEmailRecipient (iExtraUser, null);
									}
								}
								EmailTrackerID eniOrig = null;
								boolean boolKnownId = false;
								EmailTrackerID eniStrong;
								EmailTrackerID eni;
								// The id is chosen as in run4. boolKnownId marks a note whose id
								// came from the request or from the note itself.
								if (strTrackingId == null) {
									if (strGotTracking == null) {
										eni = eniStrong = factoryETI.next(0); //create a new id for this new incoming note
									} else {
										eni = eniOrig = new EmailTrackerID(strGotTracking);
										eniStrong = eniOrig.copyWithNewUser(0);
										boolKnownId = true;
									}
								} else {
									eni = eniOrig = new EmailTrackerID(strTrackingId);
									eniStrong = eniOrig.copyWithNewUser(0);
									boolKnownId = true;
								}
								boolean boolShouldSave = true;
								if (iLogLevel > 1) psLog.println (strTmp + "run line1219 " + System.currentTimeMillis());
								// Lookups go to PUTBAD, PUTGOOD, CHECK and then the network. A
								// copy already filed under the same vote's folder is not saved
								// again, so a repeated PUTBAD for a note already in PUTBAD skips
								// the save.
								if (boolKnownId) { //prefer the copy we have already seen
									byte[] baCached = fetchNoteFromLocalCache (eni, "PUTBAD", lposLog);
									if (baCached != null && baCached.length > 0) {
										baNote = baCached;
										iDeclaredLength = baCached.length;
										if (strMethod.equals("PUTBAD")) {
											boolShouldSave = false;
										}
									} else {
										byte[] baCachedGood = fetchNoteFromLocalCache (eni, "PUTGOOD", lposLog);
										if (baCachedGood != null && baCachedGood.length > 0) {
											baNote = baCachedGood;
											iDeclaredLength = baCachedGood.length;
											if (strMethod.equals("PUTGOOD")) {
												boolShouldSave = false;
											}
										} else {
											byte[] baCachedCheck = fetchNoteFromLocalCache (eni, "CHECK", lposLog);
											if (baCachedCheck != null && baCachedCheck.length > 0) {
												baNote = baCachedCheck;
												iDeclaredLength = baCachedCheck.length;
											} else {
												if (iLogLevel > 1) psLog.println (strTmp + "run line1038 " + System.currentTimeMillis());
												byte[] baNet = fetchNoteFromNetworkCache (eni, "CHECK", lposLog);
												if (iLogLevel > 1) psLog.println (strTmp + "run line1040 " + System.currentTimeMillis());
												if (baNet != null && baNet.length > 0) {
													baNote = baNet;
													iDeclaredLength = baNet.length;
												}
											}
										}
									}
								}
								// Notes whose copy came from a cache now carry that copy's length
								// in iDeclaredLength, which the stub tests below use.
								if (iLogLevel > 0) psLog.println (strTmp + "  shouldGetNote:" + boolShouldSave + "  " + baNote.length);
								long classTime = 0;
								String strNoteId = eni.getFullString();
								// The reply's MGMessageID header returns the id under which the
								// vote was queued.
								strMessageIdHdr = "MGMessageID: " + strNoteId + "\r\n";
								int iOldVote = 0;
								File filOld = null;
								File filNew = null;
								int iClsRet = -2;
								//votes are queued for the vote processor instead of being applied here
								boolean boolQueueVote = true;
								String strVoteInfo = null;
								if (!boolQueueVote) {
									synchronized (semaphore) {
										byte bNetVotes = 0;
										byte bOldVote = 0;
										try {
											MGWDocsDB gsp = new MGWDocsDB (fnRootDataDir + "data/" + "svrdb");
											int iUserId = (int)aue[0].getID();
											int ialrvote[] = gsp.getPersonal (eniStrong.getFullString().getBytes(), iUserId);
											if (ialrvote != null) {
												bOldVote = (byte)ialrvote[1];
												bNetVotes = (byte)ialrvote[2];
											}
											strVoteInfo = gsp.getPersonalVoteInfo (eniStrong.getFullString().getBytes(), iUserId);
											gsp.close();
											if (bOldVote > 0) {
												iOldVote = 1;
											} else if (bOldVote < 0) {
												iOldVote = 2;
											}
										} catch (Exception ex) {
											psLog.println (strTmp + ex);
											System.err.println (strTmp + "...");
											ex.printStackTrace();
										}
										int iNewVote = strMethod.equals("PUTBAD") ? 1 : 2;
										if (iOldVote == iNewVote) {
											if (iLogLevel > 0) psLog.println (strTmp + "note already voted " + strMethod);
										} else {
											if (scfr == null) {
												String strClassifierId = getProperty(PROPERTYNAME_CLASSIFIERID, null);
												if (strClassifierId != null && strClassifierId.length() > 0) {
													Object osc2 = filterloader.loadByName(strClassifierId, "learningserver", SGLearningServer.this.psLPLog);
													if (osc2 instanceof String) {
														throw new Exception((String)osc2);
													}
													scfr = (SpamClassifier)osc2;
												} else {
													Class clazz2 = Class.forName (getProperty (PROPERTYNAME_CLASSIFIERCLASS, PROPERTYNAME_JCCLASSIFIERCLASS));
													scfr = (SpamClassifier) clazz2.newInstance();
													String strdd = fnRootDataDir + "data/";
													mapClassifierParams.put ("JCIgnoredFeaturesFile", strdd + "fignorelist.txt");
													scfr.setParams(mapClassifierParams);
													scfr.openModel (strdd);
												}
											}
											byte[] baClsCache = baNote;
											try {
												if (iLogLevel > 0) psLog.println (strTmp + "cls3time=" + System.currentTimeMillis() + " " + classTime);
												classTime = System.currentTimeMillis();
												scfr.setDebugStream (psLPLog);
												MIMEMessage me = new MIMEMessage (eniOrig == null ? eniStrong : eniOrig, baClsCache);
												if (boolIgnoreObviousVotes) {
													SpamClassifierResult scs[] = new SpamClassifierResult[1];
													InternetEmailRecipient ierGlobal = InternetEmailRecipient.newGlobal();
													scs[0] = scfr.classify (me, ierGlobal);
													if (iLogLevel > 0) psLog.println (strTmp + "ll5 2 ");
													if (scs == null) {
														if (scfr instanceof SpamClassifierImpl) {
															throw new IOException ("Classifier Internal Problem, probably a temporarily locked DB.  Contact the admin if the problem persists");
														}
														throw new IOException ("Unknown Internal Classifier Problem");
													}
													if (scs == null) {
														strScoreProp = "null";
														if (iLogLevel > 0) psLog.println (strTmp + "cc4 2 null");
													} else if (scs.length == 2) {
														strScoreProp = "" + scs[1].getScore();
														if (iLogLevel > 0) psLog.println (strTmp + "cc4 2 " + scs[0].getScore() + " " + scs[1].getScore());
														iClsRet = (scs[0].getScore() + scs[1].getScore()) / 2;
														strScoreProp = "" + iClsRet;
													} else {
														strScoreProp = "" + scs[0].getScore();
														if (iLogLevel > 0) psLog.println (strTmp + "cc4 2 " + scs[0].getScore());
														iClsRet = scs[0].getScore();
														strScoreProp = "" + iClsRet;
													}
													if (iLogLevel > 0) psLog.println (strTmp + "prob=" + iClsRet);
												} else {
													iClsRet = 500;
													if (iLogLevel > 0) psLog.println (strTmp + "prob=<just accepting all votes>");
												}
												if (iLogLevel > 0) psLog.println (strTmp + "cls4time=" + System.currentTimeMillis() + " " + classTime);
												classTime = System.currentTimeMillis();
												if (iNewVote == 2) {
													if (bNetVotes > 0) {
														while (bNetVotes > 0) {
															bOldVote--;
															bNetVotes--;
															scfr.unvoteSpam (me, aue, null);
														}
														if (filNew != null) {
															filNew.renameTo (filOld);
														}
													}
													bOldVote--;
													if (iClsRet > 50) {
														if (boolTestReducedVoting && iMethAgent != 1 && (iMethAgent % 4) > 0) {
															if (iLogLevel > 0) psLog.println (strTmp + "skipping vote for testing purposes");
														} else {
															if (iLogLevel > 0) psLog.println (strTmp + "vote (" + strMethod + ") accepted");
															scfr.voteGood (me, aue);
															bNetVotes--;
															if (baClsCache.length == TESTLEN && iClsRet < 250) {
																scfr.unvoteGood (me, aue, null);
																bNetVotes++;
															}
														}
													} else if (iLogLevel > 0) {
														psLog.println (strTmp + "vote (" + strMethod + ") too obvious");
													}
												} else {
													if (bNetVotes < 0) {
														while (bNetVotes < 0) {
															bOldVote++;
															bNetVotes++;
															scfr.unvoteGood (me, aue, null);
														}
														if (filOld != null) {
															filOld.renameTo (filNew);
														}
													}
													bOldVote++;
													if (boolTestReducedVoting && iLogLevel > 0) psLog.println (strTmp + "testReducedVoting is turned on");
													if (iClsRet < 950) {
														if (boolTestReducedVoting && iMethAgent != 1 && (iMethAgent % 4) > 0) {
															if (iLogLevel > 0) psLog.println (strTmp + "skiping vote for testing purposes");
														} else {
															if (iLogLevel > 0) psLog.println (strTmp + "vote (" + strMethod + ") accepted");
															scfr.voteSpam (me, aue);
															bNetVotes++;
															if (baClsCache.length == TESTLEN) {
															}
														}
													} else if (iLogLevel > 0) {
														psLog.println (strTmp + "vote (" + strMethod + ") too obvious");
													}
												}
											} catch (IOException iox) {
												String strmsg = iox.getMessage();
												if (strmsg == null) {
													strmsg = "Unknown Internal Classifier Error";
												}
												psLog.println (strTmp + "ll7 exctime=" + strDate + " " + iox + " " + iox.getMessage());
												System.err.println (strTmp + "...");
												iox.printStackTrace();
												String strresp = strmsg;
												int inl = strresp.indexOf('\n');
												if (inl >= 0) {
													strresp = strresp.substring(0, inl);
												}
												int icr = strresp.indexOf('\r');
												if (icr >= 0) {
													strresp = strresp.substring(0, icr);
												}
												pw.print ("MailGuru/0.3 500 " + strresp + "\r\n\r\n");
												pw.flush();
												pw = null;
												strDoneWithConnection = DWC_DONE;
											}
										}
										try {
											MGWDocsDB gsp = new MGWDocsDB (fnRootDataDir + "data/" + "svrdb");
											gsp.putPersonal (eniStrong.getFullString().getBytes(), iMethAgent, bOldVote, bNetVotes);
											gsp.putPersonalVoteInfo (eniStrong.getFullString().getBytes(), iMethAgent, strVoteInfo);
											gsp.close();
										} catch (Exception ex) {
											psLog.println (strTmp + ex);
											System.err.println (strTmp + "...");
											ex.printStackTrace();
										}
									}
								}
								// Propagates only when peers are configured, the client sent no
								// PROPAGATE: header, and the note is not a stub of exactly TESTLEN
								// bytes.
								if (llPropHostNames != null && boolPropagate && iDeclaredLength != TESTLEN) {
									if (iLogLevel > 0) psLog.println (strTmp + "will try to propagate");
									String strLocalAddr = clientSocket.getLocalAddress().getHostAddress();
									// A loopback local address is replaced by "lh." plus the
									// host's own address, so that the proxy tag names a reachable
									// host.
									if (strLocalAddr.equals("127.0.0.1")) {
										try {
											strLocalAddr = "lh." + InetAddress.getLocalHost().getHostAddress();
										} catch (UnknownHostException uhex) {;}
									}
									String strProxy = " Proxy=\"SGLearningServer@" + strLocalAddr + ":" + clientSocket.getLocalPort() + "\"";
									String strPropUA;
									// A "UserAgent:" prefix in exactly that case is cut off; the
									// rest of the agent line is kept and the proxy tag is
									// appended.
									if (strAgent.startsWith("UserAgent:")) {
										strPropUA = strAgent.substring(10) + strProxy;
									} else {
										strPropUA = "" + strAgent + strProxy;
									}
									PropagateRec rec = new PropagateRec (strMethod, strPropUA, baNote, strNoteId, strAliases);
									// The same record goes onto every host's queue, and a host's
									// queue is created on first use.
									synchronized (semPropagate) {
										ListIterator itHosts = llPropHostNames.listIterator();
										while (itHosts.hasNext()) {
											String strHostName = (String)itHosts.next();
											LinkedList llq = (LinkedList)hmPropHostQueues.get(strHostName);
											if (llq == null) {
												llq = new LinkedList();
												hmPropHostQueues.put(strHostName, llq);
											}
											llq.add(rec);
										}
									}
								}
								if (iLogLevel > 0) {
									if ((flagsLogging & LOGFLG_LOGSUBJECT) != 0) {
										psLog.print (strTmp + "xnn" + strAgent + " hash=" + strNoteId + " methodtime=" + strDate + " method=" + strMethod + " oldscore=" + strScoreProp + " iaddress=" + strRemote + " Subject: ");
										psLog.write (baSubject);
										psLog.println ();
									} else {
										psLog.println (strTmp + "xnn" + strAgent + " hash=" + strNoteId + " methodtime=" + strDate + " method=" + strMethod + " oldscore=" + strScoreProp + " iaddress=" + strRemote);
									}
								}
								if (iLogLevel > 0) psLog.println (strTmp + "cls7time=" + System.currentTimeMillis() + " " + classTime);
								long timHistory = System.currentTimeMillis();
								if (!boolQueueVote && (flagsLogging & LOGFLG_LOGHISTORY) != 0) {
									reopenHistory2();
									synchronized (semHistory2) {
										for (int ii = 0; ii < aue.length; ii++) {
											int iRcpt = (int)aue[ii].getID();
											logHistory2 ((" time=" + System.currentTimeMillis() + " hash=" + strNoteId + " method=" + strMethod + " rcpt=" + iRcpt + " oldscore=" + strScoreProp + " Subject:").getBytes());
											if ((flagsLogging & LOGFLG_LOGSUBJECT) != 0) {
												logHistory2 (baSubject);
											}
											logHistory2 ("\r\n".getBytes());
										}
									}
								}
								if (iLogLevel > 0) psLog.println (strTmp + "cls8time=" + System.currentTimeMillis() + " " + timHistory);
								long timSaveStart = System.currentTimeMillis();
								timClassified = System.currentTimeMillis();
								// Saves are skipped under load: while the average cache save time
								// exceeds 1200 ms (stored as 12000), the note is neither cached in
								// memory nor written to disk.
								if (baNote != null && boolShouldSave) {
									if (boolQueueVote) {
										if (svr.avgSaveTime1 > 12000) {
											if (iLogLevel > 0) psLog.println (strTmp + "skipping save/archive1 due to load:" + svr.avgSaveTime1 / 10);
										} else {
											EmailTrackerID eniSave = new EmailTrackerID (strNoteId);
											// The memory cache always gets the note. The disk copy
											// is written only with SAVENOTE, and only then is its
											// time measured.
											nmCache.putNote (eniSave, baNote);
											if ((flagsLogging & LOGFLG_SAVENOTE) != 0) {
												saveNoteToCache (eniSave, strMethod, baNote, lposLog);
												lSaveTime1 = System.currentTimeMillis() - timClassified;
											}
										}
									}
									if (boolQueueVote) {
										if (svr.avgSaveTime2 > 12000) {
											if (iLogLevel > 0) psLog.println (strTmp + "skipping save/archive2 due to load:" + svr.avgSaveTime2 / 10);
										} else {
											long timArchiveStart = System.currentTimeMillis();
											try {
												// Archiving follows the same rule as propagation: no
												// PROPAGATE: header and not a stub.
												if (boolPropagate && baNote.length != TESTLEN) {
													saveVoteToArchive (strNoteId, aue, strMethod, baNote);
													lSaveTime2 = System.currentTimeMillis() - timArchiveStart;
												}
											} catch (ArchivingException aex) {
												String strErr = "13 Server Error: unable to archive file: " + aex.getMessage() + "\r\n";
												psLog.println (strTmp + strErr);
												// An archiving error fails the request only when
												// boolFailOnArchiveProblem is set; otherwise it is
												// just logged.
												if (boolFailOnArchiveProblem) {
													strDoneWithConnection = DWC_DONE;
													strResp = strErr;
												}
												lSaveTime2 = System.currentTimeMillis() - timArchiveStart;
											}
										}
									}
								}
								if (iLogLevel > 0) psLog.println (strTmp + "cls9time=" + System.currentTimeMillis() + " " + timSaveStart);
								long timQueue = System.currentTimeMillis();
								// The vote is queued last, with the raw agent line and aliases,
								// which the vote processor parses again. It is queued even when
								// archiving failed and an error reply goes out.
								vqelOne.add (System.currentTimeMillis(), strMethod, strNoteId, strAgent, strAliases);
								if (iLogLevel > 0) psLog.println (strTmp + "cls9btime=" + System.currentTimeMillis() + " " + timQueue);
							}
						}
					}
				}
				timSaved = System.currentTimeMillis();
				String strExtraHdrs = "";
				// The reply is the status line "<protocol> <status text>", the MGMessageID header
				// when set, Content-Length when there is a body, a blank line, and then the body
				// bytes written straight to the socket stream.
				if (strDoneWithConnection != DWC_FORGETSOCKET) {
					if (strResp == null) {
						if (pw != null) {
							pw.print (strProtocol + " 0 OK\r\n" + strMessageIdHdr + strExtraHdrs);
						}
						if (baBody != null && pw != null) {
							pw.print ("Content-Length: " + baBody.length + "\r\n");
						}
					} else {
						if (pw != null) {
							pw.print (strProtocol + " " + strResp + strMessageIdHdr + strExtraHdrs);
						}
						// For a too-large body, up to two reads of 2048 bytes are discarded. For a
						// busy reply, only the bytes already available are discarded.
						if (strResp == STATUS_INVALIDCONTENTLENGTH_TOOLARGE) { //drain some of the unread body
							try {
								byte[] baDrain = new byte[2048];
								is.read (baDrain, 0, baDrain.length);
								is.read (baDrain, 0, baDrain.length);
							} catch (IOException iox) {;}
						} else if (strResp == STATUS_BUSY) {
							int iavail = is.available();
							if (iavail > 0) {
								is.read (new byte[iavail]);
							}
						}
						if (baBody != null && pw != null) {
							pw.print ("Content-Length: " + baBody.length + "\r\n");
						}
					}
					if (pw != null) {
						pw.print ("\r\n");
					}
					if (baBody != null && pw != null) {
						// The writer is flushed before the body goes to the raw stream, because
						// both share the socket and the body must follow the headers.
						pw.flush();
						os.write (baBody);
					}
					if (pw != null) {
						pw.flush();
						os.flush();
					}
				}
			} catch (IOException iex) {
		        psLog.println (strTmp + "quick_exception_fix:" + iex + " exctime="+ new java.util.Date());
		        System.err.println (strTmp + "...");
			    iex.printStackTrace();
				// Any exception ends the connection; no reply is sent if it happens before the
				// reply is written.
				strDoneWithConnection = DWC_DONE;
			} catch (Throwable ttt) {
		        psLog.println (strTmp + "some other type of exception: " + ttt + " exctime="+ new java.util.Date());
		        System.err.println (strTmp + "...");
			    ttt.printStackTrace();
				strDoneWithConnection = DWC_DONE;
			}
			long timEnd = System.currentTimeMillis();
			//update the running averages
			if (iContentLength > 200) {
				// Only requests over 200 bytes update the averages, and phase times that would
				// come out negative are clamped rather than counted.
				if ((int)(timFirstLine - timStart) < 0) {
					timFirstLine = timStart;
				}
				if ((int)(timRead - timFirstLine) * 10 < 0) {
					timRead = timFirstLine;
				}
				int iClsTime = (int)(timClassified - timRead);
				if (iClsTime < 0) {
					timClassified = timRead;
				} else if (svr.avgClsTime == 0) {
					svr.avgClsTime = iClsTime;
				} else {
					// New samples get weight 1/10; for example avgClsTime 100 and a sample of 200
					// give (900 + 200) / 10 = 110.
					svr.avgClsTime = (svr.avgClsTime * 9 + iClsTime) / 10;
				}
				if ((int)(timSaved - timClassified) < 0) {
					timSaved = timClassified;
				} else {
					// A save average above 10000 keeps being updated even when the save was
					// skipped, with a sample of -1 ms, so it decays until saves resume; for
					// example 13000 becomes (117000 - 10) / 10 = 11699.
					if (lSaveTime1 >= 0L || svr.avgSaveTime1 > 10000) {
						if (svr.avgSaveTime1 == 0) {
							svr.avgSaveTime1 = 10 * (int)lSaveTime1;
						} else {
							svr.avgSaveTime1 = (svr.avgSaveTime1 * 9 + 10 * (int)lSaveTime1) / 10;
						}
					}
					if (lSaveTime2 >= 0L || svr.avgSaveTime2 > 10000) {
						if (svr.avgSaveTime2 == 0) {
							svr.avgSaveTime2 = 10 * (int)lSaveTime2;
						} else {
							svr.avgSaveTime2 = (svr.avgSaveTime2 * 9 + 10 * (int)lSaveTime2) / 10;
						}
					}
				}
				// Stored at ten times the milliseconds, like the save averages.
				int iPushTime = (int)(timEnd - timSaved) * 10;
				if (iPushTime < 0) {
					timStart = timSaved;
				} else if (svr.avgReplyPushTime == 0) {
					svr.avgReplyPushTime = iPushTime;
				} else {
					svr.avgReplyPushTime = (svr.avgReplyPushTime * 9 + iPushTime) / 10;
				}
				// Content length uses weight 1/20 for new samples.
				if (svr.avgContLen == 0) {
					svr.avgContLen = iContentLength;
				} else {
					svr.avgContLen = (svr.avgContLen * 19 + iContentLength) / 20;
				}
			}
			if (iLogLevel > 0) {
				psLog.println (strTmp + "endtime=" + timEnd
						+ " methlen=" + ("" + (timEnd - timFirstLine) + "       ").substring(0,5)
						+ " byt1Tim=" + ("" + (timFirstLine - timStart) + "       ").substring(0,5)
						+ " rdTim=" + ("" + (timRead - timFirstLine) + "       ").substring(0,5)
						+ " clstim=" + ("" + (timClassified - timRead) + "/" + avgClsTime + "          ").substring(0,6)
						+ " savtim=" + ("" + (timSaved - timClassified) + "/" + avgSaveTime1 / 10 + "/" + avgSaveTime2 / 10 + "       ").substring(0,12)
						+ " pshtim=" + ("" + (timEnd - timSaved) + "       ").substring(0,2)
						+ " cl=" + iContentLength + "/" + ("" + svr.avgContLen + "       ").substring(0,5));
			}
			if (iLogLevel > 0) {
				psLog.println (strTmp + "<***Terminated request***>");
			}
		}

		/**
		 * Polynomial hash over the bytes from ibeg up to iend (exclusive), using signed byte
		 * values. The sign bit is cleared at the end.
		 */
		final int calcHash (byte[] ba, int ibeg, int iend) {
			int ihash = 0;
			int ii = ibeg;
			while (ii != iend) {
				ihash = ihash * 66083 + ba[ii++];
			}
			return ihash & 0x7fffffff;
		}

		/** builds a tracking id of the form hash_length_Puser in zero padded hex */
		String calcHash (byte[] ba, int iuser) {
			// Builds "hash_length_Puser" with 8, 5 and 8 hex digits; for example, a 300-byte note
			// for user 42 ends in "_0012c_P0000002a". The _P part is what parseHexInt reads back.
			String strHash = Integer.toHexString(calcHash(ba, 0, ba.length));
			if (strHash.length() != 8) {
				String strPad = "00000000" + strHash;
				strHash = strPad.substring(strPad.length() - 8);
			}
			String strLen = Integer.toHexString(ba.length);
			// Shorter values are padded with zeros, and longer ones keep only their last five
			// digits.
			if (strLen.length() != 5) {
				String strPad = "00000" + strLen;
				strLen = strPad.substring(strPad.length() - 5);
			}
			String strUser = Integer.toHexString(iuser);
			if (strUser.length() != 8) {
				String strPad = "00000000" + strUser;
				strUser = strPad.substring(strPad.length() - 8);
			}
			return strHash + "_" + strLen + "_P" + strUser;
		}

		FSPumper0 (Socket pclientSocket, String pconn_id, String pfnRootDataDir, int pflagsLogging,
				byte[] pbaAuthenticationToken, SGLearningServer psvr) {
			// The token and flags are those current at accept time.
			svr = psvr;
			clientSocket = pclientSocket;
			conn_id = pconn_id;
			fnRootDataDir = pfnRootDataDir;
			flagsLogging = pflagsLogging;
			baAuthenticationToken = pbaAuthenticationToken;
		}
	}

    /** Trims the agent and message directories to their size limits. */
    class TmpWatchThread extends Thread {
        TmpWatchThread () {
            super("SGDirectoryTrimmer");
        }
        public void run () {
            // Default budget of 7111222333 unless the trimmer-size property parses as a long; a
            // bad value is reported and the default is kept.
            long len = 7111222333L;

            String strTrimmerSize = getProperty(PROPERTYNAME_TRIMMERSIZE, null);
            if (strTrimmerSize != null) {
                try {
                    len = Long.parseLong (strTrimmerSize);
                } catch (NumberFormatException npe1) {
                    System.err.println ("Parameter Error: " + PROPERTYNAME_TRIMMERSIZE);
                }
            }

            // Each directory gets a fixed share of the budget: agents 1/1000, agents/PUT 1/5000,
            // PUTBAD 1/20, PUTGOOD 1/200 and history2 1/40, with half-second pauses between them.
            // With the default budget, PUTBAD gets 355561116.
            DirectoryTrimmer.profileSizeTime (fnDataDirectory + "agents/", len / 1000, false);
            try{Thread.sleep (500);}catch(InterruptedException iex00){;}
            DirectoryTrimmer.profileSizeTime (fnDataDirectory + "agents/" + "PUT/", len / 5000, false);
            try{Thread.sleep (500);}catch(InterruptedException iex00){;}
            DirectoryTrimmer.profileSizeTime (fnDataDirectory + "data/" + "msgs/PUTBAD", len / 20, true);
            try{Thread.sleep (500);}catch(InterruptedException iex00){;}
            DirectoryTrimmer.profileSizeTime (fnDataDirectory + "data/" + "msgs/PUTGOOD", len / 200, true);
            try{Thread.sleep (500);}catch(InterruptedException iex00){;}
            DirectoryTrimmer.profileSizeTime (fnDataDirectory + "data/" + "msgs/history2", len / 40, true);
            if (iLogLevel > 1) {
                System.out.println ("ending sg directory trimming thread");
            }
        }
    }
}
