/*
 * Adapts the TSL tracing interface to the resource manager engine by forwarding every call to a
 * Serviceability object supplied at construction. Most methods pass their arguments through
 * unchanged. The two component-based overloads take a component string instead of a tracing object
 * and method. They fill the method slot with a fixed placeholder before delegating.
 */
package com.ibm.amw.rmemode.m12;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.touchpoint.cimom.TSLTrace;

/*
 * Implement the TSL Tracer interface using resource manager engine
 * tracing services.
 */

class CimM12Trace
	implements
		TSLTrace
{
	
	/**
	 * Severity levels run in ascending order from -4 to 2; this class never maps or checks a
	 * severity, so callers must use values that Serviceability itself accepts.
	 */
	public static final int FATAL = -4;
	public static final int ERROR = -3;
  public static final int WARNING = -2;
  public static final int INFO = -1;
  public static final int DEBUG_MIN = 0;
  public static final int DEBUG_MID = 1;
  public static final int DEBUG_MAX = 2;

	/**
	 * The reference is stored without a null check, so a null argument fails only on the first
	 * trace, log, entry or exit call, with a NullPointerException.
	 */
	public CimM12Trace ( Serviceability serviceability )
	{
		this.serviceability = serviceability;
	}
	
	// 
	// TSL methods without a tracing class, mapped to serviceability
	//
	
	public void traceMsg ( int severity, String component, String message )
	{
		// TSL supplies no method name for component-based calls, so "NONE" fills that slot and the
		// component string takes the place of the tracing class.
		String methodName = "NONE";
		serviceability.traceMsg(severity,component,methodName,message);
	}
	
	public void traceException ( String component, String message, Exception exc )
	{
		String methodName = "NONE";
		// Unlike the Object-based overload below, this form has no severity argument, so whatever
		// severity Serviceability applies to exceptions is used.
		serviceability.traceException(component,methodName,message,exc);
	}

	//
	// The methods below simply delegate to the corresponding
	// Serviceability methods.
	//
	
	public void entry ( int severity, Object tracingClass, String tracingMethod )
	{
		serviceability.entry(severity,tracingClass,tracingMethod);
	}
	
	public void entry ( int severity, Object tracingClass, String tracingMethod, Object param )
	{
		serviceability.entry(severity,tracingClass,tracingMethod,param);
	}

	public void entry ( int severity, Object tracingClass, String tracingMethod, Object param1,
		Object param2 )
	{
		serviceability.entry(severity,tracingClass,tracingMethod,param1,param2);
	}
							 	
	/**
	 * The params array is handed over as is, so changes a caller makes to it after this call can
	 * affect the traced output.
	 */
	public void entry ( int severity, Object tracingClass, String tracingMethod, Object[] params )
	{
		serviceability.entry(severity,tracingClass,tracingMethod,params);
	}
	
	public void traceMsg ( int severity, Object tracingClass, String tracingMethod, String message )
	{
		serviceability.traceMsg(severity,tracingClass,tracingMethod,message);
	}

	public void traceMsg ( int severity, Object tracingClass, String tracingMethod, String message, Object param )
	{
		serviceability.traceMsg(severity,tracingClass,tracingMethod,message,param);
	}

	public void traceMsg ( int severity, Object tracingClass, String tracingMethod, String message, Object param1,
		Object param2 )
	{
		serviceability.traceMsg(severity,tracingClass,tracingMethod,message,param1,param2);
	}

	public void traceMsg ( int severity, Object tracingClass, String tracingMethod, String message, Object[] params )
	{
		serviceability.traceMsg(severity,tracingClass,tracingMethod,message,params);
	}	
		
	public void traceException ( Object tracingClass, String tracingMethod, String text, Throwable exc )
	{
		serviceability.traceException(tracingClass,tracingMethod,text,exc);
	}
	
	public void exit ( int severity, Object tracingClass, String tracingMethod )
	{
		serviceability.exit(severity,tracingClass,tracingMethod);
	}

	public void exit ( int severity, Object tracingClass, String tracingMethod, Object retValue )
	{
		serviceability.exit(severity,tracingClass,tracingMethod,retValue);
	}
	
	/**
	 * The message key is forwarded unchanged; resolving it into text is left entirely to
	 * Serviceability.
	 */
	public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey)
  {
		serviceability.logMsg(severity,loggingClass,loggingMethod,msgKey);
  }
      
	public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey, Object param)
  {
		serviceability.logMsg(severity,loggingClass,loggingMethod,msgKey,param);
  }
  
	public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey, Object param1, Object param2)
  {
		serviceability.logMsg(severity,loggingClass,loggingMethod,msgKey,param1,param2);
  }
  
  public void logMsg(int severity, Object loggingClass, String loggingMethod, String msgKey, Object[] params)
  {
		serviceability.logMsg(severity,loggingClass,loggingMethod,msgKey,params);
  }

	/**
	 * Set only in the constructor and shared by every method of this instance.
	 */
	private Serviceability serviceability;
}
