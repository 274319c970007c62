package com.ibm.rcp.core.internal.logger.boot;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * The handler of the system trace, named in the handlers of {@link LoggerConfig}: every record
 * that the loggers let through goes to the rotating trace files of the logs folder. The current
 * file is published in the system property system.trace.file, which the trace viewer reads.
 */
public class RCPTraceHandler extends FileHandler {

	public RCPTraceHandler() throws IOException {
		super(LoggerConfig.getTraceFilePath(), LoggerConfig.getTraceSize(), LoggerConfig.getTraceGenerations(),
				LoggerConfig.getTraceAppend());
		setFormatter(LoggerConfig.getTraceFileFormatter());
		System.setProperty("system.trace.file", LoggerConfig.generateValidPath(LoggerConfig.getTraceFilePath())); //$NON-NLS-1$
	}
}
