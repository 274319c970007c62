/*
 * Service exception for an operation the service rejects.
 */
package com.ibm.workplace.util.exception;

public class InvalidOperationException 
  extends ServiceException
{
  public InvalidOperationException() 
  {
    super();
  }
  
  public InvalidOperationException(String msg) 
  {
    super(msg);
  }
}
