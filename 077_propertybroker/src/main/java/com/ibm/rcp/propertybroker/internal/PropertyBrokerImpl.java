package com.ibm.rcp.propertybroker.internal;

import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.rcp.internal.util.PersistableMap;
import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.event.PropertyBrokerEventController;
import com.ibm.rcp.propertybroker.internal.property.ActionImpl;
import com.ibm.rcp.propertybroker.internal.wire.WireFactoryImpl;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.property.Type;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerAlreadyDefinedException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerListener;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireController;
import com.ibm.rcp.propertybroker.wire.WireFactory;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.portlet.ActionRequest;
import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.framework.console.CommandInterpreter;

/**
 * Implementation of the Property Broker service.
 * Provides methods to manage actions and properties as well as setting
 * their current values.
 * 
 */
public class PropertyBrokerImpl implements PropertyBroker,
		PropertyBrokerService {

	private static final String COULD_NOT_DELETE = "Could not delete "; //$NON-NLS-1$
	private static final String PB = "pb_"; //$NON-NLS-1$
	private static final String WSDL = ".wsdl"; //$NON-NLS-1$
	private static final String PROPERTY = ".property"; //$NON-NLS-1$
	private static final String DYNAMIC_D2A_WIRE = "Dynamic D2A Wire"; //$NON-NLS-1$

	private static PropertyBrokerImpl _broker = null;

	private final static String CLASSNAME = PropertyBrokerImpl.class.getName();
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker"); //$NON-NLS-1$
	private final static Logger pLogger = Logger.getLogger("com.ibm.rcp.propertybroker.profile"); //$NON-NLS-1$
	private final static Logger pPValueLogger = Logger.getLogger("com.ibm.rcp.propertybroker.pbvalues"); //$NON-NLS-1$

	private static final String OWNERSBYINSTANCE_MAP = "ownersbyinstance.map"; //$NON-NLS-1$
	private String context = "default_namespace"; //$NON-NLS-1$

	// all of the HashMaps are stored in the HashMap all
	private HashMap all;
	
	/**
	 * This map stores a HashMap under each namespace as
	 * <p>
	 * Property_namespace Hashmap (namespace) <p> properties -> { props... }
	 */
	private HashMap properties;

	/**
	 * As the actions are activated, they are stored in this map,
	 * keyed by the owner string followed by the action name.
	 */
	private HashMap activeActions;

	/**
	 * This map stores a HashMap under each owner as
	 * <p>
	 * Hashmap (owner) <p> action name -> action
	 */
	private HashMap actionsByOwner;

	/**
	 * This map stores a HashMap under each owner as
	 * <p>
	 * Hashmap (owner) <p> Hashmap (namespace) <p> property name -> property
	 */
	private HashMap propertiesByOwner;

	/**
	 * This map contains property values by property name, managed by
	 * caller. One value by property per context. All property values under
	 * a particular instance are managed by that instance.
	 * <p>
	 * Value_namespace Hashmap (namespace or '<<null>>') <p> values -> {
	 * props... }
	 */
	private HashMap propertyValuesByOwner;

	/**
	 * A map of instances to owner names:
	 * <p>
	 * catalog:catalog1 "CatalogSearch"
	 * <p>
	 * catalog:catalog2 "CatalogSearch"
	 */
	private PersistableMap ownersByInstance;

	/**
	 * A list of objects that want to be notified of changes in the property
	 * broker
	 */
	private List listeners;

	/**
	 * HashMap of properties being traced through property broker
	 */
	private HashMap traces;

	/** As the wires are registered, they are stored based upon their ID. */
	private HashMap wires;

	/** As the wires are registered, they are stored in this map. */
	private HashMap wiresByOwner;
	
	/** A map of Owners who have their wires enable */
	private HashMap enableWireOwners = new HashMap();

	/** As the types are registered, they are stored in this map. */
	private HashMap types;

	/** Keys of the maps stored in the map all */
	private static final String PROPERTIES = "PROPERTIES"; //$NON-NLS-1$
	private static final String PROPERTIES_BY_OWNER = "PROPERTIES_BY_OWNER"; //$NON-NLS-1$
	private static final String PROPERTY_VALUES_BY_OWNER = "PROPERTIES_VALUES_BY_OWNER"; //$NON-NLS-1$
	private static final String ACTIONS_BY_OWNER = "ACTIONS_BY_OWNER"; //$NON-NLS-1$
	private static final String ACTIVE_ACTIONS = "ACTIVE_ACTIONS"; //$NON-NLS-1$
	private static final String WIRES = "WIRES"; //$NON-NLS-1$
	private static final String WIRES_BY_OWNER = "WIRES_BY_OWNER"; //$NON-NLS-1$

	private static final Property[] EMPTY_PROPERTY_ARRAY = new Property[0];

	private PropertyBrokerDispatcher pbThread; // A peristent thread for
	// dispatching configured
	// wire changes to
	// interested parties
	private ListenerJob listenerJob;

	private WireFactoryImpl wireFactory;

	/**
	 * Returns the singleton broker, creating it on first use.
	 */
	public static PropertyBrokerImpl getInstance() {
		// destroy resets this field, so the next call builds a new broker with a new dispatcher.
		if (_broker == null) {
			_broker = new PropertyBrokerImpl();
		}
		return _broker;
	}

	private PropertyBrokerImpl() {
		listeners = new ArrayList();
		// Thread to process Wire requests. (Wire change broadcasts also processed here. )
		pbThread = new PropertyBrokerDispatcher(Messages.PropertyBrokerImpl_2, this);
		pbThread.setSystem(true);  // system job - not shown to user
		pbThread.setUser(false);  // not user-initiated
		// The dispatcher is a hidden system job started one second after construction.
		// changedProperties and callActions only queue work for it.
		pbThread.schedule(1000);  // start thread in 1 second
	}

	public void init(HashMap all) throws PropertyBrokerException {
		// Only the property and wire maps are taken from the supplied map here. The other maps are
		// looked up in it lazily by the check methods. A value of the wrong class is reported as
		// PropertyBrokerException.
		this.all = all;

		try {
			properties = (HashMap) this.all.get(PROPERTIES);
			wires = (HashMap) this.all.get(WIRES);
			wiresByOwner = (HashMap) this.all.get(WIRES_BY_OWNER);
		}
		catch (ClassCastException cce) {
			throw new PropertyBrokerException("str.propertybroker.core.invalidmap.error"); //$NON-NLS-1$
		}
	}

	public void destroy() {
		// The instance map is persisted before the references are cleared.
		if (this.ownersByInstance != null)
			this.ownersByInstance.store();

		// shut down async threads
		pbThread.quitJob();
		if (listenerJob != null)
			listenerJob.quitJob();

		this.types = null;
		this.listeners = null;
		this.properties = null;
		this.propertiesByOwner = null;
		this.propertyValuesByOwner = null;
		this.activeActions = null;
		this.actionsByOwner = null;
		this.ownersByInstance = null;
		this.wires = null;
		this.all = null;
		this.traces = null;
		this.focusFixer = null;

		// Deletes the temporary pb_*.property and pb_*.wsdl files.
		removeTempfiles(PB, PROPERTY);
		removeTempfiles(PB, WSDL);
		PropertyBrokerImpl._broker = null;
	}

	private void removeTempfiles(String startWith, String endWith) {
		try {
			// A probe file is created only to find the temporary directory. Its name also starts
			// with startWith and ends with endWith, so the loop deletes it, and the final delete
			// then has nothing to remove.
			File f = File.createTempFile(startWith, endWith);
			File dir = f.getParentFile();

			if (dir == null)
				return;

			String children[] = dir.list();

			for (int i = 0; i < children.length; i++) {
				if ((children[i].startsWith(startWith))
						&& (children[i].endsWith(endWith))) {
					// Delete the file
					File file = new File(dir, children[i]);
					if (!file.delete())
						logger.warning(COULD_NOT_DELETE + children[i]);
				}
			}

			f.delete();

		}
		catch (IOException e) {
			logger.log(Level.WARNING, Messages.PropertyBrokerImpl_7, e);
		}
	}

	private synchronized void checkAllMap() {

		pLogger.entering(CLASSNAME, "checkAllMap()"); //$NON-NLS-1$

		if (this.all == null) {
			this.all = new HashMap();
		}
	}

	private void all_put(Object name, Object obj) {

		pLogger.entering(CLASSNAME, "all_put(Object key, Object obj)"); //$NON-NLS-1$

		checkAllMap();

		synchronized (this.all) {
			this.all.put(name, obj);
		}
	}

	private synchronized void checkActiveActionsMap() {

		pLogger.entering(CLASSNAME, "checkActiveActionsMap()"); //$NON-NLS-1$

		try {
			checkAllMap();

			// Each check method reuses a map already stored in all under its key, so maps passed
			// through init are kept. Any new map is put back into all so it lives with the rest.
			if (this.activeActions == null) {
				this.activeActions = (HashMap) this.all.get(ACTIVE_ACTIONS);
				if (this.activeActions == null) {
					this.activeActions = new HashMap();
					all_put(ACTIVE_ACTIONS, this.activeActions);
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "checkActiveActionsMap()"); //$NON-NLS-1$
		}
	}

	private synchronized void checkActionsByOwnerMap() {
		pLogger.entering(CLASSNAME, "checkActionsByOwnerMap()"); //$NON-NLS-1$

		try {
			checkAllMap();

			if (this.actionsByOwner == null) {
				this.actionsByOwner = (HashMap) this.all.get(ACTIONS_BY_OWNER);
				if (this.actionsByOwner == null) {
					this.actionsByOwner = new HashMap();
					all_put(ACTIONS_BY_OWNER, this.actionsByOwner);
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "checkActionsByOwnerMap()"); //$NON-NLS-1$
		}
	}

	private synchronized void checkTypesMap() {
		pLogger.entering(CLASSNAME, "checkTypesMap()"); //$NON-NLS-1$

		try {
			// Types are not kept in all, so they are never supplied or replaced through init.
			if (this.types == null) {
				this.types = new HashMap();
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "checkTypesMap()"); //$NON-NLS-1$
		}
	}

	/**
	 * Keep in a separate persistable map so that dumps of the
	 * all_map have simpler info. This map maps instance names to owners
	 */
	private synchronized void checkOwnersByInstanceMap() {
		pLogger.entering(CLASSNAME, "checkOwnersByInstanceMap()"); //$NON-NLS-1$

		try {
			if (this.ownersByInstance == null) {
				this.ownersByInstance = new PersistableMap(
						"com.ibm.rcp.propertybroker", //$NON-NLS-1$
						OWNERSBYINSTANCE_MAP, "Owners by instance map"); //$NON-NLS-1$
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "checkOwnersByInstanceMap()"); //$NON-NLS-1$
		}
	}

	private synchronized void checkPropertiesMap() {
		pLogger.entering(CLASSNAME, "checkPropertiesMap()"); //$NON-NLS-1$

		try {
			checkAllMap();

			if (this.properties == null) {
				this.properties = (HashMap) this.all.get(PROPERTIES);
				if (this.properties == null) {
					this.properties = new HashMap();
					all_put(PROPERTIES, this.properties);
				}
			}

			if (this.propertiesByOwner == null) {
				this.propertiesByOwner = (HashMap) this.all.get(PROPERTIES_BY_OWNER);
				if (this.propertiesByOwner == null) {
					this.propertiesByOwner = new HashMap();
					all_put(PROPERTIES_BY_OWNER, this.propertiesByOwner);
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "checkPropertiesMap()"); //$NON-NLS-1$
		}
	}

	private synchronized void checkPropertyValuesByOwnerMap() {
		pLogger.entering(CLASSNAME, "checkPropertyValuesByOwnerMap()"); //$NON-NLS-1$

		try {
			checkAllMap();
			
			if (this.propertyValuesByOwner == null) {
				this.propertyValuesByOwner = (HashMap) this.all.get(PROPERTY_VALUES_BY_OWNER);
				if (this.propertyValuesByOwner == null) {
					this.propertyValuesByOwner = new HashMap();
					all_put(PROPERTY_VALUES_BY_OWNER, this.propertyValuesByOwner);
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "checkPropertyValuesByOwnerMap()"); //$NON-NLS-1$
		}
	}

	private synchronized void checkWiresMap() {
		pLogger.entering(CLASSNAME, "checkWiresMap()"); //$NON-NLS-1$

		try {
			checkAllMap();

			// Wires Lists are stored globally( starts with checking map 'all')
			if (this.wires == null) {
				this.wires = (HashMap) this.all.get(WIRES);
				if (this.wires == null) {
					this.wires = new HashMap();
					all_put(WIRES, this.wires);
				}
			}

			if (this.wiresByOwner == null) {
				this.wiresByOwner = (HashMap) this.all.get(WIRES_BY_OWNER);
				if (this.wiresByOwner == null) {
					this.wiresByOwner = new HashMap();
					all_put(WIRES_BY_OWNER, this.wiresByOwner);
				}
			}
		}
		finally {
			PropertyBrokerImpl.pLogger.exiting(CLASSNAME, "checkWiresMap()"); //$NON-NLS-1$
		}
	}

	/**
	 * Adds the action with the given name to the map of active actions.
	 * 
	 * @param owner
	 *            - the owner of the action.
	 * @param actionName
	 *            - the name of the action.
	 * @pre owner_obj has been registered and existing Action with name
	 *      action_name has already been registered through
	 *      registerActions()
	 */
	public void activateAction(Object owner, String actionName) {
		pLogger.entering(CLASSNAME, "activateAction(String actionName)"); //$NON-NLS-1$

		Action action = null;

		// get ActionImpl by passing actionName into getAction;
		// if this actionName not registered, action==null:
		try {
			action = this.getAction(owner, actionName);
		}
		catch (PropertyBrokerException e) {
			// action stays null
		}

		if (action == null)
			return; // no need to do anything else

		try {
			checkActiveActionsMap();

			synchronized (this.activeActions) {
				// The key is owner.toString() followed directly by the action name, with no
				// separator. So owner "ab" with action "c" and owner "a" with action "bc" share
				// the key "abc". The key uses the owner passed in, which may be an instance name
				// even when the action was found under the instance's owner.
				this.activeActions.put(owner.toString() + actionName, action);

				if (hasListeners()) {
					PropertyBrokerEventController controller = new PropertyBrokerEventController(14);
					controller.setEventData(action);
					controller.setAction(action);
					controller.setOwner(owner);
					notifyListeners(controller);
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "activateAction(String actionName)"); //$NON-NLS-1$
		}
	}

	/**
	 * Adds this action to the map of active actions.
	 */
	public void activateAction(Action action) {
		pLogger.entering(CLASSNAME, "activateAction(Action action)"); //$NON-NLS-1$

		try {
			checkActiveActionsMap();

			synchronized (this.activeActions) {
				if (action != null) {
					// Keyed by the action's own owner id. An action activated here and the same
					// action activated by instance name through the other overload can therefore
					// sit under different keys.
					this.activeActions.put(action.getOwnerId().toString()
							+ action.getName(), action);

					if (hasListeners()) {
						PropertyBrokerEventController controller = new PropertyBrokerEventController(14);
						controller.setEventData(action);
						controller.setAction(action);
						controller.setOwner(action.getOwnerId());
						this.notifyListeners(controller);
					}
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "activateAction(Action action)"); //$NON-NLS-1$
		}
	}

	/**
	 * Removed the action from the map of active actions if found.
	 * 
	 * @param actionName -
	 *            the name of the action to remove from the active actions map.
	 */
	public void deactivateAction(Object owner, String actionName) {
		pLogger.entering(CLASSNAME, "deactivateAction(String actionName)"); //$NON-NLS-1$

		try {
			checkActiveActionsMap();
			synchronized (this.activeActions) {
				Object remObj = this.activeActions.remove(owner.toString()
						+ actionName);
				if (remObj != null) {
					if (hasListeners()) {
						PropertyBrokerEventController controller = new PropertyBrokerEventController(15);
						controller.setEventData(remObj);
						controller.setAction((Action) remObj);
						controller.setOwner(owner);
						this.notifyListeners(controller);
					}
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "deactivateAction(String actionName)"); //$NON-NLS-1$
		}
	}

	/**
	 * Determines if the action with this name exists in the active actions map.
	 * 
	 * @return boolean - true if the action is active.
	 * @param actionName -
	 *            the name of the action to check for active status.
	 */
	public boolean isActionActive(Object owner, String actionName) {

		pLogger.entering(CLASSNAME, "isActionActive(String actionName)"); //$NON-NLS-1$

		try {
			checkActiveActionsMap();
			synchronized (this.activeActions) {
				String keyString = owner.toString() + actionName;
				return this.activeActions.get(keyString) != null;
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "isActionActive(String actionName)"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets all Active actions that match this property.
	 * 
	 * @param property -
	 *            the property to match.
	 * @return ActionImpl[] the actions to be invoked, if any.
	 */
	public Action[] getActionsFromMatchingProperty(Property property) {
		pLogger.entering(CLASSNAME, "getActionsFromMatchingProperty(Property property)"); //$NON-NLS-1$

		try {
			// Only active actions are scanned. Actions that are registered but inactive never
			// match.
			Action[] actions = getActions();
			List matchingActions = new ArrayList();

			for (int i = 0; i < actions.length; i++) {
				Action act = actions[i];
				Parameter[] params = act.getParameters();

				// parameters are scanned up to the first null entry
				for (int p = 0; p < params.length && params[p] != null; p++) {
					Property prop = params[p].getProperty();
					if (prop != null) {
						// 41 is the direction the dump methods print as [IN]. Only such parameters
						// match, and the property's namespace must be non-null. The break adds
						// each action at most once, even when several of its parameters match.
						if (Property.IN == prop.getDirection()) {
							if (prop.getNamespace().equals(
									property.getNamespace())
									&& prop.getType().equals(
											property.getType())) {
								matchingActions.add(actions[i]);
								break;
							}
						}
					}
				}
			}

			return (Action[]) matchingActions
					.toArray(new Action[] {});
		}
		finally {
			pLogger.exiting(CLASSNAME, "getActionsFromMatchingProperty(Property property)"); //$NON-NLS-1$
		}
	}

	/**
	 * Determines if the Owner is registered with the Property Broker.
	 * 
	 * @param owner -
	 *            the Object to check.
	 * @return boolean - true if the owner is already registered
	 */
	public boolean isOwner(Object owner) {

		pLogger.entering(CLASSNAME, "isOwner()"); //$NON-NLS-1$

		try {
			checkActionsByOwnerMap();
			checkWiresMap();

			// An owner that has registered only properties is not an owner here.
			if (this.actionsByOwner.get(owner) != null)
				return true;

			if (this.wiresByOwner.get(owner) != null)
				return true;

			return false;
		}
		finally {
			pLogger.exiting(CLASSNAME, "isOwner()"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets all property broker owner ids through querying both the actionsByOwner and wiresByOwner maps.
	 * 
	 * @return List the owner array of strings.
	 */

	public List getOwners() throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "getOwners()"); //$NON-NLS-1$
		try {
			// An owner with both actions and wires appears twice in the result, once from each
			// map.
			List ownerList = new ArrayList();

			checkActionsByOwnerMap();
			checkWiresMap();

			synchronized (this.actionsByOwner) {
				// the Action Map is indexed by the owner so simply get the set
				// of keys.
				ownerList.addAll(this.actionsByOwner.keySet());
			}

			// also add owners of wires
			synchronized (this.wiresByOwner) {
				ownerList.addAll(this.wiresByOwner.keySet());
			}

			return ownerList;
		}
		finally {
			pLogger.exiting(CLASSNAME, "getOwners()"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the action for the given owner.
	 * If not present, check the owner instance.
	 * Return first action that matches "actionToq"
	 * 
	 * @param ownerId the owner to query.
	 * @param actionToq name to query.
	 * @return Action with the given owner id (or owner instance) and action name (or null if none)
	 */
	public Action _getAction(Object ownerId, String actionToq) {
		// First, look for actions with this ownerId
		HashMap groupings = getNameSpaceMap(this.actionsByOwner, ownerId);
		// Check if there are any actions with this ownerId
		if (groupings != null && groupings.size() > 0) {
			// Look for this action name for this ownerId
			Action act = (Action) groupings.get(actionToq);
			if (act != null)
				return act;
		}

		// If didn't find in above code, check if there are actions for this owner instance
		Object ownerToq = getOwnerByInstance(ownerId.toString());
		// Falls back to the actions of the instance's owner. The identity check keeps an instance
		// that maps to this same owner object from recursing onto itself.
		if (ownerToq != null && ownerToq != ownerId)
			return _getAction(ownerToq, actionToq);

		// No match; fall out and return null

		return null;
	}

	/**
	 * Gets the action for the given owner.
	 * <p>If not present, check the owner instance.
	 * Return first action that matches the action name
	 * 
	 * @param ownerId the owner to query.
	 * @param actionToq name to query.
	 * @return Action with the given owner id (or owner instance) and action name (or null if none)
	 */
	public Action getAction(Object ownerId, String actionToq)
			throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "getActions(owner)"); //$NON-NLS-1$

		try {
			Action act = null;

			checkActionsByOwnerMap();

			synchronized (this.actionsByOwner) {
				// call private _getAction method from this sync block:
				if (ownerId != null) {
					act = _getAction(ownerId, actionToq);
				}
			}

			return act;
		}
		finally {
			pLogger.exiting(CLASSNAME, "getActions(owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns a list of owners that matches the given pattern
	 * @return List of matching objects (or empty List)
	 */
	private List getOwners(Pattern pattern) {
		List list = new ArrayList();

		try {
			List ownerList = getOwners();
			
			if (ownerList == null || ownerList.size() <= 0)
				return list;

			Object[] owners = ownerList.toArray();
			for (int i = 0; i < owners.length; i++) {
				Object toq = owners[i];
				// matches() needs the whole toString to match. "catalog.*" matches
				// "catalog:catalog1", but "catalog" alone does not.
				if (toq != null && pattern.matcher(toq.toString()).matches()) {
					list.add(toq);
				}
			}
		}
		catch (PropertyBrokerException e) {
			logger.warning(e.toString());
		}

		
		return list;
	}
	
	/**
	 * Returns the Action[] for the given pattern.
	 * @param pattern to look for
	 * @return Array of Action[] (which may be empty).
	 */
	public Action[] getActions(Pattern pattern) {
		pLogger.entering(CLASSNAME, "getActions(owner)"); //$NON-NLS-1$
		try {
			List owners = getOwners(pattern);
			checkActionsByOwnerMap();
			List allMatchingActions = new ArrayList();


			Iterator it = owners.iterator();

			synchronized (this.actionsByOwner) {
				while (it.hasNext()) {
					Object owner = it.next();

					HashMap groupings = getNameSpaceMap(this.actionsByOwner, owner);
					if (groupings != null && groupings.values() != null && groupings.values().size() > 0) {
						allMatchingActions.addAll(groupings.values());
					}
				}
			}

			return (Action[]) allMatchingActions
					.toArray(new Action[] {});
		}
		finally {
			pLogger.exiting(CLASSNAME, "getActions(owner)"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Gets all matching actions for this ownerId, this instance, and owners for this instance.
	 * @param foq the owner or instance to query
	 * @return List of matching actions (or empty List)
	 */
	private List _getActions(Object foq) {
		List matchingActions = new ArrayList();

		if (foq == null)
			return matchingActions;
		
		HashMap groupings = getNameSpaceMap(this.actionsByOwner, foq);
		if (groupings != null && groupings.values() != null && groupings.values().size() > 0) {
			matchingActions.addAll(groupings.values());
		}
		
		// Unlike the property lookup, this fallback runs even when foq owns no actions itself. An
		// instance name alone therefore yields its owner's actions.
		Object ownerOfInstance = getOwnerByInstance(foq.toString());
		if (ownerOfInstance != null && ownerOfInstance != foq)
			matchingActions.addAll(_getActions(ownerOfInstance));

		return matchingActions;
	}
	
	/**
	 * Gets all property broker actions registered by the specified owner.
	 * 
	 * @param foq
	 *            the target to query - this could be an owner string, prefixing, or instance
	 * @return ActionImpl [] the array of property broker action objects.
	 */
	public Action[] getActions(Object foq) {

		pLogger.entering(CLASSNAME, "getActions(owner)"); //$NON-NLS-1$

		try {
			checkActionsByOwnerMap();

			synchronized (this.actionsByOwner) {
				return (Action[]) _getActions(foq).toArray(
						new Action[] {});
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "getActions(owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets all currently active actions.
	 * 
	 * @return ActionImpl[] all the active actions.
	 */
	public Action[] getActions() {

		pLogger.entering(CLASSNAME, "getActions()"); //$NON-NLS-1$

		try {
			checkActiveActionsMap();

			synchronized (this.activeActions) {
				if ((this.activeActions.values() != null)
						&& (this.activeActions.values().size() > 0)) {
					// When exactly one action is active, this length-1 array is filled and
					// returned. With more, toArray allocates a new array of the right size.
					Action[] dummy = new Action[1];
					return (Action[]) this.activeActions.values()
							.toArray(dummy);
				}
				else {
					return new Action[0];
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "getActions()"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets a specific property for the specified name space.
	 * 
	 * @param namespace the namespace to find the properties.
	 * @param propertyName the property to get.
	 * @return Property the retrieved property.
	 */
	public Property getProperty(String namespace, String propertyName) {
		pLogger.entering(CLASSNAME, "getProperty(String namespace, String propertyName)"); //$NON-NLS-1$

		try {
			checkPropertiesMap();

			HashMap propsByNamespace;

			synchronized (this.properties) {
				propsByNamespace = getNameSpaceMap(this.properties, namespace);
			}

			// Reads the shared namespace map, so this returns the first property registered under
			// the name in the namespace, whichever owner registered it.
			if (propsByNamespace == null)
				return null;
			else
				return (Property) propsByNamespace.get(propertyName);
		}
		finally {
			pLogger.exiting(CLASSNAME, "getProperty(String namespace, String propertyName)"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets all the properties for the specified name space. We also fall back to querying properties by owner.
	 * 
	 * @param namespace
	 *            the namespace the caller wants the properties for.
	 * @return Property[] the array of properties for this namespace or empty array.
	 */
	public Property[] getProperties(String namespace) {

		pLogger.entering(CLASSNAME, "getProperties(String namespace)"); //$NON-NLS-1$

		try {
			checkPropertiesMap();

			HashMap propsByNamespace;

			synchronized (this.properties) {
				propsByNamespace = getNameSpaceMap(this.properties, namespace);
			}

			if ((propsByNamespace != null) && (!propsByNamespace.isEmpty())) {
				Property[] props = new Property[propsByNamespace.values()
						.size()];
				return (Property[]) propsByNamespace.values().toArray(props);
			}
			else {
				// Fall back to seeing if this is an owner
				try {
					// Namespaces and owners share this lookup. A string with no properties as a
					// namespace is retried as an owner key, including the instance fallback.
					Property[] propsByOwner = getProperties((Object) namespace);
					if (propsByOwner.length != 0)
						return propsByOwner;
				}
				catch (PropertyBrokerException e) {
					// fall out and return empty array
				}
				// no match; fall out and return blank array
				return EMPTY_PROPERTY_ARRAY;
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "getProperties(String namespace)"); //$NON-NLS-1$
		}
	}

	private Property[] getProperties(Pattern pattern) throws PropertyBrokerException {
		List outprops = new ArrayList();
		List list = getOwners(pattern);
		
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object owner = it.next();
			
			Property[] props = getProperties(owner);
			if (props.length > 0)
				outprops.addAll(Arrays.asList(props));
		}
		
		
		return (Property[]) outprops.toArray(new Property[] {});
	}
	
	/**
	 * Gets all the properties registered by the specified owner,
	 * followed by those of the owner of this instance.
	 * 
	 * @param owner
	 *            the owner the caller wants the properties for.
	 * @return List of the properties for this owner.
	 */
	private List _getProperties(Object owner) {
		List outprops = new ArrayList();
		if (owner == null)
			return outprops;

		// An owner with no registered properties gives an empty list without its instance owner
		// being tried.
		HashMap groupings = getNameSpaceMap(this.propertiesByOwner, owner);
		if (groupings  == null)
			return outprops;
			
		Iterator it = groupings.keySet().iterator();
		while (it.hasNext()) {
			Object nskey = it.next();
			
			HashMap nameSpaceMap = getNameSpaceMap(groupings, nskey);

			// Check if there are any properties in this namespace
			if (nameSpaceMap != null && !nameSpaceMap.isEmpty()) {

				outprops.addAll(nameSpaceMap.values());
			}
		}

		// Also add the properties for the owner of this instance
		Object ownerOfInstance = getOwnerByInstance(owner.toString());
		// The instance owner's properties follow this owner's own. A property registered under
		// both appears twice.
		if (ownerOfInstance != null && ownerOfInstance != owner)
			outprops.addAll(_getProperties(ownerOfInstance));

		return outprops;
	}
	
	/**
	 * Gets all the properties registered by the specified owner.
	 * 
	 * @param owner
	 *            the owner the caller wants the properties for.
	 * @return PropertyImpl[] the array of properties for this owner.
	 */
	public Property[] getProperties(Object owner) throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "getProperties(Object owner)"); //$NON-NLS-1$

		try {
			checkPropertiesMap();

			List outprops;

			synchronized (this.properties) {

				if (this.properties.values() == null) {
					return new Property[] {};
				}
				else {
					outprops = _getProperties(owner);
				}
			}

			// return the array of properties for this owner.
			return (Property[]) outprops.toArray(new Property[] {});
		}
		finally {
			pLogger.exiting(CLASSNAME, "getProperties(Object owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the named property of the specified owner, falling back to
	 * the owner of this instance.
	 * 
	 * @param owner
	 *            the owner of the property.
	 * @return Property the matching property, or null if none.
	 */
	private Property _getProperty(Object owner, String ns, String propName) {
		
		Property prop = null;
		HashMap groupings = getNameSpaceMap(this.propertiesByOwner, owner);
		// Unlike _getAction, the instance fallback below runs only when this owner has registered
		// properties of its own. An owner with none gets null without its instance owner being
		// tried.
		if (groupings  != null) {
			groupings = getNameSpaceMap(groupings, ns);
			
			if (groupings != null) {
				prop = (Property)groupings.get(propName);
				if (prop != null) // We found the property return it
					return prop;
			}
			
			// If didn't find in above code, check if there are properties for this owner instance
			Object ownerOfInstance = getOwnerByInstance(owner.toString());
			if (ownerOfInstance != null && ownerOfInstance != owner) {
				prop = _getProperty(ownerOfInstance, ns, propName);
			}
		}
		
		return prop;
	}
	
	/**
	 * Gets the named property of the specified owner in the given name space.
	 * 
	 * @param owner
	 *            the owner of the property.
	 * @return Property the matching property, or null if none.
	 */
	public Property getProperty(Object owner, String ns, String propName) throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "getProperties(Object owner)"); //$NON-NLS-1$

		try {
			checkPropertiesMap();

			synchronized (this.properties) {
				if (this.properties.values() == null) {
					return null;
				}

				return _getProperty(owner, ns,
						propName);
			}

		}
		finally {
			pLogger.exiting(CLASSNAME, "getProperties(Object owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets an array of strings representing all of the currently registered
	 * name spaces.
	 * 
	 * @return String[] the currently registered name spaces.
	 */
	public String[] getRegisteredNameSpaces() {

		pLogger.entering(CLASSNAME, "getRegisteredNameSpaces()"); //$NON-NLS-1$

		try {
			checkPropertiesMap();

			synchronized (this.properties) {
				Set set = this.properties.keySet();
				String[] namespaceArr = new String[set.size()];

				int i = 0;

				Iterator ite = set.iterator();

				while (ite.hasNext()) {
					Object object = ite.next();
					// A namespace stays listed after all its properties are unregistered, since
					// its inner map is never removed.
					namespaceArr[i++] = object.toString();
				}

				// return the array of name spaces.
				return namespaceArr;
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "getRegisteredNameSpaces()"); //$NON-NLS-1$
		}

	}

	/**
	 * Get all registered wires.
	 * 
	 * @return the set of all wires.
	 */
	public Wire[] getWires() {

		pLogger.entering(CLASSNAME, "getWires()"); //$NON-NLS-1$

		try {
			checkWiresMap();

			synchronized (this.wires) {
				// Only enabled wires are in this map.
				if (this.wires.values() == null
						|| this.wires.values().size() < 1) {
					return new Wire[] {};
				}
				else {
					Collection set = this.wires.values();
					return (Wire[]) set.toArray(new Wire[] {});
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "getWires()"); //$NON-NLS-1$
		}
	}

	/**
	 * Registers a set of properties for the specified owner.
	 * Properties are stored by Property name (ID)
	 */
	public void registerProperties(Object owner, Property[] props)
			throws PropertyBrokerAlreadyDefinedException {

		pLogger.entering(CLASSNAME, "registerProperties(Object owner, Property[] props)"); //$NON-NLS-1$

		try {
			checkPropertiesMap();

			synchronized (this.properties) {
				// walk through the array of properties provided:
				for (int i = 0; i < props.length; i++) {
					// Each element must be a PropertyController. Otherwise the cast throws
					// ClassCastException, and the properties already processed stay registered.
					PropertyController prop = (PropertyController) props[i];

					HashMap groupings = getNameSpaceMap(this.properties, prop
							.getNamespace(), true);
					// The owner id is set on every incoming property, including one that is not
					// stored below because its name is already taken.
					if (prop.getOwnerId() != owner)
						prop.setOwnerId(owner);

					HashMap groupingsByOwner;

					synchronized (this.propertiesByOwner) {
						groupingsByOwner = getNameSpaceMap(
								this.propertiesByOwner, owner, true);

						// only add the property if the owner doesn't have it yet
						HashMap nsMap = getNameSpaceMap(groupingsByOwner, prop
								.getNamespace(), true);
						// The first registration wins per owner. A second property with the same
						// namespace and name for this owner is ignored without an exception.
						Property aProp = (Property) nsMap.get(prop.getName());
						if (aProp == null) {
							nsMap.put(prop.getName(), prop);
							groupingsByOwner.put(prop.getNamespace(), nsMap);
							this.propertiesByOwner.put(owner, groupingsByOwner);
						}

						// now do put into actual property map
						Property prop2 = (Property) groupings.get(prop
								.getName());
						// The namespace map is shared by all owners, so the first owner to
						// register a name keeps it there. Later owners' properties of that name
						// are reachable only through propertiesByOwner.
						if (prop2 == null) {
							prop.setOwnerId(owner);
							groupings.put(prop.getName(), prop);
						}
					}

				}
			}

			// broadcast prop registry changes:
			if (hasListeners()) {
				// The event carries the whole array, including properties that were already
				// present and not stored.
				PropertyBrokerEventController controller = new PropertyBrokerEventController(10);
				controller.setEventData(props);
				controller.setOwner(owner);
				this.notifyListeners(controller);
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "registerProperties(Object owner, Property[] props)"); //$NON-NLS-1$
		}
	}
	
	public void unregisterProperties(Object owner) {
		unRegisterProperties(owner);
	}
	
	public void unregisterProperty(Object owner, Property prop) {
		pLogger.entering(CLASSNAME, "unRegisterProperties(Object owner)"); //$NON-NLS-1$

		try {

			checkPropertiesMap();

			// Property map by ntid
			synchronized (this.properties) {
				HashMap propsByNamespace = getNameSpaceMap(this.properties,
						prop.getNamespace());

				if (propsByNamespace != null) {
					propsByNamespace.remove(prop.getName());
				}
			}
			
			// Property map by owner
			synchronized (this.properties) {

				HashMap propsByOwner = getNameSpaceMap(this.propertiesByOwner,
						owner);

				if (propsByOwner == null) {
					return;
				}

				HashMap propsByNtid = getNameSpaceMap(propsByOwner, prop.getNamespace());

				if (propsByNtid == null) {
					return;
				}

				propsByNtid.remove(prop.getName());
			}

		}
		finally {
			pLogger.exiting(CLASSNAME, "unRegisterProperties(Object owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Removes all property objects registered by the specified Owner.
	 * 
	 * @param owner
	 *            - the owner who's properties will be removed.
	 * @pre. owner provided is a valid owner id.
	 */
	public void unRegisterProperties(Object owner) {
		pLogger.entering(CLASSNAME, "unRegisterProperties(Object owner)"); //$NON-NLS-1$

		try {
			checkPropertiesMap();

			Property[] props;

			synchronized (this.properties) {

				// The event data includes properties reached through the instance fallback. Only
				// the owner's entry is dropped below. The namespace map keeps these properties, so
				// getProperty(namespace, name) still returns them.
				props = getProperties(owner);

			}

			//	        now actually remove them
			synchronized (this.propertiesByOwner) {
				this.propertiesByOwner.remove(owner);
			}

			// broadcast prop unregistration:
			if (hasListeners()) {
				PropertyBrokerEventController controller = new PropertyBrokerEventController(11);
				controller.setEventData(props);
				controller.setOwner(owner);
				notifyListeners(controller);
			}
		}
		catch (PropertyBrokerException e) {
			logger.log(Level.WARNING,
							Messages.str_pbplugin_property_not_found
									+ e.getMessage(), e);
		}
		finally {
			pLogger.exiting(CLASSNAME, "unRegisterProperties(Object owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Registers the array of actions provided, using the owner as a key.
	 * Synchronized.
	 * 
	 * @param owner
	 *            the action owner.
	 * @param acts
	 *            the actions to register.
	 */
	public void registerActions(Object owner, Action[] acts)
			throws PropertyBrokerAlreadyDefinedException {

		pLogger.entering(CLASSNAME, "registerActions(Object owner, Action[] acts)"); //$NON-NLS-1$

		try {
			checkActionsByOwnerMap();

			// activateAction takes activeActions while actionsByOwner is held here, so the order
			// is actionsByOwner before activeActions. unregisterAction and unRegisterActions take
			// them in the same order.
			synchronized (this.actionsByOwner) {
				HashMap groupings = getNameSpaceMap(this.actionsByOwner, owner,
						true);
				StringBuffer actionsWereDefined = new StringBuffer();

				// Duplicates do not stop the loop. Every new action is still stored, and activated
				// if it is active on startup. Only afterwards is the exception thrown for the
				// names that were already present. Null entries are skipped.
				for (int i = 0; i < acts.length; i++) {
					ActionController act = (ActionController) acts[i];
					
					if (act != null) {
						ActionController actToReg = (ActionController) groupings
								.get(act.getName());

						if (actToReg == null) {
							act.setOwnerId(owner);
							groupings.put(act.getName(), act);
							this.actionsByOwner.put(owner, groupings);
							
							// activate action on registration
							if (act.isActiveOnStartup())
								activateAction(act);
						}
						else {
							actionsWereDefined.append(act.getName() + ",");
						}
					}
				}

				// Throwing here skips the registration broadcast below, even though the new
				// actions in the array were stored. Example: registering [a, b] when a already
				// exists stores b, then throws "Actions:a, are already registered".
				if (actionsWereDefined.length() > 0) {
					throw new PropertyBrokerAlreadyDefinedException("Actions:"
							+ actionsWereDefined.toString()
							+ " are already registered");
				}
			}
			// broadcast action registration
			if (hasListeners()) {
				PropertyBrokerEventController controller = new PropertyBrokerEventController(8);
				controller.setEventData(acts);
				controller.setOwner(owner);
				this.notifyListeners(controller);
			}
		}

		finally {
			pLogger.exiting(CLASSNAME, "registerActions(Object owner, Action[] acts)"); //$NON-NLS-1$
		}
	}

	public void unregisterActions(Object owner) {
		unRegisterActions(owner);
	}
	
	private void unRegisterPropsFromAction(Object owner, Action action) {
		if (action != null) {
			Parameter[] params = action.getParameters();

			// Each parameter's property is removed by namespace and name from the shared namespace
			// map and from this owner's map. Another owner's property with the same namespace and
			// name therefore also leaves the namespace map.
			for (int i = 0; i < params.length; i++)
				unregisterProperty(owner, params[i]
						.getProperty());
		}
	}
	
	public void unregisterAction(Object owner, String action) {
		pLogger.entering(CLASSNAME, "unRegisterActions(Object owner, String action)"); //$NON-NLS-1$

		try {

			checkActionsByOwnerMap();

			synchronized (this.actionsByOwner) {

				HashMap groupings = getNameSpaceMap(this.actionsByOwner, owner);

				if (groupings == null) {
					return;
				}

				// An unknown action name gives null, which unRegisterPropsFromAction ignores. The
				// owner's map is kept even when this leaves it empty.
				Action obj = (Action) groupings
						.remove(action);
				
				// unregister properties associated to the actions being unregistered
				deactivateAction(owner, action);
				unRegisterPropsFromAction(owner, obj);
			}

		}
		finally {
			pLogger.exiting(CLASSNAME, "unRegisterActions(Object owner, String action)"); //$NON-NLS-1$
		}
	}

	/**
	 * Removes all action objects registered by the specified Owner. Called by
	 * clients. Synchronized.
	 * 
	 * @param ownerId
	 *            - the owner who's actions will be removed.
	 * @pre. ownerId provided is a valid owner id.
	 */
	public void unRegisterActions(Object ownerId) {

		pLogger.entering(CLASSNAME, "unRegisterActions(Object owner)"); //$NON-NLS-1$

		try {
			// Collected before anything is removed, for the event. This list also holds actions
			// reached through the instance-to-owner fallback, while only ownerId's own actions are
			// removed below.
			Action[] actionsForOwner = getActions(ownerId);

			checkActionsByOwnerMap();

			synchronized (this.actionsByOwner) {

				HashMap groupings = getNameSpaceMap(this.actionsByOwner,
						ownerId);

				if (groupings != null) {
					Collection allActs = groupings.values();
					Iterator it = allActs.iterator();
					while (it.hasNext()) {
						Action obj = (Action) it.next();
						// Each action is deactivated and the properties of its parameters are
						// unregistered before the owner's map is dropped.
						deactivateAction(ownerId, obj.getName());

						// unregister properties associated to the actions being unregistered
						unRegisterPropsFromAction(ownerId, obj);
					}
				}
				// broadcast action unregisration
				if (hasListeners()) {
					// The event is queued before the owner's map is removed. Delivery is
					// asynchronous, so listeners may already see the broker without these actions.
					PropertyBrokerEventController controller = new PropertyBrokerEventController(9);
					controller.setEventData(actionsForOwner);
					controller.setOwner(ownerId);
					this.notifyListeners(controller);
				}
				this.actionsByOwner.remove(ownerId);
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "unRegisterActions(Object owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Adds wires to the store.
	 * 
	 * @param owner
	 *            the wire owner.
	 * @param ws
	 *            the wires to register.
	 * @pre. the wire is associated to an owner and it is not already being wired out.
	 */
	public void registerWires(Object owner, Wire[] ws)
			throws PropertyBrokerAlreadyDefinedException {

		pLogger.entering(CLASSNAME, "registerWires(Object owner, Wire[] ws)"); //$NON-NLS-1$

		try {
			checkWiresMap();

			synchronized (this.wiresByOwner) {

				for (int i = 0; i < ws.length; i++) {
					
					WireController modifyWired = (WireController) ws[i];

					HashMap groupings = getNameSpaceMap(this.wiresByOwner,
							owner, true);

					// make sure this wire isn't already registered:
					Wire checkWire = (Wire) groupings.get(modifyWired.getId());
					// The duplicate check is per owner, and the first duplicate ends the call.
					// Wires earlier in the array stay registered, and no registration event is
					// sent.
					if (checkWire != null) {
						throw new PropertyBrokerAlreadyDefinedException(
								"Wire:" + modifyWired.getId() //$NON-NLS-1$
										+ " is already registered"); //$NON-NLS-1$
					}

					// set the owner of the wire:
					modifyWired.setOwnerId(owner);

					groupings.put(modifyWired.getId(), modifyWired);

					this.wiresByOwner.put(owner, groupings);

					// The active map is keyed by wire id alone across all owners, so an id already
					// active for another owner is replaced. Wires of an owner that was never
					// enabled, or was disabled, stay only in wiresByOwner until enableWires copies
					// them in.
					synchronized (this.wires) {
						
						// only owners with enabled wires get them into the active map
						if (enableWireOwners.get(owner) != null)
							this.wires.put(modifyWired.getId(), modifyWired);
					}
					
				}
			}

			// broadcast wire registry changes:
			if (hasListeners()) {
				PropertyBrokerEventController controller = new PropertyBrokerEventController(6);
				controller.setEventData(ws);
				controller.setOwner(owner);
				this.notifyListeners(controller);
			}
		}

		finally {
			pLogger.exiting(CLASSNAME, "registerWires(Object owner, Wire[] ws)"); //$NON-NLS-1$
		}
	}

	public void unregisterWires(Object owner) {
		unRegisterWires(owner);
	}
	
	/**
	 * Removes all wire objects registered by the specified Owner.
	 * 
	 * @param owner
	 *            - the owner who's wires will be removed.
	 */
	public void unRegisterWires(Object owner) {
		pLogger.entering(CLASSNAME, "unRegisterWires(Object owner)"); //$NON-NLS-1$

		try {
			// Only active wires are scanned. The owner's inactive wires go away with its
			// wiresByOwner entry below. The event carries every active wire taken here, not only
			// this owner's.
			Wire[] _wires = getWires();

			synchronized (wires) {
				for (int i = 0; i < _wires.length; i++) {
					// Every active wire must have a non-null owner id, since equals is called on
					// it.
					if (_wires[i].getOwnerId().equals(owner))
						wires.remove(_wires[i].getId());
				}
				
				enableWireOwners.remove(owner);
			}

			synchronized (this.wiresByOwner) {
				wiresByOwner.remove(owner);
			}

			// broadcast wire unregisration
			if (hasListeners()) {
				PropertyBrokerEventController controller = new PropertyBrokerEventController(7);
				controller.setEventData(_wires);
				controller.setOwner(owner);
				this.notifyListeners(controller);
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "unRegisterWires(Object owner)"); //$NON-NLS-1$
		}
	}

	/**
	 * Unregisters the specified wires registered by the specified Owner.
	 * 
	 * @param owner
	 *            - the owner who's wires will be removed.
	 */
	public void unregisterWires(Object owner, Wire[] ws)
			throws PropertyBrokerException {
		unRegisterWires(owner, ws);
	}
	public boolean isWireEnabled(Wire wire) {

		try {
			checkWiresMap();

			synchronized (wires) {
				// A wire counts as enabled when its id is in the active map, whichever owner put
				// it there.
				if (wires.get(wire.getId()) != null)
					return true;
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "unRegisterWires(Object owner)"); //$NON-NLS-1$
		}
		
		return false;
	}
	
	/**
	 * Removes the specified wires registered by the specified Owner.
	 * 
	 * @param owner
	 *            - the owner who's wires will be removed.
	 */
	public void unRegisterWires(Object owner, Wire[] ws)
			throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "unRegisterWires(Object owner)"); //$NON-NLS-1$

		try {
			checkWiresMap();

			synchronized (this.wires) {

				for (int i = 0; i < ws.length; i++) {
					// The active entry is removed by id, whichever owner it belongs to. The
					// per-owner entry is removed only under the given owner, and that owner is
					// dropped once it has no wires left.
					Wire aWire = (Wire) wires.get(ws[i].getId());
					if (aWire != null) {
						wires.remove(aWire.getId());
					}

					synchronized (this.wiresByOwner) {
						HashMap wiresGrouping = (HashMap) this.wiresByOwner
								.get(owner);

						if (wiresGrouping != null) {
							wiresGrouping.remove(ws[i].getId());
							if (wiresGrouping.size() < 1) {
								this.wiresByOwner.remove(owner);
							}
						}
					}
				}
			}

			// broadcast wire unregisration
			if (hasListeners()) {
				PropertyBrokerEventController controller = new PropertyBrokerEventController(7);
				controller.setEventData(ws);
				controller.setOwner(owner);
				this.notifyListeners(controller);
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "unRegisterWires(Object owner)"); //$NON-NLS-1$
		}
	}

	HashMap getNameSpaceMap(HashMap most_outer_map, Object namespace) {
		return getNameSpaceMap(most_outer_map, namespace, false);
	}

	HashMap getNameSpaceMap(HashMap most_outer_map, Object namespace, boolean auto_create) {

		pLogger.entering(CLASSNAME,
				"PRIVATE: getNameSpaceMap(HashMap map, String namespace)"); //$NON-NLS-1$

		// Every value in the outer map must be a HashMap, or the cast throws ClassCastException. A
		// missing key gives null unless auto_create is set. In that case an empty map is stored
		// under the key and returned, so later puts on it are visible through the outer map.
		HashMap aHashMap = (HashMap) most_outer_map.get(namespace);

		if (auto_create && (aHashMap == null)) {
			aHashMap = new HashMap();
			most_outer_map.put(namespace, aHashMap);
		}
		else {

			pLogger.exiting(CLASSNAME,
					"PRIVATE: getNameSpaceMap(HashMap map, String namespace)"); //$NON-NLS-1$
		}

		return aHashMap;

	}

	/*
	 * Create and pass back a Property/Action wire factory.
	 */
	public synchronized WireFactory getWireFactory() {
		pLogger.entering(CLASSNAME, "getWireFactory()"); //$NON-NLS-1$

		try {
			if (wireFactory == null) {
				wireFactory = new WireFactoryImpl();
			}

			return wireFactory;
		}
		finally {
			pLogger.entering(CLASSNAME, "getWireFactory()"); //$NON-NLS-1$
		}
	}

	/**
	 * Queues the changed property values for dispatch along the given wire.
	 * 
	 * @param pva
	 *            the changed property values.
	 * @param w
	 *            the wire to dispatch along.
	 */
	public void changedProperties(PropertyValue[] pva, Wire w)
			throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "changedProperties(PropertyValue[] pva, Wire wire)"); //$NON-NLS-1$

		/*
		 * Have a persistent thread and a queue. This method will add event and return immediately
		 * to the pool.  the actual propagation of the event is done by the thread that was started
		 * in the constructor of this class.
		 */

		pbThread.changedProperties(pva, w);

		pLogger.exiting(CLASSNAME, "changedProperties(PropertyValue[] pva, Wire wire)"); //$NON-NLS-1$
	}
	
	/*
	 * A Property value changed. 
	 * It could be a change to a an existing or a new property.
	 * @param pva - the propertyValue object representing the change.
	 * @param fullViewID - the view the change comes from
	 */
	public void changedProperties(PropertyValue[] pva, String fullViewID) throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "changedProperties(PropertyValue[] pva, String fullViewID)"); //$NON-NLS-1$

		/*
		 * Have a persistent thread and a queue. This method will add event and return immediately
		 * to the pool.  the actual propagation of the event is done by the thread that was started
		 * in the constructor of this class.
		 */

		pbThread.changedProperties(pva, fullViewID);

		pLogger.exiting(CLASSNAME, "changedProperties(PropertyValue[] pva, String fullViewID)"); //$NON-NLS-1$

	}
	
	/**
	 * Determines if the specified Property is wired to a target.
	 * 
	 * @param prop
	 *            the property to check if is wired.
	 * @param uniquePortletName
	 *            the source entity the wire must come from.
	 * @return <code>true</code> if the property is wired; <code>false</code>
	 *         otherwise.
	 */
	public boolean isWired(Property prop, String uniquePortletName) throws PropertyBrokerException {
		return isWired(prop.getNamespace(), prop.getName(), uniquePortletName);		
	}

	/**
	 * Determines if the specified Property is wired to a target.
	 * 
	 * @param prop
	 *            the property to check if is wired.
	 * @return <code>true</code> if the property is wired; <code>false</code>
	 *         otherwise.
	 */
	public boolean isWired(Property prop) throws PropertyBrokerException {
		return isWired(prop.getNamespace(), prop.getName(), null);
	}

	/**
	 * Determines if the specified Property is wired to a target.
	 * 
	 * @param ntid
	 *            the namespace where the property belongs.
	 * @param ptid
	 *            the property to check if is wired.
	 * @return <code>true</code> if the property is wired; <code>false</code>
	 *         otherwise.
	 */
	public boolean isWired(String ntid, String ptid) throws PropertyBrokerException {
		return isWired(ntid, ptid, null);
	}
	
	/**
	 * Determines if the specified Property is wired to a target.
	 * 
	 * @param ntid
	 *            the namespace where the property belongs.
	 * @param ptid
	 *            the property to check if is wired.
	 * @param uniquePortletName if not null, the wire's source entity must match this.
	 * @return <code>true</code> if the property is wired; <code>false</code>
	 *         otherwise.
	 */
	public boolean isWired(String ntid, String ptid, String uniquePortletName) throws PropertyBrokerException {

		pLogger.entering(CLASSNAME, "isWired(String namespace, String propertyName)"); //$NON-NLS-1$

		try {
			Wire[] wires = getWires();

			for (int i = 0; i < wires.length; i++) {
				Wire wire = wires[i];
				
				// With uniquePortletName set, the wire's source entity id must match as well as
				// its source name. Only active wires are checked.
				if (uniquePortletName != null) {
					if (ptid.equals(wire.getSourceName()) && uniquePortletName.equals(wire.getSourceEntityId()))
						return true;
				}
				else if (ptid.equals(wire.getSourceName()))
					return true;
			}

			// if we reach this point we couldn't find a wire
			// associated with the given ptid.

			return false;
		}
		finally {
			pLogger.exiting(CLASSNAME, "isWired(String namespace, String propertyName)"); //$NON-NLS-1$
		}
	}

	/**
	 * Enable the wires for this owner.  Callers need to sync if order matters.
	 * @param owner owner of wires to enable
	 */
	public void enableWires(Object owner) {
		pLogger.entering(CLASSNAME, "enableWires(Object)");
		try {
			int cntEnabled = 0;
			
			Wire[] ws = getWires(owner);
			
			synchronized (wires) {
				Object obj;
				for (int i = 0; i < ws.length; i++) {
					// An id already in the active map, possibly from another owner, is left in
					// place and not counted.
					obj = this.wires.get(ws[i].getId());
					
					if(obj == null) {
						this.wires.put(ws[i].getId(), ws[i]);
						cntEnabled++;
					}
				}
				
				// Marks the owner so that wires it registers later go straight into the active
				// map. Only the presence of the key is read.
				enableWireOwners.put(owner, "t");
			}
			
			// Note:  If user is turning on wires that are already enabled, skip notification.
			if(hasListeners() && (ws.length > 0) && (cntEnabled > 0)) {
				// Example: an owner with 3 wires, 2 of them already active, counts 1 and notifies.
				// With all 3 active it counts 0 and sends nothing.
				PropertyBrokerEventController controller = new PropertyBrokerEventController(4);
				controller.setEventData(ws);
				controller.setOwner(owner);
				notifyListeners(controller);
			}
		} finally {
			pLogger.exiting(CLASSNAME, "enableWires(Object)");
		}
	}
	
	/** 
	 * Disable the wires for this owner.  Callers need to sync if order matters.
	 * @param owner owner of wires to disable
	 */
	public void disableWires(Object owner) {
		pLogger.entering(CLASSNAME, "disableWires(Object)");
		try {
			Wire[] ws = getWires(owner);

			synchronized (wires) {
				for (int i = 0; i < ws.length; i++) {
					// Removal is by id only, so an active wire of another owner with the same id
					// is removed as well.
					wires.remove(ws[i].getId());
				}
	   
				enableWireOwners.remove(owner);
			}
			
			// Unlike enableWires, the event goes out whenever the owner has wires, even if none of
			// them were active.
			if(hasListeners() && (ws.length > 0)) {
				PropertyBrokerEventController controller = new PropertyBrokerEventController(5);
				controller.setEventData(ws);
				controller.setOwner(owner);
				notifyListeners(controller);
			}
		} finally {
			pLogger.exiting(CLASSNAME, "disableWires(Object)");
		}
	}

	/**
	 * Get a specific wire for this owner.
	 * @param owner owner of wires to check
	 * @param wireId wire id
	 * @return Wire (or null if none found)
	 */
	public Wire getWire(Object owner, String wireId) {
		pLogger.entering(CLASSNAME, "getWires(Object, uid)");
		
		try {
			checkWiresMap();

			HashMap groupings = null;
			synchronized (wiresByOwner) {
				groupings = (HashMap) this.wiresByOwner.get(owner);
			
				// Gives null for an unknown owner or wire id. Disabled wires are still returned, since
				// this reads wiresByOwner.
				if (groupings != null && groupings.size() > 0) {
					return (Wire) groupings.get(wireId);
				}
			}
		} finally {
			pLogger.exiting(CLASSNAME, "getWires(Object, uid)");
		}
		
		return null;
	}
	
	/**
	 * Get all wires which match the given owner pattern.  Callers need to sync if order matters.
	 * @param p owner pattern to look for
	 * @return Wire[] (empty array if none)
	 */
	public Wire[] getWires(Pattern p) {
		List matchingWires = new ArrayList();
		List matchingOwners = getOwners(p);
		
		Iterator it = matchingOwners.iterator();
		Object next;
		while (it.hasNext()) {
			next = it.next();
			
			Wire[] ws = getWires(next);
			if (ws.length > 0)
				matchingWires.addAll(Arrays.asList(ws));
		}
		
		return (Wire[]) matchingWires.toArray(new Wire[] {});
	}
	
	
	/**
	 * Get all wires for this owner.  Callers need to sync if order matters.
	 * @param owner owner of wires to look for
	 * @return Wire[] (empty array if none)
	 */
	public Wire[] getWires(Object owner) {
		pLogger.entering(CLASSNAME, "getWires(Object)");
		try {
			checkWiresMap();

			HashMap groupings = null;
			
			synchronized (wiresByOwner) {
				groupings = (HashMap) this.wiresByOwner.get(owner);

				// Returns the owner's wires whether or not they are enabled.
				if (groupings != null && groupings.size() > 0) {
					return (Wire[]) groupings.values()
							.toArray(new Wire[] {});
				}
				else {
					return new Wire[] {};
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "getWires(Object)");
		}
	}

	public void dumpOwners(CommandInterpreter ci) {

		pLogger.entering(CLASSNAME, "dumpOwners()"); //$NON-NLS-1$

		try {
			checkActionsByOwnerMap();
			checkPropertiesMap();
			checkWiresMap();
			checkOwnersByInstanceMap();

			Object owner = null;
			Object o = null;

			// Actions ---
			print(ci, "Action owners:"); //$NON-NLS-1$

			synchronized (this.actionsByOwner) {
				Iterator ownersI = actionsByOwner.keySet().iterator();

				while (ownersI.hasNext()) {
					owner = ownersI.next();
					if (owner != null)
						print(ci, "   " + owner.toString()); //$NON-NLS-1$
				}
			}

			print(ci, "-----------------------------------------"); //$NON-NLS-1$

			// Properties ---
			print(ci, "Property owners:"); //$NON-NLS-1$

			synchronized (this.propertiesByOwner) {
				Iterator ownersI = propertiesByOwner.keySet().iterator();

				while (ownersI.hasNext()) {
					owner = ownersI.next();
					if (owner != null)
						print(ci, "   " + owner.toString()); //$NON-NLS-1$
				}
			}

			print(ci, "-----------------------------------------"); //$NON-NLS-1$

			// Wires ---
			print(ci, "Wire owners:"); //$NON-NLS-1$

			synchronized (this.wiresByOwner) {
				Iterator ownersI = wiresByOwner.keySet().iterator();

				while (ownersI.hasNext()) {
					owner = ownersI.next();
					if (owner != null)
						print(ci, "   " + owner.toString()); //$NON-NLS-1$
				}
			}

			print(ci, "-----------------------------------------"); //$NON-NLS-1$

			// Instances ---
			print(ci, "Owners by Instance:"); //$NON-NLS-1$

			synchronized (this.ownersByInstance) {
				Iterator ownersByInstI = ownersByInstance.keySet().iterator();

				while (ownersByInstI.hasNext()) {
					Object key = ownersByInstI.next();
					o = ownersByInstance.get(key);
					if (o != null && key != null)
						print(ci, "   " + key.toString() + " -> " + o.toString()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			print(ci, "-----------------------------------------"); //$NON-NLS-1$
		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpOwners()"); //$NON-NLS-1$
		}
	}

	/*
	 * If this owner isn't found, try it as a pattern
	 */
	public void dumpProperties(CommandInterpreter ci, Object patternToq) {
		try {
			pLogger.entering(CLASSNAME, "dumpProperties(owner)"); //$NON-NLS-1$

			Property [] props = getProperties(patternToq);
			boolean assumedPattern = false;
			
			// Assume that this is a pattern if we haven't found any matches
			if (props.length == 0 && patternToq != null) {
				// The owner's toString is compiled as a regular expression only when no properties
				// were found for it as an owner. An invalid expression throws
				// PatternSyntaxException out of this method.
				props = getProperties(Pattern.compile(patternToq.toString()));
				assumedPattern = true;
			}
			
			if (patternToq != null) {
				print(ci, "\tOwner = " + patternToq.toString()); //$NON-NLS-1$
			}
			else {
				print(ci, "\tOwner = null"); //$NON-NLS-1$
			}

			print(ci, "\tThere are " + props.length + " properties registered."); //$NON-NLS-1$ //$NON-NLS-2$

				print(ci,
					"-----------------------------------------"); //$NON-NLS-1$
				
			if (props.length == 0) {
				print(ci, Messages.PropertyBrokerImpl_16);				
			}
			else {
				for (int index = 0; index < props.length; index++) {
					Property prop = props[index];
				
					print(ci, "\t\t Name: " + prop.getName()); //$NON-NLS-1$
					print(ci, "\t\t Namespace: " + prop.getNamespace()); //$NON-NLS-1$
					// The owner is printed only for pattern results, where properties can come
					// from several owners.
					if (assumedPattern == true) {
						print(ci, "\t\t Owner: " + prop.getOwnerId()); //$NON-NLS-1$
					}
					print(ci, "\t\t\t Description: " + prop.getDescription()); //$NON-NLS-1$
					print(ci, "\t\t\t Title: " + prop.getTitle()); //$NON-NLS-1$
					print(ci, "\t\t\t Type: " + prop.getType()); //$NON-NLS-1$
					print(ci, "\t\t\t Class: " + prop.getClass()); //$NON-NLS-1$
					print(ci, "\t\t\t Default: " + prop.getDefaultValue()); //$NON-NLS-1$
					print(ci,
							"\t\t\t Direction: " + ((prop.getDirection() == Property.IN) ? "[IN]" : "[OUT]")); //$NON-NLS-1$
					print(ci,
									"\t\t\t Is Wired: " //$NON-NLS-1$
											+ (isWired(prop.getNamespace(),
													prop.getName()) ? "YES" : "NO")); //$NON-NLS-1$
					String[] ct = prop.getContentType();
					StringBuffer ctc = new StringBuffer();
					for (int i = 0; i < ct.length; i++) {
						ctc.append(ct[i]);
						if (i < ct.length - 1)
							ctc.append(","); //$NON-NLS-1$
					}
					print(ci, "\t\t\t Content Types: " + ctc.toString()); //$NON-NLS-1$
					print(ci, "\t\t\t Data: " + prop.getData()); //$NON-NLS-1$
					print(ci,
							"-----------------------------------------"); //$NON-NLS-1$
					
				}
			}
		}
		catch (PropertyBrokerException e) {
			print(ci, e.toString());
		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpProperties(owner)"); //$NON-NLS-1$
		}
	}

	public void dumpPropertyValues(CommandInterpreter ci) {
		try {
			pLogger.entering(CLASSNAME, "dumpPropertyValues()"); //$NON-NLS-1$

			checkPropertyValuesByOwnerMap();

			Object contextKey;
			Iterator contexts = this.propertyValuesByOwner.keySet().iterator();

			while (contexts.hasNext()) {
				contextKey = contexts.next();
				HashMap entries = getNameSpaceMap(this.propertyValuesByOwner, contextKey);

				if (entries == null)
					continue;

				ci.println("Context: " + contextKey.toString()); //$NON-NLS-1$

				Iterator iter = entries.keySet().iterator();
				Object entryKey;

				while (iter.hasNext()) {
					entryKey = iter.next();

					ci.println("\tOwner: " + entryKey.toString()); //$NON-NLS-1$
					HashMap properties = getNameSpaceMap(entries, entryKey);

					if (properties == null)
						continue;

					Iterator iterProps = properties.keySet().iterator();

					Object propKey;
					while (iterProps.hasNext()) {
						propKey = iterProps.next();

						ci
								.println("\t\t" + propKey.toString() + " = " //$NON-NLS-1$ //$NON-NLS-2$
										+ (properties.get(propKey) == null ? "null" : properties.get(propKey).toString())); //$NON-NLS-1$
					}

				}

			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpPropertyValues()"); //$NON-NLS-1$
		}
	}

	/**
	 * Dumps all the property broker types
	 * @param ci
	 */
	public void dumpTypes(CommandInterpreter ci) {
		try {
			pLogger.entering(CLASSNAME, "dumpTypes()"); //$NON-NLS-1$
			Map typesByNS = null;
			Iterator nameSpaceI;
			Object name;

			checkTypesMap();

			nameSpaceI = types.keySet().iterator();

			while (nameSpaceI.hasNext()) {
				name = nameSpaceI.next();
				typesByNS = (Map) getNameSpaceMap(types, name);
				if (typesByNS == null || typesByNS.size() <= 0)
					continue;

				ci
						.println("Types for Namespace (" + name.toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				ci
						.println("---------------------------------"); //$NON-NLS-1$

				for (Iterator iterator = typesByNS.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String key = (String) entry.getKey();
					Type type = (Type) entry.getValue();

					print(ci, "\tName - " + key); //$NON-NLS-1$
					print(ci, "\tType - " + type.getType()); //$NON-NLS-1$
					print(ci,
							"\tRestriction - " + type.getRestriction()); //$NON-NLS-1$
					if (iterator.hasNext()) {
						print(ci, "\t-------------"); //$NON-NLS-1$
					}
				}

				ci
						.println("---------------------------------"); //$NON-NLS-1$
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpTypes()"); //$NON-NLS-1$
		}
	}

	public void dumpProperties(CommandInterpreter ci) {
		try {
			pLogger.entering(CLASSNAME, "dumpProperties()"); //$NON-NLS-1$

			checkPropertiesMap();

			synchronized (this.propertiesByOwner) {
				Iterator iter;

				if (this.propertiesByOwner.values() == null) {
					return;
				}
				else {
					iter = this.propertiesByOwner.keySet().iterator();
					Iterator iter2;
					int cntProps = 0;

					while (iter.hasNext()) {
						Object owner = iter.next();

						HashMap groupings = getNameSpaceMap(
								this.propertiesByOwner, owner);
						if (groupings == null) {
							continue;
						}

						Set props = groupings.keySet();
						cntProps = 0;

						if (props.size() == 0) {
							continue;
						}
						else {
							iter2 = props.iterator();
							HashMap groupings2;
							while (iter2.hasNext()) {
								Object obj = iter2.next();
								groupings2 = getNameSpaceMap(groupings, obj);

								if (groupings2 != null) {
									cntProps += groupings2.size();
								}
							}
						}

						if (owner != null) {
							print(ci, "\tOwner = " + owner.toString()); //$NON-NLS-1$
						}
						else {
							print(ci, "\tOwner = null"); //$NON-NLS-1$
						}

						print(ci, "\tThere are " + cntProps + " properties registered."); //$NON-NLS-1$ //$NON-NLS-2$

						if (cntProps != 0) {
							print(ci,
									"-----------------------------------------"); //$NON-NLS-1$
							iter2 = props.iterator();
							HashMap groupings2;
							while (iter2.hasNext()) {
								Object obj = iter2.next();

								groupings2 = getNameSpaceMap(groupings, obj);

								if (groupings2 != null) {
									if (groupings2.values() != null) {
										Iterator iterProps;
										Property prop;
										iterProps = groupings2.values()
												.iterator();

										while (iterProps.hasNext()) {
											prop = (Property) iterProps.next();
											{
												print(ci,
														"\t\t Name: " + prop.getName()); //$NON-NLS-1$
												print(
														ci,
														"\t\t Namespace: " + prop.getNamespace()); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Description: " + prop.getDescription()); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Title: " + prop.getTitle()); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Type: " + prop.getType()); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Class: " + prop.getClass()); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Default: " + prop.getDefaultValue()); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Direction: " + ((prop.getDirection() == Property.IN) ? "[IN]" : "[OUT]")); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Is Wired: " //$NON-NLS-1$
																+ (isWired(
																		prop
																				.getNamespace(),
																		prop
																				.getName())
																		? "YES" //$NON-NLS-1$
																		: "NO")); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Content Types: " + Arrays.asList(prop.getContentType())); //$NON-NLS-1$
												print(
														ci,
														"\t\t\t Data: " + prop.getData()); //$NON-NLS-1$
												print(
														ci,
														"-----------------------------------------"); //$NON-NLS-1$
											}
										}
									}
								}
							}

						}
					}
				}
			}
		}
		catch (PropertyBrokerException e) {
			print(ci, e.toString());
		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpProperties()"); //$NON-NLS-1$
		}
	}

	public void dumpWires(CommandInterpreter ci) {
		try {
			pLogger.entering(CLASSNAME, "dumpProperties()"); //$NON-NLS-1$

			checkWiresMap();

			if (this.wiresByOwner.values() == null) {
				return;
			}
			else {
				Set entries = wiresByOwner.entrySet();
				Iterator iter = entries.iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();

					HashMap groupings = getNameSpaceMap(this.wiresByOwner,
							entry.getKey());

					if (groupings == null) {
						continue;
					}

					print(ci, "\tOwner = " + entry.getKey().toString()); //$NON-NLS-1$
					print(ci, "\tThere are " + groupings.size() + " wires registered."); //$NON-NLS-1$ //$NON-NLS-2$
					print(ci,
							"-----------------------------------------"); //$NON-NLS-1$

					if (groupings.values() == null) {
						print(ci,
								"\t\tThere are no wires under this owner"); //$NON-NLS-1$
					}
					else {
						Iterator iterProps = groupings.values().iterator();
						Wire wire;

						while (iterProps.hasNext()) {
							wire = (Wire) iterProps.next();
							print(ci, "\tTitle: " + wire.getTitle()); //$NON-NLS-1$
							print(ci, "\t\tId: " + wire.getId()); //$NON-NLS-1$
							print(ci, "\t\tOwner Id: " + wire.getOwnerId().toString()); //$NON-NLS-1$
							print(ci, "\t\tOrdinal: " + wire.getOrdinal().intValue()); //$NON-NLS-1$
							print(ci, "\t\tType: " + wire.getType().toString()); //$NON-NLS-1$
							print(ci, "\t\tSource Name: " + wire.getSourceName()); //$NON-NLS-1$
							print(ci, "\t\tSource Entity ID: " + wire.getSourceEntityId()); //$NON-NLS-1$
							print(ci, "\t\tSource Param: " + wire.getSourceParam()); //$NON-NLS-1$
							print(ci, "\t\tTarget Name: " + wire.getTargetName()); //$NON-NLS-1$
							print(ci, "\t\tTarget Entity ID: " + wire.getTargetEntityId()); //$NON-NLS-1$
							print(ci, "\t\tTarget Param: " + wire.getTargetParam()); //$NON-NLS-1$
							print(ci, "\t\tIs Cross Page: " + (wire.isCrossPage() ? "true" : "false")); //$NON-NLS-1$
							print(ci, "-----------------------------"); //$NON-NLS-1$
						}
					}
				}
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpProperties()"); //$NON-NLS-1$
		}
	}

	public void dumpNameSpaces(CommandInterpreter ci) {
		try {
			pLogger.entering(CLASSNAME, "dumpNameSpaces()"); //$NON-NLS-1$

			String[] rns = getRegisteredNameSpaces();
			print(ci, "\tRegistered Namespaces are " + rns.length); //$NON-NLS-1$
			print(ci,
					"-----------------------------------------"); //$NON-NLS-1$

			for (int i = 0; i < rns.length; i++) {
				// Counts use getProperties(String), so a namespace with no properties is counted
				// through the owner fallback.
				int cntProps = getProperties(rns[i]).length;
				print(ci, "\t\t" + (i + 1) + ". \"" + rns[i] + "\" has " + cntProps + " properties registered"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			print(ci,
					"-----------------------------------------"); //$NON-NLS-1$

		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpNameSpaces()"); //$NON-NLS-1$
		}
	}

	void print(CommandInterpreter ci, String message) {

		print(ci, message, true);

	}

	void print(CommandInterpreter ci, String message, boolean finalPrint) {

		// Without an interpreter the text goes to standard output. finalPrint decides whether a
		// line break follows.
		if (ci == null) {
			if (finalPrint) {
				System.out.println(message);
			}
			else {
				System.out.print(message);
			}
		}
		else {
			if (finalPrint) {
				ci.println(message);
			}
			else {
				ci.print(message);
			}
		}
	}

	/**
	 * Sets a flag to tell the property broker to log information as this
	 * property is processed
	 * 
	 * @param fqpn
	 *            the full name of the property to trace namespace:propertyName
	 */
	public void traceProperty(String fqpn) {
		// Only the presence of a key is read by isTracing.
		if (traces == null) {
			traces = new HashMap();
		}

		// <namespace>:<propertyname>
		this.traces.put(fqpn, true);

		if (hasListeners()) {
			PropertyBrokerEventController controller = new PropertyBrokerEventController(16);
			controller.setEventData("Property (" + fqpn + ") is now being traced"); //$NON-NLS-1$ //$NON-NLS-2$
			notifyListeners(controller);
		}
	}

	/**
	 * Clears the flag to tell the property broker to log information for this
	 * property
	 * 
	 * @param fqpn
	 *            the full name of the property to trace namespace:propertyName
	 */
	public void untraceProperty(String fqpn) {
		if (traces == null) {
			return;
		}
		this.traces.remove(fqpn);

		if (hasListeners()) {
			PropertyBrokerEventController controller = new PropertyBrokerEventController(17);
			controller.setEventData("Property (" + fqpn + ") is now not being traced"); //$NON-NLS-1$ //$NON-NLS-2$
			notifyListeners(controller);
		}
	}

	/**
	 * @return true if there are any properties flagged for tracing
	 */
	public boolean isTracing() {
		if (traces == null || traces.size() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @return true if this property is flagged for tracing
	 */
	public boolean isTracing(String fqpn) {
		if (traces == null) {
			return false;
		}

		if (traces.get(fqpn) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Displays the list of all properties flagged to be traced
	 * 
	 * @param ci
	 */
	public void dumpTraces(CommandInterpreter ci) {
		try {
			pLogger.entering(CLASSNAME, "dumpTraces()"); //$NON-NLS-1$
			if (!isTracing()) {
				print(ci, "There are no properties being traced."); //$NON-NLS-1$
				return;
			}

			Iterator iterator = this.traces.keySet().iterator();
			String fqpn = null;
			int cnt = 1;
			while (iterator.hasNext()) {
				fqpn = (String) iterator.next();
				print(ci, "\t" + cnt++ + ". " + fqpn); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "dumpTraces()"); //$NON-NLS-1$
		}
	}

	/**
	 * Queues the given actions to be invoked with the property value,
	 * each along a dynamic wire.
	 * 
	 * @param action
	 *            - the array of actions to invoke.
	 * @param pv
	 *            the property's PropertyValue
	 * @pre. the action and property exist and wires are active
	 */
	public void callActions(Action[] action, PropertyValue pv,
			String fromEntityId, String toNamespace) {

		/** GENERATE A DYNAMIC WIRES HERE */
		for (int index = 0; index < action.length; index++) {
			// Every dynamic wire gets the same id and an ordinal of 1. Wires made here are told
			// apart by the action they are queued with, not by id.
			WireController wire = ((WireFactoryImpl) getWireFactory())
					.createDynamicWire(DYNAMIC_D2A_WIRE, // wire's ID
							BigInteger.valueOf(1),
							pv.getProperty().getName(), // source param name
							action[index].getName()); // target param name

			Parameter[] parameters = action[index].getParameters();
			for (int ctr = 0; ctr < parameters.length; ctr++) {
				// Only parameters with direction 41, printed as [IN] by the dumps, are passed as
				// target parameters.
				if (parameters[ctr].getProperty().getDirection() == Property.IN) {
					wire.setTargetParameters(parameters[ctr].getProperty()
							.getName());
				}
			}

			wire.setTargetEntityId(fromEntityId);
			wire.setSourceEntityId(toNamespace);

			// Each action is queued separately. The dispatcher is woken only once, after all of
			// them are queued.
			pbThread.addPropertyToAction(pv, action[index], wire);

		}

		// The trace map is looked up here by the bare property name.
		if (isTracing() && isTracing(pv.getProperty().getName()))  //$NON-NLS-1$
			logger.log(Level.WARNING, "PBTRACE(" //$NON-NLS-1$
							+ pv.getProperty().getName() + //$NON-NLS-1$
							") Calling notify to process Q"); //$NON-NLS-1$
		pbThread.ourNotify();
		
	}

	/**
	 * Resolves an instance name to its owner. An exact entry in the instance map wins. Otherwise
	 * the text before the first ':' is tried, first as a registered owner and then as an instance
	 * key of its own. For "catalog:catalog2" with no exact entry, "catalog" is returned if it owns
	 * actions or wires. A name with no ':' and no exact entry gives null.
	 */
	public Object getOwnerByInstance(String instanceName) {
		checkOwnersByInstanceMap();

		Object owner = null;

		synchronized (this.ownersByInstance) {
			owner = ownersByInstance.get(instanceName);

			if (owner != null)
				return owner;

			// if no match was found, it may be because instanceName is namespace:instance instead of something else such as namespace:<name>
			
			int index = instanceName.indexOf(':');
			if (index == -1)
				return null;  // no instance found; fall out
			
			// isOwner looks only at action and wire owners, so a prefix that has registered only
			// properties is not returned as an owner. Through the check methods it also takes the
			// broker's monitor while ownersByInstance is held. Keep that lock order:
			// ownersByInstance first, then the broker.
			String ownerPrefix = instanceName.substring(0, index);

			// Check whether the prefix itself is a registered owner
			if (isOwner(ownerPrefix)) {
				return ownerPrefix;  // yes, was owner
			}
			else
				return ownersByInstance.get(ownerPrefix);
		}

	}

	public void addInstanceToOwner(String instanceName, Object ownerID) {
		checkOwnersByInstanceMap();

		synchronized (this.ownersByInstance) {
			// A later entry for the same instance replaces the earlier one. The map is written to
			// storage only in destroy.
			ownersByInstance.put(instanceName, ownerID);
		}

		// Throw a configuration notification
		if (hasListeners()) {
			PropertyBrokerEventController controller = new PropertyBrokerEventController(
					null, instanceName, 12);
			controller.setEventData("InstanceToOwner called:  instance=\"" //$NON-NLS-1$
					+ instanceName + "\", owner=\"" + //$NON-NLS-1$
					ownerID.toString() + "\""); //$NON-NLS-1$
			controller.setOwner(ownerID);
			this.notifyListeners(controller);
		}
	}

	public void removeInstanceToOwner(String instanceName, Object owner) {
		checkOwnersByInstanceMap();

		synchronized (this.ownersByInstance) {
			ownersByInstance.remove(instanceName);
		}
		
		// Throw a configuration notification
		if (hasListeners()) {
			PropertyBrokerEventController controller = new PropertyBrokerEventController(
					null, instanceName, 12);
			controller.setEventData("Remove InstanceToOwner called:  instance=\"" //$NON-NLS-1$
					+ instanceName + "\", owner=\"" + //$NON-NLS-1$
					owner.toString() + "\""); //$NON-NLS-1$
			controller.setOwner(owner);
			this.notifyListeners(controller);
		}
	}

	/**
	 * For use by the property broker extension point only.
	 * 
	 * @param element
	 */
	protected void addPropertyBrokerListener(IConfigurationElement element) {
		synchronized (listeners) {
			// The list holds both extension elements and PropertyBrokerListener objects. Each one
			// is added only once.
			if (!listeners.contains(element))
				listeners.add(element);
		}
	}

	public void addPropertyBrokerListener(PropertyBrokerListener pbl) {
		synchronized (listeners) {
			if (!listeners.contains(pbl))
				listeners.add(pbl);
		}
	}

	public void removePropertyBrokerListener(PropertyBrokerListener pbl) {
		synchronized (listeners) {
			listeners.remove(pbl);
		}
	}

	/**
	 * @return true if any listeners have been registered
	 */
	public boolean hasListeners() {
		// Callers test this before building an event, so no event object is made when nobody
		// listens.
		if (listeners.size() > 0)
			return true;

		return false;
	}

	/**
	 * Asynchronous thread to fire PropertyBrokerListener events
	 * 
	 *
	 */
	class ListenerJob extends Job {

		/**
		 * One background job delivers queued broker events to every listener, in queue order.
		 */
		List queue = new ArrayList();

		boolean shouldQuit = false;

		public ListenerJob(String name) {
			super(name);
		}

		/**
		 * @return true if this thread should shut down
		 */
		public boolean isShouldQuit() {
			return shouldQuit;
		}

		/**
		 * @param shouldQuit
		 *            true if this thread should shut down
		 */
		public void setShouldQuit(boolean shouldQuit) {
			this.shouldQuit = shouldQuit;
		}

		/**
		 * Stop the asynchronous thread and release resources
		 */
		synchronized public void quitJob() {
			// The flag is read at the top of the loop, so the job stops the next time it wakes.
			setShouldQuit(true);
			synchronized (queue) {
				queue.notifyAll();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		protected IStatus run(IProgressMonitor monitor) {

			try {
				// Listeners and queued events are copied under their own locks and delivered
				// outside them. A handler can therefore call back into the broker or queue new
				// events without waiting on these locks.
				while (!shouldQuit) {
					List lisnList = new ArrayList();

					// Copy the current listeners so we don't dead lock
					synchronized (listeners) {
						lisnList.addAll(listeners);
					}

					List eventList = new ArrayList();
					
					synchronized (queue) {
						eventList.addAll(queue);
						queue.clear();
					}
					
					Iterator it = eventList.iterator();
					PropertyBrokerEvent next;
					Object listener;
					
					while (it.hasNext()) {
						next = (PropertyBrokerEvent)it.next();
						
						Iterator lit = lisnList.iterator();
						while (lit.hasNext()) {
							listener = lit.next();
							
							if (listener instanceof IConfigurationElement) { 
								try {
									// An extension-point element is instantiated again for every
									// event it receives. If creation fails, the failure is logged
									// at FINE and the element is skipped, because it is not a
									// PropertyBrokerListener.
									listener = ((IConfigurationElement) listener)
										.createExecutableExtension("class"); //$NON-NLS-1$
								} catch (CoreException e) {
									logger.log(Level.FINE,
											Messages.PropertyBrokerImpl_Error_Creating_PB_Listener, e);
								}
							}
							
							// A failing listener is logged and does not stop delivery to the
							// others.
							try {
								if (listener instanceof PropertyBrokerListener)
									((PropertyBrokerListener) listener).handleEvent(next);
							} catch (Throwable t) {
							    // Intentionally Consume any listener exception without propogating to sender
								logger.log(Level.SEVERE, Messages.PropertyBrokerImpl_40, t); 
							}
						}
					
					}

					// go wait for some more work to do...
					synchronized (queue) {
						// Waits only when no event arrived during delivery. addEvent's
						// notifyAll wakes the job, and an interrupt ends it.
						if (queue.size() == 0 && !shouldQuit)
							queue.wait();
					}
				}

			}
			catch (InterruptedException e) {
				logger.logp(Level.WARNING, this.getClass().getName(), 
						Messages.PropertyBrokerImpl_40, e.getLocalizedMessage(), e); //$NON-NLS-1$
			}

			return Status.OK_STATUS;
		}

		public void addEvent(PropertyBrokerEvent evt) {
			synchronized(queue) {
				queue.add(evt);
				queue.notifyAll();
			}
		}
	
	}

	public synchronized void notifyListeners(PropertyBrokerEvent controller) {
		synchronized (listeners) {
			// With no listeners the event is dropped, not queued.
			if (!hasListeners())
				return;
			
			// The listener job is created and scheduled on the first event and reused afterwards.
			// Events are only queued here, never delivered on the caller's thread.
			if (listenerJob == null) {
				listenerJob = new ListenerJob(Messages.PropertyBrokerImpl_41);
				listenerJob.setUser(false);
				listenerJob.setSystem(true);
				listenerJob.schedule();
			}
			
			listenerJob.addEvent(controller);
		}
	}

	public ActionHandler getActionHandler(Object owner) {
		return Activator.getDefault().getActionHandler(owner);
	}
	
	public ActionHandler getActionHandler(Action action) {
		if (action instanceof ActionImpl)
			return Activator.getDefault().getActionHandlerByType((ActionImpl)action);
		
		return Activator.getDefault().getActionHandler(action);
	}
	
	public String getResourceBundleForOwner(String owner) {
		return Activator.getDefault().getResourceBundleFromOwner(owner);
	}


	public void registerType(Type type) {
		checkTypesMap();
		
		synchronized (this.types) {
			// The first type registered under a name in a namespace wins. Later ones are ignored
			// without an error.
			HashMap types = (HashMap)this.types.get(type.getNamespace());
			if (types == null)
				types = new HashMap();
			
			if (types.get(type.getName()) == null)
				types.put(type.getName(), type);
		
			this.types.put(type.getNamespace(), types);
		}
	}


	public Type getType(Property prop) throws PropertyBrokerException {
		checkTypesMap();
		
		synchronized (this.types) {
			HashMap types = (HashMap)this.types.get(prop.getNamespace());
			// An unknown namespace throws. A known namespace without this type gives null.
			if (types == null) 
				throw new PropertyBrokerException(
						Messages.bind(Messages.PropertyBrokerImpl_42, prop.getNamespace()));
			
			return (Type)types.get(prop.getType());
		}
	}

	public Type getType(String namespace, String type) throws PropertyBrokerException {
		checkTypesMap();
		
		synchronized (this.types) {
			HashMap types = (HashMap)this.types.get(namespace);
			if (types == null)
				throw new PropertyBrokerException(
						Messages.bind(Messages.PropertyBrokerImpl_42, namespace));
			
			return (Type)types.get(type);
		}
	}


	public void deactivateAction(PortletConfig config, ActionRequest request, String action) {
		// The owner key is the portlet context name, then "/", then the portlet name.
		deactivateAction
			(config.getPortletContext().getPortletContextName() + "/" + config.getPortletName(), action);
	}


	public void activateAction(PortletConfig config, ActionRequest request, String action) {
		activateAction
			(config.getPortletContext().getPortletContextName() + "/" + config.getPortletName(), action);
	}


	public boolean areCrossPageWiresActive(PortletRequest request, String propName) {
		// Only active wires are searched, and each must have a non-null source name.
		List ws = Arrays.asList(getWires());
		
		Iterator it = ws.iterator();
		Wire test;
		while (it.hasNext()) {
			test = (Wire)it.next();
			if (test.getSourceName().compareTo(propName) == 0 && test.isCrossPage())
				return true;
		}
		
		return false;
	}
	
	public boolean areWiresActive(PortletRequest request, String propName) {
		List ws = Arrays.asList(getWires());
		
		Iterator it = ws.iterator();
		Wire test;
		while (it.hasNext()) {
			test = (Wire)it.next();
			if (test.getSourceName().compareTo(propName) == 0)
				return true;
		}
		
		return false;
	}


	public boolean isWired(PortletRequest request, String propName) {
		return areWiresActive(request, propName);
	}
	

	public boolean isWiredAcrossPages(PortletRequest request, String propName) {
		List ws = Arrays.asList(getWires());
		
		Iterator it = ws.iterator();
		Wire test;
		while (it.hasNext()) {
			test = (Wire)it.next();
			if (test.getSourceName().compareTo(propName) == 0 && test.isCrossPage())
				return true;
		}
		
		return false;
	}

	public Type[] getTypes(String namespace) {
		checkTypesMap();
		
		synchronized (this.types) {
			HashMap types = (HashMap)this.types.get(namespace);
			if (types == null || types.size() <= 0)
				return new Type[] {};
			
			return (Type[]) types.values().toArray(new Type[] {});
		}
	}

	public Object getPropertyValue(String namespace, Object owner, String property) {
		pLogger.entering(CLASSNAME, "getPropertyValue(Object owner, String propertyName)"); //$NON-NLS-1$

		try {
			checkPropertyValuesByOwnerMap();
			
			Object prop = null;
			
			synchronized (this.propertyValuesByOwner) {
				if (this.propertyValuesByOwner.values() == null) {
					return null;
				} else {
					// The context key is the namespace argument, else the current context.
					// "<<null>>" stands for a null context in lookups, stores and clears alike.
					String contextKey = namespace;
					if (contextKey == null)
						contextKey = this.context;

					HashMap contextEntries = null;
					
					if (contextKey == null)
						contextEntries = getNameSpaceMap(this.propertyValuesByOwner, "<<null>>");  //$NON-NLS-1$
					else
						contextEntries = getNameSpaceMap(this.propertyValuesByOwner, contextKey);

					if (contextEntries == null)
						return null;
					
					String parsedOwner = null;
					
					if (owner instanceof String) {
						String ownerStr = (String)owner;
						
						// The owner string must hold a character other than ':', since nextToken
						// throws NoSuchElementException when there are no tokens. For
						// "catalog:catalog1", parsedOwner is "catalog". The second token is read
						// and not used for the lookup.
						StringTokenizer st = new StringTokenizer(ownerStr, ":"); //$NON-NLS-1$
						// Save the owner prefix as a large level owner
						parsedOwner = st.nextToken();
						if (st.countTokens() > 0)
							st.nextToken();  // toss the prefix, we don't need it.
					}

					
					
					HashMap properties = getNameSpaceMap(contextEntries, owner);
					// Falls back to the prefix entry, which storePropertyValue also fills.
					// Example: if "catalog:catalog9" has no exact entry, the lookup returns the
					// value last stored by any "catalog:..." owner.
					if ((properties == null || properties.size() == 0) && parsedOwner != null)
						properties = getNameSpaceMap(contextEntries, parsedOwner);
					
					if (properties == null || properties.size() == 0) {
						if (pPValueLogger.isLoggable(Level.FINE)) {
							pPValueLogger.fine("Getting Property: " + owner.toString() + ", " + property + ", " + "null"); //$NON-NLS-1$
						}

						prop = null;
					} else {
						prop = properties.get(property);
						
						if (pPValueLogger.isLoggable(Level.FINE)) {
							pPValueLogger.fine("Getting Property: " + owner.toString() + ", " + property + ", " + (prop == null ? "null" : prop.toString())); //$NON-NLS-1$
						}
					}
				}

				return prop;
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "getPropertyValue(Object owner, String propertyName)"); //$NON-NLS-1$
		}
	}

	public void storePropertyValue(String namespace, Object owner, String property, PropertyValue value, boolean fromPB) {
		pLogger.entering(CLASSNAME, "storePropertyValue(Object owner, String propertyName, Object value, boolean notify)"); //$NON-NLS-1$

		try {
			checkPropertyValuesByOwnerMap();
			
			synchronized (this.propertyValuesByOwner) {
				String contextKey = namespace;
				if (contextKey == null)
					contextKey = this.context;
				
				HashMap contextEntries = null;
				
				if (contextKey == null)
					contextEntries = getNameSpaceMap(this.propertyValuesByOwner, "<<null>>", true);  //$NON-NLS-1$
				else
					contextEntries = getNameSpaceMap(this.propertyValuesByOwner, contextKey, true);

				// The raw value is stored, not the PropertyValue. For owner "catalog:catalog1" it
				// is written under "catalog:catalog1", "catalog" and "catalog1". On the shared
				// keys, the last writer among owners with the same prefix or second token wins.
				HashMap properties = getNameSpaceMap(contextEntries, owner, true);
				properties.put(property, value.getValue());
				
				String parsedOwner = null;
				String parsedNS = null;
				
				if (owner instanceof String) {
					String ownerStr = (String)owner;
					
					StringTokenizer st = new StringTokenizer(ownerStr, ":"); //$NON-NLS-1$
					// Save the owner prefix as a large level owner
					parsedOwner = st.nextToken();
					if (st.countTokens() > 0)
						parsedNS = st.nextToken();
				}
				
				if (parsedOwner != null) {
					properties = getNameSpaceMap(contextEntries, parsedOwner, true);
					properties.put(property, value.getValue());
				}
				
				if (parsedNS != null) {
					properties = getNameSpaceMap(contextEntries, parsedNS, true);
					properties.put(property, value.getValue());
				}
			}

			// Only stores coming from the broker dispatch are announced. The event's wire has only
			// its target side set.
			if (hasListeners() && fromPB) {
				WireController wc = getWireFactory().createWire();
				// Note:  only the target side of the wire is set
				wc.setTargetEntityId(owner.toString());
				wc.setTargetParameters(value.getProperty().getName());
				
				PropertyBrokerEventController controller = new PropertyBrokerEventController(value, wc, 18);
				controller.setEventData(value);
				controller.setOwner(owner);
				notifyListeners(controller);
			}
			
			if (pPValueLogger.isLoggable(Level.FINE)) {
				pPValueLogger.fine("Property Stored: " + owner.toString() + ", " + property + ", " + (value.getValue() == null ? "null" : value.getValue().toString())); //$NON-NLS-1$
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "storePropertyValue(Object owner, String propertyName, Object value, boolean notify)"); //$NON-NLS-1$
		}

	}
	
	public void storePropertyValue(String namespace, Object owner, String property, PropertyValue value) {
		pLogger.entering(CLASSNAME, "storePropertyValue(Object owner, String propertyName, Object value)"); //$NON-NLS-1$

		try {
			storePropertyValue(namespace, owner, property, value, false);
		} finally {
			pLogger.exiting(CLASSNAME, "storePropertyValue(Object owner, String propertyName, Object value)"); //$NON-NLS-1$
		}
	}

	public synchronized String getContext() {
		return this.context;
	}

	public synchronized void setContext(String context) {
		// Every value lookup, store and clear that gets a null namespace reads this field again.
		this.context = context;
	}

	public void clearContextValues(String context) {
		pLogger.entering(CLASSNAME, "storePropertyValue(Object owner, String propertyName, Object value)"); //$NON-NLS-1$

		try {
			checkPropertyValuesByOwnerMap();
			
			synchronized (this.propertyValuesByOwner) {
				// Drops every value stored under this context key. Passing null removes the null
				// key, not the "<<null>>" entry that stores use for a null context.
				propertyValuesByOwner.remove(context);
			}

			pPValueLogger.fine("Context removed: " + context);
		}
		finally {
			pLogger.exiting(CLASSNAME, "storePropertyValue(Object owner, String propertyName, Object value)"); //$NON-NLS-1$
		}
		
	}


	public void clearPropertyValue(String namespace, Object owner, String property, boolean entry) {
		pLogger.entering(CLASSNAME, "clearPropertyValue(Object owner, String propertyName)"); //$NON-NLS-1$

		try {
			checkPropertyValuesByOwnerMap();
			
			synchronized (this.propertyValuesByOwner) {
				String contextKey = namespace;
				if (contextKey == null)
					contextKey = this.context;
				
				HashMap contextEntries = null;
				
				if (contextKey == null) {
					contextEntries = getNameSpaceMap(this.propertyValuesByOwner, "<<null>>");  //$NON-NLS-1$
				} else {
					contextEntries = getNameSpaceMap(this.propertyValuesByOwner, contextKey);
				}
				
				if (contextEntries == null)
					return;
				
				// Only the exact owner entry is cleared. The copies written under the prefix and
				// the second token stay, and owners that fall back to the prefix can still read
				// them.
				HashMap properties = getNameSpaceMap(contextEntries, owner);
				if (properties == null)
					return;
				
				// With entry false the key stays with an empty string, so readers get "" rather
				// than null.
				if (entry)
					properties.remove(property);
				else
					properties.put(property, ""); //$NON-NLS-1$
			}

			if (pPValueLogger.isLoggable(Level.FINE)) {
				pPValueLogger.fine("Property Cleared: " + owner.toString() + ", " + property); //$NON-NLS-1$
			}
		}
		finally {
			pLogger.exiting(CLASSNAME, "clearPropertyValue(Object owner, String propertyName, Object value)"); //$NON-NLS-1$
		}
		
	}

	IFocusFixer focusFixer = null;
	
	public void setFocusFixer(IFocusFixer ff) {
		this.focusFixer = ff;
	}
	
	public IFocusFixer getFocusFixer() {
		return this.focusFixer;
	}
	
}
