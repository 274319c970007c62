/*
 * Checked exception for a resource that could not be found.
 */
package com.ibm.workplace.util.exception;

/**
 * A resource was not found.
 */
public class ResourceNotFoundException extends ProductException {

    public ResourceNotFoundException()
    {
      super();
    }


    public ResourceNotFoundException(String msg)
    {
      super(msg);
    }
    
    
    public ResourceNotFoundException(String msg, Throwable cause)
    {
      // The cause is passed as an annotation, not to the superclass constructor.
      super (msg);
      addAnnotation(cause);
    }
}
