package com.ibm.domino.http.bootstrap.logger;

import java.io.File;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logging configuration of the embedded platform, named by java.util.logging.config.class: the
 * error log (INFO and above) and the trace (all levels) go as XML events to rotating files in
 * the logs folder of the workspace (system property rcp.data).
 */
public class RCPLoggerConfig {

    private static final int FILE_SIZE = 512000;

    private static final int GENERATIONS = 10;

    /**
     * Called by the log manager when it reads its configuration: puts the log and trace handlers
     * on the root logger.
     */
    public RCPLoggerConfig() {
        LogManager.getLogManager().reset();
        Logger root = Logger.getLogger(""); //$NON-NLS-1$
        root.setLevel(Level.INFO);
        Handler log = new RCPXMLLogHandler();
        log.setLevel(Level.INFO);
        root.addHandler(log);
        root.addHandler(new RCPXMLTraceHandler());
    }

    private static File getLogDir() {
        return new File(System.getProperty("rcp.data", "."), "logs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static File getLogFile() {
        return new File(getLogDir(), "error-log-%g.xml"); //$NON-NLS-1$
    }

    public static Formatter getLogFileFormatter() {
        return new XMLEventFormatter();
    }

    public static int getLogSize() {
        return FILE_SIZE;
    }

    public static int getLogGenerations() {
        return GENERATIONS;
    }

    public static File getTraceFile() {
        return new File(getLogDir(), "trace-log-%g.xml"); //$NON-NLS-1$
    }

    public static Formatter getTraceFileFormatter() {
        return new XMLEventFormatter();
    }

    public static int getTraceSize() {
        return FILE_SIZE;
    }

    public static int getTraceGenerations() {
        return GENERATIONS;
    }

    /**
     * Writes each record as a CommonBaseEvent element of a CommonBaseEvents document; the handler
     * keeps the closing root tag after the last event.
     */
    static class XMLEventFormatter extends Formatter {

        public String getHead(Handler h) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CommonBaseEvents>\n"; //$NON-NLS-1$
        }

        public String format(LogRecord record) {
            StringBuilder sb = new StringBuilder("<CommonBaseEvent creationTime=\""); //$NON-NLS-1$
            sb.append(escape(String.valueOf(new Date(record.getMillis()))));
            sb.append("\" severity=\"").append(record.getLevel().getName()); //$NON-NLS-1$
            sb.append("\" logger=\"").append(escape(record.getLoggerName())); //$NON-NLS-1$
            sb.append("\" sourceClass=\"").append(escape(record.getSourceClassName())); //$NON-NLS-1$
            sb.append("\" sourceMethod=\"").append(escape(record.getSourceMethodName())); //$NON-NLS-1$
            sb.append("\" threadID=\"").append(record.getThreadID()).append("\">"); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append("<msg>").append(escape(formatMessage(record))).append("</msg>"); //$NON-NLS-1$ //$NON-NLS-2$
            if (record.getThrown() != null)
                sb.append("<exception>").append(escape(String.valueOf(record.getThrown()))).append("</exception>"); //$NON-NLS-1$ //$NON-NLS-2$
            return sb.append("</CommonBaseEvent>\n").toString(); //$NON-NLS-1$
        }

        private static String escape(String s) {
            if (s == null)
                return ""; //$NON-NLS-1$
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        }
    }
}
