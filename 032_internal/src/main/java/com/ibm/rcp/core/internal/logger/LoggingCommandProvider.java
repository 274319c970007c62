package com.ibm.rcp.core.internal.logger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;

/**
 * Command Provider class for controlling the debug/logging level at runtime for
 * the components/plug-ins
 * Commands Provided:
 * setlogrlev
 * getlogrlev
 * xpdlog
 * 
 */
public class LoggingCommandProvider implements CommandProvider {

	/**
	 * Constructor for the Command Provider
	 * 
	 * @param ctx
	 *            the bundle context
	 */
	public LoggingCommandProvider(BundleContext ctx) {
	}

	/**
	 * Retrieve the help for the Logging Command Provider
	 * 
	 * @return the help of the Logging Command Provider
	 */
	public String getHelp() {
		// Lists setlogrlev and getlogrlev; xpdlog has no help line.
		StringBuffer buffer = new StringBuffer(500);
		buffer.append("\n---Controlling the JSR47 Logger---\n"); //$NON-NLS-1$
		buffer
				.append("\tsetlogrlev <logger> (level) - set the logger to the specified level, defaults to FINEST\n"); //$NON-NLS-1$
		buffer
				.append("\tgetlogrlev <logger> - returns the current level of the logger specified\n"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Set the level of a Java Logger
	 * 
	 * @param intp
	 *            the command interpreter
	 */
	public void _setlogrlev(CommandInterpreter intp) throws Exception {
		// Arguments beyond the second are ignored. With no level argument the logger is set to
		// FINEST. A bad level text makes Level.parse throw IllegalArgumentException out of this
		// command.
		List params = new ArrayList();
		String option = null;
		Level level = Level.FINEST;

		while ((option = intp.nextArgument()) != null) {
			params.add(option);
		}

		if (params.size() > 0) {
			// Logger.getLogger creates the logger if none exists yet under that name.
			Logger logger = Logger.getLogger((String) params.get(0));

			if (params.size() > 1)
				level = Level.parse((String) params.get(1));

			logger.setLevel(level);

		} else {
			intp.println("Logger parameter is required\n"); //$NON-NLS-1$
		}
	}

	/**
	 * Retrieves the level of a given logger
	 * 
	 * @param intp
	 *            the command interpreter
	 */
	public void _getlogrlev(CommandInterpreter intp) throws Exception {
		String loggerName = null;
		// Only the first argument is used.
		if ((loggerName = intp.nextArgument()) != null) {
			Logger logger = Logger.getLogger(loggerName);
			Level level = getLevel(logger);
			intp.println(loggerName + " logger set to " //$NON-NLS-1$
					+ level.getName() + "\n"); //$NON-NLS-1$
		} else {
			intp.println("Logger parameter is required\n"); //$NON-NLS-1$
		}
	}
   
   /**
    * Test command that logs the given arguments to the CONSOLE logger
    * @param intp the command interpreter
    */
   public void _xpdlog( CommandInterpreter intp )
   {
      String message = null;
      StringBuilder buffer = new StringBuilder(2000);
      while ((message = intp.nextArgument()) != null)
      {
         buffer.append(message).append(' ');
      }
      Logger logger = Logger.getLogger("CONSOLE");
      // The level is reset to INFO on every call so the INFO record passes this logger's own
      // check. Arguments are joined with a trailing space: "xpdlog a b" logs "a b ".
      logger.setLevel(Level.INFO);
      logger.logp(Level.INFO, "USER-INSERTED", "CONSOLE", buffer.toString());
   }

	/**
	 * Retrieves the current level of the logger
	 * 
	 * @param logger
	 *            the logger
	 * @return the current level of the logger
	 */
	private Level getLevel(Logger logger) {
		// Walks up the parent chain until an explicit level is found, which relies on some
		// ancestor, normally the root logger, having a level set.
		Level level = logger.getLevel();
		if (level == null) {
			return getLevel(logger.getParent());
		} else {
			return level;
		}
	}
}
