package com.ibm.rcp.propertybroker.service;

/**
 * This exception is thrown if a requested property is not found.
 * 
 */
public class PropertyNotFoundException extends PropertyBrokerException {
  
  /**
   * Fixed serialization id, distinct from the ids of the other broker exceptions.
   */
  private static final long serialVersionUID = 5567090291206730605L;

  /**
   * Constructor for property not found exception
   * @param msg Message text
   */
  public PropertyNotFoundException(final String msg) {
    super(msg);
  }
}
