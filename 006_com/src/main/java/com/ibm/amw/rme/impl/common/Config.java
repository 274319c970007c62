package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.Serviceability;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

/** 
 * Utility class intended to retrieve configuration information from the
 * <em>rme.config</em> file. 
 *
 * @see java.util.Properties
 */
public class Config {

  /**
   * Get the Config object in charge of retrieving configuration properties.
   *
   * @return the Config object in charge of retrieving configuration properties
   * @throws RMEException when the configuration file is missing or
   * invalid
   */
  public static synchronized Config getInstance() throws RMEException {
    // Created lazily under the class lock. If construction throws, theInstance stays null, so the
    // next call tries to load the file again.
    if (theInstance == null) {
      theInstance = new Config();
    }
    return theInstance;
  }

  /**
   * Get the anchorDir
   *
   * @return the anchorDir
   */
  public File getAnchorDir() {
    return anchorDir;
  }

  /**
   * Get the rootDir
   *
   * @return the rootDir
   */
  public File getRootDir() {
    return rootDir;
  }

  /**
   * Get the schemasDir
   *
   * @return the schemasDir
   */
  public File getSchemasDir() {
    // Built on each call from rootDir, i.e. <anchor>/RME/schemas.
    return new File(rootDir, SCHEMAS_DIR);
  }

  /**
   * Get the rmTypesDir
   *
   * @return the rmTypesDir
   */
  public File getRmTypesDir() {
    return new File(rootDir, RMTYPES_DIR);
  }

  /**
   * Get the rmInstancesDir
   *
   * @return the rmInstancesDir
   */
  public File getRmInstancesDir() {
    return new File(rootDir, RMINSTANCES_DIR);
  }

  /**
   * Get the contextsDir
   *
   * @return the contextsDir
   */
  public File getContextsDir() {
    return new File(rootDir, CONTEXTS_DIR);
  }

  /**
   * Get the customSchemasDir
   *
   * @return the customSchemasDir
   */
  public File getCustomSchemasDir() {
    // Unlike the other directories this one is not under rootDir; it defaults to the working
    // directory.
    return new File(props.getProperty(CONFIG_PROP_SCHEMASDIR, "."));
  }

  /**
   * Get the maximum number of repetitions for the evaluation tasks
   *
   * @return the maximum number of repetitions for the evaluation tasks
   */
  public int getEvaluationMaxRetry() {
    int result = DEFAULT_EVAL_MAXRETRY;
    String strVal = props.getProperty(CONFIG_PROP_EVAL_MAXRETRY);

    if (strVal != null) {
      try {
        int intVal = Integer.parseInt(strVal);
        // Only values above 1 are accepted. "5" gives 5, while "1", "0", negative or non-numeric
        // text leave the default 3.
        if (intVal > 1) result = intVal;
      } catch (NumberFormatException ex) {
        // property value remains the default one
      }
    }
    return result;
  }

  /**
   * Get the number of periods between two successive failing task retries
   *
   * @return the number of periods between two successive failing task retries
   */
  public int getEvaluationFailingRetryPeriod() {
    int result = DEFAULT_EVAL_FAILING_RETRYPERIOD;
    String strVal = props.getProperty(CONFIG_PROP_EVAL_FAILING_RETRYPERIOD);

    if (strVal != null) {
      try {
        int intVal = Integer.parseInt(strVal);
        // The value must be positive: "0" or a negative number leaves the default 3.
        if (intVal > 0) result = intVal;
      } catch (NumberFormatException ex) {
        // property value remains the default one
      }
    }
    return result;
  }

  /**
   * Get the config property names.
   *
   * @return the enumeration of the config property names
   */
  public Enumeration getPropertyNames() {
    return props.propertyNames();
  }

  /**
   * Get the value of a config property
   *
   * @param name the name of the property
   * @return the value of the property
   */
  public String getScalarProperty(String name) {
    return props.getProperty(name);
  }

