package com.ibm.rcp.composite.container.core;

import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A landmark represents a location in a view for which an event may be
 * triggered. A Landmark is associated with an identification string, which in
 * turn is associated with a property in the view. The different types of
 * landmark events, are associated within the landmark.
 * 
 */
public class Landmark {

	private static final String ATT_CLASS = "class"; //$NON-NLS-1$

	private static final String ATT_EXPRESSION = "expression"; //$NON-NLS-1$

	// The namespace of this location
	private String ns;
	// The owner of this location
	private String owner;
	/**
	 * Raw identifier as given; getExpression resolves it again on each call.
	 */
	private String lme;
	/**
	 * Holds either a configuration element or, after getLandmarkIdentifier succeeds, the object or
	 * string made from it.
	 */
	private Object lmi;
	
	// List of Landmark events
	private java.util.List events;

	/**
	 * The constructor
	 * 
	 * @param namespace
	 *            - namespace property scope
	 * @param owner
	 *            - owner of property scope
	 * @param identifier
	 *            - Landmark expression embedded in view
	 */
	public Landmark(String namespace, String owner, String identifier) {
		this.owner = owner;
		this.lme = identifier;

		// A null namespace falls back to "default_namespace", so getNamespace never returns null.
		this.ns = namespace == null ? "default_namespace" : namespace; //$NON-NLS-1$

		// Create a list of events
		events = new java.util.ArrayList();
	}
	
	/**
	 * Creates a landmark with information from an extension point, for which its given an 
	 * IConfigurationElement.
	 * 
	 * @param namespace  The namespace that this landmark is associated with 
	 * @param owner      The owner that this landmark is associated with
	 * @param identifier The landmark identifier
	 * @param lmi        An IConfigurationElement containing a LandmarkIdentifier property
	 */
	public Landmark(String namespace, String owner, String identifier, Object lmi) {
		this(namespace, owner, identifier);
		this.lmi = lmi;
	}

	/**
	 * Get the owner of this Landmark
	 * 
	 * @return String - owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Get the Property scope for this identification string, which sets the
	 * event context for this particular identification string
	 * 
	 * @return String - current Property scope
	 */
	public String getNamespace() {
		return ns;
	}

	/**
	 * Get the identification for this Landmark
	 * @return String - Landmark expression
	 */
	public String getExpression() {
		// Substitution runs on every call and is not stored, so lme keeps the unresolved text.
		return ContainerRegistry.doStringSubstitution(lme);
	}

	/**
	 * Get the Landmark events associated with this location
	 * @return ContainerEvent[] - array of Landmark events
	 */
	public ContainerEvent[] getEvents() {
		
		// Returns a new array; changing it does not change the event list.
		synchronized (events) {
			return (ContainerEvent[]) events.toArray(new ContainerEvent[] {});
		}
	}

	/**
	 * Add a LandmarkEvent to this location
	 * @param event - Landmark event to be added
	 */
	public void addEvent(ContainerEvent event) {
		
		// Duplicates are kept. Adding the same event twice stores two entries, and removeEvent
		// drops only the first.
		synchronized (events) {
			events.add(event);
		}
	}
	
	/**
	 * Remove a LandmarkEvent from this location.
	 * 
	 * @param event - Landmark event to be removed.
	 */
	public void removeEvent(ContainerEvent event) {
		
		synchronized (events) {
			events.remove(event);
		}
	}

	/**
	 * Get the Landmark event by id on this landmark
	 * @param id - id for the landmark event
	 * @return ContainerEvent - landmark event, or null if none matches
	 */
	public ContainerEvent getEvent(String id) {
		
		// Walks a snapshot array, so the first match in insertion order wins. A null id matches
		// nothing.
		java.util.Iterator iter = java.util.Arrays.asList(getEvents()).iterator();
		while (iter.hasNext()) {
			ContainerEvent event = (ContainerEvent) iter.next();
			if (event.getId().equals(id)) {
				return event;
			}
		}
		return null;
	}
	
	/**
	 * Get the landmark identifier. If the lmi is an IConfigurationElement the
	 * method instantiates its class, or takes its expression, and caches the result.
	 * 
	 * @return Object  either an instance created from the class attribute
	 *                 or the expression String
	 */
	public Object getLandmarkIdentifier() {
		
		// The result is cached in lmi, so the extension class is created at most once. If neither
		// attribute is set, the element stays cached and is returned as is.
		if (lmi instanceof IConfigurationElement) {
			// Instantiate the Landmark Identifier into the cache lmi
			IConfigurationElement lmiCE = (IConfigurationElement) lmi;
			try {
				// The class attribute takes precedence when both class and expression are present.
				if (lmiCE.getAttribute(ATT_CLASS) != null) {
					lmi = lmiCE.createExecutableExtension(ATT_CLASS);
				} else if (lmiCE.getAttribute(ATT_EXPRESSION) != null) {
					lmi = lmiCE.getAttribute(ATT_EXPRESSION);
				}
				return lmi;
			} catch (CoreException e) {
				// lmi is left unchanged on failure, so a later call tries to create the extension
				// again.
				return null;
			}
		} else {
			return lmi;
		}
	}
}
