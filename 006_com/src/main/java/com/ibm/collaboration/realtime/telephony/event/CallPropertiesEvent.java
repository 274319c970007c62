package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;

/**
 * Event carrying the properties of a call.
 */
public interface CallPropertiesEvent extends CallEvent {

	Properties getProperties();

	void setProperties(Properties properties);
}
