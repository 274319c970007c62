/*
 * Runs a multi-threaded socket server that scores submitted mail messages and serves stored notes
 * over a small line-based protocol. Each accepted connection goes to an FSPumper0, which loops
 * over requests on that socket. For each request it parses a command line and headers, then does
 * one of two things. A GET returns either an HTML score report from the user-history database or a
 * cached note's bytes. A CHECK reads the message body, picks a tracking ID, lazily loads the
 * shared classifier, scores each recipient, writes history and cache files, and replies with score
 * headers. All connection threads share the classifier, the user-history database, the
 * hourly-checked history2 log, a map of clients that fetch notes from peer servers, and running
 * timing averages used to skip save work under load. startServer prepares the tracking-ID factory,
 * history log and filter loader, then calls the base startServer, and releases those resources
 * once that call returns.
 */
package com.ibm.spamguru.servers;

import com.ibm.spamguru.EmailTrackerID;
import com.ibm.spamguru.EmailTrackerIDFactory;
import com.ibm.spamguru.FilterLoader;
import com.ibm.spamguru.FilterLoaderImpl;
import com.ibm.spamguru.MGUserHistoryDB;
import com.ibm.spamguru.classifier.IdlableInterface;
import com.ibm.spamguru.classifier.SpamClassifier;
import com.ibm.spamguru.classifier.SpamClassifierResult;
import com.ibm.spamguru.classifier.TickableInterface;
import com.ibm.spamguru.classifier.UpdateableClassifierInterface;
import com.ibm.spamguru.classifier.jclassifier.SpamClassifierImpl;
import com.ibm.spamguru.mime.EmailRecipient;
import com.ibm.spamguru.mime.InternetEmailRecipient;
import com.ibm.spamguru.mime.MIMEMessage;
import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.io.DirectoryTrimmer;
import com.ibm.spamguru.util.io.LineInputStream;
import com.ibm.spamguru.util.io.LinePrefixedOutputStream;
import com.ibm.spamguru.util.io.NullPrintStream;
import com.ibm.spamguru.util.io.ReadFile;
import com.ibm.spamguru.util.net.GenericClientResponse;
import com.ibm.spamguru.util.net.GenericPersistentClient;
import com.ibm.spamguru.util.net.ServerList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class SGClassifierServer extends SGServer
{

  /**
   * When true, an ArchivingException during a CHECK replaces the reply status with the archive
   * error and ends the connection; when false the error is only logged.
   */
  static boolean boolFailOnArchiveProblem = false;

  /**
   * Sent when a CHECK body length reaches iMaxContentLength; the reply code later tests this exact
   * object by identity to decide whether to drain unread body bytes.
   */
  static final String STATUS_INVALIDCONTENTLENGTH_TOOLARGE = "21 Invalid content-length\r\n";
  /**
   * Built with new String so it is a distinct object from the too-large constant even though the
   * text is equal; the identity test in the reply code therefore treats the two cases differently.
   */
  static final String STATUS_INVALIDCONTENTLENGTH_TOOSMALL = new String("21 Invalid content-length\r\n");
  /**
   * Returned when the per-connection thread count has reached the busy limit; the reply code then
   * drains whatever input is already available.
   */
  static final String STATUS_BUSY = "41 Busy\r\n";
  /**
   * Start of a successful CHECK reply; the Spam, Spam1000 and PersonalResults header lines are
   * appended to it.
   */
  static final String STATUS_EX_OK = "0 EX_OK\r\n";
  /**
   * Used only when a request finishes with no status at all; its trailing blank line ends the
   * status block.
   */
  static final String STATUS_EX2_OK = "0 OK\r\n\r\n";
  static final String STATUS_OK = "200 OK";

  /**
   * Exclusive upper bound on a CHECK body length, replaced in startServer by the MaxDocSize
   * property when that parses as an int.
   */
  int
    iMaxContentLength = 200123;
    
  /**
   * SimpleDateFormat is not thread-safe, so run3 formats with it only inside a block synchronized
   * on this object.
   */
  DateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");

  /**
   * Created once in startServer under semFactoryETI and used by run3 to allocate a fresh tracking
   * ID for notes that arrive without one.
   */
  private EmailTrackerIDFactory
    factoryETI = null;
    
  private Object
    semFactoryETI = new Object();

  /**
   * Byte length of a message treated as a test note: such messages are classified but not cached
   * or archived.
   */
  static final int TESTLEN = 140;

  private PrintStream
    psLog;  // the log stream to use
    
  private LinePrefixedOutputStream
    lposLog; // a reformatting stream for the above stream
    
  private PrintStream
    psLPLog; // a print stream that uses the above stream

  /**
   * Created lazily by the first CHECK, with double-checked locking on semaphore; volatile so that
   * other threads see the fully opened classifier once it is assigned.
   */
  private volatile SpamClassifier
    scfr = null;
    
  /**
   * Static, so the lazy classifier creation is serialized across all server instances, not just
   * this one.
   */
  private static final Object
    semaphore = new Object();

  /**
   * Plain listening port; the TLS socket uses this value plus one.
   */
  private static int
    portDefault = 7763;

  /**
   * Parameters handed to a reflectively created classifier; run3 adds the ignored-features file
   * path just before setParams.
   */
  private static final HashMap
    mapClassifierParams = new HashMap();

  static 
  {
    mapClassifierParams.put("JCConsiderAge", "TRUE");
    mapClassifierParams.put("JCDynamicRatio", "FALSE");
    mapClassifierParams.put("JCPushRatioDownward", "FALSE");
    mapClassifierParams.put("JCCacheMuch", "TRUE");
    mapClassifierParams.put("JCNeverFlush", "TRUE");
    mapClassifierParams.put("JCMutability", "READONLY");
    mapClassifierParams.put("JCDumpTokens", "FALSE");
    mapClassifierParams.put("JCKeepAliveDB", "TRUE");
    mapClassifierParams.put("JCUpdateableClassifier", "TRUE");
  }

  /**
   * Lazily opened user-history database, shared by the report page and by score recording; both
   * create it under semUserHistory.
   */
  MGUserHistoryDB
    dbUsers = null;

  /**
   * When non-null and non-empty, every request must carry an AUTHENTICATION-TOKEN header equal to
   * this token's text, or it is refused with status 22.
   */
  private byte[]
    baAuthenticationToken = null;
    
  boolean
    boolTLS = false;  // connection is TLS encrypted

  /**
   * Guards creation of dbUsers, reading it for the report, and every addScore call.
   */
  Object
    semUserHistory = new Object();

  /**
   * Substring an address must contain for its scores to be recorded in dbUsers; read from a
   * property when dbUsers is opened, and null disables recording.
   */
  String
    strHistoryTrackingQualifier = null;

  /**
   * Running averages updated after each request whose content length exceeds 200. avgReadTime,
   * avgReplyPushTime and both save averages are stored multiplied by 10, so a stored 12000 means
   * an average of 1200 ms.
   */
  int
    avgClsTime = 0,
    avgReplyPushTime = 0,
    avgPreReadTime = 0,
    avgReadTime = 0,
    avgSaveTime1 = 0,
    avgSaveTime2 = 0,
    avgContLen = 0;
    
  public static final int
    LOGFLG_SAVENOTE = 0x0001,                //save the note
    LOGFLG_CACHENOTE = LOGFLG_SAVENOTE,      //same
    LOGFLG_PRINTWAITING = 0x0002,            //if the server must hold an operation, print about it
    LOGFLG_LOGAGENTS = 0x0004,               //log user-agent iinformation in files
    LOGFLG_LOGSTREAM = 0x0008,               //log program flow
    LOGFLG_LOGHISTORY = 0x0010,              //log note history in history2
    LOGFLG_LOGSUBJECT = 0x0020,              //log overall/root subject of note
    LOGFLG_ARCHIVENOTE = 0x0040,             //archive the note
    LOGFLG_ALL = 0x00FF;                     //log everything

  /**
   * Bit set of the LOGFLG_ values, passed to each new connection handler when it is created.
   */
  private int
    flagsLogging;

  /**
   * Property names read through getProperty; the tracking qualifier, nominal host address and
   * port, and trimmer size each change behaviour only when set.
   */
  public static final String
    PROPERTYNAME_CLASSIFIERCLASS = "com.ibm.spamguru.SGClassifierServer.classifierclass",
    PROPERTYNAME_CLASSIFIERID = "com.ibm.spamguru.SGClassifierServer.classifierid",
    PROPERTYNAME_HISTORYTRACKER_QUALIFIER = "com.ibm.spamguru.servers.classifier.historytracker.qualifier",
    PROPERTYNAME_NOMINAL_LOCAL_HOST_ADDRESS = "LocalHostAddress",
    PROPERTYNAME_NOMINAL_LOCAL_HOST_PORT = "LocalHostNominalClassifierPort",
    PROPERTYNAME_TRIMMERSIZE = "com.ibm.spamguru.SGClassifierServer.TrimmerSize";

  /**
   * Default classifier class name, used when neither a classifier ID nor a classifier class
   * property is set.
   */
  private static final String
    PROPERTYNAME_JCCLASSIFIERCLASS = "com.ibm.spamguru.classifier.jclassifier.SpamClassifierImpl";

  /**
   * Keys are "address:port" strings of this server's own accepted sockets;
   * fetchNoteFromNetworkCache uses them to avoid asking itself for a note.
   */
  Hashtable
    htLocalAddresses = new Hashtable();

  static String
    strPathPrefix = "./";



  /** copies this logstream into an old-style PrintStream, and also
    * prefixes lines from that same stream with the current thread prefix
    */
  public void setLogStream(OutputStream log)
  {
    // Reuses the stream when it is already a PrintStream. Every log line is prefixed with "-1:"
    // until a connection thread sets its own connection.request prefix, and the same default is
    // set for standard error and output.
    psLog = (((log instanceof PrintStream)) ? (PrintStream) log : new PrintStream(log));
    lposLog = new LinePrefixedOutputStream(log, "-1:");
    byte[] thid = "-1:".getBytes();
    lposLog.setThreadPrefix(thid);
    LinePrefixedOutputStream.setStdErrThreadPrefix(thid);
    LinePrefixedOutputStream.setStdOutThreadPrefix(thid);
    psLPLog = new PrintStream(lposLog);
    super.setLogStream(psLPLog);
  }


  /** returns the log stream in PrintStream format (not to be confused with
   *  the LOGSTREAM logging flag
   */
  public PrintStream getLogPrintStream()
  {
    return psLPLog;
  }


  /**
   * Besides storing the flags, the PRINTWAITING bit is passed on to setPrintWaiting.
   */
  protected void setLoggingFlags(int flags)
  {
    flagsLogging = flags;
    setPrintWaiting((flags & LOGFLG_PRINTWAITING) != 0);
    return;
  }


  public int getLoggingFlags()
  {
    return flagsLogging;
  }


  /**
   * Number of connection handlers currently inside run2, read under monInThread; the value taken
   * at the start of a connection decides whether CHECK answers busy.
   */
  int cntInThread = 0;
  Object monInThread = new Object();
  /**
   * Counts sockets closed by run2; it is updated without locking.
   */
  int iCloseCnt = 0;

  /**
   * Returns the count including this caller, so the first active connection sees 1.
   */
  private int incInThread()
  {
    synchronized(monInThread)
    {
      return ++cntInThread;
    }
  }


  private void decInThread()
  {
    synchronized(monInThread)
    {
      cntInThread--;
    }
    return;
  }

  //this routine maps a user ID to an agent number
  protected int mapUserIDToNumber(String idString) 
  {
    // The literal ID "global-learning" maps to 1. Other IDs use the absolute hashCode, lifted by
    // 1024 when it falls in 0..1023, with the top two bits cleared. Example: a hash of 500 becomes
    // 1524, and a hash of -7 becomes 7 and then 1031. For Integer.MIN_VALUE the negation stays
    // negative and the mask yields 0.
    if(idString.equals("global-learning"))
      //given the blatant, no-nonsense name, this ID is known to be global
      return 1;
    int i = idString.hashCode();
    if (i < 0)
      i = 0 - i;
    if ((i >= 0) && (i < 1024))
      i += 1024;
    // done with raw idString.  ID will be in i
    return (i & 0x3FFFFFFF); // mask off upper 2 bits
  }


  /**
   * A null token turns authentication off. Tokens over 128 bytes are rejected, and so is any byte
   * in 0..31; that range includes CR and LF, which could not appear inside one header line. Bytes
   * that are negative as Java bytes are accepted. The token is copied, so later changes to the
   * caller's array do not affect it.
   */
  public void setAuthenticationToken(byte[] btauth)
  { 
    if(btauth == null)
    {
      baAuthenticationToken = null;
      return;
    }
    if(btauth.length > 128) 
      throw new IllegalArgumentException("token must not be too long");
    byte[] btTemp = new byte[btauth.length];
    for(int i = 0; i < btauth.length; i++)
    {
      if((btauth[i] >= 0) && (btauth[i] < 32))
        throw new IllegalArgumentException("token must not use bytes in range of 0..31");
      btTemp[i] = btauth[i];
    }
    baAuthenticationToken = btTemp;
    return;
  }


  /**
   * Returns the stored array itself, not a copy.
   */
  public byte[] getAuthenticationToken() 
  {
    return baAuthenticationToken;
  }


  static long
    ltimNextPeriodicProcessing = 0;

  static Object
    semPeriodic = new Object();

  //the following routine gets called often, but only takes action every so often
  void periodicProcessing()
  {
    // The double-checked test under semPeriodic lets only one caller per 160000 ms window do the
    // work. That work re-reads iLogLevel from the property and prints free and total memory when
    // the level is above 1. A property value outside "0".."5" keeps the current level.
    long timeNow = System.currentTimeMillis();
    int iDo = 0;
    if(timeNow > ltimNextPeriodicProcessing)
    {
      synchronized(semPeriodic)
      {
        if(timeNow > ltimNextPeriodicProcessing)
        {
          ltimNextPeriodicProcessing = timeNow + 160000;
          ++iDo;
        }
      }
    }
    if(iDo != 0)
    {
      //reload the log level from the properties
      String strLL = getProperty("iLogLevel", "1");
      if(strLL.equals("0"))
        iLogLevel = 0;
      else if(strLL.equals("1"))
        iLogLevel = 1;
      else if(strLL.equals("2"))
        iLogLevel = 2;
      else if(strLL.equals("3"))
        iLogLevel = 3;
      else if(strLL.equals("4"))
        iLogLevel = 4;
      else if(strLL.equals("5"))
        iLogLevel = 5;
      setLogLevel(iLogLevel);
      if(iLogLevel > 1)
        System.out.println("datemem: " + new Date() + " " + Runtime.getRuntime().freeMemory() + "/" + Runtime.getRuntime().totalMemory());
    }
    return;
  }


  //overrides the server class creation to provide an SSL socket
  protected ServerSocket newServerSocket(int port, int backlog) throws IOException
  {
    // With TLS enabled the socket listens on portDefault + 1 and, when it is an SSLServerSocket,
    // requires client certificates; otherwise it listens on portDefault.
    if(boolTLS)
    {
      ServerSocket ss = SSLServerSocketFactory.getDefault().createServerSocket(portDefault + 1, backlog);
      if(ss instanceof SSLServerSocket)
      {
        SSLServerSocket sss = (SSLServerSocket) ss;
        //require client certificates to be checked
        sss.setNeedClientAuth(true);
      }
      return ss;
    }
    return new ServerSocket(portDefault, backlog);
  }

  
  protected boolean acceptableConnection(Socket clientSocket)
  {
    //any requirement on the client address could be listed here
    return true;
  }
  
  
  /**
   * Records the local address and port that accepted this socket, so peer fetches never target
   * this server. The connection is then served on the calling thread through run2 rather than by
   * starting a new thread.
   */
  protected boolean processConnection(Socket clientSocket, int connIndex)
  {
    //add my own host address and socket to local address list
    String localAddr = clientSocket.getLocalAddress().getHostAddress() + ":" + clientSocket.getLocalPort();
    if(iLogLevel > 1) System.out.println("adding local address: " + localAddr);
    htLocalAddresses.put(localAddr, "1");
    String conn_id = String.valueOf(connIndex);
    FSPumper0 p = new FSPumper0(clientSocket, conn_id, fnDataDirectory, flagsLogging, baAuthenticationToken, this);
    return p.run2();
  }
  
  
  static long timeLastTest = 0;
  static boolean boolRIA = true; 
  
  //checks the stop and pause files at most every 3 seconds; waits while the pause file exists
  public static boolean runningIsAllowed()
  {
    // The result is cached for 3000 ms in static fields. A stop file makes it false. While a pause
    // file exists the calling thread sleeps in 5000 ms steps and returns false if a stop file
    // appears meanwhile; the stop file is not rechecked after the pause ends.
    long timeNow = System.currentTimeMillis();
    if(timeNow < (timeLastTest + 3000))
    {
      return boolRIA;
    }
    else
    {
      timeLastTest = timeNow;
      File f = new File("stop.classifying.server.txt");
      File fp = new File("pause.classifying.server.txt");
      if(f.exists())
      { 
        boolRIA = false;
        return false;
      }
      while(fp.exists())
      {
        try
        {
          Thread.sleep(5000);
        }
        catch(InterruptedException e) {}
        if(f.exists())
        {
          boolRIA = false;
          return false;
        }
      }
      boolRIA = true;
    }
    return true;
  }
  
  /* starts directory trimming from time to time, gives the classifier its idle and tick calls,
   * and stops the server when it is stopping or running is not allowed
   */
  long timeNextTrim = 0;
  long ltimeLastPause = 0;
  static final int maxOpenedConnections = 30;
  /**
   * On each call a trimmer thread is started at most once per 85 minutes (5100000 ms). Once the
   * idle time exceeds 9000, an idle-capable classifier gets idleHandler. A tick-capable classifier
   * gets tickHandler on every call, and exceptions from either handler are only logged. The method
   * returns false when the server is stopping, and calls stopServer before returning false when
   * the stop file is present.
   */
  protected boolean continueListening()
  {
    long timeNow = System.currentTimeMillis();
    if(timeNow > timeNextTrim)
    {
      TmpWatchThread t = new TmpWatchThread();
      t.setDaemon(true);
      t.start();
      timeNextTrim = timeNow + (1000 * (60 * 85));
    }
    if(getIdleTime() > 9000)
    {
      ltimeLastPause = System.currentTimeMillis();
      try { if((iLogLevel >= 2) && (lposLog != null)) lposLog.write(("idle time is 1 " + getIdleTime() + "\r\n").getBytes()); } catch (IOException e) {}
      // scfr is read once into a local so that the instanceof test and the call act on the same
      // object.
      SpamClassifier scfrIdle = scfr;
      if(scfrIdle != null)
      {
        try { if((iLogLevel >= 2) && (lposLog != null)) lposLog.write(("idle time is 2 " + getIdleTime() + "\r\n").getBytes()); } catch (IOException e) {}
        if(scfrIdle instanceof IdlableInterface)
        {
          try { if((iLogLevel >= 2) && (lposLog != null)) lposLog.write(("idle time is 3 " + getIdleTime() + "\r\n").getBytes()); } catch (IOException e) {}
          try
          {
            ((IdlableInterface) scfrIdle).idleHandler(getIdleTime());
            try { if((iLogLevel >= 2) && (lposLog != null)) lposLog.write(("idle time is 4 " + getIdleTime() + "\r\n").getBytes()); } catch (IOException e) {}
          }
          catch(Exception e)
          {
            try { if(lposLog != null) lposLog.write((e + "\r\n").getBytes()); } catch (IOException ee) {}
            e.printStackTrace();
          }
        }
      }
    }
    SpamClassifier scfrTick = scfr;
    if((scfrTick != null) && (scfrTick instanceof TickableInterface))
    {
      try
      {
        ((TickableInterface) scfrTick).tickHandler();
      }
      catch(Exception e)
      {
        try { if(lposLog != null) lposLog.write((e + "\r\n").getBytes()); } catch (IOException ee) {}
        e.printStackTrace();
      }
    }
    if(isServerStopping())
      return false;
    if(runningIsAllowed())
      return true;
    stopServer();
    return false;
  }
  

  /**
   * lstServers is always null here, so its block never runs. A non-empty data directory gets a
   * trailing '/' when it ends in neither slash nor backslash; a null argument leaves the inherited
   * directory value in place.
   */
  public SGClassifierServer(String fnDataDirectory, OutputStream log, int flagsLogging, byte[] btauth)
  {
    super(portDefault, maxOpenedConnections);
    setLogStream(log);
    List lstServers = null;
    if(lstServers != null && lstServers.size() > 0)
    {
    }
    if(fnDataDirectory != null) 
    {
      int len = fnDataDirectory.length();
      if (len > 0)
      {
        char c = fnDataDirectory.charAt(len - 1);
        if( (c != '/') && (c != '\\'))
        {
          fnDataDirectory = fnDataDirectory + "/";
        }
      }
      this.fnDataDirectory = fnDataDirectory;
    }
    createDirs(this.fnDataDirectory);
    setAuthenticationToken(btauth);
    setLoggingFlags(flagsLogging);
    return;
  }
  
  
  /**
   * periodicProcessing runs first so that the log level from the properties applies before
   * serving. The steps after super.startServer() release the history2 file, close the classifier
   * model and close the user database once the base call returns.
   */
  public void startServer() 
    throws java.net.SocketException,
           java.io.IOException,
           java.net.SocketException,
           java.net.BindException
  {
    periodicProcessing();
    String strMaxDocSize = getProperty("com.ibm.spamguru.servers.MaxDocSize", null);
    if(strMaxDocSize != null)
    {
      try
      {
        iMaxContentLength = Integer.parseInt(strMaxDocSize);
      }
      catch(NumberFormatException e)
      {
        System.err.println("MaxDocSize parameter misformatted");
      }
    }
    
    FileOutputStream fosStartup = null;
    // Double-checked under semFactoryETI so that only one factory is built. A port property that
    // fails to parse keeps portDefault and prints an error.
    if(factoryETI == null)
    {
      synchronized(semFactoryETI)
      {
        if(factoryETI == null)
        {
          String serverID = getProperty(PROPERTYNAME_NOMINAL_LOCAL_HOST_ADDRESS, null);
          String portNum = getProperty(PROPERTYNAME_NOMINAL_LOCAL_HOST_PORT, null);
          int portNominal = portDefault;
          try
          {
            if(portNum != null)
              portNominal = Integer.parseInt(portNum);
          }
          catch(NumberFormatException e)
          {
            // already defaults to portDefault, so just write the error
            System.err.println("startServer: incorrectly formatted port parameter: " + portNum);
          }
          factoryETI = new EmailTrackerIDFactory(1, 4, serverID, portNominal);
        }
      }
    }
    // The history2 file is opened here only when history logging is enabled; each CHECK reopens it
    // again as needed.
    if((flagsLogging & LOGFLG_LOGHISTORY) != 0)
      reopenHistory2();
    filterloader = new FilterLoaderImpl(this);
    super.startServer();
    fosHistory = null; 
    if(fosStartup != null)
      fosStartup.close();
    closeHistory2();
    try 
    { 
      if(scfr != null)
        scfr.closeModel(); 
    } 
    catch (Exception e) 
    { 
    }
    //the following closes the history db
    try { if(dbUsers != null) dbUsers.close(); } catch(Exception e) {}
    return;
  }

  FilterLoader
    filterloader = null;

  FileOutputStream
    fosHistory = null;

  FileOutputStream
    fosHistory2 = null;

  Object
    semHistory2 = new Object();

  long
    ltimHistory2NextDayCheck = 0;

  /**
   * Opens the current history2 file at most once per hour. It names the file "c" plus year,
   * two-digit month and two-digit day, for example month 3 as "03", with ".log" appended. A file
   * of 20111222 bytes or more moves on to ".1.log", ".2.log" and so on. Files are opened in append
   * mode, and an open failure leaves fosHistory2 null, which silences logHistory2.
   */
  private void reopenHistory2()
  {
    if(ltimHistory2NextDayCheck <= System.currentTimeMillis())
    {
      synchronized(semHistory2)
      {
        long lCurrTime = System.currentTimeMillis();
        if(ltimHistory2NextDayCheck <= lCurrTime)
        {
          if(fosHistory2 != null)
          {
            try { fosHistory2.close(); } catch(IOException e){} 
            fosHistory2 = null;
          }
          Calendar calCurrTime = Calendar.getInstance();
          calCurrTime.setTimeInMillis(lCurrTime);
          int iYear = calCurrTime.get(Calendar.YEAR);
          int iMonth = calCurrTime.get(Calendar.MONTH) + 1;
          int iDay = calCurrTime.get(Calendar.DAY_OF_MONTH);
          String strYMDTimeStamp = "c" + iYear + ((iMonth < 10)?"0":"") + iMonth + ((iDay < 10)?"0":"") + iDay;
          String strHistoryFileName = strYMDTimeStamp + ".log";
          String strHistoryDir = fnDataDirectory + "data/" + "msgs/history2/";
          int iLogFileIndex = 1;
          for(;;)
          {
            File f = new File(strHistoryDir + strHistoryFileName);
            if(!f.exists() || (f.length() < 20111222L))
              break;
            else
              strHistoryFileName = strYMDTimeStamp + "." + (iLogFileIndex++) + ".log";
          }
          try { fosHistory2 = new FileOutputStream(strHistoryDir + strHistoryFileName, true); } catch(IOException e){}
          //check again at the start of the next hour
          ltimHistory2NextDayCheck = lCurrTime - calCurrTime.get(Calendar.MINUTE) * 60 * 1000 - calCurrTime.get(Calendar.SECOND) * 1000 + 60 * 60 * 1000;
        }
      }
    }
    return;
  }

  private void closeHistory2()
  {
    synchronized(semHistory2)
    {
      if(fosHistory2 != null)
      {
        try { fosHistory2.close(); } catch(IOException e){} 
        fosHistory2 = null;
      }
    }
    return;
  }


  /**
   * Writes nothing when no history file is open; write errors are ignored.
   */
  private void logHistory2(byte[] lineToWrite)
  {
    synchronized(semHistory2)
    {
      if(fosHistory2 != null)
      { 
        try { fosHistory2.write(lineToWrite); } catch(IOException e){}
      }
    }
    return;
  }

  /** archives the note and its scores.
   *  The default action is to do nothing.
   * @param msgID
   * @param erpcts
   * @param scrs
   * @param bMessage
   * @param bIsMessageSentBySGCheck
   * @throws ArchivingException
   */
  protected void saveClassifyToArchive(String msgID, EmailRecipient[] erpcts, SpamClassifierResult[] scrs, byte[] bMessage, boolean bIsMessageSentBySGCheck) throws ArchivingException
  {
    // Called from run3 after classification unless recent archive saves have been slow; an
    // ArchivingException thrown here is logged, and it fails the request only when
    // boolFailOnArchiveProblem is set.
    return;
  }
  
  protected void saveNoteToCache(EmailTrackerID eti, String strCmd, byte[] bNote, OutputStream osLog)
  {
    // Stored notes are keyed by the tracking ID with user 0, so every recipient's ID for a note
    // maps to one file under data/msgs/<cmd>/.
    String msgID = eti.copyWithNewUser(0).getFullString();
    String msgfile = fnDataDirectory + "data/" + "msgs/" + strCmd + "/msg" + msgID;
    FileOutputStream writer = null;
    try
    {
      writer = new FileOutputStream(msgfile);
      writer.write(bNote);
    }
    catch(IOException e) {}
    if(writer != null)
    {
      try {writer.close(); } catch (IOException e) {}
    }
    // Write failures are silent; the only sign of a failure is the missing file, which is logged
    // at level 2 and above.
    if(!((new File(msgfile)).exists()))
    {
      try
      {
        if(iLogLevel > 1)
          osLog.write("virus scanning must be turned on.  note not archived\n".getBytes());
      }
      catch (IOException e) {}
    }
    return;
  }

  Hashtable htCacheFetchClients = new Hashtable();

  /** Attempts to fetch the given note, identified by the given id, from the server that allocated its id.
   *  If the note is not available, or that server is this one, null is returned.
   *  A fetched note is also saved into the local cache under strID, typically "CHECK".
   */
  protected byte[] fetchNoteFromNetworkCache(EmailTrackerID eti, String strID, OutputStream osLog)
  {
    // Returns null when the ID maps to no host, when the host is this server's own accepted
    // address, or on any non-200 status or IOException. A returned body over 100 bytes is also
    // written to the local cache.
    EmailTrackerID etiGlobal = eti.copyWithNewUser(0); 
    String strTarget = mapNoteID2NetworkPort(eti);
    if(strTarget == null)
      return null;
    String msgID = etiGlobal.getFullString();
    try
    {
      if(iLogLevel > 0) osLog.write(("fetchNoteFromNetworkCache: " + strTarget + " " + msgID + "\r\n").getBytes());
    }
    catch (IOException e) {}
    boolean bFound = htLocalAddresses.get(strTarget) != null;
    if(bFound)
    {
      try
      {
       if(iLogLevel > 0) osLog.write("fetchNoteFromNetworkCache: skipping because local\r\n".getBytes());
      }
      catch (IOException e) {}
      return null;
    }
    
    // One persistent client per target is reused with a 500 ms connect timeout. When the map
    // passes 200 entries it is cleared completely before the new entry is added.
    GenericPersistentClient gpc = (GenericPersistentClient) htCacheFetchClients.get(strTarget);
    if(gpc == null)
    {
      String[] saServers = new String[1]; saServers[0] = strTarget;
      ServerList slTarget = new ServerList(saServers);
      gpc = new GenericPersistentClient();
      gpc.setServers(slTarget);
      gpc.setConnectTimeout(500L);
      if(htCacheFetchClients.size() > 200)
        htCacheFetchClients.clear();
      htCacheFetchClients.put(strTarget, gpc);
    }
    try
    {
      //compose a GET
      GenericClientResponse gcr;
      // The client is locked so that concurrent fetches to the same host do not interleave the
      // request and the close on one connection.
      synchronized(gpc)
      {
        gcr = gpc.askServerPersistent(("GET /notes/bytes/" + msgID + " HTTP/1.1\r\n\r\n").getBytes());
        gpc.closeServer();
      }
      String respStatus = gcr.getStatus();
      try { if(iLogLevel > 0) osLog.write(("netfetch status " + respStatus + "\n").getBytes()); } catch (IOException e) {}
      if(respStatus.indexOf(" 200 OK") < 0) 
        return null;
      
      byte[] bResponse = gcr.getBody();
      if((bResponse != null) && (bResponse.length > 100))
        saveNoteToCache(eti, strID, bResponse, osLog);
      return bResponse;
      
    }
    catch(IOException e)
    {
      System.err.println(e);
    }
    return null;
  }


  /**
   * The low 32 bits of the host ID become a dotted quad, high byte first. Resolve base 1 selects
   * port 7763 and base 2 selects port 7793; any other base leaves -1 as the port in the returned
   * string.
   */
  private String mapNoteHostResolve2NetworkPort(long lAllocatingHostID, int iResolveBase)
  {
    int b0 = (int) ((lAllocatingHostID >> 24) & 255);
    int b1 = (int) ((lAllocatingHostID >> 16) & 255);
    int b2 = (int) ((lAllocatingHostID >>  8) & 255);
    int b3 = (int) ((lAllocatingHostID >>  0) & 255);
    int port = -1;

    //at this time there are two choices only
    if(iResolveBase == 1)
    {
      port = 7763;
    }
    else if(iResolveBase == 2)
    {
      port = 7793;
    }
    return "" + b0 + "." + b1 + "." + b2 + "." + b3 + ":" + port;
  }
  

  protected String mapNoteID2NetworkPort(EmailTrackerID eti)
  {
    // A host ID of 0 or a negative resolve base means the note cannot be located on the network,
    // and null is returned.
    long lAllocatingHostID = eti.getAllocatingHostIDNumber();
    if(lAllocatingHostID == 0)
      return null;
      
    int iResolveBase = (int) eti.getResolveBase();
    if(iResolveBase < 0)
      return null;
      
    return mapNoteHostResolve2NetworkPort(lAllocatingHostID, iResolveBase);
  }


  /**
   * Attempts to fetch the given note, identified by the given eti, from the local cache in the data directory.
   * If the note is not available, null is returned.
   * strCmd typically is "CHECK", where notes are stored once they are seen in a production fashion
   */
  protected byte[] fetchNoteFromLocalCache(EmailTrackerID eti, String strCmd, OutputStream osLog)
  {
    // Looks under data/msgs/<strCmd>/ using the user-0 form of the ID, as saveNoteToCache writes
    // it. A file of 2 bytes or less is treated as absent.
    byte[] bMessage = null;
    String msgID = eti.copyWithNewUser(0).getFullString();
    File msgFileOld = new File(fnDataDirectory + "data/" + "msgs/" + strCmd + "/" + "msg" + msgID);
    if(msgFileOld.exists())
    {
      try { if(iLogLevel > 0) osLog.write(("loading file " + msgFileOld + "\n").getBytes()); } catch (IOException e) {}
      byte[] bLoaded = ReadFile.readFileBytesSafely(msgFileOld.getAbsolutePath());
      if(bLoaded.length > 2)
        bMessage = bLoaded;
    }
    else
    {
      try { if(iLogLevel > 1) osLog.write(("old file not found " + msgFileOld + "\n").getBytes()); } catch (IOException e) {}
    }
    return bMessage;
  }


  /**
   * Parses the first 8 characters as two 4-digit hex halves, so values with the top bit set fit in
   * an int. Example: "0001FFFF" gives (1 << 16) + 65535 = 131071, and "FFFF0000" gives -65536.
   */
  private static int parseHexInt(String strBits)
  {
    return ( (Integer.parseInt(strBits.substring(0, 4), 16)) << 16) + (Integer.parseInt(strBits.substring(4, 8), 16));
  }


  //escapes text for use inside HTML content
  private static String escapeHTML(String strText)
  {
    // Replaces the five HTML-special characters with entities; used for user names in the report
    // table.
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < strText.length(); i++)
    {
      char c = strText.charAt(i);
      if(c == '&') sb.append("&amp;");
      else if(c == '<') sb.append("&lt;");
      else if(c == '>') sb.append("&gt;");
      else if(c == '"') sb.append("&quot;");
      else if(c == '\'') sb.append("&#39;");
      else sb.append(c);
    }
    return sb.toString();
  }


  //escapes text for use inside a quoted javascript string within an HTML attribute
  private static String escapeJS(String strText)
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < strText.length(); i++)
    {
      char c = strText.charAt(i);
      if(Character.isLetterOrDigit(c) || (c == ' '))
        sb.append(c);
      else
      {
        String strHex = "0000" + Integer.toHexString(c);
        sb.append("\\u").append(strHex.substring(strHex.length() - 4));
      }
    }
    return sb.toString();
  }
  

  /**
   * Serves every request on one client socket. It holds copies of the server's data directory,
   * logging flags and authentication token as they were when the connection was accepted, and
   * reaches shared state through svr and the enclosing instance.
   */
  class FSPumper0 implements Runnable
  {
    Socket
      clientSocket;
    boolean
      boolDoneWithConnection = false;
    String
      conn_id,
      fnRootDataDir;
    int
      flagsLogging;
    byte[]
      baAuthenticationToken;
    int
      iRequestCount = 0;
    SGClassifierServer
      svr;
    int
      iInThread = 0;
    
    public void run() 
    {
      run2();
    }
    
    /**
     * The first request waits up to 10000 ms for input, and later requests on the same socket up
     * to 2500 ms. The loop ends when a request marks the connection done or the server is
     * stopping. Output is shut down before the 5 ms pause and the closes. decInThread sits in
     * finally so that the busy count drops even if run3 throws.
     */
    public boolean run2() 
    {
      try { clientSocket.setSoTimeout(10000); } catch(SocketException e) {}
      iInThread = incInThread();
      try
      {
        while(!boolDoneWithConnection)
        {
          run3();
          if(svr.isServerStopping())
            break;
          try { clientSocket.setSoTimeout(2500); } catch(SocketException e) {}
          iRequestCount++;
        }
        try { clientSocket.shutdownOutput(); } catch(IOException e) {}
        try { Thread.sleep(5); } catch (InterruptedException e) {}
      }
      finally
      {
        decInThread();
      }
      try { clientSocket.getInputStream().close(); } catch (IOException e) {}
      try { clientSocket.close(); iCloseCnt++; } catch (IOException e) {}
      periodicProcessing();
      return true;
    }


    /**
     * Handles a single request from the first line to the flushed reply. It first parses the
     * command and headers, then runs either the GET branch or the CHECK branch, then writes the
     * status, headers and optional body. Finally it folds this request's timings into the
     * server-wide averages. Any exception is logged, and for IOException and Throwable the
     * connection is also marked done.
     */
    public void run3()
    {
      //prefix every log line of this request with the connection and request number
      String prefix = "" + conn_id + "." + iRequestCount + ":";
      if(lposLog != null)
        lposLog.setThreadPrefix(prefix.getBytes());
      LinePrefixedOutputStream.setStdErrThreadPrefix(prefix.getBytes());
      LinePrefixedOutputStream.setStdOutThreadPrefix(prefix.getBytes());

      // Without the LOGSTREAM flag both debug streams discard output, so the many println calls
      // below cost little beyond building their strings.
      PrintStream psdebug = ((flagsLogging & LOGFLG_LOGSTREAM) != 0) ? psLog : NullPrintStream.getNullPrintStream();
      PrintStream psLPLog1 = ((flagsLogging & LOGFLG_LOGSTREAM) != 0) ? psLPLog : NullPrintStream.getNullPrintStream();
        
      int iContentLength = 0;
      long timeInputStarted = System.currentTimeMillis();
      long timeFirstByte = System.currentTimeMillis();
      long timeReadyToSend = System.currentTimeMillis();
      long timeClassified = timeReadyToSend;
      long lSaveTime1 = -1;
      long lSaveTime2 = -1;
      long timeBytesRead = System.currentTimeMillis();
      String strDate;
      // The date string is tagged with the start time in ms and used to match log lines belonging
      // to one request.
      synchronized(dateformat) { strDate = dateformat.format(new Date()); }
      strDate += "(" + timeInputStarted + ")";
          
      if(SGServer.iLogLevel > 0) 
        psdebug.println(prefix + "<***Accepted a request***>(" + strDate + ")" + Thread.currentThread().getName());

      try
      {
        InputStream 
          isIncoming = clientSocket.getInputStream();
          
        OutputStream 
          osOutput = clientSocket.getOutputStream();
          
        String
          strCurrIP = clientSocket.getInetAddress().getHostAddress() + ":" + clientSocket.getPort();
          
        if(SGServer.iLogLevel > 0) psdebug.println(prefix + "rr 2.2 " + strCurrIP);
  
        try
        {
          LineInputStream
            isLIS = new LineInputStream(isIncoming);
            
          PrintWriter
            pwOutput = new PrintWriter(new OutputStreamWriter(osOutput));
            
          String 
            status = null,
            strCmd = null,
            strGURL = null;
            
          // The flag stays true around the first read, so a timeout or disconnect there ends the
          // connection; it is cleared only after a line has actually arrived.
          boolDoneWithConnection = true;
          String line0 = null;
          byte[] bdata = null;
          try
          {
            boolDoneWithConnection = true;
            // The first line is limited to 460 bytes. A null result means the stream ended and
            // yields status 10.
            bdata = isLIS.readLineBytes(460);
            timeFirstByte = System.currentTimeMillis();
            timeBytesRead = timeFirstByte;
            timeClassified = timeFirstByte;
            timeReadyToSend = timeFirstByte;
            boolDoneWithConnection = false;
            line0 = (bdata == null) ? null : new String(bdata);
          }
          catch(IOException e)
          {
            timeFirstByte = System.currentTimeMillis();
            timeBytesRead = timeFirstByte;
            timeClassified = timeFirstByte;
            timeReadyToSend = timeFirstByte;
            boolDoneWithConnection = true;
            status = "10 Connection Terminated Prematurely(" + e.getMessage() + ")\r\n";
          }
          if (line0 == null)
          {
            if(status == null)
            {
              boolDoneWithConnection = true;
              status = "10 Connection Terminated Prematurely\r\n";
            }
          }
          else
          {
            byte[] bOld = bdata;
            //clear off CR/LF
            isLIS.readLineTerminatorBytes(); 
            // The command is the text before the first space, and a line with no space or a
            // leading space gets status 11. Only CHECK and GET are accepted; a GET target runs
            // from the first space to the second, or to the end of the line.
            int iBlank1 = line0.indexOf(" ");
            if (iBlank1 <= 0)
            {
              boolDoneWithConnection = true;
              status = "11 Improperly formated command line\r\n";
            }
            else
            {
              strCmd = line0.substring(0, iBlank1);
              if(strCmd.equals("CHECK"))
              {
                //nothing more is needed from the command line
              }
              else if(strCmd.equals("GET"))
              {
                int iBlank2 = line0.indexOf(' ', iBlank1 + 1);
                strGURL = (iBlank2 < 0) ? line0.substring(iBlank1 + 1) : line0.substring(iBlank1 + 1, iBlank2);
              }
              else
              {
                strCmd = null;
                boolDoneWithConnection = true;
                status = "12 Unsupported command\r\n";
              }
            }
          }

          EmailRecipient[]
            erpcts = null;

          String
            strAgentAssigned = "Agent:",
            strHeaderLine = null;

          if(status == null)
          {
            byte[] bdata0 = null;
            try
            {
              // The first header line may be up to 3200 bytes, and later ones up to 460. A timeout
              // here gives the internal status "xx" and a null writer, so nothing is sent back.
              bdata0 = isLIS.readLineBytes(3200);
            }
            catch(SocketException e)
            {
              //catch clients that have timed out, and close them
              status = "xx";
              boolDoneWithConnection = true;
              pwOutput = null;
            }
            catch(InterruptedIOException e)
            {
              status = "xx";
              boolDoneWithConnection = true;
              pwOutput = null;
            }
            strHeaderLine = (bdata0 == null) ? null : new String(bdata0);  
          }
          
          int iMsgLength = -1;
          String strAuthToken = null;
          String strRecipients = null;
          String strXSGTrackID = null;
          if(status == null)
          {
            int iArcnt;
            // Headers are read until an empty line. Each line is counted after it is handled, so
            // the 62nd line triggers status 17. Matching is by upper-cased prefix, and unknown
            // headers are skipped.
            for(iArcnt = 0; (strHeaderLine != null) && (strHeaderLine.length() > 0);
                strHeaderLine = new String(isLIS.readLineBytes(460)))
            {
              if(SGServer.iLogLevel > 0)
              {
                if(strHeaderLine.toUpperCase().startsWith("AUTHENTICATION-TOKEN:"))
                  psdebug.println(prefix + "line2:" + "AUTHENTICATION-TOKEN: ****");
                else
                  psdebug.println(prefix + "line2:" + strHeaderLine);
              }
              if(iArcnt > 60)
              {
                boolDoneWithConnection = true;
                status = "17 Protocol Error: header too long\r\n";
                break;
              }
              String key = "USERAGENT:";
              String keyb = " User=";
              if(strHeaderLine.toUpperCase().startsWith(key))
              {
                strAgentAssigned = strHeaderLine;
                int iExtraSpaces = 0;
                String strUserName;
                // The three case-sensitive tests accept "User=" directly after the colon
                // (iExtraSpaces 0), after one space (1) or after two spaces (2). Because || stops
                // at the first match, iExtraSpaces holds the number of spaces that matched.
                if (strHeaderLine.regionMatches(key.length(), keyb, 1, keyb.length() - 1)
                  ||(strHeaderLine.regionMatches(key.length() - 1 + (++iExtraSpaces), keyb, 0, keyb.length()))
                  ||(strHeaderLine.regionMatches(key.length() - 1 + (++iExtraSpaces), keyb, 0, keyb.length()))
                  )
                {
                  if(SGServer.iLogLevel > 1) psdebug.println(prefix + "iExtraSpaces is " + iExtraSpaces);
                  // Points just past "User=". Example: "UserAgent: User=u1 x" matches with one
                  // space, giving 10 + 5 + 1 = 16, the index of "u1".
                  int iOffsStart = key.length() + (keyb.length() - 1) + iExtraSpaces;
                  // above is at user name itself ...
                  int iUserStart = iOffsStart, iUserStop = -1;
                  if((strHeaderLine.length() > iOffsStart) && (strHeaderLine.charAt(iOffsStart) == '"'))
                    ++iUserStart;
                  // A quoted name runs to the closing quote, and a backslash takes the next
                  // character literally. An unquoted name runs to the next space or to the end of
                  // the line.
                  if(iOffsStart != iUserStart)
                  {
                    // found delimiter at start, so walk to end ...
                    StringBuffer sbUserName = new StringBuffer();
                    for(int iOffs = iUserStart; iOffs < strHeaderLine.length(); iOffs++)
                    {
                      char cCheck = strHeaderLine.charAt(iOffs);
                      if(cCheck == '\\')
                      {
                        if(++iOffs >= strHeaderLine.length())
                          break;
                        sbUserName.append(strHeaderLine.charAt(iOffs));
                      }
                      else if (cCheck == '"')
                        break;
                      else
                        sbUserName.append(cCheck);
                    }
                    strUserName = sbUserName.toString();
                  }
                  else
                  {
                    // skip to next blank, or use rest of line
                    iUserStop = strHeaderLine.indexOf(' ', iUserStart);
                    if(iUserStop < 0)
                      strUserName = strHeaderLine.substring(iUserStart);
                    else
                      strUserName = strHeaderLine.substring(iUserStart, iUserStop);
                  }
                }
                else
                {
                  // no User= field, so take the text before the version information
                  int iBlankPlace = strAgentAssigned.indexOf("InstID=");
                  if(iBlankPlace >= 0)
                  {
                    int iBlankAfter = strAgentAssigned.indexOf(' ', iBlankPlace);
                    if(iBlankAfter > 0)
                      iBlankPlace = iBlankAfter + 1;
                    else
                      iBlankPlace = -1;
                  }
                  if(iBlankPlace < 0)
                    iBlankPlace = strAgentAssigned.indexOf("NotesVersion=");
                  if(iBlankPlace < 0)
                    iBlankPlace = strAgentAssigned.indexOf("JavaVersion");
                  strUserName = (iBlankPlace < key.length()) ? "" : strAgentAssigned.substring(key.length(), iBlankPlace);
                }
                String strEmailAddress = strUserName.trim();
                if(SGServer.iLogLevel > 0) psdebug.println(prefix + "uastr is " + strEmailAddress);
                // A User-Agent sets a single recipient, but a RECIPIENTS header anywhere in the
                // headers replaces it after the loop.
                erpcts = new EmailRecipient[1];
                int iTmpUserNum = mapUserIDToNumber(strEmailAddress);
                erpcts[0] = new InternetEmailRecipient(iTmpUserNum, strEmailAddress);
                try 
                {
                  // With LOGAGENTS set, the latest agent line for each user number is kept in
                  // agents/ag<number>, and for CHECK also in agents/CHECK/. A failed write ends
                  // header parsing with status 13.
                  if((flagsLogging & LOGFLG_LOGAGENTS) != 0)
                  {
                    FileOutputStream fos = new FileOutputStream(fnRootDataDir + "agents/" + "ag" + iTmpUserNum);
                    try { fos.write(strAgentAssigned.getBytes()); } finally { fos.close(); }
                  }
                }
                catch (FileNotFoundException e)
                {
                  boolDoneWithConnection = true;
                  status = "13 Server Error: unable to write file: " + e.getMessage() + "\r\n";
                  break;
                }
                catch(IOException e)
                {
                  boolDoneWithConnection = true;
                  status = "13 Server Error: unable to write file: " + e.getMessage() + "\r\n";
                  break;
                }
                
                if(strCmd.equals("CHECK"))
                {
                  try 
                  {
                    if((flagsLogging & LOGFLG_LOGAGENTS) != 0)
                    {
                      FileOutputStream fos = new FileOutputStream(fnRootDataDir + "agents/" + "CHECK/ag" + iTmpUserNum);
                      try { fos.write(strAgentAssigned.getBytes()); } finally { fos.close(); }
                    }
                  }
                  catch (FileNotFoundException e)
                  {
                    boolDoneWithConnection = true;
                    status = "13 Server Error: unable to write file: " + e.getMessage() + "\r\n";
                    break;
                  }
                  catch(IOException e)
                  {
                    boolDoneWithConnection = true;
                    status = "13 Server Error: unable to write file: " + e.getMessage() + "\r\n";
                    break;
                  }
                }
                
                if(SGServer.iLogLevel > 0) psdebug.println(prefix + strAgentAssigned + " methodtime=" + strDate);
              }
              else if(strHeaderLine.toUpperCase().startsWith("AUTHENTICATION-TOKEN:"))
              {
                strAuthToken = strHeaderLine.substring("AUTHENTICATION-TOKEN:".length()).trim();
              }
              else if(strHeaderLine.toUpperCase().startsWith("SGTRACKINGID:"))
              {
                String strCheckID = strHeaderLine.substring("SGTRACKINGID:".length()).trim();
                // The literal value "null" is treated as if no tracking ID had been sent.
                if(!strCheckID.equals("null"))
                  strXSGTrackID = strCheckID;
              }
              else if(strHeaderLine.toUpperCase().startsWith("PUTSTATUSSTATUS:"))
              {
                //intentionally neglect this otherwise harmless header
              }
              else if(strHeaderLine.toUpperCase().startsWith("MESSAGE:"))
              {
                //intentionally neglect this otherwise harmless header
              }
              else if(strHeaderLine.toUpperCase().startsWith("RECIPIENTS:"))
              {
                int iCurrPlace = "RECIPIENTS:".length();
                strRecipients = strHeaderLine.substring(iCurrPlace).trim();
              }
              else if(strHeaderLine.toUpperCase().startsWith("CONTENT-LENGTH:"))
              {
                int iCurrPlace = "CONTENT-LENGTH:".length();
                if(SGServer.iLogLevel > 0) psdebug.println(prefix + strHeaderLine);
                // A non-numeric value throws NumberFormatException, which is caught by the general
                // handler at the end of run3 and only logged. A negative value gets the too-small
                // status.
                iMsgLength = Integer.parseInt(strHeaderLine.substring(iCurrPlace).trim());
                if(iMsgLength < 0)
                {
                  boolDoneWithConnection = true;
                  status = STATUS_INVALIDCONTENTLENGTH_TOOSMALL;
                  break;
                }
                iContentLength = iMsgLength;
              }
              iArcnt++;
            }
            // Applies only when a non-empty token is configured; the header text, trimmed, must
            // equal the token bytes decoded as a string.
            if(baAuthenticationToken != null && baAuthenticationToken.length != 0
               && ((strAuthToken == null) || (!strAuthToken.equals(new String(baAuthenticationToken)))))
            {
              boolDoneWithConnection = true;
              status = "22 Not Authorized\r\n";
            }
          }
          // Neither header present gives an empty string, which convertRString2RArray turns into
          // the single global recipient.
          if(strRecipients != null)
            erpcts = convertRString2RArray(strRecipients);
          else if(erpcts == null)
            erpcts = convertRString2RArray("");

          byte[] bResponseBody = null;
          byte[] bNotFoundBody = {97};
          String mgHeader = "";
          // Default protocol tag for replies; GET replies switch it to HTTP/1.1.
          String strProtocol = "MailGuru/0.3";
          if(status == null)
          {
            if(strCmd.equals("GET"))
            {
              if(SGServer.iLogLevel > 0) psdebug.println(prefix + "got GET " + strGURL + " " + System.currentTimeMillis());
              String strNotesPath = "/notes/bytes/";
              if(strGURL.startsWith("/reportusers/"))
              {
                strProtocol = "HTTP/1.1";
                status = "200 OK\r\nContent-Type: text/html\r\n";
                // Keys start with a type byte; only keys starting with 'R' form rows, and the user
                // name starts at byte 2. A user appears only when its scores sum to more than 1.
                // Each score cell links to the note's user-0 ID when a sample exists, and shows a
                // subject link when a subject is stored.
                synchronized(semUserHistory)
                {
                  if(dbUsers == null)
                  {
                    dbUsers = new MGUserHistoryDB(fnRootDataDir + "data/" + "svrdb");
                    strHistoryTrackingQualifier = getProperty(PROPERTYNAME_HISTORYTRACKER_QUALIFIER, null);
                  }
                  Enumeration enumKeys = dbUsers.keys();
                  StringBuffer sbReport = new StringBuffer();
                  sbReport.append("<HTML><HEAD></HEAD><BODY>\n");
                  sbReport.append("<TABLE BORDER=1>\n");
                  sbReport.append("<TR><TD></TD><TD>0xx</TD><TD>1xx</TD><TD>2xx</TD><TD>3xx</TD><TD>4xx</TD><TD>5xx</TD><TD>6xx</TD><TD>7xx</TD><TD>8xx</TD><TD>9xx</TD><TD>1000</TD></TR>\n");
                  while(enumKeys.hasMoreElements())
                  {
                    byte[] bKey = (byte[]) enumKeys.nextElement();
                    String strUser = new String(bKey, 0, 2, bKey.length - 2);
                    //only rows whose key starts with 'R' are reported
                    if(bKey[0] == 'R')
                    {
                      int[] iaScores = dbUsers.getScores(strUser);
                      int iTotal = 0;
                      int iWeighted = 0;
                      for(int i = 0; i < iaScores.length; i++)
                      {
                        iTotal += iaScores[i];
                        iWeighted += ((i < 10) ? 50 + i * 100 : 1000) * iaScores[i];
                      }
                      if(iTotal > 1)
                      {
                        sbReport.append("<TR><TD>");
                        sbReport.append(escapeHTML(strUser));
                        sbReport.append("</TD>");
                        int iQualified = (strUser.indexOf(strHistoryTrackingQualifier) >= 0) ? 1 : 0;
                        for(int i = 0; i < iaScores.length; i++)
                        {
                          String strSampleID = (iaScores[i] == 0) ? null : dbUsers.getSampleNoteID(strUser, i);
                          byte[] bSubject = (iaScores[i] == 0) ? null : dbUsers.getSubject(strUser, i);
                          sbReport.append("<TD>");
                          if(strSampleID == null)
                          {
                            sbReport.append("" + iaScores[i]);
                          }
                          else
                          {
                            int iUserPos = strSampleID.indexOf("_U");
                            // The part from "_U" onward is replaced by "_U00000000", which is the
                            // user-0 form under which notes are cached.
                            String strGlobalID = strSampleID.substring(0, iUserPos) + "_U00000000";
                            sbReport.append("<A HREF=/notes/bytes/" + strGlobalID + ">" + iaScores[i] + "</A>");
                          }
                          if(bSubject != null)
                            sbReport.append("<A HREF=\"javascript:alert('" + escapeJS(new String(bSubject)) + "')\">s</A>");
                          sbReport.append("</TD>");
                        }
                        sbReport.append("</TR>\n");
                      }
                    }
                  }
                  sbReport.append("</TABLE></BODY></HTML>\n");
                  bResponseBody = sbReport.toString().getBytes();
                }
              }
              else if(strGURL.startsWith(strNotesPath))
              {
                // Serves /notes/bytes/<id>: the local CHECK cache is tried first, then the
                // allocating peer server. A miss returns 404 with a one-byte body and ends the
                // connection.
                String strNoteID = strGURL.substring(strNotesPath.length());
                strProtocol = "HTTP/1.1";
                EmailTrackerID etiRequested = new EmailTrackerID(strNoteID);
                byte[] bNote = fetchNoteFromLocalCache(etiRequested, "CHECK", lposLog);
                if(SGServer.iLogLevel > 1) psdebug.println(prefix + "run line1013 " + System.currentTimeMillis());
                if((bNote == null) || (bNote.length <= 0))
                  bNote = fetchNoteFromNetworkCache(etiRequested, "CHECK", lposLog);
                if(SGServer.iLogLevel > 1) psdebug.println(prefix + "run line1017 " + System.currentTimeMillis());
                if((bNote != null) && (bNote.length > 0))
                {
                  bResponseBody = bNote;
                  status = "200 OK\r\nContent-Type: text/plain\r\n";
                }
                else
                {
                  boolDoneWithConnection = true;
                  status = "404 File Not Found\r\n" + "Content-Type: text/plain\r\n";
                  bResponseBody = bNotFoundBody;
                }
              }
              else
              {
                // Any other GET path gets a 404 but keeps the connection open.
                strProtocol = "HTTP/1.1";
                status = "404 Not Found\r\n" + "Content-Type: text/plain\r\n";
                bResponseBody = bNotFoundBody;
              }
            }
            else if(strCmd.equals("CHECK"))
            {
              // Body checks run in order: a length of zero or less, a length at or above
              // iMaxContentLength, then 29 or more active connections, which is one fewer than
              // maxOpenedConnections.
              if(iMsgLength <= 0)
              {
                boolDoneWithConnection = true;
                status = STATUS_INVALIDCONTENTLENGTH_TOOSMALL;
              }
              else if(iMsgLength >= iMaxContentLength)
              {
                boolDoneWithConnection = true;
                status = STATUS_INVALIDCONTENTLENGTH_TOOLARGE;
              }
              else if(iInThread >= 29)
              {
                boolDoneWithConnection = true;
                status = STATUS_BUSY;
              }
              else
              {
                byte[] bMessage = new byte[iMsgLength];
                int iRead = 0;
                try
                {
                  int iChunk;
                  for(; iRead < iMsgLength; iRead += iChunk)
                  {
                    // Reads in pieces of at most 1200 bytes. Example: 2500 bytes arrive as 1200,
                    // 1200 and 100. A read returning 0 or less gives status 31; a timeout gives
                    // status 32 with the count read so far.
                    iChunk = isLIS.read(bMessage, iRead, (1200 > iMsgLength - iRead) ? iMsgLength - iRead : 1200);
                    if(iChunk <= 0)
                    {
                      boolDoneWithConnection = true;
                      status = "31 Premature disconnect\r\n";
                      break;
                    }
                  }
                }
                catch(InterruptedIOException e)
                {
                  boolDoneWithConnection = true;
                  status = "32 Server timed out waiting for data: " + iRead + " of " + iMsgLength + " read\r\n";
                }
                if(SGServer.iLogLevel > 0) psdebug.println(prefix + "ll4 " + iRead);
                timeBytesRead = System.currentTimeMillis();
                timeReadyToSend = timeBytesRead;
                timeClassified = timeBytesRead;
                if(SGServer.iLogLevel > 0) psdebug.println(prefix + "readtime=" + timeBytesRead);
                // At log level 2 and above the raw body is also dumped to a file named after the
                // current thread, so each thread's dump is overwritten by its next message.
                if(SGServer.iLogLevel > 1)
                {
                  FileOutputStream fosDump = null;
                  try
                  {
                    fosDump = new FileOutputStream("dumpmsgfile" + Thread.currentThread().getName() + ".txt");
                    fosDump.write(bMessage);
                    fosDump.close();
                    if(SGServer.iLogLevel > 0) psdebug.println(prefix + "readw done " + System.currentTimeMillis());
                  }
                  catch(Exception e)
                  {
                    try { if(fosDump != null) fosDump.close(); } catch(Exception ee) {}
                  }
                }
                if(status == null)
                {
                  //find the subject of the note
                  byte[] bNoSubject = "no subject".getBytes();
                  byte[] bSubjectKey = "Subject:".getBytes();
                  byte[] bSubjectKeyNL = "\nSubject:".getBytes();
                  byte[] subject = bNoSubject;
                  int iSubjectPos;
                  // The subject header is found at offset 0 or right after a newline, and its
                  // value runs to the first CR or LF. A message with no subject header keeps "no
                  // subject".
                  if(ByteArray.matchesAt(bMessage, bSubjectKey, 0))
                    iSubjectPos = 0;
                  else
                  {
                    iSubjectPos = ByteArray.indexOf(bMessage, bSubjectKeyNL, 0);
                    if(iSubjectPos >= 0)
                      iSubjectPos++;
                  }
                  if(iSubjectPos >= 0)
                  {
                    int iStart = iSubjectPos + bSubjectKey.length;
                    int iCR = ByteArray.indexOf(bMessage, (byte) 13, iStart);
                    if(iCR == -1)
                      iCR = iMsgLength;
                    int iLF = ByteArray.indexOf(bMessage, (byte) 10, iStart);
                    if(iLF == -1)
                      iLF = iMsgLength;
                    subject = ByteArray.substring(bMessage, iStart, (iCR < iLF) ? iCR : iLF);
                  }

                  //find an earlier tracking id within the note headers
                  String strOldTrackID = null;
                  byte[] bTrackKey = "X-SpamGuru-Tracking:".getBytes();
                  byte[] bTrackKeyNL = "\nX-SpamGuru-Tracking:".getBytes();
                  int iTrackPos;
                  if(ByteArray.matchesAt(bMessage, bTrackKey, 0))
                    iTrackPos = 0;
                  else
                  {
                    iTrackPos = ByteArray.indexOf(bMessage, bTrackKeyNL, 0);
                    if(iTrackPos >= 0)
                      iTrackPos++;
                    // An earlier tracking header counts only if its line starts within the first
                    // 3500 bytes, which keeps matches inside the message headers.
                    if(iTrackPos > 3500)
                      iTrackPos = -1;
                  }
                  if(iTrackPos >= 0)
                  {
                    int iStart = iTrackPos + bTrackKey.length;
                    int iCR = ByteArray.indexOf(bMessage, (byte) 13, iStart);
                    if(iCR == -1)
                      iCR = iMsgLength;
                    int iLF = ByteArray.indexOf(bMessage, (byte) 10, iStart);
                    if(iLF == -1)
                      iLF = iMsgLength;
                    strOldTrackID = new String(bMessage, iStart, ((iCR < iLF) ? iCR : iLF) - iStart);
                  }
                  // When the message already carries a tracking ID, the stored copy of that note
                  // replaces the submitted bytes, first from the local cache and then from the
                  // peer server; if neither has it, the submitted bytes are used.
                  if(strOldTrackID != null)
                  {
                    strOldTrackID = strOldTrackID.trim();
                    if(SGServer.iLogLevel > 0) psdebug.println(prefix + "old tracking id is " + strOldTrackID);
                    EmailTrackerID etiOldNote = new EmailTrackerID(strOldTrackID);
                    byte[] bCached = fetchNoteFromLocalCache(etiOldNote, strCmd, lposLog);
                    if((bCached != null) && (bCached.length > 0))
                    {
                      bMessage = bCached;
                    }
                    else
                    {
                      byte[] bFetched = fetchNoteFromNetworkCache(etiOldNote, strCmd, lposLog);
                      if((bFetched != null) && (bFetched.length > 0))
                        bMessage = bFetched;
                    }
                  }

                  EmailTrackerID etiOld = null;
                  EmailTrackerID etiGlobal;
                  EmailTrackerID etiNote;
                  // Choice of ID: an SGTRACKINGID header wins, then the tracking header inside the
                  // message, and otherwise a new user-0 ID from factoryETI. etiOld stays null only
                  // for a new ID.
                  if(strXSGTrackID == null)
                  {
                    if(strOldTrackID == null)
                    {
                      etiNote = etiGlobal = factoryETI.next(0);
                    }
                    else
                    {
                      etiNote = etiOld = new EmailTrackerID(strOldTrackID);
                      etiGlobal = etiOld.copyWithNewUser(0);
                    }
                  }
                  else
                  {
                    etiNote = etiOld = new EmailTrackerID(strXSGTrackID);
                    etiGlobal = etiOld.copyWithNewUser(0);
                  }
                  long timal = 0;
                  String msgID = etiNote.getFullString();
                  String strNewlyTrained = "";
                  mgHeader = "MGMessageID: " + msgID + "\r\n";
                  SpamClassifierResult[] scrs = null;
                  int iScore = -2;

                  // First-use creation, double-checked under the static semaphore. With a
                  // classifier ID property, the filter loader builds and opens it, and a String
                  // result is an error message that is thrown. Otherwise the class is loaded by
                  // name, given mapClassifierParams and opened on the data directory.
                  if(SGClassifierServer.this.scfr == null)
                  {
                    synchronized(semaphore)
                    {
                      if(SGClassifierServer.this.scfr == null)
                      {
                        String strClassifierByName = getProperty(PROPERTYNAME_CLASSIFIERID, null);
                        if(strClassifierByName != null  &&  strClassifierByName.length() > 0)
                        {
                          Object objTmp = filterloader.loadByName(strClassifierByName, "classifierserver", psLPLog);
                          if(objTmp instanceof String)
                            throw new Exception((String) objTmp);
                          SpamClassifier scfrNew = (SpamClassifier) objTmp;
                          scfrNew.openModel();
                          SGClassifierServer.this.scfr = scfrNew;
                        }
                        else
                        {
                          Class clsTmp = Class.forName(getProperty(PROPERTYNAME_CLASSIFIERCLASS, PROPERTYNAME_JCCLASSIFIERCLASS));
                          SpamClassifier scfrNew = (SpamClassifier) clsTmp.newInstance();
                          String strDTFile = fnRootDataDir + "data/";
                          mapClassifierParams.put("JCIgnoredFeaturesFile", strDTFile + "fignorelist.txt");
                          scfrNew.setParams(mapClassifierParams);
                          scfrNew.openModel(strDTFile);
                          SGClassifierServer.this.scfr = scfrNew;
                        }
                      }
                    }
                  }

                  byte[] bMsg = bMessage;

                  try
                  {
                    if(SGServer.iLogLevel > 0) psdebug.println(prefix + "cls3time=" + System.currentTimeMillis() + " " + timal);
                    timal = System.currentTimeMillis();
                    SGClassifierServer.this.scfr.setDebugStream(psLPLog1);
                    MIMEMessage mimemess = new MIMEMessage((etiOld == null) ? etiGlobal : etiOld, bMsg);
                    // An updateable classifier refreshes itself before each message, and an empty
                    // model makes the request fail with status 13 without classifying.
                    if(SGClassifierServer.this.scfr instanceof UpdateableClassifierInterface)
                    {
                      UpdateableClassifierInterface myscii = (UpdateableClassifierInterface) SGClassifierServer.this.scfr;
                      myscii.getUpdate();
                      if(((UpdateableClassifierInterface) SGClassifierServer.this.scfr).emptyClassifier())
                      {
                        psdebug.println(prefix + "Server Error: classification db is empty");
                        status = "13 Server Error\r\n";
                      }
                    }
                    if(SGServer.iLogLevel > 0) psdebug.println(prefix + "cls4time=" + System.currentTimeMillis() + " " + timal);
                    timal = System.currentTimeMillis();
                    if(status == null)
                    {
                      // Returns one result per recipient in erpcts order. A null result becomes an
                      // IOException, which the catch below turns into a 500 reply.
                      scrs = SGClassifierServer.this.scfr.classify(mimemess, erpcts);
                      if(SGServer.iLogLevel > 0) psdebug.println(prefix + "ll5 2 ");
                      if(scrs == null)
                      {
                        if(SGClassifierServer.this.scfr instanceof SpamClassifierImpl)
                          throw new IOException("Classifier Internal Problem, probably a temporarily locked DB.  Contact the admin if the problem persists");
                        else
                          throw new IOException("Unknown Internal Classifier Problem");
                      }

                      if(SGServer.iLogLevel > 0) psdebug.println(prefix + "cls5time=" + System.currentTimeMillis() + " " + timal);
                      timal = System.currentTimeMillis();
                      if(SGServer.iLogLevel > 0) psdebug.println(prefix + "  ercpts.len=" + erpcts.length + "  scrs.length=" + scrs.length);
                      iScore = scrs[0].getScore();
                      // The note suffix records a disagreement between the message's spam mark and
                      // its score: marked spam scoring below 900, or unmarked scoring 800 or more.
                      if(mimemess instanceof MIMEMessage)
                      {
                        if(mimemess._getMarkedAsSpam())
                        {
                          if(iScore < 900)
                            strNewlyTrained = " LXSGOPS:1";
                        }
                        else if(iScore >= 800)
                          strNewlyTrained = " HXSGOPS:0";
                      }
                      status = STATUS_EX_OK;
                      // The first recipient's score decides the Spam line. Scores above 500 report
                      // True with a fixed 6.87, others False with 0.87, both out of 5.0.
                      status += "Spam: " + ((iScore > 500) ? "True" : "False") + " ; " + ((iScore > 500) ? "6.87" : "0.87") + " / 5.0\r\n";
                      status += "Spam1000: " + iScore + "\r\n";

                      if(SGClassifierServer.this.dbUsers == null)
                      {
                        synchronized(semUserHistory)
                        {
                          if(SGClassifierServer.this.dbUsers == null)
                          {
                            SGClassifierServer.this.dbUsers = new MGUserHistoryDB(fnRootDataDir + "data/" + "svrdb");
                            strHistoryTrackingQualifier = getProperty(PROPERTYNAME_HISTORYTRACKER_QUALIFIER, null);
                          }
                        }
                      }
                      // True when the agent line has no " Role=" or has " Role=recipient"; only
                      // then are scores recorded in the user-history database.
                      boolean bRoleIsRecipient = !((strAgentAssigned.indexOf(" Role=") >= 0) && (strAgentAssigned.indexOf(" Role=recipient") < 0));
                      for(int i = 0; i < scrs.length; i++)
                      {
                        int iAgentNum = (int) erpcts[i].getID();
                        String strEmailAddress2 = erpcts[i].getEmailAddress();
                        // Each recipient's note ID is the note ID with that recipient's number as
                        // user, and clients can quote it in later requests.
                        String strNoteID = etiNote.copyWithNewUser(iAgentNum).getFullString();
                        int iRcptScore = scrs[i].getScore();
                        status += "PersonalResults: Recipient=\"" + strEmailAddress2 + "\" Score1000=" + iRcptScore + " NoteID=" + strNoteID + "\r\n";
                        if(SGServer.iLogLevel > 0) psdebug.println(prefix + "PersonalResults: Recipient=" + strEmailAddress2 + " AgentNum=" + iAgentNum + " Score1000=" + iRcptScore + " NoteID=" + strNoteID);
                        if(bRoleIsRecipient && (strHistoryTrackingQualifier != null) && (strEmailAddress2.indexOf(strHistoryTrackingQualifier) >= 0))
                        {
                          synchronized(semUserHistory)
                          {
                            SGClassifierServer.this.dbUsers.addScore(strEmailAddress2, iRcptScore, subject, strNoteID);
                          }
                        }
                      }
                      if(SGServer.iLogLevel > 0) psdebug.println(prefix + "cls6time=" + System.currentTimeMillis() + " " + timal);
                      timal = System.currentTimeMillis();
                    }
                  }
                  catch(IOException e)
                  {
                    // The error text is cut at its first CR or LF so that it stays on one status
                    // line. The 500 reply is written and flushed here, and the writer is nulled so
                    // that the normal reply code writes nothing more.
                    String newerr_str = e.getMessage();
                    if(newerr_str == null)
                      newerr_str = "Unknown Internal Classifier Error";
                    psdebug.println(prefix + "ll7 exctime=" + strDate + " " + e + " " + e.getMessage());
                    System.err.println(prefix + "...");
                    e.printStackTrace();
                    
                    String s2 = newerr_str;
                    int iStart2 = s2.indexOf('\n');
                    if(iStart2 >= 0)
                      s2 = s2.substring(0, iStart2);
                    iStart2 = s2.indexOf('\r');
                    if(iStart2 >= 0)
                      s2 = s2.substring(0, iStart2);
                    
                    pwOutput.print("MailGuru/0.3" + " " + "500 " + s2 + "\r\n\r\n");
                    pwOutput.flush();
                    pwOutput = null;
                    boolDoneWithConnection = true;
                  }

                  if(SGServer.iLogLevel > 0)
                  {
                    if((flagsLogging & LOGFLG_LOGSUBJECT) != 0)
                    {
                      psdebug.print(prefix + "nn" + strAgentAssigned + " hash=" + msgID + strNewlyTrained + " prob=" + iScore + " methodtime=" + strDate + " iaddress=" + strCurrIP + " Subject:");
                      psdebug.write(subject);
                      psdebug.println();
                    }
                    else
                      psdebug.println(prefix + "nn" + strAgentAssigned + " hash=" + msgID + strNewlyTrained + " prob=" + iScore + " methodtime=" + strDate + " iaddress=" + strCurrIP);
                  }
                  if(SGServer.iLogLevel > 0) psdebug.println(prefix + "cls7time=" + System.currentTimeMillis() + " " + timal);
            
                  long lCurr4 = System.currentTimeMillis();
                  //log the client, user, time, etc. to the history log
                  if((flagsLogging & LOGFLG_LOGHISTORY) != 0)
                  {
                    // reopenHistory2 switches to a new file at each hour boundary or size limit
                    // before writing. One line is written per recipient, tagged c0 for the first
                    // and cX for the rest, and it ends with CRLF and the subject when LOGSUBJECT
                    // is set.
                    reopenHistory2();
                    synchronized(semHistory2)
                    {
                      for(int i = 0; i < erpcts.length; i++)
                      {
                        int iAgentNum = (int) erpcts[i].getID();
                        byte[] sBytes = 
                          new StringBuffer().append(" time=").append(System.currentTimeMillis())
                          .append((i == 0) ? " c0" : " cX") .append(" hash=").append(msgID).append(" method=")
                          .append(strCmd).append(" rcpt=").append(iAgentNum).append(" score=")
                          .append(iScore).append(" Subject:").toString().getBytes();
                        int iSubjectLen = ((flagsLogging & LOGFLG_LOGSUBJECT) != 0) ? subject.length : 0;
                        byte[] bBytes = new byte[sBytes.length + iSubjectLen + 2];
                        System.arraycopy(sBytes, 0, bBytes, 0, sBytes.length);
                        if((flagsLogging & LOGFLG_LOGSUBJECT) != 0)
                          System.arraycopy(subject, 0, bBytes, sBytes.length, subject.length);
                        bBytes[bBytes.length - 2] = (byte) '\r';
                        bBytes[bBytes.length - 1] = (byte) '\n';
                        logHistory2(bBytes);
                      }
                    }
                  }
                  if(SGServer.iLogLevel > 0) psdebug.println(prefix + "cls8time=" + System.currentTimeMillis() + " " + lCurr4);
                  
                  lCurr4 = System.currentTimeMillis();
                  timeClassified = System.currentTimeMillis();
                  // notes of the test length are neither cached nor archived
                  if(bMsg.length != TESTLEN)
                  {
                    // Cache writes are skipped while their average exceeds 12000, which is 1200 ms
                    // because of the factor of 10. The timing code below keeps updating that
                    // average with a sample of -10 while writes are skipped.
                    if(svr.avgSaveTime1 > 12000)
                    {
                      if(SGServer.iLogLevel > 0) psdebug.println(prefix + "skipping save/archive1 due to load:" + (svr.avgSaveTime1 / 10));
                    }
                    else
                    {
                      saveNoteToCache(new EmailTrackerID(msgID), "CHECK", bMsg, lposLog);
                      lSaveTime1 = System.currentTimeMillis() - timeClassified;
                    }
                    if(svr.avgSaveTime2 > 12000)
                    {
                      if(SGServer.iLogLevel > 0) psdebug.println(prefix + "skipping save/archive2 due to load:" + (svr.avgSaveTime2 / 10));
                    }
                    else
                    {
                      long timeArchiveStart = System.currentTimeMillis();
                      try
                      {
                        if(bMsg.length != TESTLEN)
                        {
                          // A sender role archives with the sent-by-check flag set, and no role or
                          // a recipient role archives without it. Any other role is not archived.
                          if((strAgentAssigned.indexOf(" Role=") >= 0) && (strAgentAssigned.indexOf(" Role=recipient") < 0))
                          {
                            if(strAgentAssigned.indexOf(" Role=sender") >= 0)
                            {
                              saveClassifyToArchive(msgID, erpcts, scrs, bMsg, true);
                              lSaveTime2 = System.currentTimeMillis() - timeArchiveStart;
                            }
                          }
                          else
                          {
                            saveClassifyToArchive(msgID, erpcts, scrs, bMsg, false);
                            lSaveTime2 = System.currentTimeMillis() - timeArchiveStart;
                          }
                        }
                      }
                      catch(ArchivingException e)
                      {
                        String temp = "13 Server Error: unable to archive file: " + e.getMessage() + "\r\n";
                        psdebug.println(prefix + temp);
                        if(boolFailOnArchiveProblem)
                        {
                          boolDoneWithConnection = true;
                          status = temp;
                        }
                        lSaveTime2 = System.currentTimeMillis() - timeArchiveStart;
                      }
                    }
                  }
                  if(SGServer.iLogLevel > 0) psdebug.println(prefix + "cls9time=" + System.currentTimeMillis() + " " + lCurr4);
                  lCurr4 = System.currentTimeMillis();
                }
              }
            }
          }
          
          // Status null, reached when classification failed and the writer was nulled, uses
          // STATUS_EX2_OK. Otherwise the status text goes after the protocol tag. The MGMessageID
          // header and Content-Length follow, and a blank line ends the header block.
          timeReadyToSend = System.currentTimeMillis();
          String strTrailer = "";
          String s = status;
          if(s == null)
          {
            if(pwOutput != null)
              pwOutput.print(strProtocol + " " + STATUS_EX2_OK + mgHeader + strTrailer);
            if((bResponseBody != null) && (pwOutput != null))
              pwOutput.print("Content-Length: " + bResponseBody.length + "\r\n");
          }
          else
          {
            if(pwOutput != null)
              pwOutput.print(strProtocol + " " + s + mgHeader + strTrailer);
            // The too-small constant is a separate object, so this identity test is true only for
            // the too-large status. Up to two reads of 2048 bytes of the unread body are then
            // discarded.
            if(s == STATUS_INVALIDCONTENTLENGTH_TOOLARGE)
            {
              try
              {
                byte[] bSkip = new byte[2048];
                isIncoming.read(bSkip, 0, bSkip.length);
                isIncoming.read(bSkip, 0, bSkip.length);
              }
              catch (IOException e) {}
            }
            else if(s == STATUS_BUSY)
            {
              // For a busy reply, the bytes already buffered are drained so the next request line
              // does not start inside this message body.
              int iAvail = isIncoming.available();
              if(iAvail > 0)
              {
                byte[] bTempData = new byte[iAvail];
                isIncoming.read(bTempData);
              }
            }
            if((bResponseBody != null) && (pwOutput != null))
              pwOutput.print("Content-Length: " + bResponseBody.length + "\r\n");
          }
          
          if(pwOutput != null)
            pwOutput.print("\r\n");
          // The writer is flushed before the raw body is written to the underlying stream, so that
          // the headers go out ahead of the body bytes.
          if((bResponseBody != null) && (pwOutput != null))
          {
            pwOutput.flush();
            osOutput.write(bResponseBody);
          }
          if(pwOutput != null)
          {
            pwOutput.flush();
            osOutput.flush();
          }
        }
        catch(Exception e)
        {
          psdebug.println(prefix + e);
          System.err.println(prefix + "...");
          e.printStackTrace();
        }
      }
      catch(IOException e)
      {
        psdebug.println(prefix + "quick_exception_fix:" + e + " exctime=" + (new Date()));
        System.err.println(prefix + "...");
        e.printStackTrace();
        boolDoneWithConnection = true;
      }
      catch(Throwable eOld)
      {
        psdebug.println(prefix + "some other type of exception: " + eOld + " exctime=" + (new Date()));
        System.err.println(prefix + "...");
        eOld.printStackTrace();
        boolDoneWithConnection = true;
      }

      long timeInputFinished = System.currentTimeMillis();
      // Timing averages are updated only for requests whose content length exceeds 200, so GET
      // requests and empty requests leave them unchanged. A negative interval resets the timestamp
      // instead of feeding the average.
      if(iContentLength > 200)
      {
        int preReadTime = (int) (timeFirstByte - timeInputStarted);
        if(preReadTime < 0)
          timeFirstByte = timeInputStarted;
        else if(svr.avgPreReadTime == 0)
          svr.avgPreReadTime = preReadTime;
        else
          svr.avgPreReadTime = (svr.avgPreReadTime * 9 + preReadTime) / 10;

        int readTime = (int) (timeBytesRead - timeFirstByte);
        readTime *= 10;
        if(readTime < 0)
          timeBytesRead = timeFirstByte;
        else if(svr.avgReadTime == 0)
          svr.avgReadTime = readTime;
        else
          svr.avgReadTime = (svr.avgReadTime * 9 + readTime) / 10;

        int clsTime = (int) (timeClassified - timeBytesRead);
        if(clsTime < 0)
          timeClassified = timeBytesRead;
        else if(svr.avgClsTime == 0)
          svr.avgClsTime = clsTime;
        else
          svr.avgClsTime = (svr.avgClsTime * 9 + clsTime) / 10;

        if((int) (timeReadyToSend - timeClassified) < 0)
          timeReadyToSend = timeClassified;
        else
        {
          // Also updated when no save happened, if the average is above 10000. The -1 save time
          // then adds a sample of -10, so 12500 falls to (112500 - 10) / 10 = 11249 and saving
          // resumes below the 12000 threshold.
          if(lSaveTime1 >= 0 || svr.avgSaveTime1 > 10000)
          {
            if(svr.avgSaveTime1 == 0)
              svr.avgSaveTime1 = 10 * (int) lSaveTime1;
            else
              svr.avgSaveTime1 = (svr.avgSaveTime1 * 9 + 10 * (int) lSaveTime1) / 10;
          }
          if(lSaveTime2 >= 0 || svr.avgSaveTime2 > 10000)
          {
            if(svr.avgSaveTime2 == 0)
              svr.avgSaveTime2 = 10 * (int) lSaveTime2;
            else
              svr.avgSaveTime2 = (svr.avgSaveTime2 * 9 + 10 * (int) lSaveTime2) / 10;
          }
        }
              
        int replyPushTime = (int) (timeInputFinished - timeReadyToSend);
        replyPushTime *= 10;
        if(replyPushTime < 0)
          timeInputStarted = timeReadyToSend;
        else if(svr.avgReplyPushTime == 0)
          svr.avgReplyPushTime = replyPushTime;
        else
          svr.avgReplyPushTime = (svr.avgReplyPushTime * 9 + replyPushTime) / 10;

        // Content length uses a slower average, keeping nineteen twentieths of the old value per
        // request.
        if(svr.avgContLen == 0)
          svr.avgContLen = iContentLength;
        else
          svr.avgContLen = (svr.avgContLen * 19 + iContentLength) / 20;
      }

     
      // Each field is padded with spaces and cut to a fixed width, so that the columns line up
      // across log lines; longer values are truncated.
      if(SGServer.iLogLevel > 0) 
        psdebug.println(prefix + "endtime=" + timeInputFinished + " methlen=" + ("" + (timeInputFinished - timeFirstByte) + "       ").substring(0, 5) + 
          " byt1Tim=" + ("" + (timeFirstByte - timeInputStarted) + "/" + avgPreReadTime + "          ").substring(0, 5) + 
          " rdTim=" + ("" + (timeBytesRead - timeFirstByte) + "/" + (avgReadTime / 10) + "          ").substring(0, 6) + 
          " clstim=" + ("" + (timeClassified - timeBytesRead) + "/" + (avgClsTime) + "          ").substring(0, 6) + 
          " savtim=" + ("" + (timeReadyToSend - timeClassified) +  "/" + (avgSaveTime1 / 10) + "/" + (avgSaveTime2 / 10) + "       ").substring(0, 12) + 
          " pshtim=" + ("" + (timeInputFinished - timeReadyToSend) + "/" + (avgReplyPushTime / 10) + "       ").substring(0, 4) + 
          " cl=" + iContentLength + "/" + ("" + svr.avgContLen + "       ").substring(0, 5));
          
      if(SGServer.iLogLevel > 0) psdebug.println(prefix + "<***Terminated request***>");
      return;
    }
    
    
    /**
     * Polynomial hash with multiplier 66083 over bytes iAStart up to iAStop, masked to a
     * non-negative int. Example: bytes {1, 2} give 1, then 66083 + 2 = 66085.
     */
    final int calcHash(byte[] bb, int iAStart, int iAStop)
    {
      int iAMemHash = 0;
      for(int i = iAStart; i != iAStop; )
        iAMemHash = (iAMemHash * 66083) + bb[i++];
      return iAMemHash & 0x7FFFFFFF;
    }
  

    /**
     * Builds "<hash>_<length>_P<i2>" from 8, 5 and 8 hex digits. Example: bytes {1, 2} with i2 255
     * give "00010225_00002_P000000ff". A length needing more than 5 hex digits keeps only its low
     * 5.
     */
    String calcHash(byte[] bb, int i2)
    {
      String strHash0 = Integer.toHexString(calcHash(bb, 0, bb.length));
      if(strHash0.length() != 8)
      {
        strHash0 = ("00000000" + strHash0);
        strHash0 = strHash0.substring(strHash0.length() - 8);
      }
      String sLen = Integer.toHexString(bb.length);
      if(sLen.length() != 5)
      {
        sLen = ("00000" + sLen);
        sLen = sLen.substring(sLen.length() - 5);
      }
      String strInfo = Integer.toHexString(i2);
      if(strInfo.length() != 8)
      {
        strInfo = ("00000000" + strInfo);
        strInfo = strInfo.substring(strInfo.length() - 8);
      }
      return strHash0 + "_" + sLen + "_P" + strInfo;
    }

  
   /**
    * common routine to transform list of strings of recipients to an array of recipients
    * format is "id1, id2, id3, ..."; an empty string yields the global recipient
    * @param inString
    * @return the recipients
    */
    private EmailRecipient[] convertRString2RArray(String inString)
    {
      // Splits on commas and trims each part, skipping empty parts. Example: "u1, ,u2," yields two
      // recipients. Each recipient's number comes from mapUserIDToNumber, and an empty input gives
      // the single global recipient.
      if(inString.length() == 0)
      {
        EmailRecipient[] outArray = new EmailRecipient[1];
        outArray[0] = InternetEmailRecipient.newGlobal();
        return outArray;
      }
      List rlist = new LinkedList();
      {
        // look for " , ", or " ,", or ", ", or ","
        String strList = inString;
        int iLast = -1, iCurr = -1;
        while(true)
        {
          iCurr = strList.indexOf(',', iLast + 1);
          if(iCurr < 0)
            break;
          String tmpString = strList.substring(iLast + 1, iCurr).trim();
          if(tmpString.length() > 0)
            rlist.add(new InternetEmailRecipient(mapUserIDToNumber(tmpString), tmpString));
          iLast = iCurr;
        }
        String tmpString = strList.substring(iLast + 1).trim();
        if(tmpString.length() > 0)
          rlist.add(new InternetEmailRecipient(mapUserIDToNumber(tmpString), tmpString));
      }
      EmailRecipient[] outArray = new EmailRecipient[rlist.size()];
      Object[] outArray0 = rlist.toArray();
      for(int i = 0; i < outArray.length; i++)
      {
        outArray[i] = (EmailRecipient) outArray0[i];
      }
      return outArray;
    }


    /**
     * The handler keeps the token array reference it is given; setAuthenticationToken replaces the
     * server's array rather than changing it, so later token changes do not reach existing
     * connections.
     */
    FSPumper0(Socket clientSocket, String conn_id, String fnRootDataDir, int flagsLogging, byte[] baAuthenticationToken, SGClassifierServer svr)
    {
      this.svr = svr;
      this.clientSocket = clientSocket;
      this.conn_id = conn_id;
      this.fnRootDataDir = fnRootDataDir;
      this.flagsLogging = flagsLogging;
      this.baAuthenticationToken = baAuthenticationToken;
    }
  }
  

  /**
   * Daemon thread started from continueListening so that trimming large directories does not block
   * the accept loop.
   */
  class TmpWatchThread extends Thread
  {
    TmpWatchThread()
    {
      super("SGDirectoryTrimmer");
    }
    
    public void run()
    {
      // Total size budget, overridable by the trimmer-size property. Each directory gets a fixed
      // fraction of it: agents/ 1/1000, agents/CHECK/ 1/10222, the CHECK note cache 85/100 and
      // history2 1/40. The pauses of 500 ms spread the disk work out.
      long LMaxSize = 7111222333l;
      String strMaxSz = getProperty(PROPERTYNAME_TRIMMERSIZE, null);
      if(strMaxSz != null)
      {
        try { LMaxSize = Long.parseLong(strMaxSz); } catch(NumberFormatException e) {System.err.println("Parameter Error: " + PROPERTYNAME_TRIMMERSIZE);}
      }
      DirectoryTrimmer.profileSizeTime(fnDataDirectory + "agents/", (LMaxSize / 1000l), false);
      try { Thread.sleep(500L); } catch(InterruptedException e) {}
      DirectoryTrimmer.profileSizeTime(fnDataDirectory + "agents/" + "CHECK/", (LMaxSize / 10222l), true);
      try { Thread.sleep(500L); } catch(InterruptedException e) {}
      DirectoryTrimmer.profileSizeTime(fnDataDirectory + "data/" + "msgs/CHECK", (LMaxSize * 85l / 100l), true);
      try { Thread.sleep(500L); } catch(InterruptedException e) {}
      DirectoryTrimmer.profileSizeTime(fnDataDirectory + "data/" + "msgs/history2", (LMaxSize / 40l), true);
    }
  }
}
