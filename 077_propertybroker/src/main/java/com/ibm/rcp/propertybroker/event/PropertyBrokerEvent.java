package com.ibm.rcp.propertybroker.event;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.Date;

/**
 * This interfaces defines events that can occur in the property broker core, such as
 * registering properties, actions or wires, and invoking actions.
 */
public interface PropertyBrokerEvent {
	
	/**
	 * This type defines a simple property changing in a property store.
	 */
	public static final int PROPERTY_CHANGED = 1;
	
	/**
	 * This type defines that a certain action is about to be invoked.
	 */
	public static final int PRE_ACTION_CALLED = 2;
	
	/**
	 * This type defines that a certain action has been called.
	 */
	public static final int POST_ACTION_CALLED = 3;
	
	/**
	 * This type defines that a set of wires have been enabled.
	 */
	public static final int WIRES_ENABLED = 4;
	
	/**
	 * This type defines that a set of wires have been disabled.
	 */
	public static final int WIRES_DISABLED = 5;
	
	
	/**
	 * This type defines that a set of wires have been defined.
	 */
	public static final int WIRES_REGISTERED = 6;
	
	
	/**
	 * This type defines that a set of wires have been removed.
	 */
	public static final int WIRES_UNREGISTERED = 7;
	
	/**
	 * This type defines that a set of actions have been registered.
	 */
	public static final int ACTIONS_REGISTERED = 8;
	
	/**
	 * This type defines that a set of actions have been removed.
	 */
	public static final int ACTIONS_UNREGISTERED = 9;
	
	/**
	 * This type defines that a set of properties have been registered.
	 */
	public static final int PROPERTIES_REGISTERED = 10;
	
	/**
	 * This type defines that a set of properties have been removed.
	 */
	public static final int PROPERTIES_UNREGISTERED = 11;
	
	/**
	 * This type defines that a Broker Warning has been issued.
	 */
	public static final int BROKER_WARNING = 12;
	
	
    /**
     * This type is used to notify users of property broker activity (once tracing is turned on).
     */
    public static final int PROPERTY_TRACE = 13;
    
    /**
     * Indicates that actions should be enabled.
     */
    public static final int ACTIONS_ENABLED = 14;
    
    /**
     * Indicates that actions should be disabled.
     */
    public static final int ACTIONS_DISABLED = 15;
	
	/**
	 * This type notifies listeners that a property is now being traced.
	 */
	public static final int PROPERTY_TRACED = 16;
	
	/**
	 * This type notifies listeners that a property was just removed from tracing.
	 */
	public static final int PROPERTY_UN_TRACED = 17;
	
	/**
	 * Indicates that the property value was set.
	 */
	public static final int PROPERTY_VALUE_SET = 18;
	
	/**
	 * Indicates an attempt to fix the current focus.
	 */
	public static final int FIX_FOCUS = 19;
	
    /**
     * @return a property value object encapsulated by this event.
     */
    public PropertyValue getPropertyValue();
    
    /**
     * @return an action value object encapsulated by this event.
     */
    public Action getAction();
    
    /**
     * @return a wire object encapsulated by this event.
     */
    public Wire getWire();
    
    /**
     * @return the source entity id that caused this event.
     */
    public String getSourceEntityID();
    
    /**
     * @return the target entity id that was affected by this event.
     */
    public String getTargetEntityID();
    
    /**
     * @return this event's occurrence time.
     */
    public Date getEventTime();
    
   
    /**
     * Returns the object that is the 'owner' of this event.
     * @return the object related to this event.
     */
    public Object getOwner();
    
    /**
     * @return this event's type.
     */
    public int getEventType();
    
    /**
     * @return context-specific data of this event.
     */
    public Object eventData();

}
