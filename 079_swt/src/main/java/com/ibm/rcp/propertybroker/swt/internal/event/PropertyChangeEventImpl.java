package com.ibm.rcp.propertybroker.swt.internal.event;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.swt.ISWTHelper;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;

/**
 * This class notifies controller views of property changes.
 */
public class PropertyChangeEventImpl extends Event
		implements PropertyChangeEvent, ISWTHelper, IAdaptable {

	/** The fully qualified name of the implementing class. */
	private static final String CLASSNAME = PropertyChangeEventImpl.class
			.getName();

	/** The <code>Logger</code> for this class. */
	private static final Logger logger = Logger.getLogger(SwtPlugin.PLUGIN_ID);

	/** The property. */
	private PropertyValue property;

	/** The action. */
	private Action action;

	/** The output map. */
	private Map output;

	/** The wire. */
	Wire wire;

	/**
	 * Constructs a new <code>PropertyChangeEvent</code>
	 * 
	 * @param property
	 *            The property.
	 * @param action
	 *            The action.
	 */
	public PropertyChangeEventImpl(PropertyValue property, Action action) {
		this.property = property;
		this.action = action;
		// The output map starts empty and is never null. getOutputProperties returns this map
		// itself, so changes made through it affect the event.
		this.output = new HashMap();
	}

	/**
	 * Gets the property associated with this event.
	 * 
	 * @return The new property
	 */
	public PropertyValue getPropertyValue() {
		return property;
	}

	/**
	 * Returns a <code>String</code> representation of this object.
	 * 
	 * @return A string representation of this object.
	 * 
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("PropertyChangeEvent {type=" + type + ",widget=" + widget
				+ ",x=" + x + ",y=" + y + ",width=" + width + ",height="
				+ height);
		// This expects property, its name and value, and action to be non-null. Otherwise toString
		// throws NullPointerException.
		sb.append(",PropertyValue= {name="
				+ property.getProperty().getName().toString());
		sb.append("value=" + property.getValue().toString() + "}");
		sb.append(",Action=" + action.getName().toString() + "}");

		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#getActionDefinition()
	 */
	public Action getActionDefinition() {
		return action;
	}

	/**
	 * this is the method is used by the property broker to report output
	 * properties and their values.
	 * 
	 * @param id
	 * @param propValue
	 */
	public void addOutputProperty(Object id, Object propValue) {
		output.put(id, propValue);
	}

	/**
	 * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#getOutputProperties()
	 */
	public Map getOutputProperties() {
		return output;
	}

	/**
	 * @see com.ibm.rcp.propertybroker.event.PropertyChangeEvent#getWireDefinition()
	 */
	public Wire getWireDefinition() {
		return wire;
	}

	/**
	 * Sets the wire definition
	 * 
	 * @param wire
	 */
	public void setWireDefinition(Wire wire) {
		this.wire = wire;
	}

	/**
	 * This provides access to the view to which an action is targetted.
	 * 
	 * @return IViewPart The target view.
	 */
	public IViewPart getTargetView() {
		logger.entering(CLASSNAME, "getTargetView()"); //$NON-NLS-1$
		try {
			// Without a wire there is no entity id to look up, so null is returned.
			if (wire == null) {
				logger.info("Wire Object is null, can not find view"); 
				return null;
			}
			return SWTHelper.locateView(wire.getTargetEntityId());
		} finally {
			logger.exiting(CLASSNAME, "getTargetView()"); //$NON-NLS-1$
		}
	}

	/**
	 * This provides access to the view from which an action originates.
	 * 
	 * @return IViewPart The source view.
	 */
	public IViewPart getSourceView() {
		logger.entering(CLASSNAME, "getSourceView()"); //$NON-NLS-1$
		try {
			if (wire == null) {
				logger.info("Wire Object is null, can not find view"); 
				return null;
			}
			return SWTHelper.locateView(wire.getSourceEntityId());
		} finally {
			logger.exiting(CLASSNAME, "getSourceView()"); //$NON-NLS-1$
		}
	}

	public Object getAdapter(Class c) {
		try {
			// This builds name, value, target param and target entity id, each followed by a
			// comma. For example: "city,Paris,in,v1,".
			if(c.equals(String.class)){
				StringBuffer adapterString = new StringBuffer();
				adapterString.append(this.property.getProperty().getName())
								.append(",");
				adapterString.append(this.property.getValue().toString())
								.append(",");
				adapterString.append(this.wire.getTargetParam()).append(",");
				adapterString.append(wire.getTargetEntityId()).append(",");
				
				return adapterString.toString();				
			}
		} catch (Exception e) {
			//IGNORE
		}
		
		IAdapterManager mgr = Platform.getAdapterManager();
		// Returns null when no adapter manager is available.
		if(mgr != null){
			return mgr.getAdapter(this, c);
		}
		else{
			return null;
		}
	}
}
