package com.syrerio.javautils;

import java.util.ResourceBundle;

/**
 *
 *	Utility class that forwards trace and log entries to the
 *  ITM511Trace set through init
 *
 */
public class Trace {

	private static final String COPYRIGHT =
    "Licensed Materials - Property of Acme Systems\n"
  + "Product ID = 5724-C04\n"
  + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
  + "US Government Users Restricted Rights - Use, duplication or\n"
  + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

	/**
	 * Shared by every caller through the static field. Until init sets it, each forwarding method
	 * below throws NullPointerException.
	 */
	static private ITM511Trace itm511trace = null;
    private static Trace trace; 

	/**
	 * Runs once, from getTraceInstance. Which notice appears depends on whether init ran before
	 * that first call. Calling init later still turns forwarding on, because every method reads
	 * the static field on each call.
	 */
	private Trace() {
		if (itm511trace == null) {
            System.err.println("Tracing not enabled");
		} else {
		  // Logged at INFO under this class's name.
		  itm511trace.log(ITM511Trace.INFO, this.getClass().getName(), "Tracing enabled");
        }
	}

	/**
	 * Replaces any earlier target, and the shared instance uses the new one on its next call.
	 * Passing null turns forwarding back off, and calls then throw NullPointerException.
	 */
	static public void init(ITM511Trace trace) {
		itm511trace = trace;
	}

	/**
	 * Does nothing.
	 * @param comp String
	 * @param prodID String
	 * @param srv String
	 * @param prdInst String
	 * @param path String
	 * @param nm String
	 * @param resBoundle ResourceBundle
	 */
	static public synchronized void setConfig(String comp, String prodID, String srv, String prdInst,
		String path, String nm, ResourceBundle resBoundle) {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	static public final synchronized Trace getTraceInstance() {
		if (trace == null) {
		  trace = new Trace();
		}
		return trace;
	}

	/**
	 * Does nothing.
	 * @param maxSize int
	 * @param level int
	 */
	synchronized public void setProperties(int maxSize, int level) {
	}

	/**
	 * Class or method trace entry=---
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod) {
		// There is no null check here or in any forwarder below, so each one requires init with a
		// non-null target first.
		itm511trace.entry(severity, tracingClass, tracingMethod);
	}

	/**
	 * Class or method trace entry==> with 1 parameter
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param param parameter
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod, Object param) {
		itm511trace.entry(severity, tracingClass, tracingMethod, param);
	}

	/**
	 * Class or method trace entry==> with 2 parameters
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param param1 parameter 1
	 * @param param2 parameter 2
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod, Object param1, Object param2) {
		itm511trace.entry(severity, tracingClass, tracingMethod, param1, param2);
	}

	/**
	 * Class or method trace entry==> with more parameters
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param params parameters
	 */
	public void entry(int severity, Object tracingClass, String tracingMethod, Object[] params) {
		itm511trace.entry(severity, tracingClass, tracingMethod, params);
	}

	/**
	 * Generic message trace
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param message message
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message) {
		itm511trace.traceMsg(severity, tracingClass, tracingMethod, message);
	}

	/**
	 * Generic message trace with 1 parameter
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param message message
	 * @param param parameter
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object param) {
		itm511trace.traceMsg(severity, tracingClass, tracingMethod, message, param);
	}

	/**
	 * Generic message trace with 2 parameters
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param message message
	 * @param param1 parameter 1
	 * @param param2 parameter 2
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object param1, Object param2) {
		itm511trace.traceMsg(severity, tracingClass, tracingMethod, message, param1, param2);
	}

	/**
	 * Generic message trace with more parameters
	 * @param severity message severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param message message
	 * @param params parameters
	 */
	public void traceMsg(int severity, Object tracingClass, String tracingMethod, String message, Object[] params) {
		itm511trace.traceMsg(severity, tracingClass, tracingMethod, message, params);
	}

	/**
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param text text
	 * @param exc exception
	 */
	public void traceException(Object tracingClass, String tracingMethod, String text, Throwable exc) {
		itm511trace.traceException(tracingClass, tracingMethod, text, exc);
	}

	/**
	 * Class or method trace exit=<---
	 * @param severity severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 */
	public void exit(int severity, Object tracingClass, String tracingMethod) {
		itm511trace.exit(severity, tracingClass, tracingMethod);
	}

	/**
	 * Class or method trace exit==> with a return value
	 * @param severity severity
	 * @param tracingClass class from which trace is called
	 * @param tracingMethod method which generates the trace
	 * @param retValue return value of the method
	 */
	public void exit(int severity, Object tracingClass, String tracingMethod, Object retValue) {
		itm511trace.exit(severity, tracingClass, tracingMethod, retValue);
	}

	/**
	 *
	 * @param severity int
	 * @param component String
	 * @param msg String
	 */
	synchronized public void log(int severity, String component, String msg) {
		// This locks only this Trace instance. The entry, traceMsg and exit forwarders take no
		// lock, so they may run alongside log calls.
		itm511trace.log(severity, component, msg);
	}

	/**
	 *
	 * @param component String
	 * @param msg String
	 * @param ex Exception
	 */
	synchronized public void exception(String component, String msg, Exception ex) {
		itm511trace.exception(component, msg, ex);
	}

	synchronized public void logMsg(String msgId, String[] param) {
		String className = "NONE";
		// The cast selects the four-argument log, so msgId is treated as a message id with params.
		// The component is the fixed text "NONE".
		itm511trace.log(ITM511Trace.INFO, className, msgId, (Object[])param);
	}

	synchronized public void logMsg(String msgId) {
		String className = "NONE";
		// This form reaches the three-argument log, so msgId is logged as the literal message
		// text, at INFO under "NONE".
		itm511trace.log(ITM511Trace.INFO, className, msgId);
	}
}
