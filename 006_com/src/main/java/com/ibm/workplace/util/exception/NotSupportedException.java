/*
 * Service exception for functions the service does not support.
 */
package com.ibm.workplace.util.exception;

public class NotSupportedException 
    extends ServiceException
{

  public NotSupportedException() 
  {
    this("This function is not supported");
  }
  
  public NotSupportedException(String msg) 
  {
    super(msg);
  }
}
