package com.ibm.rcp.propertybroker.wire;

import java.io.Serializable;

/**
 * This class represents the types of wires in the WE 
 * <ul>
 *   <li>PROPERTY_TO_ACTION_WIRE</li>
 *   <li>PROPERTY_TO_PROPERTY_WIRE</li>
 *   <li>ACTION_TO_PROPERTY_WIRE</li>
 *   <li>ACTION_TO_ACTION_WIRE</li>
 *   <li>PROPERTY_TYPE</li>
 *   <li>ACTION_TYPE</li>
 * </ul>
 */
public class WireType
implements Serializable {

	/**
	 * Fixed serialization id; wire types are returned by Wire, which is Serializable.
	 */
	private static final long serialVersionUID = 7937545450136531360L;

	/**
	 * A PROPERTY_TO_ACTION_WIRE starts at a property and ends in an action or action chain.
	 * The wire type instance is used in {@link Wire#getSourceType()}, {@link Wire#getTargetType()} and {@link Wire#getType()}  
	 */
	public static final WireType PROPERTY_TO_ACTION_WIRE = new WireType("PROPERTY_TO_ACTION_WIRE");

	/**
	 * A PROPERTY_TO_PROPERTY_WIRE starts at a property and ends in another property. The wire type instance is used 
	 * in {@link Wire#getSourceType()}, {@link Wire#getTargetType()} and {@link Wire#getType()}  
	 */
	public static final WireType PROPERTY_TO_PROPERTY_WIRE = new WireType("PROPERTY_TO_PROPERTY_WIRE");

	/**
	 * An ACTION_TO_PROPERTY_WIRE starts at an action or action chain and ends in a property. The wire type instance is used 
	 * in {@link Wire#getSourceType()}, {@link Wire#getTargetType()} and {@link Wire#getType()}  
	 */
	public static final WireType ACTION_TO_PROPERTY_WIRE = new WireType("ACTION_TO_PROPERTY_WIRE");
	
	/**
	 * An ACTION_TO_ACTION_WIRE starts at an action or action chain and ends in another action. The wire type instance is used 
	 * in {@link Wire#getSourceType()}, {@link Wire#getTargetType()} and {@link Wire#getType()}  
	 */
	public static final WireType ACTION_TO_ACTION_WIRE = new WireType("ACTION_TO_ACTION_WIRE");

	/**
	 * A PROPERTY_TYPE implies the source or target is a property. The wire type instance is used in
	 * {@link Wire#getSourceType()} and {@link Wire#getTargetType()}  
	 */
	public static final WireType PROPERTY_TYPE = new WireType("PROPERTY");

	/**
	 * An ACTION_TYPE implies the source or target is an action. The wire type instance is used in
	 * {@link Wire#getSourceType()} and {@link Wire#getTargetType()}  
	 */
	public static final WireType ACTION_TYPE = new WireType("ACTION");

	/**
	 * The wire type's description
	 */
	protected String wireDesc;

	/**
	 * The wire type's constructor 
	 */
	protected WireType(final String wireDesc) {
		// Protected so that only this class and its subclasses create instances. equals is not
		// overridden, so two WireType objects are equal only when they are the same instance, as
		// with the constants above.
		this.wireDesc = wireDesc;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns the description given at construction, which need not match the constant's field
		// name: PROPERTY_TYPE yields "PROPERTY" and ACTION_TYPE yields "ACTION".
		return wireDesc;
	}
}
