package com.ibm.rcp.core.internal.logger.cbe;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler;

/**
 * The formatter of log and trace files in Common Base Event 1.0.1 form, chosen in the logging
 * configuration (LoggerConfig then names the files .xml): one CommonBaseEvent element a record
 * in a CommonBaseEvents document, styled by the viewer file of the logs folder (Log_Viewer.xml,
 * Trace_Viewer.xml for the trace). The root end tag
 * is not written: the log viewer closes its copy of the file.
 */
public class CBE101Formatter extends Formatter {

	public String getHead(Handler h) {
		// a trace names the trace viewer, the one that LoggerConfig copies for a trace in this form
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"" //$NON-NLS-1$
				+ (h instanceof RCPTraceHandler ? "Trace_Viewer.xml" : "Log_Viewer.xml") + "\"?>\n<CommonBaseEvents>\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder("<CommonBaseEvent version=\"1.0.1\" creationTime=\""); //$NON-NLS-1$
		sb.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(record.getMillis()))); //$NON-NLS-1$
		sb.append("\" severity=\"").append(record.getLevel().intValue()); //$NON-NLS-1$
		sb.append("\" msg=\"").append(escape(formatMessage(record))).append("\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("<extendedDataElements name=\"level\" type=\"string\"><values>").append(record.getLevel().getName()); //$NON-NLS-1$
		sb.append("</values></extendedDataElements>\n<sourceComponentId component=\"").append(escape(record.getLoggerName())); //$NON-NLS-1$
		sb.append("\" subComponent=\"").append(escape(record.getSourceClassName() + " " + record.getSourceMethodName())); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\" threadID=\"").append(record.getThreadID()).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			sb.append("<extendedDataElements name=\"exception\" type=\"string\"><values>").append(escape(trace.toString())); //$NON-NLS-1$
			sb.append("</values></extendedDataElements>\n"); //$NON-NLS-1$
		}
		return sb.append("</CommonBaseEvent>\n").toString(); //$NON-NLS-1$
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	}
}
