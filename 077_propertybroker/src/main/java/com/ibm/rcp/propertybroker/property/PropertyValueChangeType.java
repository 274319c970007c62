package com.ibm.rcp.propertybroker.property;

import java.io.Serializable;

/**
 * Enumeration of the changeType for the <code>PropertyValue</code> interface
 *
 */
public class PropertyValueChangeType implements Serializable {

    private static final long serialVersionUID = -4976656096069288012L;

    /**
     * Enumeration of a created <code>PropertyValue</code>
     */
	public static final PropertyValueChangeType CREATED = new PropertyValueChangeType("CREATED");
	
	/**
	 * Enumeration of a updated <code>PropertyValue</code>
	 */
	public static final PropertyValueChangeType UPDATED = new PropertyValueChangeType("UPDATED");
	
	/**
	 * Enumeration of a deleted <code>PropertyValue</code>
	 */
	public static final PropertyValueChangeType DELETED = new PropertyValueChangeType("DELETED");
	
	/**
	 * Enumeration of a queried <code>PropertyValue</code>
	 */
	public static final PropertyValueChangeType QUERIED = new PropertyValueChangeType("QUERIED");

    /**
     * Enumeration of a unspecified <code>PropertyValue</code>
     */
    public static final PropertyValueChangeType UNSPECIFIED = new PropertyValueChangeType("UNSPECIFIED");
    
    
    private String changeType;
    
    /**
     * Constructor
     * @param changeType <code>String</code>
     */
    protected PropertyValueChangeType(final String changeType) {
    	this.changeType = changeType;
    }
	
	/**
	 * Returns a string representation for the change type.
	 * 
	 * @return returns a string which maps to one of the change types.
	 */
	@Override
	public String toString(){
	 return changeType;
	}
	
	
    /**
     * Compares the change type with another change type or with its string form.
     */
    @Override
    public final boolean equals(final Object type) {
        if (type instanceof PropertyValueChangeType) {
            return changeType.equals(((PropertyValueChangeType) type).changeType);
        }
        return changeType.equals(type);
    }

    @Override
    public final int hashCode() {
    	return changeType.hashCode();
    }

}
