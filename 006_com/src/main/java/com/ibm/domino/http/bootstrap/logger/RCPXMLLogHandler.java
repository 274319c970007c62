/*
 * Handler for the main log, with its file, formatter, size limit and generation count all taken
 * from the log settings of RCPLoggerConfig.
 */
package com.ibm.domino.http.bootstrap.logger;

public class RCPXMLLogHandler extends AbstractRCPXMLHandler {

    public RCPXMLLogHandler() {
        super(RCPLoggerConfig.getLogFile(), RCPLoggerConfig.getLogFileFormatter(),
                RCPLoggerConfig.getLogSize(), RCPLoggerConfig.getLogGenerations());
    }
}
