package com.ibm.rcp.portal.app.internal.remote.api;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AAFLogger
{
    static final String __COPYRIGHT
             = "(c) Copyright Example Corp. 2008";

    public static class AAFLevel extends Level
    {
        private static final long serialVersionUID = 7333064608184764531L;

        protected AAFLevel(final String name, final int value)
        {
            super(name, value);
        }
    }

    private static final String ERROR_LEVEL_NAME = "ERROR"; //$NON-NLS-1$
    private static final String WARNING_LEVEL_NAME = "WARNING"; //$NON-NLS-1$
    private static final String DEBUG_LEVEL_NAME = "DEBUG"; //$NON-NLS-1$

    /**
     * Each custom level reuses the int value of a standard level, so handler filtering treats it
     * the same way. DEBUG has the value of FINER, which falls below the default INFO threshold.
     */
    public static final AAFLevel ERROR = new AAFLevel(ERROR_LEVEL_NAME, Level.SEVERE.intValue());
    public static final AAFLevel WARNING = new AAFLevel(WARNING_LEVEL_NAME, Level.WARNING.intValue());
    public static final AAFLevel DEBUG = new AAFLevel(DEBUG_LEVEL_NAME, Level.FINER.intValue());

    private static String LEVELKEY = "com.ibm.rcp.aaf.logginglvl"; //$NON-NLS-1$
    private static String LOGGERNAME = "com.ibm.rcp.portal.app.internal.remote.api"; //$NON-NLS-1$
    private static String LOGGER_CLASSNAME = "com.ibm.rcp.portal.app.internal.remote.api.AAFLogger"; //$NON-NLS-1$

   private static Logger s_logger = null;
   private static boolean s_isDebug = false;

   static {

      s_logger = Logger.getLogger(LOGGERNAME, null);
      // The system property is matched without regard to case. Only DEBUG turns on the caller
      // lookup. Any other value, or no value, leaves the inherited level in place.
      if ((DEBUG_LEVEL_NAME.equalsIgnoreCase(System.getProperty(LEVELKEY))))
      {
          s_isDebug = true;
          s_logger.setLevel(DEBUG);
      }
      else if ((WARNING_LEVEL_NAME.equalsIgnoreCase(System.getProperty(LEVELKEY))))
      {
          s_logger.setLevel(WARNING);
      }
      else if ((ERROR_LEVEL_NAME.equalsIgnoreCase(System.getProperty(LEVELKEY))))
      {
          s_logger.setLevel(ERROR);
      }
      // otherwise the logger keeps its inherited level
   }

   private AAFLogger()
   {
      super();
   }

   /**
    * Outside debug mode, the source class and method are logged as empty strings.
    */
   public static void log(final AAFLevel level, final String msg, final Throwable ex)
   {
       if (!s_isDebug)
       {
           // basically same as .fine(msg,ex)
           s_logger.logp(level, "", "", //$NON-NLS-1$ //$NON-NLS-2$
               new StringBuffer("AAFLog: ").append(msg).toString(), ex); //$NON-NLS-1$
            return;
       }

      // caller lookup is done only in debug mode
      String fmethod = null;
      String fclid = null;

      // Get Stack trace
      StackTraceElement[] stacks = (new Throwable()).getStackTrace();

      // search the last frame of this logger
      int cstack = 0;

      // Keep the index of the last frame that belongs to this class; the frame after it is the
      // caller. For example, with frames [AAFLogger.log, Foo.run], the index goes from 0 to 1,
      // which gives Foo.run.
      for (int idx = 0; idx < stacks.length; idx++)
          if ((stacks[idx].getClassName().equals(LOGGER_CLASSNAME)))
              cstack = idx;

      cstack += 1;

      // Get which method was logging
      StackTraceElement stack = stacks[cstack];

      fclid = stack.getClassName();
      fmethod = stack.getMethodName();
      s_logger.logp(level, fclid, fmethod, new StringBuffer("AAFLog: ").append(msg).toString(), ex); //$NON-NLS-1$
   }


   /**
    * This works like the three-argument form but without a throwable.
    */
   public static void log(final AAFLevel level, final String msg)
   {
       if (!s_isDebug)
       {
           // basically same as .fine(msg)
           s_logger.logp(level, "", "", //$NON-NLS-1$ //$NON-NLS-2$
               new StringBuffer("AAFLog: ").append(msg).toString()); //$NON-NLS-1$
            return;
       }


      // caller lookup is done only in debug mode
      String fmethod = null;
      String fclid = null;

      // Get Stack trace
      StackTraceElement[] stacks = (new Throwable()).getStackTrace();

      // search the last frame of this logger
      int cstack = 0;

      for (int idx = 0; idx < stacks.length; idx++)
          if ((stacks[idx].getClassName().equals(LOGGER_CLASSNAME)))
              cstack = idx;

      cstack += 1;

      // Get which method was logging
      StackTraceElement stack = stacks[cstack];

      fclid = stack.getClassName();
      fmethod = stack.getMethodName();
      s_logger.logp(level, fclid, fmethod, new StringBuffer("AAFLog: ").append(msg).toString()); //$NON-NLS-1$
   }
}