  /**
   * Splits a comma-separated value and returns null when the key is absent. StringTokenizer drops
   * empty tokens but keeps spaces, so "a,,b " gives {"a", "b "}, and an empty value gives an empty
   * array.
   */
  public String[] getVectorialProperty(String name) {
    String[] vectProp = null;;

    if (props.containsKey(name)) {
      String prop = props.getProperty(name);
      StringTokenizer strTokenizer = new StringTokenizer(prop, delimiter);
      vectProp = new String[strTokenizer.countTokens()];
      int i = 0;
      while(strTokenizer.hasMoreElements()) { // scarichiamo i token nell'array
        vectProp[i] = strTokenizer.nextToken();
        i++;
      }
    }
    return vectProp;
  }

  /**
   * Get the Datalog config properties.
   *
   * @return the value of the datalog.db.jdbc.driver property
   */
  public String getDataLogDriver() {
    return props.getProperty(CONFIG_PROP_DATALOG_DRIVER);
  }

  /**
   * Get the Datalog config properties.
   *
   * @return the value of the datalog.db.url property
   */
  public String getDataLogUrl() {
    return props.getProperty(CONFIG_PROP_DATALOG_URL);
  }

  /**
   * Get the Datalog config properties.
   *
   * @return the value of the datalog.warehouse.dir property
   */
  public String getDataLogWhDir() {
    return props.getProperty(CONFIG_PROP_DATALOG_WHDIR, ".");
  }

  /**
   * method to extract the event sink parsers names
   */
  public HashSet getEventSinkParsersNames() {
    HashSet result = new HashSet();
    Enumeration propNames = props.propertyNames();

    while (propNames.hasMoreElements()) {
      String propName  = (String)propNames.nextElement();
      // E.g. the key "eventsinks.parser.xml" yields the name "xml".
      if (propName.startsWith(CONFIG_PROP_EVENTSINKS_PARSER)) {
        // field starts with +1 because we need also the dot after the prefix
        result.add(propName.substring(CONFIG_PROP_EVENTSINKS_PARSER.length() + 1, propName.length()));
      }
    }
    return result;
  }

  /**
   * method to extract the event sink names
   */
  public HashSet getEventSinkNames() {
    HashSet result = new HashSet();
    Enumeration propNames = props.propertyNames();

    while (propNames.hasMoreElements()) {
      String propName  = (String)propNames.nextElement();
      if (propName.startsWith(CONFIG_PROP_EVENTSINKS_IMPL)) {
        // field starts with +1 because we need also the dot after the prefix
        result.add(propName.substring(CONFIG_PROP_EVENTSINKS_IMPL.length() + 1, propName.length()));
      }
    }
    return result;
  }

  /**
   * method to extract the action launcher parsers names
   */
  public HashSet getActionLauncherParsersNames() {
    HashSet result = new HashSet();
    Enumeration propNames = props.propertyNames();

    while (propNames.hasMoreElements()) {
      String propName  = (String)propNames.nextElement();
      if (propName.startsWith(CONFIG_PROP_ACTIONLAUNCHERS_PARSER)) {
        // field starts with +1 because we need also the dot after the prefix
        result.add(propName.substring(CONFIG_PROP_ACTIONLAUNCHERS_PARSER.length() + 1, propName.length()));
      }
    }
    return result;
  }

  /**
   * method to extract the action launcher names
   */
  public HashSet getActionLauncherNames() {
    HashSet result = new HashSet();
    Enumeration propNames = props.propertyNames();

    while (propNames.hasMoreElements()) {
      String propName  = (String)propNames.nextElement();
      if (propName.startsWith(CONFIG_PROP_ACTIONLAUNCHERS_IMPL)) {
        // field starts with +1 because we need also the dot after the prefix
        result.add(propName.substring(CONFIG_PROP_ACTIONLAUNCHERS_IMPL.length() + 1, propName.length()));
      }
    }
    return result;
  }

  public String getShell() {
    return props.getProperty(CONFIG_PROP_SHELL, "/bin/sh");
  }

  public Serviceability getServiceabilityUtility() {
    return svc;
  }

