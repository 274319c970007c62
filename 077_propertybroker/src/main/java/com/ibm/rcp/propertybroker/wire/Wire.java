package com.ibm.rcp.propertybroker.wire;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Map;

/**
 * Default interface for <b>reading in and creating</b> WE wires.
 * A wire connects a component's exported property to an action that sets all
 * properties of a target component.  
 */
public interface Wire extends Serializable {
	/**
	 * Return the constant parameter Map for this wire.
	 * 
	 * @return the constant parameter Map for this wire.
	 */
	public Map getConstantParameters();

	/**
	 * The wire's title
	 * @return Title string
	 */
	public String getTitle();

	/**
	 * A wire's ordinal defines the order in which wires should be called 
	 * @return Value of the ordinal
	 */
	public BigInteger getOrdinal();

	/**
	 * The name of the target component or action
	 * @return Name of the target component or action
	 */
	public String getTargetName();

	/**
	 * The name of the source component or action
	 * @return Name of the source component or action
	 */
	public String getSourceName();

	/**
	 * The target component's type 
	 * @return The target component's type 
	 */
	public WireType getTargetType();

	/**
	 * The source component's type
	 * @return source the source component's type
	 */
	public WireType getSourceType();

	/**
	 * targetParameter is an XPATH that points from the target node data to a field in the target node's properties.
	 * @return a String representing the target parameter of the wire.
	 */
	public String getTargetParam();

	/**
	 * sourceParameter is an XPATH that points from the source node data to a field in the source node's properties.
	 * @return a String representing the source parameter of the wire.
	 */
	public String getSourceParam();

	/**
	 * The wire's type, e.g. a property to action wire, a property to a property wire, etc.
	 * @return The wire's type
	 */
	public WireType getType();

	/**
	 * Get wire's id, a unique identifier for the wire
	 * @return the wire's id
	 */
	public Object getId();

	/**
	 * Get the object referencing the entity to which the wire is associated.<br>
	 * An example would be the WSDL file to which this wire belongs to, or the document.
	 * @return an arbitrary object referencing a 3rd entity to which this wire belongs to.
	 *         It can be null if such a feature is not used.
	 */
	public Object getOwnerId();

	/**
	 * Get the string-based id of the target page part, if this is a cross-page wire. Otherwise this should be null.
	 *  
	 * @return the string-based id of the target page part
	 */
	public String getTargetEntityId();

	/**
	 * Get the string-based id of the source page part, if this is a cross-page wire. Otherwise this should be null.
	 * 
	 * @return the string-based id of the source page part
	 */
	public String getSourceEntityId();

	/**
	 * Provide flag to indicate whether this wire is a cross-page wire or not.
	 * 
	 * @return whether this wire is for cross-page navigation
	 */
	public boolean isCrossPage();

	/**
	 * Get's the wire's enablement flag
	 * @return the wire's enablement flag
	 */
	public boolean isEnabled();
}
