package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.core.internal.logger.ComponentLogger;
import com.ibm.rcp.core.internal.logger.LoggersExtRegistry;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;
import com.ibm.rcp.internal.esupport.client.utils.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

/**
 * Utilities to support the editing/handling of logging levels via RCP inserted
 * logging properties.
 */
public class LoggingLevelUtils {
  //Default suffix for logging property: e.g. com.ibm.rcp.rim.logging.level
  private static final String DOT_LEVEL = ".level";
  /**
   * ".levelreset" marks a saved previous level. resetPersistedTracing strips the trailing "reset"
   * to recover the ".level" key, so "a.b.levelreset" restores "a.b.level".
   */
  private static final String DOT_LEVEL_RESET = DOT_LEVEL + "reset";
  private static final String RESET = "reset";
  private static final String CLAZZ_NAME = LoggingLevelUtils.class.getName();
  private static final String LOGGER_NAME = LoggingLevelUtils.class.getPackage().
          getName();
  private static Logger _logger;

  static {
    _logger = Logger.getLogger(LOGGER_NAME);
  }

  /**
   * Reset/Re-initialise in memory java.util.logging tracing levels.
   */
  public static void resetTracing() {
    _logger.entering(CLAZZ_NAME, "disableTracing");
    _logger.logp(Level.INFO, CLAZZ_NAME, "disableTracing",
                 Messages.CWPSA2014I);
    try {
      // Reloading the logging configuration discards levels set in memory by enableTracing. An
      // IOException is ignored.
      LogManager.getLogManager().readConfiguration();
    } catch (IOException e) {
    }
    _logger.exiting(CLAZZ_NAME, "disableTracing");
  }

  /**
   * Set/enable logging levels as specified in IComponentLoggers.loggers
   * extension point for in memory use only.
   *
   * @param pluginIds Object[] with Strings (plugin ids) to enable tracing. the
   * full membership is enabled
   */
  public static void enableTracing(Object[] pluginIds) {
    _logger.entering(CLAZZ_NAME, "enableTracing");
    boolean sawStatement = false;
    StringBuffer status = new StringBuffer(500);
    String logName;
    String logLevel;
    Logger log;
    // Each element is turned into a plug-in id with toString. An id with no registered loggers
    // adds nothing.
    for (int i = 0; i < pluginIds.length; i++) {
      for (Iterator it = LoggersExtRegistry.getLoggers(pluginIds[i].toString()).
                   iterator(); it.hasNext(); ) {
        sawStatement = true;
        ComponentLogger logger = (ComponentLogger) it.next();
        logName = logger.getName();
        // Get a copy of the logger by name, and set its level.
        log = Logger.getLogger(logName);
        // Setting the level on the shared named logger affects every user of that logger in the
        // process until resetTracing.
        log.setLevel(logger.getLevel());
        // Build up a string for printing a reset message.
        logLevel = logger.getLevel().getName();
        status.append(logName).append('=').append(logLevel).append(',');
      }
    }
    // Only logged when at least one logger matched. deleteCharAt removes the trailing comma and
    // would throw on an empty buffer.
    if (sawStatement) {
      _logger.logp(Level.INFO, CLAZZ_NAME, "enableTracing",
                   NLS.bind(Messages.CWPSA2009I, status.deleteCharAt(status.
              length() - 1).toString()));
    }
    _logger.exiting(CLAZZ_NAME, "enableTracing");
  }