  /**
   * Create a Config object by retrieving the configuration parameters
   * in the <em>rme.config</em> file.
   *
   * @throws RMEException when an error occurrs during the retrieval of
   * the configuration properties
   */
  private Config() throws RMEException {

    // Loaded through the system class loader, so rme.config must be on the system classpath.
    InputStream configStream = ClassLoader.getSystemResourceAsStream(CONFIG_FILENAME);
    if (configStream == null) {
      throw new RMEException("Cannot load the RME configuration file");
    }

    props = new Properties();
    
    try {
      props.load(configStream);
    }
    catch(Exception ex) {
      // Any load failure is wrapped in RMEException, so the singleton is left unset.
      throw new RMEException(ex);
    }
    finally {
      try {
        configStream.close();
      } catch (IOException ex) {
        // nothing more can be done with the stream
      }
    }
    // dir.anchor defaults to the working directory; rootDir is always <anchor>/RME.
    anchorDir = new File(props.getProperty(CONFIG_PROP_ANCHORDIR, "."));
    rootDir = new File(anchorDir, ROOT_DIR);
    // Must run after props is loaded, since it reads the serviceability settings from it.
    getServiceability();
  }

  /**
   * Installs the class named by the serviceability property. It needs a public no-argument
   * constructor and must implement Serviceability; any failure to load, create or cast it falls
   * through to DefaultTrace.
   */
  private void getServiceability() {
    String className = props.getProperty(CONFIG_PROP_SERVICEABILITY);
    if (className != null) {
      try {
        Class classObj = Class.forName(className);
        svc = (Serviceability)classObj.newInstance();
        return;
      }
      catch (Exception ex) {
        ex.printStackTrace();
        System.err.println("RME: Serviceability utility " + className + " not available");
      }
    }
  
    // default serviceability utility
    System.err.println("RME: Using default serviceability utility");

    // get default serviceability level
    String strLevel = props.getProperty(CONFIG_PROP_SERVICEABILITY + ".level", "0");
    int level;
    try {
      // The accepted range is -4 to 2: e.g. 7 is used as 2 and -9 as -4. Non-numeric text gives 0.
      level = Integer.parseInt(strLevel);
      // truncate at bounds if needed
      if (level < -4) level = -4;
      else if (level > 2) level = 2;
    } catch (NumberFormatException ex) {
      System.err.println("RME: Invalid default serviceability level: using default (0)");
      level = 0;
    }
    System.err.println("RME: serviceability level = " + level);


    PrintStream trcPs;
    try {
      // Appends to RMETrace.log in the working directory. The PrintStream flushes automatically,
      // so buffered trace lines are written out on each println.
      FileOutputStream trcFileStream = new FileOutputStream("RMETrace.log", true);
      trcPs = new PrintStream(new BufferedOutputStream(trcFileStream), true);
    } catch (Exception ex) {
      System.err.println("RME: Cannot create default trace file: using stderr");
      trcPs = System.err;
    }

    PrintStream logPs;
    try {
      FileOutputStream logFileStream = new FileOutputStream("RMELog.log", true);
      logPs = new PrintStream(new BufferedOutputStream(logFileStream), true);
    } catch (Exception ex) {
      System.err.println("RME: Cannot create default log file: using stdout");
      logPs = System.out;
    }

    svc = new DefaultTrace(trcPs, logPs, level);
  }

  private static Config theInstance = null;

  /**
   * Static, but set only by the private constructor, so it holds values only once getInstance has
   * succeeded.
   */
  private static Properties props = null;
  
  private Serviceability svc = null;

  private File anchorDir;

  private File rootDir;

  private File rmIdsDir;

  private File rmInstancesDir;

  /**
   * Separator used by getVectorialProperty.
   */
  private static final String delimiter = ",";

  public static final String ROOT_DIR = "RME";

  public static final String SCHEMAS_DIR = "schemas";

  public static final String RMTYPES_DIR = "RMTypes";

  public static final String RMINSTANCES_DIR = "RMInstances";

  public static final String CONTEXTS_DIR = "contexts";

  public static final String MSG_CATALOG = "com.ibm.amw.rme.RMEMessages";

  public static final String CONFIG_FILENAME = "rme.config";

