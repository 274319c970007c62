/*
 * Checked exception signalling a missing attribute, with an optional message and cause.
 */
package com.ibm.workplace.util.exception;

public class AttributeNotFoundException 
  extends ProductException 
{
  /**
   * The compiler inserts a call to the no-argument superclass constructor here.
   */
  public AttributeNotFoundException() {
  }

  public AttributeNotFoundException(String msg) {
    super(msg);
  }

  public AttributeNotFoundException(Throwable cause)
  {
    super(cause);
  }
  
  public AttributeNotFoundException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
