package com.ibm.rcp.propertybroker.service;

/**
 * This class is thrown if illegal inputs are made to the Property Broker.
 * 
 */
public class PropertyBrokerException extends Exception {
	
  /**
   * Fixed serialization id; each subclass declares its own, so changing this one affects only this
   * class.
   */
  private static final long serialVersionUID = -3936519355637184441L;

  /**
   * Nullary constructor
   */
  public PropertyBrokerException() {
    super();
  }
  
  /**
   * Property broker exception constructor
   * 
   * @param msg The message that we want the included in this exception
   */
  public PropertyBrokerException(final String msg) {
    super(msg);
  }
}
