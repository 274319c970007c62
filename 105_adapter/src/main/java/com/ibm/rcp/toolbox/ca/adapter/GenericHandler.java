/*
 * Forwards property broker changes into a parameterized view. When a PropertyChangeEvent triggers
 * execute, the action definition's name becomes the parameter name and the property value's string
 * form becomes its value, both handed to the view's setParameter. A rejected setParameter is only
 * logged at FINEST. Other triggers are ignored, and execute returns null on every path.
 */
package com.ibm.rcp.toolbox.ca.adapter;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.toolbox.ca.adapter.internal.CAAdapterLogger;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;

import java.util.logging.Level;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;

public class GenericHandler implements IHandler {

	private IParameterizedViewPart _view = null;

	public GenericHandler(IParameterizedViewPart view) {
		_view = view;
	}

	public void addHandlerListener(IHandlerListener listener) {
		// This is an empty method
	}

	/**
	 * Dropping the view makes execute fail on a later call, so dispose must come after the last
	 * event. PBUtil calls it once an owner's registration reaches zero.
	 */
	public void dispose() {
		_view = null;
	}

	public Object execute(ExecutionEvent executionEvent) throws ExecutionException {

		// Triggers of any other type fall through to return null without touching the view.
		if (executionEvent.getTrigger() instanceof PropertyChangeEvent) {
			PropertyChangeEvent event = (PropertyChangeEvent) executionEvent.getTrigger();
			PropertyValue value = event.getPropertyValue();
			String parameter = event.getActionDefinition().getName();
			// The value is passed on in its string form
			String val = value.getValue().toString();

			if( !_view.setParameter(parameter, val) ){
				if( CAAdapterLogger.get().isLoggable(Level.FINEST) ){
					CAAdapterLogger.get().finest("Failed to setParameter("+parameter+","+val+") on view"+_view.toString());
				}
			}
		}
		return null;
	}

	/**
	 * Both flags are constant false and no listeners are stored.
	 */
	public boolean isEnabled() {
		return false;
	}

	public boolean isHandled() {
		return false;
	}

	public void removeHandlerListener(IHandlerListener listener) {
		// this is an empty method
	}

}
