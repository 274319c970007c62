/*
 * Writes timestamped trace, log and report entries to two print streams, keeping only calls whose
 * severity passes a numeric threshold. Entry, exit and formatted trace overloads build their text
 * with MessageFormat and hand it to the synchronized four-argument traceMsg, which writes to the
 * trace stream. The logMsg overloads look up text by key in a resource bundle loaded at
 * construction and pass it to logMessage, which writes to the log stream. The report methods write
 * straight to the log stream. Every writer holds the object's lock, and exception traces skip the
 * severity check.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Serviceability;

import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation of Serviceability for default tracing.
 * Trace output goes to the trace print stream, log and report
 * output goes to the log print stream.
 */
public class DefaultTrace implements Serviceability {
    /**
     * Message texts for the logMsg overloads, loaded once for the default locale at construction,
     * so a later change of default locale does not affect them.
     */
    private ListResourceBundle resMsg;
    private PrintStream trcPs;
    private PrintStream logPs;
    /**
     * Severity threshold: any call whose severity is numerically greater is dropped, so lower
     * numbers are the more important ones; with level 1, severities 0 and 1 are written and 2 is
     * dropped.
     */
    int level;

    /**
     * getBundle throws MissingResourceException if the bundle cannot be found, and the cast throws
     * ClassCastException if the bundle found is not a ListResourceBundle. The streams are stored
     * as given and not checked.
     */
    public DefaultTrace(PrintStream trcPrintStream,
                 PrintStream logPrintStream, int lev) {
        trcPs = trcPrintStream;
        logPs = logPrintStream;
        level = lev;
        // Obtain the message bundle for the default locale
        resMsg = (ListResourceBundle)ResourceBundle.getBundle
            ("com.ibm.amw.rme.RMEMessages", Locale.getDefault());
    }

    // Tracing methods

    public void entry (int severity, Object tracingClass, String tracingMethod) {
        // Checking here skips building the message when it would be dropped anyway; traceMsg
        // repeats the check because it is also public.
        if ( severity > level )
            return;
        String msgEntry = "ENTRY";
        traceMsg( severity, tracingClass, tracingMethod, msgEntry );
    }

    public void entry (int severity, Object tracingClass,
                String tracingMethod, Object param) {
        if ( severity > level )
            return;
        String msgEntry = "ENTRY Parameter: {0}";
        Object [] arguments = new Object [] {param};
        // The pattern holds no apostrophes, so the parameter's formatted value is substituted as
        // is, e.g. "ENTRY Parameter: 42".
        String msg = MessageFormat.format(msgEntry, arguments);
        traceMsg( severity, tracingClass, tracingMethod, msg );
    }

    public void entry (int severity, Object tracingClass,
        String tracingMethod, Object param1, Object param2) {
        if ( severity > level )
            return;
        String msgEntry = "ENTRY Parameter: {0} Parameter: {1}";
        Object [] arguments = new Object [] {param1, param2};
        String msg = MessageFormat.format(msgEntry, arguments);
        traceMsg( severity, tracingClass, tracingMethod, msg );
    }

    public void entry (int severity, Object tracingClass,
        String tracingMethod, Object[] params) {
        if ( severity > level )
            return;
        // Builds one placeholder per element, so two parameters give the pattern "ENTRY Parameter:
        // {0} Parameter: {1} ". A null or empty array leaves just "ENTRY ".
        int i, size=0;
        StringBuffer msgEntry = new StringBuffer ("ENTRY ");
        if (params != null) size = params.length;
          for (i=0; i < size; i++) {
            msgEntry.append ("Parameter: {");
            msgEntry.append (i);
            msgEntry.append ("} ");
          }
        String msg = MessageFormat.format(msgEntry.toString(), params);
        traceMsg( severity, tracingClass, tracingMethod, msg );
    }

