package com.ibm.rcp.propertybroker.property;

/**
 * A <code>PropertyValue</code> consists of a property and a property value. 
 * The property value is the value of the given Property.
 *
 */
public interface PropertyValue {
	
	/**
	 * Enumeration of a created <code>PropertyValue</code>
	 */
	public static final String CHANGE_TYPE_CREATED = "CREATED";
	/**
	 * Enumeration of a updated <code>PropertyValue</code>
	 */
	public static final String CHANGE_TYPE_UPDATED = "UPDATED";
	/**
	 * Enumeration of a deleted <code>PropertyValue</code>
	 */
	public static final String CHANGE_TYPE_DELETED = "DELETED";
	/**
	 * Enumeration of a queried <code>PropertyValue</code>
	 */
	public static final String CHANGE_TYPE_QUERIED = "QUERIED";
	/**
	 * Enumeration of a unspecified <code>PropertyValue</code>
	 */
	public static final String CHANGE_TYPE_UNSPECIFIED = "UNSPECIFIED";

	/**
	 * Retrieve the property of this <code>PropertyValue</code>. 
	 * 
	 * @return property property of this <code>PropertyValue</code>.
	 */
	public Property getProperty();
	
	/**
	 * Retrieve the value of this <code>PropertyValue</code>. 
	 * The <code>Property</code> must be serializable.
	 * 
	 * @return value value object
	 */
	public Object getValue();
	
	/**
	 * Retrieve the changeType of this <code>PropertyValue</code>.
	 * The change indicates whether in the property value instance 
	 * has been added or only a value has been updated.
	 * 
	 * @return changeType change type of this <code>PropertyValue</code>.
	 */
	public String getChangeType();
	
	/**
	 * Retrieve the action which provides this <code>PropertyValue</code>.
	 * If the action is null, the value has been published from another
	 * application than the current application.
	 * 
	 * @return action the source action of this <code>PropertyValue</code>.
	 */
	public Action getSourceAction();
	
	/**
	 * Retrieve the namespace of this <code>PropertyValue</code>. 
	 * The namespace must be serializable.
	 * 
	 * @return namespace of this <code>PropertyValue</code>
	 */
	public String getNameSpace();
}
