package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

/**
 * Notifies an application that the value of a property has changed. The event
 * carries the name and new value of the property.
 */
public class PropertyChangeEventImpl extends CallEventImpl implements PropertyChangeEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Name and value change only together through setProperty, so a successful set leaves both
     * non-null. No event type is set here.
     */
    private String _name = null;
    private String _value = null;

    /**
     * Creates an instance of a property change event. The instance is initially
     * empty and must be completed.
     */
    PropertyChangeEventImpl() {
	super();
    }

    /**
     * Retrieves name of property that has changed.
     * 
     * @return Name of the property that has changed, or null if it has not been
     *         set.
     */
    public String getPropertyName() {
	return _name;
    }

    /**
     * Retrieves the value of property that has changed.
     * 
     * @return New value of the property that has changed, or null if it has not
     *         been set.
     */
    public String getPropertyValue() {
	return _value;
    }

    /**
     * Sets the name and value of the property that has changed.
     * 
     * @param name
     *            Name of property that has changed, neither null nor blank.
     * @param value
     *            Value of property that has changed, never null.
     */
    public void setProperty(String name, String value) {
	// The name must be non-blank, while the value must only be non-null, so "" is accepted as a
	// value. Both are stored untrimmed.
	if (name == null || value == null || name.trim().length() == 0) {
	    ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
	}

	_name = name;
	_value = value;
    }
}
