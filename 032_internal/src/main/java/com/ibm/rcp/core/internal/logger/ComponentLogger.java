package com.ibm.rcp.core.internal.logger;

import com.ibm.rcp.core.internal.vm.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * The Logger class for use by Component Filters
 * 
 */
public class ComponentLogger
{
   /**
    * Kept as FINEST when no level is given or the level text cannot be parsed.
    */
   private String _name;
   private Level _level = Level.FINEST;
   
   /**
    * Internal Logger Constants for Tracing/logging
    */
   private static final String CLAZZ_NAME = ComponentLogger.class.getName();
   private static final String LOGGER_NAME = ComponentLogger.class.getPackage().getName();
   private static Logger _logger = Logger.getLogger(LOGGER_NAME);

   /**
    * Constructs an instance
    * 
    * @param name
    *            the logger name
    * @param level
    *            the logger level
    */
   public ComponentLogger (String name, String level)
   {
      _logger.entering(CLAZZ_NAME, "<ctor>", new Object[]{name, level});
      _name = name;
      if (level != null) {
         try {
            // Level.parse accepts a level name such as "FINE" or an integer value such as "500";
            // anything else is logged as a warning and leaves the FINEST default in place.
            _level = Level.parse(level);
         } catch (IllegalArgumentException e) {
            _logger.logp(Level.WARNING, CLAZZ_NAME, "<ctor>", NLS
                  .bind(Messages.CWPLR0905W, level, name));
         }
      }
      _logger.exiting(CLAZZ_NAME, "<ctor>");
   }

   /**
    * Retrieves the name
    * 
    * @return returns the name of the logger
    */
   public String getName ()
   {
      return _name;
   }

   /**
    * Retrieves the level of the logger
    * 
    * @return returns the level of the logger
    */
   public Level getLevel ()
   {
      return _level;
   }

}
