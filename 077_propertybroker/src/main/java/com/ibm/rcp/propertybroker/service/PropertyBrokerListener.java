package com.ibm.rcp.propertybroker.service;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;

/**
 * Interface which allows a user to listen to Property Broker events
 */
public interface PropertyBrokerListener {
  /**
   * Called with each event passed to PropertyBroker.notifyListeners while this listener remains
   * added.
   */
  public void handleEvent(PropertyBrokerEvent event);
}
