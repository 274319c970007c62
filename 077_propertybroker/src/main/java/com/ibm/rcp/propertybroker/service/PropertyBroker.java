package com.ibm.rcp.propertybroker.service;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.property.Type;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireFactory;

import java.util.HashMap;
import java.util.List;

/**
 * The Property Broker service
 */
public interface PropertyBroker {

	/**
	 * Looks up one action by the owner it was registered under through registerActions and by its
	 * name. activateAction, deactivateAction, isActionActive and unregisterAction take the same
	 * owner and name pair, so callers should keep the owner object they registered with and pass
	 * it back here. Failures are reported as PropertyBrokerException, the checked base type shared
	 * by the lookups on this interface.
	 */
	public Action getAction(final Object owner, final String actionName) throws PropertyBrokerException;

	/**
	 * Activate an action for a specific owner.
	 * 
	 * @param owner the owner of the action
	 * @param actionName the name of the action to activate
	 * @throws PropertyBrokerException
	 */
	public void activateAction(final Object owner, final String actionName) throws PropertyBrokerException;

	/**
	 * Deactivate an action for a specific owner.
	 * 
	 * @param owner the owner of the action
	 * @param actionName the name of the action to deactivate
	 * @throws PropertyBrokerException
	 */
	public void deactivateAction(final Object owner, final String actionName) throws PropertyBrokerException;

	/**
	 * Determine whether a wire between two levels (i.e. property -> property or property -> action)
	 * @param sourceName the value of {@link Wire#getSourceName()}
	 * @param targetName the value of {@link Wire#getTargetName()}
	 * @return true if there is such a {@link Wire}, else false.
	 */
	public boolean isWired(final String sourceName, final String targetName) throws PropertyBrokerException;

	/**
	 * Determine whether a wire between two levels (i.e. property -> property or property -> action) exists
	 * for a particular owner.
	 * @param sourceName the value of {@link Wire#getSourceName()}
	 * @param targetName the value of {@link Wire#getTargetName()}
	 * @param ownerId the owner id of the wire
	 * @return true if there is such a {@link Wire}, else false.
	 */
	public boolean isWired(final String sourceName, final String targetName, final String ownerId)
		throws PropertyBrokerException;

	/**
	 * Determine whether the specified property is registered as the source or target of a Wire.
	 * @param property the {@link Property} of interest
	 * @return true if the property is registered as the source or target of a Wire, else false.
	 */
	public boolean isWired(final Property property) throws PropertyBrokerException;

	/**
	 * Determine whether the specified action is active
	 * @param owner the owner of the action
	 * @param actionName the name of the action
	 * @return true if the action is active, else false.
	 */
	public boolean isActionActive(final Object owner, final String actionName) throws PropertyBrokerException;

	/**
	 * Get all the actions on which the specified property is bound
	 * @param property the {@link Property} of interest
	 * @return an array of {@link Action}s; by default, this array is empty. 
	 */
	public Action[] getActionsFromMatchingProperty(final Property property) throws PropertyBrokerException;

	/**
	 * Get the list of owner ids registed with the Property Broker.
	 * @return the list of owner ids registed with the Property Broker
	 * @throws PropertyBrokerException
	 */
	public List getOwners() throws PropertyBrokerException;

	/**
	 * Get the set of actions registered with the Property Broker under a specific owner
	 * @param owner the owner of the actions
	 * @return the set of actions registered with the Property Broker with a specific owner
	 */
	public Action[] getActions(final Object owner) throws PropertyBrokerException;

	/**
	 * Get the set of actions registered with the Property Broker
	 * @return the set of actions registered with the Property Broker
	 */
	public Action[] getActions() throws PropertyBrokerException;

	/**
	 * Get the namespace prefixes registered with the Property Broker
	 * @return the namespace prefixes registered with the Property Broker
	 */
	public String[] getRegisteredNameSpaces();

	/**
	 * Get the set of properties associated with the specified owner
	 * @param owner the property owner (i.e. the WSDL that has property attributes)
	 * @return the set of properties associated with the specified owner
	 * @throws PropertyBrokerException
	 */
	public Property[] getProperties(final Object owner) throws PropertyBrokerException;

	/**
	 * Get the set of properties matching the specified namespace prefix
	 * @param namespacePrefix the desired namespace prefix to match on
	 * @return the set of properties matching the specified namespace prefix
	 * @throws PropertyBrokerException
	 */
	public Property[] getProperties(final String namespacePrefix) throws PropertyBrokerException;

