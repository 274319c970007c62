package com.ibm.rcp.propertybroker.property;

import java.util.Map;

/**
 * An instance of this class represents a <code>Property</code> that can be exposed
 * to other applications using the property broker. The <code>Property</code> has a name
 * and a value. The <code>Property</code> cannot be changed, if a new value
 * should be supplied a new <code>Property</code> instance must be created implicly for example by copying
 * the old <code>Property</code> instance to the new instance.
 *    
 * 
 *
 */

public interface Property {
	
	/**
	 * An identifier for in direction
	 * 
	 * @see Property#getDirection()
	 */
	public static final int IN = 41;
	
    /**
     * An identifier for out direction
     * 
     * @see Property#getDirection()
     */
    public static final int OUT = 42;
	
	/**
	 * Returns the name of this <code>Property</code>.
	 * The name uniquely identifies this <code>Property</code> in a collection
	 * of <code>Properties</code>. 
	 *  
	 * @return a <code>String</code> that is the name of this <code>Property</code>.
	 */
	public String getName();
	
	/**
	 * Returns the <code>Type</code> of this <code>Property</code>.
	 * 
	 * @return a <code>String</code> that is the type of this <code>Property</code> or null if it has not been set.
	 */
	public String getType();
	
    /**
     * Returns the XML namespace of this <code>Property</code>.
     * 
     * @return a <code>String</code> that is the XML namespace of this <code>Property</code> or null if it has not been set.
     */
    public String getNamespace();

	/**
	 * Returns the java classname of this <code>Property</code>.
	 * 
	 * @return a <code>String</code> that is the classname of this <code>Property</code> or null if it has not been set.
	 */
	public String getClassname();

	/**
	 * Indicates whether the direction of this <code>Property</code> is 'in'
	 * or 'out'. An 'in' <code>Property</code> is <code>Property<code> received
	 * by the application from the PropertyBroker.
	 * An 'out' Property is the <code>Property</code> that the application exposes to other applications
	 * through the PropertyBroker.
	 * 
	 * @return indicate direction of the <code>Property</code> (<code>Property.IN</code> or <code>Property.OUT</code>) 
	 */
	public int getDirection();
	
	/**
     * Returns the title of this <code>Property</code>.
     * 
     * @return String the title
     */
    public String getTitle();

    /**
     * Returns the description of this <code>Property</code>.
     * 
     * @return String the description
     */
    public String getDescription();
    
    /**
     * Returns a string containing a text representation for
     * the default value (e.g. defined by XML Schema).
     * 
     * @return String representation for the default value or null if not
     *         declared.
     */
    public String getDefaultValue();

    /**
     * Returns the owner of this Property
     * 
     * @return <code>Object</code> identifying the owner
     */
    public Object getOwnerId();

	/**
	 * Returns a content approach list of the <code>Property</code>.
	 * 
	 * @return content type list of <code>Property</code>.
	 */
	public String[] getContentType();
	
	/**
	 * Returns a Map of the <code>Property</code>.
	 * 
	 * @return Map of a property.
	 */
	public Map getData();
}
