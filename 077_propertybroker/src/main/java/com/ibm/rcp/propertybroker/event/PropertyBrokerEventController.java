package com.ibm.rcp.propertybroker.event;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.Date;

/**
 * This class controls how a property broker event is created. It is meant to be used for
 * internal purposes.
 */
public class PropertyBrokerEventController implements PropertyBrokerEvent, Comparable {

	private PropertyValue propertyValue = null;
	private Action action = null;
	private Wire wire = null;
	private Object eventData;
	private int eventType = 0;
	private String sourceEntityID;
	private long eventTime;
	private long eventIdx = 0;
	
	private Object owner = null;
	
	/**
	 * Shared by all instances and incremented in every constructor; each event keeps the value
	 * after its own increment, so the first event gets 1.
	 */
	private static long eventIndex = 0;
	
	/**
	 * Only the type is set; value, action, wire, data and source are null, so both entity id
	 * getters return null.
	 */
	public PropertyBrokerEventController(int eventType) {
		this.propertyValue = null;
		this.action = null;
		this.wire = null;
		this.eventData = null;
		this.eventType = eventType;
		this.sourceEntityID = null;
		this.eventTime = System.currentTimeMillis();
		
		eventIndex++;
		this.eventIdx = eventIndex;
	}
	/**
	 * Create a PropertyBrokerEvent Controller object for internal use the property broker.
	 * @param propertyValue
	 */
	public PropertyBrokerEventController(PropertyValue propertyValue, String sourceEntityID, int eventType) {
		this.propertyValue = propertyValue;
		this.action = null;
		this.wire = null;
		this.eventData = null;
		this.eventType = eventType;
		this.sourceEntityID = sourceEntityID;		
		this.eventTime = System.currentTimeMillis();
		
		eventIndex++;
		this.eventIdx = eventIndex;
	}

    /**
     * Create a PropertyBrokerEvent Controller object for internal use the property broker.
     * @param propertyValue
     */
    public PropertyBrokerEventController(PropertyValue propertyValue, Wire wire, int eventType) {
        // The wire must not be null, since its source id is read at once. The property value is
        // also stored as the event data.
        this.propertyValue = propertyValue;
        this.action = null;
        this.wire = wire;
        this.eventData = propertyValue;
        this.eventType = eventType;
        this.sourceEntityID = wire.getSourceEntityId();      
        this.eventTime = System.currentTimeMillis();
        
        eventIndex++;
        this.eventIdx = eventIndex;
    }


	/**
	 * Create a PropertyBrokerEvent Controller for internal use the property broker.
	 * @param propertyValue
	 * @param action
	 * @param wire
	 * @param eventData
	 * @param eventType
	 */
	public PropertyBrokerEventController(PropertyValue propertyValue, Action action, Wire wire, Object eventData, int eventType) {
		// The source id is left null here. getSourceEntityID still answers from the wire when one
		// is given.
		this.propertyValue = propertyValue;
		this.action = action;
		this.wire = wire;
		this.eventData = eventData;
		this.eventType = eventType;
		this.eventTime = System.currentTimeMillis();
		
		eventIndex++;
		this.eventIdx = eventIndex;
	}

	@Override
	public Object eventData() {
		return eventData;
	}

	public void setEventData(Object eventData) {
		this.eventData = eventData;
	}

	@Override
	public int getEventType() {
		return eventType;
	}

	@Override
	public PropertyValue getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(PropertyValue propertyValue) {
		this.propertyValue = propertyValue;
	}

	@Override
	public Action getAction() {
		return action;
	}
	
	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public Wire getWire() {
		return wire;
	}

	@Override
	public String getSourceEntityID() {
		// A wire takes precedence over any source id passed to a constructor.
		if(this.wire != null){ 
			return this.wire.getSourceEntityId();
		} 
		return this.sourceEntityID;
	}

	@Override
	public String getTargetEntityID() {
		// Without a wire there is no target, even when a source id was given.
		if(this.wire != null){ 
			return this.wire.getTargetEntityId();
		}
		// Only events with a wire have a target entity.
		return null;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Event Type: "+eventType+"\n");
		
		if (propertyValue != null) {
			buffer.append("Property Value = "+propertyValue.toString()+"\n");
		}
		
		if (action != null) {
			buffer.append(action.toString());
		}
		
		if (wire != null) {
			buffer.append(wire.toString());
		}
			
		return buffer.toString();
	}

	@Override
	public Date getEventTime() {
		return new Date(this.eventTime);
	}
	
	/**
	 * Added to the event time in compareTo to separate events created in the same millisecond.
	 */
	protected long getEventIndex() {
		return this.eventIdx;
	}
	
	/**
	 * Compares by the sum of event time and event index; events with a larger sum
	 * sort before events with a smaller one.
	 */
	@Override
	public int compareTo(Object compareEvent) {
		if (compareEvent instanceof PropertyBrokerEventController) {
			PropertyBrokerEventController event = (PropertyBrokerEventController) compareEvent;
			// Example: time 1000 with index 5 gives 1005, and time 1000 with index 6 gives 1006,
			// so the second sorts first (newest first). Equal sums compare as 0.
			Long l1 = new Long(this.eventTime + this.eventIdx);
			Long l2 = new Long(event.getEventTime().getTime() + event.getEventIndex());
			return l2.compareTo(l1);
		} else if (compareEvent instanceof PropertyBrokerEvent) {
			PropertyBrokerEvent event = (PropertyBrokerEvent) compareEvent;
			// Other event implementations are compared by time only, also newest first. Any other
			// object compares as equal.
			return event.getEventTime().compareTo(new Date(this.eventTime));
		}
		return 0;
	}
	
	/**
	 * Gets the owner of this event, if it has one.
	 * @return the owner of this event.
	 */
	public Object getOwner() {
		return this.owner;
	}
	
	/**
	 * Sets the owner of this event.
	 * @param o the owner of this event.
	 */
	public void setOwner(Object o) {
		this.owner = o;
	}
}
