/*
 * Adapts the ITM511Trace interface onto a TSLTrace: one shared instance, built by init, forwards
 * every call to the TSLTrace it was given. TSLFactory.createTSL calls init and then passes
 * getInstance() to Trace.init, so init must run before getInstance is used, or callers receive
 * null. The entry, traceMsg, traceException and exit overloads pass their arguments through
 * unchanged. The log and exception methods supply the class name string as the traced object.
 */
package com.ibm.amw.touchpoint.cimom;

import com.syrerio.javautils.ITM511Trace;

public class ITM511TraceImpl implements ITM511Trace
{
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"Product ID = 5724-C04\n" +
	"(C) Copyright IBM Corp. 2003. All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	/**
	 * Null until init runs; each init call replaces it with a new wrapper around the TSLTrace
	 * passed in.
	 */
	private static ITM511TraceImpl trace;
	private TSLTrace tslTrace;

	private ITM511TraceImpl(TSLTrace tslTrace)
	{
		this.tslTrace = tslTrace;
	}
	public static void init(TSLTrace tslTrace)
	{
		// The init message goes through the given TSLTrace before the wrapper exists, so a null
		// argument fails here with a NullPointerException.
		tslTrace.traceMsg(3, ITM511TraceImpl.class.getName(), "init", "Initializing the ITM511 tracing");
		trace = new ITM511TraceImpl(tslTrace);
	}

	public static ITM511TraceImpl getInstance()
	{
		return trace;
	}

	public void entry(int level, Object thisClass, String methodName)
	{
		tslTrace.entry(level, thisClass, methodName);
	}

	public void entry(int level, Object thisClass, String methodName, Object assistSub)
	{
		tslTrace.entry(level, thisClass, methodName, assistSub);

	}

	/**
	 * The discriminator overload maps onto the two-parameter entry of TSLTrace.
	 */
	public void entry(int level, Object thisClass, String methodName, Object assistSub, Object discriminator)
	{
		tslTrace.entry(level, thisClass, methodName, assistSub, discriminator);
	}

	public void entry(int level, Object thisClass, String methodName, Object[] objectsToLog)
	{
		tslTrace.entry(level, thisClass, methodName, objectsToLog);
	}

	public void traceMsg(int level, Object thisClass, String methodName, String msg)
	{
		tslTrace.traceMsg(level, thisClass, methodName, msg);
	}

	public void traceMsg(int level, Object thisClass, String methodName, String msg, Object obj)
	{
		tslTrace.traceMsg(level, thisClass, methodName, msg, obj);
	}

	public void traceMsg(int level, Object thisClass, String methodName, String msg, Object obj1, Object obj2)
	{
		tslTrace.traceMsg(level, thisClass, methodName, msg, obj1, obj2);
	}

	public void traceMsg(int level, Object thisClass, String methodName, String msg, Object[] objectsToLog)
	{
		tslTrace.traceMsg(level, thisClass, methodName, msg, objectsToLog);
	}

	public void traceException(Object thisClass, String methodName, String msg, Throwable exc)
	{
		tslTrace.traceException(thisClass, methodName, msg, exc);
	}

	public void exit(int level, Object thisClass, String methodName)
	{
		tslTrace.exit(level, thisClass, methodName);
	}

	public void exit(int level, Object thisClass, String methodName, Object obj)
	{
		tslTrace.exit(level, thisClass, methodName, obj);
	}

	// The ITM511Trace log and exception calls carry no method name, so an empty one is traced
	public void log(int level, String className, String msg) 
	{
		final String [] methodName = {""};
		tslTrace.traceMsg(level, className, methodName[0], msg);
	}

	public void log(int level, String className, String msg, Object[] param) 
	{
		final String [] methodName = {""};
		// Because param is an Object[], Java picks the array overload of traceMsg over the
		// single-Object one, so its elements reach TSLTrace as separate replaceable items.
		tslTrace.traceMsg(level, className, methodName[0], msg, param);
	}

	public void exception(String className, String msg, Exception ex) 
	{
		final String [] methodName = {""};
		tslTrace.traceException(className, methodName[0], msg, ex);
	}
}
