// Stands in for com.ibm.portal.propertybroker.service.PropertyBrokerService of the portal's portlet
// API, which no registry serves: the portlet service type through which portlets reach the property
// broker. The program only implements it (PropertyBrokerImpl, whose portlet methods activateAction,
// deactivateAction, areWiresActive, areCrossPageWiresActive, isWired and isWiredAcrossPages take
// javax.portlet types); none of its members is called through this type here.
package com.ibm.portal.propertybroker.service;

public interface PropertyBrokerService {
}
