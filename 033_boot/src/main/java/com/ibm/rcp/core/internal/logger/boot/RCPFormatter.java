package com.ibm.rcp.core.internal.logger.boot;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * The default formatter of the log and trace files ({@link LoggerConfig}): an HTML page with one
 * table row a record (time, level, logger, source, message and the stack trace of its exception).
 */
public class RCPFormatter extends Formatter {

	public String getHead(Handler h) {
		return "<html><head><meta charset=\"UTF-8\"><title>Log</title></head><body><table border=\"1\">\n" //$NON-NLS-1$
				+ "<tr><th>Time</th><th>Level</th><th>Logger</th><th>Source</th><th>Message</th></tr>\n"; //$NON-NLS-1$
	}

	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder("<tr><td>"); //$NON-NLS-1$
		sb.append(new Date(record.getMillis())).append("</td><td>"); //$NON-NLS-1$
		sb.append(record.getLevel().getName()).append("</td><td>"); //$NON-NLS-1$
		sb.append(escape(record.getLoggerName())).append("</td><td>"); //$NON-NLS-1$
		sb.append(escape(record.getSourceClassName())).append(' ').append(escape(record.getSourceMethodName()));
		sb.append("</td><td>").append(escape(formatMessage(record))); //$NON-NLS-1$
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			sb.append("<pre>").append(escape(trace.toString())).append("</pre>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.append("</td></tr>\n").toString(); //$NON-NLS-1$
	}

	public String getTail(Handler h) {
		return "</table></body></html>\n"; //$NON-NLS-1$
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}
}