	/**
	 * Get the Property matching the specified property owner and namespace prefix 
	 * @param owner the property owner
	 * @param namespacePrefix the namespace prefix to match on
	 * @param propName the actual property name (sans prefix)
	 * @return the Property matching the specified property owner and the namespace prefix
	 * @throws PropertyBrokerException 
	 */
	public Property getProperty(final Object owner, final String namespacePrefix, final String propName) throws PropertyBrokerException;

	/**
	 * Get the Property matching the specified namespace prefix
	 * @param namespacePrefix the namespace prefix to match on
	 * @param propName the actual property name (sans prefix)
	 * @return the Property matching the specified namespace prefix
	 * @throws PropertyBrokerException
	 */
	public Property getProperty(final String namespacePrefix, final String propName) throws PropertyBrokerException;

	/**
	 * Get all the wires whose {@link Wire#getOwnerId()} match the specified owner.
	 * @param owner the owner of the wire
	 * @return all the wires whose owner matches the specified owner
	 * @throws PropertyBrokerException
	 */
	public Wire[] getWires(final Object owner) throws PropertyBrokerException;


	/**
	 * Get all the wires that have the id registered with the Property Broker
	 * @return all the wires that have the id registered with the Property Broker
	 */
	public Wire[] getWires() throws PropertyBrokerException;

	/**
	 * Get the wire with the specified id from the specified owner.
	 * @param owner the owner of the wire
	 * @param id the id to get the wire for
	 * @return the {@link Wire} with the specified id from the specified owner.
	 */
	public Wire getWire(final Object owner, final String id) throws PropertyBrokerException;

	/**
	 * Initialize the Property Broker
	 * @param workbenchClass the extender of the Property Broker relating to the specific container it is running in
	 */
	public void init(HashMap workbenchClass) throws PropertyBrokerException;

	/**
	 * Destroy the Property Broker
	 */
	public void destroy();

	/**
	 * Register the set of properties to the Property Broker for a specific owner
	 * @param owner the property owner
	 * @param properties the set of properties associated with the owner
	 */
	public void registerProperties(final Object owner, final Property[] properties) throws PropertyBrokerException;

	/**
	 * Remove the properties associated with the specified owner
	 * 
	 * @param owner the property owner
	 */
	public void unRegisterProperties(final Object owner) throws PropertyBrokerException;

	/**
	 * @deprecated use {@link PropertyBroker#unRegisterProperties(Object)} instead
	 */
	public void unregisterProperties(final Object owner) throws PropertyBrokerException;

	/**
	 * Registers the given actions under one owner, the counterpart of registerProperties for
	 * actions. getAction, getActions(Object) and activateAction later find these actions through
	 * that owner. Wires built with createPropertyToActionWire or createActionToActionWire name
	 * them as targets by action name. Unregister with unRegisterActions for the whole set, or with
	 * unregisterAction for a single one, passing the same owner.
	 */
	public void registerActions(final Object owner, final Action[] actions) throws PropertyBrokerException;

	/**
	 * Removes every action registered under the owner in one call. The lowercase unregisterActions
	 * is a deprecated alias of this method, so new code should call this spelling. To remove one
	 * action and keep the rest of the owner's set, use unregisterAction instead.
	 */
	public void unRegisterActions(final Object owner) throws PropertyBrokerException;

	/**
	 * @deprecated use {@link PropertyBroker#unRegisterActions(Object)} instead
	 */
	public void unregisterActions(final Object owner) throws PropertyBrokerException;

	/**
	 * Removes only the named action of the owner and leaves its other actions registered. Unlike
	 * the bulk unRegister methods, this name uses a lowercase r and has no deprecated twin, so it
	 * is the only spelling for the single-action case.
	 */
	public void unregisterAction(final Object owner, final String actionName) throws PropertyBrokerException;

	/***
	 * Register the given Wires with the Property Broker, not that we don't handle instanciation count
	 * @param owner The owner of the wire, e.g. the WSDL containing the wire
	 * @param wires The wire set
	 * @throws PropertyBrokerException
	 */
	public void registerWires(final Object owner, final Wire[] wires) throws PropertyBrokerException;

	/**
	 * Removes all wires registered under the owner. The disableWires documentation states that the
	 * broker generally disables wires and fires the related events during unregistration, so
	 * listeners may see those events as a side effect of this call. To drop only some of an
	 * owner's wires, use the overload that takes a Wire array.
	 */
	public void unRegisterWires(final Object owner) throws PropertyBrokerException;

	/**
	 * @deprecated use {@link PropertyBroker#unRegisterWires(Object, Wire[])} instead
	 */
	public void unregisterWires(final Object owner) throws PropertyBrokerException;

