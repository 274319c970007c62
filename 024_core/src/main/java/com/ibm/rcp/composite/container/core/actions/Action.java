package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Action is the wrapper for a method that
 * drives Landmark events. Action is a means
 * for invoking an internal method on the AppContainer.
 * 
 */
public abstract class Action {

	/** Nested HashMap for string substitution*/
	class ourMap extends HashMap {
		// The nested HashMap which uses our custom doStringSubstitution resolver
		public Object get(Object key) {
			
			// Every lookup runs substitution on the stored value, so values must be Strings. Any
			// other type throws ClassCastException here.
			return (ContainerRegistry.doStringSubstitution((String)super.get(key)));
		}
	}
	
	/** The Action id*/
	protected String id;
	/** The Action namespace*/
	protected String ns;
	/** The Action owner*/
	protected String owner;
	/** The Action field*/
	protected String field;
	/** The Action property */
	protected String property;
	/** The key value pairs */
	protected Map data = new ourMap();
	/** The Action name*/
	private String name;
	/** The Action hHelp content */
	private String hHelp;
	/** A flag to indicate whether or not the action has a data table*/
	private boolean hasDataTable = false;
	
	/**
	 * Constructor
	 */
	public Action() {}
	
	/**
	 * Constructor
	 * 
	 * @param id - action id
	 * @param ns - namespace in which the action belongs
	 * @param owner - owner to which the action belongs
	 */
	public Action(String id, String ns, String owner) {
		// Runs the no-arg constructor so the default substituting data map is in place before the
		// fields are set.
		this(); 
		this.id = id;
		this.ns = ns;
		this.owner = owner;
	}
	
	/**
	 * Constructor
	 * 
	 * @param id - action id
	 * @param ns - namespace in which the action belongs
	 * @param owner - owner to which the action belongs
	 * @param field - the field to receive the property value
	 * @param property - the property containing the field value
	 */
	public Action(String id, String ns, String owner, String field, String property) {
		this(); 
		this.id = id;
		this.ns = ns;
		this.owner = owner;
		this.field = field;
		this.property = property;
	}
	
	/**
	 * The execute method
	 * 
	 * @param container - the AppContainer
	 * @param eventTrigger - the trigger event
	 * @param payload - the payload from a Landmark Event
	 */
	public abstract void execute(AppContainer container, LandmarkEvent eventTrigger, Object payload);
	
	/**
	 * Set the nested HashMap key value pairs for an action
	 * @param data The nested HashMap key value pairs
	 */
	public void setData(Map data) {
		
		// The map is kept by reference, not copied. A plain Map passed here returns values without
		// substitution.
		this.data = data;
	}
	
	/**
	 * Get the key value pairs for the action
	 * @return Map The key value pairs 
	 */
	public Map getData() {
		return data;
	}
	
	/**
	 * Set an id for an Action. The id is used
	 * for ActionRef instances.
	 * 
	 * @param id - id for the action
	 */
	public void setId(String id) {
		
		this.id = id;
	}
	
	/**
	 * Get the id for an Action. The id is used
	 * for ActionRef instances.
	 * 
	 * @return id - action id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the namespace for an Action.
	 * 
	 * @param namespace - name of the namespace
	 */
	public void setNamespace(String namespace) {
		
		this.ns = namespace;
	}
	
	/**
	 * Get the namespace in which the Action is managed.
	 * 
	 * @return String - name of the namespace
	 */
	public String getNamespace() {
		return ns;
	}
	
	/**
	 * Set the owner for an Action.
	 * 
	 * @param owner - owner for the Action
	 */
	public void setOwner(String owner) {
		
		this.owner = owner;
	}
	
	/**
	 * Get the owner for an Action.
	 * 
	 * @return String - owner
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Set the field name for the Action
	 * 
	 * @param field - the field name
	 */
	public void setField(String field) {
		
		this.field = field;
	}
	
	/**
	 * Get the resolved field name for the Action
	 * 
	 * @return String - the resolved field name
	 */
	public String getField() {
		
		// Resolved on every call. getRawField and equals use the unresolved text.
		return ContainerRegistry.doStringSubstitution(field);
	}
	
	/**
	 * Get the field expression or name for the Action 
	 * 
	 * @return String - the un-resolved field name
	 */
	public String getRawField() {
		
		return field;
	}
	
	/**
	 * Set the property for the Action
	 * 
	 * @param property - the property name
	 */
	public void setProperty(String property) {
		
		this.property = property;
	}
	
	/**
	 * Get the property for the Action
	 * 
	 * @return String - the property name
	 */
	public String getProperty() {
		
		return property;
	}
	
	/**
	 * Get the label to be displayed for the action
	 * @return String - the name label
	 */
	public String getName() {
		
		return name;
	}
	
	/**
	 * Set the label to be displayed for the action
	 * @param name - the name label
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get the description for hover help
	 * @return String - the hHelp description
	 */
	public String getHHelp() {
		return hHelp;
	}
	
	/**
	 * Set the description for hover help
	 * @param hHelp - the hHelp description
	 */
	public void setHHelp(String hHelp) {
		this.hHelp = hHelp;
	}
	
	/**
	 * Returns whether or not the action has a data table
	 * @return Whether or not the action has a data table
	 */
	public boolean hasDataTable() {
		return hasDataTable;
	}
	
	/**
	 * Sets the hasDataTable flag to indicate whether or not the action contains a data table
	 * @param hasDataTable - whether or not the action contains a data table
	 */
	public void setDataTableExists(boolean hasDataTable) {
		this.hasDataTable = hasDataTable;
	}
	
	/**
	 * Obtains a list of field suggestions from the container for a given owner and namespace
	 * @param container - the AppContainer
	 * @param namespace - the namespace on which the view looks for published information
	 * @param owner - the owner of the property
	 * @return List - the list of field suggestions
	 */
	public List getSuggestedFields(AppContainer container, String namespace, String owner) {
		// Only delegates. The namespace and owner passed here are used, not this action's own
		// fields.
		return container.getSuggestedFields(namespace, owner);
	}
	
	public String toString() {
		// Null unless setName was called, as in Publish and Receive.
		return getName();
	}
	
	/**
	 * Compares raw, unresolved fields and requires the same concrete class, so an ActionRef never
	 * equals the action it points to.
	 */
	public boolean equals (Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Action other = (Action) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		if (field == null) {
			if (other.field != null)
				return false;
		} else if (!field.equals(other.field))
			return false;
		if (hHelp == null) {
			if (other.hHelp != null)
				return false;
		} else if (!hHelp.equals(other.hHelp))
			return false;
		// The data-table flag takes part in equality, so two otherwise equal actions differ if
		// only one has a table.
		if (hasDataTable != other.hasDataTable)
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (ns == null) {
			if (other.ns != null)
				return false;
		} else if (!ns.equals(other.ns))
			return false;
		if (owner == null) {
			if (other.owner != null)
				return false;
		} else if (!owner.equals(other.owner))
			return false;
		if (property == null) {
			if (other.property != null)
				return false;
		} else if (!property.equals(other.property))
			return false;
		return true;
	}
	
	/**
	 * Hash code consistent with equals. The data map is left out because its lookups
	 * resolve values, while its hash is computed from the stored values.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((field == null) ? 0 : field.hashCode());
		result = prime * result + ((hHelp == null) ? 0 : hHelp.hashCode());
		result = prime * result + (hasDataTable ? 1231 : 1237);
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((ns == null) ? 0 : ns.hashCode());
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
		result = prime * result + ((property == null) ? 0 : property.hashCode());
		return result;
	}
}
