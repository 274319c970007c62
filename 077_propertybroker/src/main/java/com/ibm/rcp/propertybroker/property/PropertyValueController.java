package com.ibm.rcp.propertybroker.property;

/**
 * A <code>PropertyValueController</code> consists of a property and a property value. 
 * The property value is the value of the given Property.
 *
 */
public interface PropertyValueController extends PropertyValue {

	/**
	 * Sets the <code>Property</code> of this <code>PropertyValue</code>. 
	 * 
	 * @param property property of this <code>PropertyValue</code>.
	 */
	public void setProperty(Property property);

	/**
	 * Sets the value of this <code>PropertyValue</code>. 
	 * The <code>Property</code> must be serializable.
	 * 
	 * @param value value object
	 */
	public void setValue(Object value);

	/**
	 * Sets the changeType of this <code>PropertyValue</code>. 
	 * 
	 * @param changeType the changeType of this <code>PropertyValue</code>
	 */
	public void setChangeType(String changeType);
	
	/**
	 * Sets the namespace of this <code>PropertyValue</code>. 
	 * The namespace must be serializable.
	 * 
	 * @param namespace namespace object 
	 */
	public void setNameSpace(String namespace);
}
