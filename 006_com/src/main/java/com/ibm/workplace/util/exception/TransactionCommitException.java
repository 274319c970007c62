/*
 * Service exception raised when a transaction fails to commit.
 */
package com.ibm.workplace.util.exception;

public class TransactionCommitException extends ServiceException {
    public TransactionCommitException()
    {
      super();
    }


    public TransactionCommitException(String msg)
    {
      super(msg);
    }
    
    
    public TransactionCommitException(String msg, Throwable cause)
    {
      // Both message and cause go to the superclass constructor.
      super (msg, cause);
    }
}
