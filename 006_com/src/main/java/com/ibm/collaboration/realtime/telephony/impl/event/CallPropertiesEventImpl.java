package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;

import java.util.Properties;

/**
 * Event carrying the properties of a call.
 */
public class CallPropertiesEventImpl extends CallEventImpl implements CallPropertiesEvent {
    private static final long serialVersionUID = 1L;
    
    /**
     * The Properties object is kept and returned by reference, so later changes to it show through
     * the event. No event type is set here.
     */
    private Properties _properties = null;

    /**
     * Creates an instance of a call properties event. The instance is initially
     * empty and must be completed.
     */
    CallPropertiesEventImpl() {

	super();
    }

    public Properties getProperties() {
	return _properties;
    }

    public void setProperties(Properties properties) {
	_properties = properties;
    }
}
