package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * M12Exception class. <br>
 * This class takes an exception
 * as a parameter and wraps it and set it
 * as the message of this exception
 */
public class M12Exception extends java.lang.Exception {

	private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n"
      + "Product ID = 5724-C04\n"
      + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

      /**
       * Constructor.
       */
      public M12Exception(Exception exception) {
          // The exception argument must not be null. getMessage is called on it before anything is
          // stored.
          super(exception.getMessage());
          this.exception = exception;
      }
	
      /**
       * Constructor.
       */
	  public M12Exception(Exception exception, String message) {
        // A null or empty message falls back to the wrapped exception's message. Otherwise the
        // given text wins, even if the exception has its own message.
        super ((message == null) ||(message.equals(""))? exception.getMessage() : message);
        this.exception = exception;
	  }

      /**
       * The get method for the wrapped exception.
       * @return exception Exception
       */
      public Exception getTargetException() {
      	// This is the same object passed to the constructor.
      	return exception;
      }
      
          /**          
           * The wrapped exception.
           */
      private Exception exception = null;
}
