package com.ibm.rcp.propertybroker.internal;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;

/**
 * Carries the inputs and outputs of one action call, and can be adapted to a String summary.
 */
public class CoreEvent implements PropertyChangeEvent, IAdaptable {
	private ExecutionEvent event;
	private PropertyValue property;
	private Action action;
	private Map output;
	private Wire wire;
	
	/**
	 * Constructs this object with the property value and action definition passed.
	 * 
	 * Also creates the properties map for the output.
	 * 
	 * @param property
	 * @param action
	 */
	public CoreEvent(PropertyValue property, Action action) {
		this.property = property;
		this.action = action;
		// The output map starts empty and is never null.
		this.output = new HashMap();
		this.wire = null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#getPropertyValue()
	 */
	public PropertyValue getPropertyValue() {
		return this.property;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#getActionDefinition()
	 */
	public Action getActionDefinition() {
		return this.action;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#addOutputProperty(java.lang.Object, java.lang.Object)
	 */
	public void addOutputProperty(Object name, Object value) {
		// A repeated name replaces the earlier value. The HashMap accepts null names and values.
		output.put(name, value);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#getOutputProperties()
	 */
	public Map getOutputProperties() {
		// Returns the live map, not a copy, so a caller's changes show up in this event.
		return this.output;
	}
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#getWireDefinition()
     */
    public Wire getWireDefinition() {
        return this.wire;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#setWireDefinition()
     */
    public void setWireDefinition(Wire wire) {
        this.wire = wire;
    }

	/**
	 * @return the event
	 */
	public ExecutionEvent getEvent() {
		return event;
	}

	/**
	 * @param event the event to set
	 */
	public void setEvent(ExecutionEvent event) {
		this.event = event;
	}

	public Object getAdapter(Class adapter) {
		try
		{
			// Joins the property name, value, target parameter and target entity, each followed by
			// a comma, for example "city,Paris,location,view1,".
			if (adapter.equals(String.class))
			{
				StringBuffer sb = new StringBuffer();
				// A null anywhere in these chains, such as no wire yet, throws; the catch then
				// falls through to the adapter manager.
				sb.append(getPropertyValue().getProperty().getName()).append(",");
				sb.append(getPropertyValue().getValue().toString()).append(",");
				sb.append(getWireDefinition().getTargetParam()).append(",");
				sb.append(getWireDefinition().getTargetEntityId()).append(",");
				return sb.toString();
			}
		}
		catch (Exception ex)
		{
			// incomplete event data; fall back to the adapter manager
		}
		IAdapterManager manager = Platform.getAdapterManager();
		// Returns null when no adapter manager is available.
		return (manager != null) ? manager.getAdapter(this, adapter) : null;
	}
}
