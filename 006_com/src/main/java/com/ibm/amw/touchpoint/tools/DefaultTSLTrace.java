/*
 * Prints trace and log messages to the console when enabled at construction, and discards them
 * otherwise. Each fixed-arity overload wraps its parameters in an array and delegates to the array
 * form, so formatting happens in only a few methods. Entry and exit calls are accepted but never
 * produce output, and no method reads severity.
 */
package com.ibm.amw.touchpoint.tools;

import com.ibm.amw.touchpoint.cimom.TSLTrace;

import java.text.MessageFormat;

/**
 *  Default TSL trace.
 */

public class DefaultTSLTrace implements TSLTrace {

    /**
     * Set by the constructor and changed by no method here, so an instance either always prints or
     * always stays silent.
     */
    boolean enabled;

    public DefaultTSLTrace( boolean enabled ) {
        this.enabled = enabled;
    }

    public void entry(int severity, Object tracingClass, String tracingMethod) {
        entry(severity, tracingClass, tracingMethod, new Object[0]);
    }

    public void entry(int severity, Object tracingClass,
                      String tracingMethod, Object param) {
        entry(severity, tracingClass, tracingMethod, new Object[] { param });
    }

    public void entry(int severity, Object tracingClass,
			  String tracingMethod, Object param1, Object param2) {
        entry(severity, tracingClass, tracingMethod, new Object[] { param1, param2 });
    }

    /**
     * Every entry overload ends here, and the body is empty, so entry tracing never prints even
     * when enabled.
     */
    public void entry(int severity, Object tracingClass,
                      String tracingMethod, Object args[]) {
    }

    public void traceMsg(int severity, Object tracingClass,
                         String tracingMethod, String message) {
	traceMsg(severity, tracingClass, tracingMethod, message, new Object[0]);
    }

    public void traceMsg(int severity, Object tracingClass,
                         String tracingMethod, String message, Object param) {
        traceMsg(severity, tracingClass, tracingMethod, message, new Object[] { param });
    }

    public void traceMsg(int severity, Object tracingClass,
			 String tracingMethod, String message, Object param1, Object param2) {
        traceMsg(severity, tracingClass, tracingMethod, message, new Object[] { param1, param2 });
    }

    /**
     * A String tracingClass is printed as given; anything else is printed by its runtime class
     * name, so a null tracingClass throws NullPointerException when enabled. The message is a
     * MessageFormat pattern: "Found {0} of {1}" with 3 and 5 prints "Found 3 of 5", and a single
     * quote starts quoted text.
     */
    public void traceMsg(int severity, Object tracingClass,
                         String tracingMethod, String message, Object args[]) {

        if (enabled) {
	    String className;
	    if (tracingClass instanceof String) {
	        className = (String) tracingClass;
	    } else {
	        className = tracingClass.getClass().getName();
	    }
            String msg = MessageFormat.format(message, args);
            System.out.println(className + " " + tracingMethod + " " + msg);
        }
    }

    /**
     * Unlike traceMsg, this prints tracingClass through its toString and writes to standard error,
     * followed by the stack trace.
     */
    public void traceException(Object tracingClass, String tracingMethod,
                               String text, Throwable exc) {
        if (enabled) {
	    System.err.println(tracingClass + " " + tracingMethod + " " + text);
	    exc.printStackTrace();
	}
    }

    public void exit(int severity, Object tracingClass,
             String tracingMethod) {
    }

    public void exit(int severity, Object tracingClass,
                     String tracingMethod, Object retValue) {
    }

    public void logMsg(int severity, Object loggingClass,
                       String loggingMethod, String msgKey) {
        logMsg(severity, loggingClass, loggingMethod, msgKey, new Object[0]);
    }

    public void logMsg(int severity, Object loggingClass,
                       String loggingMethod, String msgKey, Object param) {
        logMsg(severity, loggingClass, loggingMethod, msgKey, new Object[] { param });
    }

    public void logMsg(int severity, Object loggingClass,
		       String loggingMethod, String msgKey, Object param1, Object param2) {
        logMsg(severity, loggingClass, loggingMethod, msgKey, new Object[] { param1, param2 });
    }

    /**
     * msgKey is used directly as the pattern, not looked up, and loggingClass is printed through
     * its toString.
     */
    public void logMsg(int severity, Object loggingClass,
                       String loggingMethod, String msgKey, Object args[]) {
        if (enabled) {
            String msg = MessageFormat.format(msgKey, args);
	    System.out.println(loggingClass + " " + loggingMethod + " " + msg);
	}

    }

    /**
     * Passes an empty method name, so two spaces separate the component from the message.
     */
    public void traceMsg(int severity, String component, String message) {
      traceMsg(severity, component, "", message, new Object[0]);
    }

    public void traceException(String tracingclass, String tracingMethod, Exception exc) {
	traceException(tracingclass, tracingMethod, "", exc);
    }

}
