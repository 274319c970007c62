package com.ibm.workplace.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * An Error that allows annotations to be attached to it.
 */
public class AntError
  extends Error
  implements AntThrowable
{
  /**
   * Change this only when the serialized form changes on purpose.
   */
  static final long serialVersionUID = -8990224202703121668L;

  /**
   * Transient, so annotations are never serialized. After deserialization the list is null,
   * exactly as when none were added.
   */
  protected transient ArrayList _annotations = null;
  
  /**
   * Create an AntError with no detail message.
   */
  public AntError()
  {
    super();
  }
  
  /**
   * Create an AntError with a detail message.
   */
  public AntError(String msg)
  {
    super(msg);
  }

  /**
   * Create an AntError with a cause.
   * The cause is attached as an annotation.
   */
  public AntError (Throwable cause)
  {
    // The cause goes into the annotations, not into Throwable's cause chain, so getCause() returns
    // null.
    super ("EcsError condition");
    addAnnotation (cause);
  }

  /**
   * Add an annotation to the exception.  The annotation can be any
   * object which a caller of printStatckTrace wants to attach to the
   * exception.
   * @param annotation An object to be annotated to the exception
   */
  public void addAnnotation(Object annotation)
  {
    // The list is created lazily, so getAnnotations returns null until the first add.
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
    // Returns the live list rather than a copy, so changes made by a caller are seen here.
    return _annotations;
  }
  
  /**
   * This method is added to provide a back door into the parent class
   * printStatckTrace().
   * @param pw A PrintWriter to print the stack trace to
   */
  public void superPrintStackTrace(PrintWriter pw)
  {
    // Calls Throwable's own printing, bypassing the overrides below that delegate to
    // AntThrowableUtil.
    super.printStackTrace(pw);
  }

  /**
   * Same as printStackTrace except it prints to System.err.
   */
  public void printStackTrace()
  {
    // All three printStackTrace overloads delegate, so any annotations are printed too.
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