	/**
	 * Unregister only the specified set of wires, for a particular owner
	 * @param owner The owner to remove the wires from
	 * @param wires The set of wires that we wish to unregister 
	 * @throws PropertyBrokerException
	 */
	public void unRegisterWires(final Object owner, final Wire[] wires) throws PropertyBrokerException;


	/**
	 * @deprecated use {@link PropertyBroker#unRegisterWires(Object, Wire[])} instead
	 */
	public void unregisterWires(final Object owner, final Wire[] wires) throws PropertyBrokerException;

	/**
	 * Given a set of wires, enable each one individually and fire events to any listeners. The Propety Broker will generally 
	 * fire this event itself during the wire registration phase. The implementer should call {@link PropertyBroker#registerWires(Object, Wire[])} to kick off the wire 
	 * enabling phase. 
	 * 
	 * <p>If the implementer wishes to enable only specific wires he/she should do as follows:
	 * <ul><li>{@link PropertyBroker#registerWires(Object, Wire[])}</li>
	 * <li>{@link PropertyBroker#disableWires(Object)}</li>
	 * <li>{@link PropertyBroker#enableWires(Object)}</li>
	 * </ul>
	 *
	 * @param owner The {@link Wire#getOwnerId()} of the set of wires to enable
	 */
	public void enableWires(final Object owner);

	/**
	 * Given a set of wires, disable each one individually and fire events to any listeners. The Property Broker will generally
	 * fire this event automatically during the wire unregistration phase.  
	 * 
	 * @param owner The {@link Wire#getOwnerId()} of the set of wires to disable
	 */
	public void disableWires(final Object owner);

	/**
	 * Set the runtime value of a registered Property. Any action to which the Property is wired will be invoked.
	 * If any listeners to the Property Broker event queue are found for this Property, an Event will be fired off to them.
	 * 
	 * 		Note: It's really important to note here that the PropertyValue's name should match the
	 * 		individual component {@link Property#getName()}. This is different from the wires, which reference 
	 * 		namespaces and fully-qualified prop names!
	 * 
	 * @param properties A Property Value 
	 * @param setter The means by which the value was changed
	 */
	public void changedProperties(final PropertyValue[] properties, final String setter) throws PropertyBrokerException;

	/**
	 * Get the WireFactory to be used in managing wires
	 * @return the WireFactory
	 */
	public WireFactory getWireFactory() throws PropertyBrokerException;

	/**
	 * Designate a property as Traceable. Actions bound to traceable properties will fire informational events to the Property Broker event queue.  
	 * Each time a traceable property is changed, all traces associated with that property will be written to the console
	 * 
	 * @param propertyName the name of the property to be traced
	 */
	public void traceProperty(final String propertyName);

	/**
	 * Designate a property as Non-Traceable. Actions bound to non-traceable properties will not fire informational events to the Property Broker event queue. 
	 * 
	 * @param propertyName the name of the property to be untraced
	 */
	public void untraceProperty(final String propertyName);

	/**
	 * 	Determine whether we're in trace mode or not
	 * @return true if we're in trace mode
	 */
	public boolean isTracing();

	/**
	 * Determine whether we're tracing a specific property or not
	 * 
	 * @param propertyName the property to check
	 * @return if the specified propertyName is being traced
	 */
	public boolean isTracing(final String propertyName);

	/**
	 * Run the indicated set of actions bound to a single property.
	 * 
	 * @param actions the actions which we are running
	 * @param value the action provider's runtime value (if any)
	 * @param namespacePrefix The value of {@link Property#getNameSpacePrefix()} - used to weed out which action handler we need to use
	 * @param propertyName The value of {@link Property#getName()}
	 */
	public void callActions(final Action[] actions, final PropertyValue value, final String namespacePrefix, final String propertyName);

	/**
	 * Add the instance to keep track of associating an object to a private string id.
	 * @param id The id is used for database lookups in case we want to use the results later.
	 * @param instance The object to associate to the id.
	 */
	public void addInstanceToOwner(final String id, final Object instance);

	/***
	 * Remove the instance associated with the private string id.
	 * @param id The id is used for database lookups in case we want to use the results later.
	 * @param instance The object to associate to the id.
	 */
	public void removeInstanceToOwner(final String id, final Object instance);

	/**
	 * Get the object associated with the private string id.
	 * @param wireId The private string id.
	 * @return Object or null.
	 */
	public Object getOwnerByInstance(final String wireId);

	/**
	 * Add a listener to the Property Broker event queue. The listener is notified every time an Event is fired off.<p></p>
	 * <p><strong>Important:</strong> The user is responsible for removing the listener when it's no longer needed.</p>
	 * 
	 * @param listener listener to add (must implement PropertyBrokerListener)
	 */
	public void addPropertyBrokerListener(final PropertyBrokerListener listener);