  public static final String MAIN_XSD_FILENAME = "Main.xsd";

  public static final String DESCRIPTION_XSD_FILENAME = "Description.xsd";
  
  public static final String IDENTIFY_XSD_FILENAME = "Identify.xsd";
 
  public static final String NOTIFY_XSD_FILENAME = "Notify.xsd";
 
  public static final String CURE_XSD_FILENAME = "Cure.xsd";

  public static final String CUSTOM_XSD_FILENAME = "Custom.xsd";

  public static final String DATALOG_XSD_FILENAME = "DataLog.xsd";

  public static final String EVENTSINK_XSD_FILENAME = "EventSink.xsd";

  public static final String ACTIONLAUNCHER_XSD_FILENAME = "ActionLauncher.xsd";

  /**
   * Key of the property where the anchor directory is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_ANCHORDIR = "dir.anchor";
  /**
   * Key of the property where the schemas directory is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_SCHEMASDIR = "dir.schemas";

  /**
   * Key of the property where the event sink syntax files are defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_EVENTSINKS_FILES = "eventsinks.syntax.files";
  /**
   * Key of the property where the event sink target namespaces are defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_EVENTSINKS_NAMESPACES = "eventsinks.syntax.targetNamespaces";

  /**
   * Key of the property where the event sink parser is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_EVENTSINKS_PARSER = "eventsinks.parser";
  /**
   * Key of the property where the event sink implementation is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_EVENTSINKS_IMPL = "eventsinks.impl";

  /**
   * Key of the property where the action launchers syntax files are defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_ACTIONLAUNCHERS_FILES = "actionlaunchers.syntax.files";
  /**
   * Key of the property where the action launchers target namespaces are defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_ACTIONLAUNCHERS_NAMESPACES = "actionlaunchers.syntax.targetNamespaces";

  /**
   * Key of the property where the action launchers parser is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_ACTIONLAUNCHERS_PARSER = "actionlaunchers.parser";
  /**
   * Key of the property where the action launcher implementation is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_ACTIONLAUNCHERS_IMPL = "actionlaunchers.impl";

  /**
   * Key of the property where the custom elements syntax file is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_CUSTOMELEMENTS_FILE = "customelements.syntax.files";

  /**
   * Key of the property where the custom elements parser is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_CUSTOMELEMENTS_PARSER = "customelements.parser";
  /**
   * Key of the property where the custom element implementation is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_CUSTOMELEMENTS_IMPL = "customelements.impl";

  /**
   * Key of the property where the custom modes are defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_MODES = "modes";

  /**
   * Key of the property where the max repetitions for the evaluation tasks
   * are defined (as in the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_EVAL_MAXRETRY = "dec.evaluation.maxretry";

  /**
   * Key of the property where the number of periods between two successive 
   * failing task retries is defined (as in the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_EVAL_FAILING_RETRYPERIOD = "dec.evaluation.failing.retryperiod";
  /**
   * Key of the property where the driver for Datalog DB is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_DATALOG_DRIVER = "datalog.db.jdbc.driver";
  /**
   * Key of the property where the url for Datalog DB is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_DATALOG_URL = "datalog.db.url";
  /**
   * Key of the property where the AWH directory is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_DATALOG_WHDIR = "datalog.warehouse.dir";
  /**
   * Key of the property where the available data handlers for Warehouse are defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_WH_DATAHANDLER = "datalog.warehouse.datahandler";
  /**
   * Key of the property where the serviceability utility is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_SERVICEABILITY = "serviceability";

  /**
   * Key of the property where the (unix) shell is defined (as in
   * the <em>rme.config</em> file).
   */
  public static final String CONFIG_PROP_SHELL = "shell";

  /**
   * Default value for the maximum number of repetitions for the evaluation tasks
   */
  private static final int DEFAULT_EVAL_MAXRETRY = 3;

  /**
   * Default value for the number of periods between two successive 
   * failing task retries
   */
  private static final int DEFAULT_EVAL_FAILING_RETRYPERIOD = 3;

  private static final String COPYRIGHT 	= Copyright.str;
}
