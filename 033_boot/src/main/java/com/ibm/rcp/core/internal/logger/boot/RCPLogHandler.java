package com.ibm.rcp.core.internal.logger.boot;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;

/**
 * The handler of the system log, named in the handlers of {@link LoggerConfig}: the records of
 * level INFO and above (unless the configuration gives this handler a level) go to the rotating
 * log files of the logs folder. The current file is published in the system property
 * system.log.file, which the log viewer reads.
 */
public class RCPLogHandler extends FileHandler {

	public RCPLogHandler() throws IOException {
		super(LoggerConfig.getLogFilePath(), LoggerConfig.getLogSize(), LoggerConfig.getLogGenerations(),
				LoggerConfig.getLogAppend());
		setFormatter(LoggerConfig.getLogFileFormatter());
		if (LogManager.getLogManager().getProperty(getClass().getName() + ".level") == null) { //$NON-NLS-1$
			setLevel(Level.INFO);
		}
		System.setProperty("system.log.file", LoggerConfig.generateValidPath(LoggerConfig.getLogFilePath())); //$NON-NLS-1$
	}
}
