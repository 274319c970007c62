/*
 * Same handler set up from the trace settings of RCPLoggerConfig: trace file, formatter, size
 * limit and generation count.
 */
package com.ibm.domino.http.bootstrap.logger;

public class RCPXMLTraceHandler extends AbstractRCPXMLHandler {

    public RCPXMLTraceHandler() {
        super(RCPLoggerConfig.getTraceFile(), RCPLoggerConfig.getTraceFileFormatter(),
                RCPLoggerConfig.getTraceSize(), RCPLoggerConfig.getTraceGenerations());
    }
}
