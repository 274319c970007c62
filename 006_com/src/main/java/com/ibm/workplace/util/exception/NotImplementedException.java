/*
 * Service exception for functions that have no implementation yet.
 */
package com.ibm.workplace.util.exception;

public class NotImplementedException 
    extends ServiceException
{

  public NotImplementedException() 
  {
    // Gives callers that pass nothing a fixed default message.
    this("This function has not yet been implemented");
  }
  
  public NotImplementedException(String msg) 
  {
    super(msg);
  }
}
