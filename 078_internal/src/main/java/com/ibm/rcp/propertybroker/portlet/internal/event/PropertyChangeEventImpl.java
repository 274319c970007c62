/*
 * Carries one property change through the broker as an SWT Event. It holds the changed value, the
 * target action, a wire and a map of output properties. The constructor sets the value and action,
 * while the wire stays null until setWireDefinition is called.
 */
package com.ibm.rcp.propertybroker.portlet.internal.event;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Event;

public class PropertyChangeEventImpl extends Event implements
		PropertyChangeEvent {
	private PropertyValue property;
	private Action action;
	private java.util.Map output;
	/**
	 * Stored as Object and cast on read, so a non-Wire assigned directly within the package makes
	 * getWireDefinition throw ClassCastException.
	 */
	Object wire;

	public PropertyChangeEventImpl(PropertyValue property, Action action) {
		this.property = property;
		this.action = action;
		// Starts empty per event; addOutputProperty fills it and getOutputProperties exposes the
		// map itself.
		this.output = new HashMap();
	}

	public PropertyValue getPropertyValue() {
		return property;
	}

	/**
	 * Needs the property, its name, its value and the action name to be non-null, or it throws
	 * NullPointerException.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PropertyChangeEvent {type=" + type + ",widget=" + widget
				+ ",x=" + x + ",y=" + y + ",width=" + width + ",height="
				+ height);
		sb
				.append(",PropertyValue= {name="
						+ property.getProperty().getName().toString());
		sb.append("value=" + property.getValue().toString() + "}");
		sb.append(",Action=" + action.getName().toString() + "}");

		return sb.toString();
	}

	public Action getActionDefinition() {
		return action;
	}

	public void addOutputProperty(Object key, Object value) {
		output.put(key, value);
	}

	public Map getOutputProperties() {
		return output;
	}

	public Wire getWireDefinition() {
		return (Wire) wire;
	}

	public void setWireDefinition(Wire w) {
		wire = w;
	}

}
