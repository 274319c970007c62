package com.ibm.rcp.propertybroker.property;

/**
 * An instance of this class represents a <code>Property</code> that can be exposed
 * to other applications using the property broker. The <code>PropertyController</code> has a name
 * and a value. The <code>PropertyController</code> cannot be changed, if a new value
 * should be supplied a new <code>PropertyController</code> instance must be created implicly for example by copying
 * the old <code>PropertyController</code> instance to the new instance.
 *    
 * 
 *
 */

public interface PropertyController extends Property {
	
	/**
	 * Sets the schemaLocation of this <code>Property</code>.
	 * 
	 * @param schemaLocation String indicating the schema location
	 */
	public void setSchemaLocation(final String schemaLocation);

	/**
     * Set the direction indicating whether this <code>Property</code> is an exported property (out)
     * or the import property (in).
     * Export means that the <code>Property</code> is exposed to other applications/services through
     * the <code>PropertyBroker</code> service; import means that the <code>Property</code> is
     * imported to the application from the <code>PropertyBroker</code> service.
     * 
     * @param direction The direction (<code>in</code> or <code>out</code>) of this <code>Property</code>
     * @throws IllegalStateException - the direction argument was set and the PropertyController has been registered
	 *             with a PropertyBroker
	 *         - the direction argument was not set and the PropertyController has not been registered
	 *             with a PropertyBroker
	 * @see Property#IN
	 * @see Property#OUT
	 */   
	public void setDirection(Direction direction);
	 
	/**
     * Set the title.
     * 
     * @param title
     */
    public void setTitle(String title);

    /**
     * Set the description.
     * 
     * @param description
     */
    public void setDescription(final String description);
     
    /**
	 * Set the owner ID for this property.
	 * 
	 * @param ownerId Object describing a person or user who owns this property.
	 */
	public void setOwnerId(Object ownerId);
	
	/**
     * Set the name of this <code>Property</code>. The name uniquely identifies
     * this <code>Property</code> in a collection
     * of <code>Properties</code>.
     * 
     * @param name
     * @throws IllegalStateException - if the name has already been set;
     *                               or if the name has not been set and the Property has
     *                                 been registered with a PropertyBroker
     */
    public void setName(String name);
    
    /**
     * Sets the type of this <code>Property</code>.
     * 
     * @param type a string indicating the type
     */
    public void setType(String type);    
    
    /**
     * Sets the namespace of this <code>Property</code>.
     * 
     * @param namespace a string indicating the namespace
     */
    public void setNamespace(String namespace);

    /**
     * Sets the classname of this <code>Property</code>.
     * 
     * @param classname java classname
     */
    public void setClassname(String classname);
     
	/**
     * Set the direction indicating whether this <code>Property</code> is an exported property (out)
     * or the import property (in).
     * Export means that the <code>Property</code> is exposed to other applications/services through
     * the <code>PropertyBroker</code> service; import means that the <code>Property</code> is
     * imported to the application from the <code>PropertyBroker</code> service.
     * 
     * @param direction The direction (<code>in</code> or <code>out</code>) of this <code>Property</code>
     * @throws IllegalStateException - the direction argument was set and the Property has been registered
     *             with a PropertyBroker
     *         - the direction argument was not set and the Property has not been registered
     *             with a PropertyBroker
     * @see Property#IN
     * @see Property#OUT
     */   
	public void setDirection(int direction);
	    
	/**
     * Set the titleKey.
     * 
     * @param titleKey <code>String</code> specifying the key into the resource bundle/property file
     *                 for the title of this <code>Property</code>.
     */
    public void setTitleKey(String titleKey);
    
    /**
     * Set the descriptionKey.
     * 
     * @param descriptionKey <code>String</code> specifying the key into the resource bundle/property file
     *                 for the description of this <code>Property</code>.
     */
    public void setDescriptionKey(String descriptionKey);
    

    /**
     * Sets the default value for this <code>Property</code>.
     * The default value is used, if no value is assigned.
     * 
     * @param defaultValue The new default value formatted as a string
     * 
     * @throws IllegalStateException - if the default value has already been set;
     *                               or if it has not been set and the Property has
     *                                 been registered with a PropertyBroker
     */
    public void setDefaultValue(final String defaultValue);
 
    /**
     * Sets the delivery approaches of this <code>Property</code>.
     * 
     * @param contentType <code>String</code> indicating the delivery approach
     * 
     * @throws IllegalStateException - if the contentType has already been set;
     *                               or if it has not been set and the Property has
     *                                 been registered with a PropertyBroker
     */
    public void setContentType(final String[] contentType);
    
    /**
     * Appends delivery approaches to this <code>Property</code>.
     * 
     * @param contentType <code>String</code> indicating the delivery approach
     * 
     * @throws IllegalStateException - if the contentType has already been set;
     *                               or if it has not been set and the Property has
     *                                 been registered with a PropertyBroker
     */
    public void appendContentType(final String[] contentType);
    
    /**
     * Add an entry to the data map of this <code>Property</code>.
     * 
     * @param key The key of the new data
     * @param value The new data to be put in the map
     * 
     * @throws IllegalStateException - if the map data has already been set;
     *                               or if it has not been set and the Property has
     *                                 been registered with a PropertyBroker
     */
    public void addData(final Object key, final Object value);
    
    /**
     * Remove an entry from the data map of this <code>Property</code>.
     * 
     * @param key The key of the data to be removed
     * 
     * @throws IllegalStateException - if the map data has already been set;
     *                               or if it has not been set and the Property has
     *                                 been registered with a PropertyBroker
     */
    public void removeData(final Object key);
}
