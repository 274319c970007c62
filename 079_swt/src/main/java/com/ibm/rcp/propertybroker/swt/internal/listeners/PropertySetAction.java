/*
 * Stores the value carried by a wire's property-change event as the target property of the wire's
 * target entity. The namespace comes from the target component's container-namespace preference
 * and falls back to "default_namespace". If an action parameter of direction IN has the target
 * property's name, the value is rewrapped as a value of that property before it is stored.
 * Listener registration is ignored and the handler reports itself enabled.
 */
package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.TopologyHandler;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;

/**
 * PropertySetAction is an internal PB/UI action which registers an event
 * listener. When an event is triggered, the information in the event is used to
 * set the specified property value.
 * 
 * 
 */
public class PropertySetAction implements IHandler {
	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.propertybroker.swt.PropertySetAction");

	public PropertySetAction() {
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	public void dispose() {
	}

	/*
	 * When executed, store the event's value as the value of the target
	 * property.
	 */
	public Object execute(ExecutionEvent ee) throws ExecutionException {

		if (ee.getTrigger() instanceof PropertyChangeEvent) {
			PropertyBroker pbService = PropertyBrokerFactory.getBroker();
			PropertyChangeEvent pce = (PropertyChangeEvent) ee.getTrigger();
			PropertyValue pv = pce.getPropertyValue();
			Object value = pv.getValue();
			String targetPropName = pce.getWireDefinition().getTargetParam();
			StringTokenizer tokens = new StringTokenizer(pce
					.getWireDefinition().getTargetEntityId(), ":");
			tokens.nextToken();
			if (tokens.countTokens() > 0)
				tokens.nextToken();

			String nameSpace = null;
			TopologyHandler handler = SwtPlugin.getDefault()
					.getTopologyService();
			if (handler != null) {
				ComponentData componentData = handler
						.getComponentData(pce.getWireDefinition()
								.getTargetEntityId());
				// Only the first preference value is used as the namespace. An empty preference
				// array keeps the default applied below.
				String nsPref[] = componentData
						.getPreference("com.ibm.rcp.composite.container.namespace");
				if (nsPref.length > 0)
					nameSpace = nsPref[0];
			}
			if (nameSpace == null)
				nameSpace = "default_namespace";
			// If the target property is an output parameter of the action,
			// rebuild the value for that property.

			Parameter params[] = pce.getActionDefinition().getParameters();
			// Each parameter whose property name equals the target name and whose direction is
			// Property.IN rewraps the raw value. When several match, the last one wins.
			for (int i = 0; i < params.length; i++) {
				if (params[i].getProperty().getName().equals(targetPropName)) {
					if (params[i].getProperty().getDirection() == Property.IN) {
						pv = PropertyFactory.createPropertyValue(params[i]
								.getProperty(), value);
					}
				}
			}
			pbService.storePropertyValue(nameSpace, pce.getWireDefinition()
					.getTargetEntityId(), targetPropName, pv, true);
			// Logs only when the stored value has a namespace and FINE logging is on. The message
			// reads the value back from the broker.
			if (pv.getNameSpace() != null && logger.isLoggable(Level.FINE)) {
				logger
						.fine("Stored property value for " + targetPropName
								+ " = "
								+ pbService.getPropertyValue(
										nameSpace,
										pce.getWireDefinition()
												.getTargetEntityId(),
										targetPropName).toString() + " in "
								+ pce.getWireDefinition().getTargetEntityId());
			}
		}
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return false;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
	}
}
