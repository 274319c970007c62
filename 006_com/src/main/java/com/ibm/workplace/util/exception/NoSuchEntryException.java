package com.ibm.workplace.util.exception;

/**
 * There is no entry matching the specification.
 * The same as ResourceNotFoundException but means something different
 */

public class NoSuchEntryException extends ProductException
{
  /**
   * Adds no state; every constructor forwards its arguments to ProductException.
   */
  public NoSuchEntryException() {
    super();
  }

  public NoSuchEntryException(String msg) {
    super(msg);
  }

  public NoSuchEntryException(Throwable cause)
  {
    super(cause);
  }

  public NoSuchEntryException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
