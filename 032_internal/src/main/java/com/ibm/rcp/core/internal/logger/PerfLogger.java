package com.ibm.rcp.core.internal.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * This utility class is used for logging performance data at various levels of
 * code initialization. The utility logs the start of instrumentation, a name
 * and the Tick Count for a given level of initialization.
 * </p>
 * 
 */
public class PerfLogger
{
   private static final Logger logger = Logger
         .getLogger(PerfLogger.class.getPackage().getName());

   private static final String PERFSTART = "PERF->START";
   private static final String PERFINFO = "PERF->INFO";
   private static final String PERFEND = "PERF->END";
   private static final String TICKCOUNT = "TickCount:";
   private static final String SEPERATOR = ",";

   /* Environment variable to set logging for performance utility. */
   private static final String PERF_ENV_VAR = "DEBUG_PERFORMANCE_ENABLE";

   /*
    * If the environment variable is not set, the default behavior is no logging.
    */
   static String envPerfEnable = null;
   /**
    * A value of 1 or more enables performance logging; 0 or negative leaves it off. A non-integer
    * value also leaves it off.
    */
   static int perfEnable = 0;
   static
   {
	   envPerfEnable = System.getenv(PERF_ENV_VAR);
	   
	   if (envPerfEnable != null)
	   {
		   try
		   {
			   perfEnable = Integer.parseInt(envPerfEnable);
		   }
		   catch (NumberFormatException e)
		   {
			   perfEnable = 0;
		   }
	   }
   }

   public static boolean isPerfDebugEnabled()
   {
	   if(perfEnable >= 1)
		   return true;
	   
	   return false;
   }
   
   private static void log (Level level, String info)
   {
	   // Records are also subject to this logger's own level, so INFO must be loggable for them to
	   // appear.
	   if(perfEnable >= 1)
		   logger.log(level, info);
   }
   
   public static void perfStart (String msg)
   {
      
	  // Example: perfStart("boot") at 12345 ms logs "PERF->START boot,TickCount:12345".
	  PerfLogger.log(Level.INFO, PERFSTART + " " + msg + SEPERATOR + TICKCOUNT
            + System.currentTimeMillis());
   }

   public static void perfInfo (String msgName, String msgValue)
   {
	  // Example: perfInfo("plugins", "42") at 12345 ms logs "PERF->INFO
	  // plugins,42,TickCount:12345".
	  PerfLogger.log(Level.INFO, PERFINFO + " " + msgName + SEPERATOR + msgValue + SEPERATOR
            + TICKCOUNT + System.currentTimeMillis());
   }

   public static void perfEnd (String msg)
   {
      
	  PerfLogger.log(Level.INFO, PERFEND + " " + msg + SEPERATOR + TICKCOUNT
            + System.currentTimeMillis());
   }

}
