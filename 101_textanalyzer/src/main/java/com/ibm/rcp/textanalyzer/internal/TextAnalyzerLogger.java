/*
 * Holds localized message templates for the text analyzer and sends log records to
 * java.util.logging. The static initializer hands this class to NLS, which fills each public
 * static String field from the spellchecker bundle once the class is initialized. Each of the four
 * log overloads looks up the logger named by the package argument, does nothing if the level is
 * disabled, and records the given class and method names as the source.
 */
package com.ibm.rcp.textanalyzer.internal;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * An utility class used to log the general message of TextAnalyzer. MessageFormat is used to
 * build the final message. For more information, please see the JavaDoc of MessageFormat.
 */
public class TextAnalyzerLogger extends NLS {

  /**
   * NLS matches each field to the bundle entry whose key equals the field name, so renaming a
   * field without renaming its key breaks the match.
   */
  public static String warning_Not_Contianed_Word;

  public static String warning_Duplicated_Word;

  public static String warning_No_Dictionary_Name;

  public static String warning_Dumplicated_Dictionary_Name;

  public static String warning_Can_Not_Find_Dictionary;

  public static String warning_UnSupported_Dictionary_Name;

  public static String error_Write_File_Error;

  public static String error_Init_UserDictionary;

  public static String error_Init_UDI_Error;

  public static String error_Lock_Resources;

  public static String error_Lock_Resources2;

  public static String error_Language_Not_Supported;

  public static String error_Get_UserDictionary;

  public static String error_UserDictionary_Event;

  public static String error_Create_Engine;

  public static String error_Spell_Preference;

  public static String error_UserDictionary_Disposed;

  public static String error_No_Engine_Available;

  public static String error_Create_Dictionary;

  public static String error_Find_Dictionary_Path;

  public static String error_Construct_RuntimeEngineTable;

  public static String error_Instance_Disposed;

  public static String error_Null_engine_Value;

  public static String error_Reload_UserDictionary;

  public static String error_Word_Lookup_UserDictionary;

  static {
    // initialize resource bundle
    NLS.initializeMessages("com.ibm.rcp.textanalyzer.internal.spellchecker", //$NON-NLS-1$
            TextAnalyzerLogger.class);
  }

  /**
   * Logs the message text as it is, with no parameters and no throwable.
   */
  public static void log(final Level level, final String PKG_Name, final String CLAZZ_Name,
          final String methodName, final String message) {
    Logger logger = Logger.getLogger(PKG_Name);
    if (null != logger) {
      if (logger.isLoggable(level)) {
        logger.logp(level, CLAZZ_Name, methodName, message);
      }
    }

  }

  public static void log(final Level level, final String PKG_Name, final String CLAZZ_Name,
          final String methodName, final String message, final Exception exp) {
    Logger logger = Logger.getLogger(PKG_Name);
    if (null != logger) {
      if (logger.isLoggable(level)) {
        logger.logp(level, CLAZZ_Name, methodName, message, exp);
      }
    }
  }

  /**
   * The runtimeInfo strings are attached as record parameters, so filling {0}-style placeholders
   * is left to the handler's formatter, unlike the overload that also takes an exception.
   */
  public static void log(final Level level, final String PKG_Name, final String CLAZZ_Name,
          final String methodName, final String message, final String[] runtimeInfo) {
    Logger logger = Logger.getLogger(PKG_Name);
    if (null != logger) {
      if (logger.isLoggable(level)) {
        logger.logp(level, CLAZZ_Name, methodName, message, runtimeInfo);
      }
    }

  }

  public static void log(final Level level, final String PKG_Name, final String CLAZZ_Name,
          final String methodName, final String message, final String[] runtimeInfo,
          final Exception exp) {
    Logger logger = Logger.getLogger(PKG_Name);
    if (null != logger) {
      // Checking the level first means MessageFormat runs only for records that will actually be
      // logged.
      if (logger.isLoggable(level)) {
        String formatMsg = message;
        // logp has no form that takes both parameters and a throwable, so placeholders are filled
        // here; for example, "Cannot open {0} for {1}" with {"en_US", "custom"} becomes "Cannot
        // open en_US for custom". MessageFormat treats single quotes as escapes.
        formatMsg = MessageFormat.format(formatMsg, (Object[]) runtimeInfo);

        logger.logp(level, CLAZZ_Name, methodName, formatMsg, exp);
      }
    }
  }
}
