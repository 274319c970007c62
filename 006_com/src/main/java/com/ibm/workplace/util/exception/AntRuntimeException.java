package com.ibm.workplace.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the abstract exception from which all runtime product exceptions are derived.
 * A product exception should be framed in term of the behaviors exposed by
 * the service.  For example, if there is a VLookup service and it throws an
 * exception when it doesn't find something, it should throw a
 * ResourceNotFoundException.  It should use the annotation to attach a lower
 * level exception such as a SQLException to it if necessary.
 */
public class AntRuntimeException extends RuntimeException implements AntThrowable
{
	/**
	 * Change this only when the serialized form changes on purpose.
	 */
	static final long serialVersionUID = -9172977997569707267L;

	/**
	 * Transient, so annotations are dropped on serialization and read as null afterwards.
	 */
	protected transient ArrayList _annotations = null;
    /**
     * Not transient, so the logged flag survives serialization even though the annotations do not.
     */
    private   boolean		  _isLogged	   = false;

	/**
	 * Create an AntRuntimeException with no detail message.
	 */
	public AntRuntimeException()
	{
		// As an unchecked exception, this needs no throws clause. Causes are attached with
		// addAnnotation, not passed to a constructor.
		super();
	}

	/**
	 * Create an AntRuntimeException with a detail message.
	 * @param msg The detail message
	 */
	public AntRuntimeException(String msg)
	{
		super(msg);
	}

	/**
	 * Add an annotation to the exception.  The annotation can be any
	 * object which a caller of printStatckTrace wants to attach to the
	 * exception.
	 * @param annotation An object to be annotated to the exception
	 */
	public void addAnnotation(Object annotation)
	{
		// The list is created lazily; getAnnotations returns null until something is added.
		if (_annotations == null)
			_annotations = new ArrayList();

		_annotations.add(annotation);
	}

	/**
	 * Get annotation added via calls to addAnnotation.
	 * @return return a List of Objects passed to addAnnotation or null
	 * if no annotations were added.
	 */
	public List getAnnotations()
	{
		// Returns the live list, not a copy.
		return _annotations;
	}

	/**
	 * Returns the flag indicating whether or not this exception has been logged.
	 * Note that this could return false even if it has been logged.
	 * Defaults to false, meaning that it may or may not have been logged.
	 * @return True if known to have been logged.
	 */
	public boolean getIsLogged()
	{
		return _isLogged;
	}

	/**
	 * Set the flag which indicates whether this exception was already been
	 * logged.  Can be used to avoid printing the stack trace to the log
	 * when encountered by multiple components.
	 * @param flag True if the exception has already been logged.
	 */
	public void setIsLogged(boolean flag)
	{
		// The flag can be reset to false, which allows the trace to be logged again.
		_isLogged = flag;
	}


	/**
	 * This method is added to provide a back door into the parent class
	 * printStatckTrace().
	 * @param pw A PrintWriter to print the stack trace to
	 */
	public void superPrintStackTrace(PrintWriter pw)
	{
		// Calls RuntimeException's printing directly, bypassing the overrides below.
		super.printStackTrace(pw);
	}

	/**
	 * Same as printStackTrace except it prints to System.err.
	 */
	public void printStackTrace()
	{
		// All overloads go through AntThrowableUtil, so any annotations are included.
		AntThrowableUtil.printStackTrace(this);
	}

	/**
	 * Print the stack trace which includes the annotations to
	 * the given PrintWriter.
	 * @param pw A PrintWriter to print the stack trace to
	 */
	public void printStackTrace(PrintWriter pw)
	{
		AntThrowableUtil.printStackTrace(this, pw);
	}

	/**
	 * Print the stack trace which includes the annotations to
	 * the given PrintStream.
	 * @param ps A PrintStream to print the stack trace to
	 */
	public void printStackTrace(PrintStream ps)
	{
		AntThrowableUtil.printStackTrace(this, ps);
	}
}
