/*
 * Network server that serves configuration values from a global and a local property file under
 * its data directory, and builds the folder tree for agents and message stores. getProperty
 * delegates to _getProperty, which names the two files once and then, under a lock, calls
 * readPropsFile for each at most about once a minute. Local values win and fall back to global
 * ones through the Properties default chain. The log level is a static value shared with two
 * helper classes.
 */
package com.ibm.spamguru.servers;

import com.ibm.spamguru.PropertySource;
import com.ibm.spamguru.util.io.DirectoryTrimmer;
import com.ibm.spamguru.util.net.GeneralNetworkIOServer;
import com.ibm.watson.mailguru.MGWDocsDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class SGServer extends GeneralNetworkIOServer implements PropertySource {
  static int iLogLevel=0;
  /**
   * Also copies the level into the static fields of DirectoryTrimmer and MGWDocsDB, so one call
   * sets logging for all three.
   */
  protected static void setLogLevel(int iLevel) { iLogLevel = iLevel; DirectoryTrimmer.iLogLevel = iLogLevel; MGWDocsDB.iLogLevel = iLogLevel; }
  public static int getLogLevel() { return iLogLevel; }
  
  String fnDataDirectory ="./";
  public String getDataDirectory() { return fnDataDirectory; }

  static final String fnAgents = "agents/";   // include trailing slash!
  protected static final String fnData = "data/";     // include trailing slash
  static void createDirs(String fnRoot) {
    // Adds a slash unless the root is empty or already ends in a forward or back slash, so "base"
    // becomes "base/" before subfolder names are appended; parents come before children because
    // mkdir makes one level only.
    if ( fnRoot.length()>0 && fnRoot.charAt(fnRoot.length()-1) != '/' && fnRoot.charAt(fnRoot.length()-1)!='\\') { fnRoot = fnRoot +'/'; }
    (new File(fnRoot)).mkdir();
    (new File(fnRoot+fnAgents)).mkdir();
    (new File(fnRoot+fnAgents+"PUTSTATUS")).mkdir();
    (new File(fnRoot+fnAgents+"PUTSTATUS/INSTALLING")).mkdir();
    (new File(fnRoot+fnAgents+"PUTSTATUS/RUNNING")).mkdir();
    (new File(fnRoot+fnAgents+"PUTSTATUS/RUNNINGDONE")).mkdir();
    (new File(fnRoot+fnAgents+"PUT/")).mkdir();
    (new File(fnRoot+fnAgents+"CHECK/")).mkdir();
    (new File(fnRoot+fnData)).mkdir();
    (new File(fnRoot+fnData+"msgs")).mkdir();
    (new File(fnRoot+fnData+"msgs/PUTGOOD")).mkdir();
    (new File(fnRoot+fnData+"msgs/PUTBAD")).mkdir();
    (new File(fnRoot+fnData+"msgs/CHECK")).mkdir();
    (new File(fnRoot+fnData+"msgs/history2")).mkdir();
  }
  public SGServer(int iPort, int iMaxSpiders) { super(iPort, iMaxSpiders); }


  Object semProps = new Object();
  String fnConf = null;
  String fnConfLocal=null;
  Properties props = null;
  Properties propsLocal = null;
  Properties propsGlobal = null;
  /**
   * Time of the last reload attempt; 60111 ms must pass before the next.
   */
  long ltimLastPropCheck = 0L;
  /**
   * lastModified of each file as last loaded; a file is reread only when its timestamp is newer.
   */
  long ltimLastPropFetch1 = 0L;
  long ltimLastPropFetch2 = 0L;
  public static final String PROPERTYNAME_PROPERTYFILENAME = "com.ibm.spamguru.servers.PropertyFileName";
  public static final String PROPERTYNAME_PROPERTYFILENAMELOCAL = "com.ibm.spamguru.servers.PropertyFileName.local";
  public static final String PROPERTYNAME_PROPERTYFILENAME_DEFVAL = "sgserver.properties";
  public static final String PROPERTYNAME_PROPERTYFILENAMELOCAL_DEFVAL = "sgserver.local.properties";
  public static final String PROPERTYNAME_LOGLEVEL = "iLogLevel";
  public static final String PROPERTYNAME_MAXDOCSIZE = "com.ibm.spamguru.servers.MaxDocSize";
  
  // tries to read the properties file; returns the file's timestamp if it was read, otherwise the previous fetch time
  static long readPropsFile(String fnPropFile1, Properties propsTarget, long ltimNow, long ltimLastFetched) {
    File fPropFile1 = new File(fnPropFile1);
    if (fPropFile1.exists()) {
      if (iLogLevel>0) { System.out.println("Attempting to read from file " + fnPropFile1); } 
      long ltimFileTimestamp = fPropFile1.lastModified();
      // Loads only a file untouched for over 2000 ms and newer than the last load; with now 10000
      // and a timestamp of 9000 the file is skipped and the old fetch time returned.
      if ( ltimNow - ltimFileTimestamp > 2000 && ltimFileTimestamp > ltimLastFetched ) {
        try {
          FileInputStream fPropFileStream1 = new FileInputStream(fPropFile1);
          try {
            // load adds to the existing table, so keys present in the file overwrite earlier
            // values while other keys stay.
            propsTarget.load(fPropFileStream1);
          } finally {
            fPropFileStream1.close();
          }
          return ltimFileTimestamp; 
        } catch (IOException ie) {
          // Keeping the old time means the next check tries the same file again.
          return ltimLastFetched; 
        }
      } else {
        if (iLogLevel>0) { System.out.println("FAILED to find properties file " + fnPropFile1); }
      }
    }
    return ltimLastFetched;  // nothing new was read
  }
  // gets property (on the fly) from these properties, and if null then the default value
  String _getProperty(String propertyName, String defaultValue)  {
    // The file-name keys bypass the tables, since resolving fnConf below calls getProperty with
    // them and would otherwise reenter the loading code before any file is named.
    if (propertyName.equals(PROPERTYNAME_PROPERTYFILENAME)) { return defaultValue; }
    if (propertyName.equals(PROPERTYNAME_PROPERTYFILENAMELOCAL)) { return defaultValue; }
    if (propertyName.equals("com.ibm.spamguru.FilterRootDirectory")) { return fnDataDirectory; }
    if (fnConf==null) { fnConf = getProperty(PROPERTYNAME_PROPERTYFILENAME, fnDataDirectory+PROPERTYNAME_PROPERTYFILENAME_DEFVAL); }
    if (fnConfLocal==null) { fnConfLocal = getProperty(PROPERTYNAME_PROPERTYFILENAMELOCAL, fnDataDirectory+PROPERTYNAME_PROPERTYFILENAMELOCAL_DEFVAL); }
    long ltimNow = System.currentTimeMillis();
    if (props==null || (ltimNow-ltimLastPropCheck)>60111 ) {
      synchronized(semProps) {
        // Tested again inside the lock so only one thread reloads when several see a stale time.
        if (props==null || (ltimNow-ltimLastPropCheck)>60111 ) {
          if (props==null) {
            propsGlobal = new Properties();
            // propsGlobal is the default table of propsLocal, so a key missing locally is taken
            // from the global file.
            propsLocal = new java.util.Properties(propsGlobal);
          }
          ltimLastPropFetch1 = readPropsFile(fnConf, propsGlobal, ltimNow, ltimLastPropFetch1);
          ltimLastPropFetch2 = readPropsFile(fnConfLocal, propsLocal, ltimNow, ltimLastPropFetch2);
          props = propsLocal;
          ltimLastPropCheck = System.currentTimeMillis();
        }
      }
    }
    if (propsLocal!=null) {
      if (iLogLevel>0) { System.out.println("Looking for property " + propertyName); }
      String s = propsLocal.getProperty( propertyName, null);
      if (iLogLevel>0 && s!=null) { System.out.println("Returning found value of " + s); }
      if (s!=null) { return s; }
      if (iLogLevel>0) { System.out.println("Returning default value of " + defaultValue); }
    }
    return defaultValue;
  }

  public String getProperty(String propertyName, String defaultValue)  {
    return _getProperty(propertyName, defaultValue);
  }
}