    /**
     * Holds the object's lock so that the blank line, date and text of one entry are not
     * interleaved with another thread's output on either stream.
     */
    public synchronized
    void traceMsg (int severity, Object tracingClass,
                   String tracingMethod, String message) {
        if ( severity > level )
            return;
        // Any exception while writing, including a NullPointerException from a null tracingClass,
        // is caught and printed to standard error, so tracing never throws to the caller.
        try {
        Date date = new Date ();
        trcPs.println ();
        trcPs.println (date);
        // A String is printed as given, so static code can pass a name; any other object is
        // identified by its runtime class name.
        if (tracingClass instanceof String)
            trcPs.print (tracingClass + ": ");
        else trcPs.print (tracingClass.getClass().getName() + ": ");
        trcPs.print ("Method ");
        trcPs.print (tracingMethod + ": ");
        trcPs.println (message);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    public void traceMsg (int severity, Object tracingClass,
        String tracingMethod, String message, Object param) {
        if ( severity > level )
            return;
        Object [] arguments = new Object [] {param};
        // The message is used as a MessageFormat pattern, so apostrophes in it quote text, and a
        // malformed brace throws IllegalArgumentException before anything is written.
        String msg = MessageFormat.format(message, arguments);
        traceMsg( severity, tracingClass, tracingMethod, msg );
    }

    public void traceMsg (int severity, Object tracingClass,
        String tracingMethod, String message, Object param1, Object param2) {
        if ( severity > level )
            return;
        Object [] arguments = new Object [] {param1, param2};
        String msg = MessageFormat.format(message, arguments);
        traceMsg( severity, tracingClass, tracingMethod, msg );
    }

    public void traceMsg (int severity, Object tracingClass,
                 String tracingMethod, String message, Object[] params) {
        if ( severity > level )
            return;
        String msg = MessageFormat.format(message, params);
        traceMsg( severity, tracingClass, tracingMethod, msg );
    }

    /**
     * No severity check: exceptions are always written to the trace stream.
     */
    public synchronized
        void traceException (Object tracingClass,
                             String tracingMethod, String text, Throwable err) {
        try {
        Date date = new Date ();
        trcPs.println ();
        trcPs.println (date);
        if (tracingClass instanceof String)
            trcPs.print (tracingClass + ": ");
        else trcPs.print (tracingClass.getClass().getName() + ": ");
        trcPs.print ("EXCEPTION caught in the Method ");
        trcPs.print (tracingMethod + ": ");
        // When text is null, the stack trace starts on the same line, right after "Method name: ".
        if (text != null)
            trcPs.println (text);
        err.printStackTrace (trcPs);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Delegates with null text, so only the header line and the stack trace are written.
     */
    public void traceException (Object tracingClass,
                                String tracingMethod, Throwable err) {
        traceException (tracingClass, tracingMethod, null, err);
    }

    public void exit (int severity, Object tracingClass, String tracingMethod) {
        if ( severity > level )
            return;
        String msgExit = "EXIT";
        traceMsg( severity, tracingClass, tracingMethod, msgExit );
    }

    public void exit (int severity, Object tracingClass, String tracingMethod,
        Object retValue) {
        if ( severity > level )
            return;
        // The return value is substituted through MessageFormat, so numbers and dates follow that
        // class's default formatting for the locale.
        String msgExit = "EXIT ReturnValue: {0}";
        Object [] arguments = new Object [] {retValue};
        String msg = MessageFormat.format(msgExit, arguments);
        traceMsg( severity, tracingClass, tracingMethod, msg );
    }

    // Logging methods
    public void logMsg (int severity, Object loggingClass,
                        String loggingMethod, String msgKey) {
        if ( severity > level )
            return;
        String msg = null;
        // An unknown key is swallowed: nothing is written and the caller is not told.
        try {
        // Retrieve message text
        msg = resMsg.getString(msgKey);
        logMessage ( severity, loggingClass, loggingMethod, msg );
        }
        catch(MissingResourceException mre) {
            return;
        }
    }

    public void logMsg (int severity, Object loggingClass,
        String loggingMethod, String msgKey, Object param) {
        if ( severity > level )
            return;
        String msg = null;
        try {
        // Retrieve message text
        msg = resMsg.getString(msgKey);
        // Format message
        Object [] params = new Object [] {param};
        // A malformed pattern in the bundle text throws IllegalArgumentException, which the
        // MissingResourceException handler does not catch, so it reaches the caller.
        String message = MessageFormat.format(msg, params);
        logMessage (severity, loggingClass, loggingMethod, message);
        }
        catch(MissingResourceException mre) {
            return;
        }
    }

    public void logMsg (int severity, Object loggingClass,
        String loggingMethod, String msgKey, Object param1, Object param2) {
        if ( severity > level )
            return;
        String msg = null;
        try {
        // Retrieve message text
        msg = resMsg.getString(msgKey);
        // Format message
        Object [] params = new Object [] {param1, param2};
        String message = MessageFormat.format(msg, params);
        logMessage (severity, loggingClass, loggingMethod, message);
        }
        catch(MissingResourceException mre) {
            return;
        }
    }

    public void logMsg (int severity, Object loggingClass,
                        String loggingMethod, String msgKey, Object[] params) {
        if ( severity > level )
            return;
        String msg = null;
        try {
        // Retrieve message text
        msg = resMsg.getString(msgKey);
        // Format message
        String message = MessageFormat.format(msg, params);
        logMessage (severity, loggingClass, loggingMethod, message);
        }
        catch(MissingResourceException mre) {
            return;
        }
    }

    public void logCatMsg (int severity, Object loggingClass,
        String loggingMethod, String catalog, String msgKey) {
    }

    public void logCatMsg (int severity, Object loggingClass,
        String loggingMethod, String catalog, String msgKey, Object param) {
    }

    public void logCatMsg (int severity, Object loggingClass,
        String loggingMethod, String catalog, String msgKey,
        Object param1, Object param2) {
    }

    public void logCatMsg (int severity, Object loggingClass,
        String loggingMethod, String catalog, String msgKey, Object[] params) {
    }

    /**
     * Private and unchecked: each logMsg caller has already applied the severity threshold before
     * calling it.
     */
    private synchronized
        void logMessage (int severity, Object loggingClass,
                         String loggingMethod, String msg) {
        try {
        Date date = new Date ();
        logPs.println ();
        logPs.println (date);
        if (loggingClass instanceof String)
            logPs.print (loggingClass + ": ");
        else logPs.print (loggingClass.getClass().getName() + ": ");
        logPs.print ("Method ");
        logPs.print (loggingMethod + ": ");
        logPs.println (msg);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    // Reporting methods
    public synchronized void traceMsg (int severity, String component,
                                       String msg) {
        if ( severity > level )
            return;
        try {
        Date date = new Date ();
        logPs.println ();
        logPs.println (date);
        // Maps the severity to a label: 0 gives "ERROR in", 1 "WARNING in", 2 "INFORMATION for",
        // and any other value, negative ones included, "DETAILS for". Output goes to the log
        // stream, not the trace stream.
        switch (severity) {
        case 0 :
            logPs.print ("ERROR in ");
            break;
        case 1 :
            logPs.print ("WARNING in ");
            break;
        case 2 :
            logPs.print ("INFORMATION for ");
            break;
        default :
            logPs.print ("DETAILS for ");
        }
        logPs.print (component + ": ");
        logPs.println (msg);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Like the trace-stream traceException, it has no severity check, but it writes to the log
     * stream, and the message is required rather than optional.
     */
    public synchronized void traceException (String component,
                                             String msg, Exception exc) {
        try {
        Date date = new Date ();
        logPs.println ();
        logPs.println (date);
        logPs.print ("EXCEPTION caught in " + component + ": ");
        logPs.println (msg);
        exc.printStackTrace (logPs);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    private static final String COPYRIGHT = Copyright.str;
}