  /**
   * Writes tracing logging levels to product.properties having first saved off
   * <loggingLevel>reset values in restart.properties. Note that this has no
   * effect on the behaviour of the tracing in memory until the SSCT is restarted.
   *
   * @param pluginIds Object[] with Strings (plugin ids) to persist
   */
  public static void persistTracing(Object[] pluginIds) {
    _logger.entering(CLAZZ_NAME, "persistTracing");
    Properties productProperties = new Properties();
    Properties restartProperties = new Properties();
    // Try and create the restart.properties that will hold the <plugin>.levelreset
    // values.  If it already exists; don't panic.
    RestartFile file = new RestartFile();
    file.create();

    String levelName;
    String propName;
    String persistedVal;
    try {
      // Selector 1 is used for every read, set and remove in this class, so the saved and restored
      // levels always refer to the same file.
      productProperties = PropertyFileUtils.getProperties(1);
    } catch (CoreException e) {
      _logger.logp(Level.SEVERE, CLAZZ_NAME, "persistTracing",
                   Messages.CWPSA2015E, e);
      return;
    }
    StringBuffer status = new StringBuffer();
    for (int i = 0; i < pluginIds.length; i++) {
      for (Iterator it = LoggersExtRegistry.getLoggers(pluginIds[i].toString()).
                   iterator(); it.hasNext(); ) {
        ComponentLogger logger = (ComponentLogger) it.next();
        propName = logger.getName();
        levelName = logger.getLevel().getName();
        try {
          // Set Values in statusProps - we will use this for the post action status message.
          // Any existing level value will be saved off as propName.levelreset to restart.properties and
          // overwritten to the propName.level in product.properties
          persistedVal = productProperties.getProperty(propName + DOT_LEVEL);
          // The restart entry records how to undo the change. An existing level is saved under
          // ".levelreset" to be restored later. With no earlier level, the plain ".level" key is
          // saved, and reset treats it as a key to remove.
          if (persistedVal != null) {
            restartProperties.put(propName + DOT_LEVEL_RESET, persistedVal);
            status.append(propName + DOT_LEVEL_RESET).append("=").append(
                persistedVal).append(",");
          } else {
            restartProperties.put(propName + DOT_LEVEL, levelName);
            status.append(propName + DOT_LEVEL).append("=").append(levelName).
                append(",");
          }
          // The product level is overwritten whether or not an earlier value existed.
          PropertyFileUtils.setProperty(1,
                                        propName + DOT_LEVEL,
                                        levelName);
        } catch (CoreException e) {
          _logger.logp(Level.SEVERE, CLAZZ_NAME, "persistTracing",
                       Messages.CWPSA2016E, e);
          // A write failure returns at once. Earlier product changes remain, and the restart
          // entries gathered so far are saved so that a reset can undo them.
          try {
            saveProperties(file.getFile(), restartProperties);
          } catch (IOException ioe) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "persistTracing",
                         Messages.bind(Messages.CWPSA2017E,file.getFile()),
                         ioe);
          }
          return;
        }
      }
    }

    // Writing replaces the whole restart file. After a second persist without a reset, only that
    // run's entries can be restored.
    if (!restartProperties.isEmpty()) {
      try {
        saveProperties(file.getFile(), restartProperties);
      } catch (IOException e) {
        _logger.logp(Level.SEVERE, CLAZZ_NAME, "persistTracing",
                     Messages.bind(Messages.CWPSA2017E,file.getFile()),
                     e);
      }
    }
    _logger.logp(Level.INFO, CLAZZ_NAME, "persistTracing",
                 NLS.bind(Messages.CWPSA2013I, status.toString()));
    _logger.exiting(CLAZZ_NAME, "persistTracing");
  }

  /**
   * Persist custom created list of java.util.Properties to file.
   *
   * @param file File into which to save the po roperties.
   * @param properties custom list of java.util.Properties.
   * @throws IOException if there is a problem storing file.
   */
  private static void saveProperties(File file, Properties properties) throws
          IOException {
    _logger.entering(CLAZZ_NAME, "saveProperties", properties);
    // With null properties nothing is written and the file is left untouched.
    if (properties == null) {
      _logger.exiting(CLAZZ_NAME, "saveProperties");
      return;
    }
    OutputStream out = null;
    try {
      out = new FileOutputStream(file);
      properties.store(out, null);
    } catch (IOException e) {
      // Rethrown after the finally block closes the stream. A failure in close is ignored.
      throw e;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
    _logger.exiting(CLAZZ_NAME, "saveProperties");
  }

  /**
   * Indicates whether component java.util logging levels have been persisted in product.properties
   * @return true if component logging levels persisted, false otherwise
   */
  public static boolean isInPersist() {
      // Persisted state is indicated only by the restart file existing.
      return (new RestartFile()).exists();
  }
  
  /**
   * Resets tracing levels in product.properties to levels recorded in
   * restart.properties file
   */
  public static void resetPersistedTracing() {
    _logger.entering(CLAZZ_NAME, "resetLoggers");
    RestartFile file = new RestartFile();
    if (file.exists()) {
      InputStream inputStream = null;
      Properties restartProperties = new Properties();
      try {
        inputStream = new FileInputStream(file.getFile());
        restartProperties.load(inputStream);
      } catch (IOException e) {
        _logger.logp(Level.SEVERE, CLAZZ_NAME, "resetLoggers",
                     Messages.bind(Messages.CWPSA2018E, file.getFile().
                                   getAbsolutePath()), e);
        return;
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException e) {
          }
        }
      }
      String propName, levelName;
      for (Enumeration en = restartProperties.propertyNames();
           en.hasMoreElements(); ) {
        // Pop the <logger>.<level>reset
        propName = (String) en.nextElement();
        // Keys ending in "reset" restore the saved level under the stripped key. For example,
        // "a.b.levelreset=INFO" sets "a.b.level=INFO". Any other key, such as "a.b.level", is
        // removed from the product file.
        if (propName.endsWith(RESET)) {
          // Get the reset value and key to set out of the propName
          levelName = restartProperties.getProperty(propName);
          // lastIndexOf strips only the trailing "reset", even if the logger name itself contains
          // "reset".
          propName = propName.substring(0, propName.lastIndexOf(RESET));
          try {
            PropertyFileUtils.setProperty(1, propName,
                                          levelName);
          } catch (CoreException e) {
            // A failure on one key is logged and the remaining keys are still processed.
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "resetLoggers",
                         Messages.bind(Messages.CWPSA2019E, propName, levelName),e);
          }
        } else {
          try {
            PropertyFileUtils.removeKey(1, propName);
          } catch (CoreException e) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "resetLoggers",
                    Messages.bind(Messages.CWPSA2020E, propName),e);
          }
        }
      }
      // The restart file is removed after all keys are processed, even if some of them failed.
      file.remove();
    }
    // In-memory levels are reloaded whether or not a restart file existed.
    resetTracing();
  }
}
