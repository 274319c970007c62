package com.ibm.rcp.propertybroker.service;

/**
 * This class is thrown if the derived class of the Property Broker
 * has already been defined
 * 
 */
public class PropertyBrokerAlreadyDefinedException extends PropertyBrokerException {

  /**
   * Fixed version id for Java serialization; keep it unless the serialized form changes, or
   * instances serialized earlier will no longer deserialize.
   */
  private static final long serialVersionUID = -4431770035080242747L;

  /**
   * Nullary constructor
   */
  public PropertyBrokerAlreadyDefinedException() {
    super();
  }
  
  /**
   * Constructor for property broker already defined exception
   * 
   * @param msg The message to include with this exception
   */
  public PropertyBrokerAlreadyDefinedException(final String msg) {
    super(msg);
  }
}