	/**
	 * Remove the specified listener to the Property Broker event queue
	 * 
	 * @param listener listener to remove
	 */
	public void removePropertyBrokerListener(final PropertyBrokerListener listener);

	/**
	 * Get the appropriate Action Handler to a specific Object 
	 * @param workbenchClass the Action Handler extender designed to handle an action
	 * @return Action Handler of the appropriate kind
	 */
	public ActionHandler getActionHandler(final Object workbenchClass);

	/**
	 * Get the appropriate Action Handler to a specific Action
	 * @param action the action to pick the appropriate Action Handler off of
	 * @return Action Handler of the appropriate kind
	 */
	public ActionHandler getActionHandler(final Action action);

	/**
	 * Notify listeners to the Property Broker event queue of an event
	 * 
	 * @param event Event to pass to listeners
	 */
	public void notifyListeners(final PropertyBrokerEvent event);

	/**
	 * Return the filespec of where the property bundle that corresponds to this object lives
	 * @param nameSpacePrefix String containing the namespace prefix to be searched in alias table
	 * @return filespec of where property bundle lives
	 */
	public String getResourceBundleForOwner(final String nameSpacePrefix);

	/**
	 * This will retrieve the type of the specified property, given a property bundle nameSpacePrefix and its name.
	 * 
	 * @param property
	 * @return the optional (i.e. could be null) {@link Type} instance
	 * @throws PropertyBrokerException
	 * @see Property#getName()
	 * @see Property#getNameSpacePrefix()
	 */
	public Type getType(final Property property) throws PropertyBrokerException;

	/**
	 * This will retrieve the type of the specified property, given a property bundle nameSpacePrefix and its name.
	 * 
	 * @param nameSpacePrefix
	 * @param name
	 * @return the optional (i.e. could be null) {@link Type} instance
	 * @throws PropertyBrokerException
	 * @see Property#getName()
	 * @see #getType(Property)
	 */
	public Type getType(final String nameSpacePrefix, final String name) throws PropertyBrokerException;


	/**
	 * Returns (if assigned) the type instances corresponding to the specified namespace  
	 * @param nameSpacePrefix The nx namespace prefix
	 * @return A non-null (by default length 0) list of Property type instances
	 */
	public Type[] getTypes(final String nameSpacePrefix);

	/**
	 * Return the current value of the specified property in the specified owner
	 * @param nameSpacePrefix The nx namespace prefix
	 * @param owner An owner of the property, more precisely the owner reference is used to identify the owner component instance 
	 * @param name The name of the property without the namespace prefix
	 * @return The object associated with the property (if any)
	 */
	public Object getPropertyValue(final String nameSpacePrefix, final Object owner, final String name);

	/**
	 * Stores a runtime value for one property of one owner instance. The value is keyed by
	 * namespace prefix, owner and bare name without the prefix, the same triple getPropertyValue
	 * reads back. The overload below takes an explicit notifyAction flag to choose whether wired
	 * actions run. changedProperties is the call documented to invoke every action the property is
	 * wired to.
	 */
	public void storePropertyValue(final String nameSpacePrefix, final Object owner, final String name, final PropertyValue value);

	/**
	 * Stores the specified value for the specified property, and if specified, notifies the property broker event listeners.
	 * This method is provided in case the client (i.e. whoever is calling this) does not wish to kickoff the action related 
	 * to the value change for a large array (i.e. Thickbars) of properties. Otherwise, the client should consider using
	 * {@link #changedProperties(PropertyValue[], String)}.
	 * 
	 * @param nameSpacePrefix The nx namespace prefix
	 * @param owner An owner of the property, more precisely the owner reference is used to identify the owner component instance 
	 * @param name The name of the property without the namespace prefix
	 * @param value A value of the property for a given owner
	 * @param notifyAction A flag indicating whether the property broker will perform actions related to the property value change
	 */
	public void storePropertyValue(final String nameSpacePrefix, final Object owner, final String name, final PropertyValue value, final boolean notifyAction);

	/**
	 * Clears the stored value of the property identified by namespace prefix, owner and bare name,
	 * the same triple used by storePropertyValue and getPropertyValue. notifyAction has the
	 * meaning it has for storePropertyValue. When true, the broker performs the actions related to
	 * the value change; when false, the value is cleared without running them, which suits
	 * clearing many properties at once.
	 */
	public void clearPropertyValue(final String nameSpacePrefix, final Object owner, final String name, final boolean notifyAction);

	/**
	 * Return whether the property broker event listeners is empty or not  
	 * @return true in case the list is empty, otherwise false
	 */
	public boolean hasListeners();
}
