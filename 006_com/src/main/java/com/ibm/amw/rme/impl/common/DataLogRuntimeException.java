package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;

public class DataLogRuntimeException extends RuntimeException {

  /**
   * Creates a new DataLogRuntimeException object
   */
  public DataLogRuntimeException() {
    super();
  }
  
  /**
   * Creates a new DataLogRuntimeException object
   */
  public DataLogRuntimeException(Exception ex) {
    super();
    // The wrapped exception is kept only in embeddedEx, not as the Throwable cause, so getCause()
    // and getMessage() both return null.
    this.embeddedEx = ex;
  }

  /**
   * Creates a new DataLogRuntimeException object
   */
  public DataLogRuntimeException(String msg) {
    super(msg);
  }

  /**
   * Creates a new DataLogRuntimeException object; when msg is null the
   * message of the embedded exception is used.
   */
  public DataLogRuntimeException(String msg, Exception ex) {
    // When msg is null, ex must not be null, or this line throws NullPointerException.
    super((msg != null) ? msg : ex.getMessage());
    this.embeddedEx = ex;
  }

  /**
   * @return the embedded exception, or null if none was given
   */
  public Exception getException() {
    return embeddedEx;
  }

  private Exception embeddedEx = null;

  private static final String COPYRIGHT 	= Copyright.str;

}
