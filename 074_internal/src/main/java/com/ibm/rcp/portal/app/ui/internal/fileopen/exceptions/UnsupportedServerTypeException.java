/*
 * Checked exception for an unsupported server type, carrying an optional message and cause and
 * adding nothing beyond Exception.
 */
package com.ibm.rcp.portal.app.ui.internal.fileopen.exceptions;

public class UnsupportedServerTypeException extends Exception {

  private static final long serialVersionUID = 4319094268987571012L;

  public UnsupportedServerTypeException() {
  }

  public UnsupportedServerTypeException(String msg, Throwable th) {
    super(msg, th);
  }

  public UnsupportedServerTypeException(String msg) {
    super(msg);
  }

  public UnsupportedServerTypeException(Throwable th) {
    super(th);
  }

}
