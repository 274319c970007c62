/*
 * Service exception raised when a transaction cannot be created.
 */
package com.ibm.workplace.util.exception;

public class TransactionCreateException extends ServiceException{
    public TransactionCreateException()
    {
      super();
    }


    public TransactionCreateException(String msg)
    {
      super(msg);
    }
    
    
    public TransactionCreateException(String msg, Throwable cause)
    {
      // Both message and cause go to the superclass constructor.
      super (msg, cause);
    }
}
