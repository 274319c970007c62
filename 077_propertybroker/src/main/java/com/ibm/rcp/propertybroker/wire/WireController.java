package com.ibm.rcp.propertybroker.wire;

import java.math.BigInteger;

/**
 * Interface that specializes the {@link Wire} interface to allow the customization
 * of its internal property values. 
 * A WireController should be created with the {@link WireFactory} interface.
 */
public interface WireController extends Wire {
	/**
	 * Set the title for this wire
	 * @param wireTitle the title to be set
	 */
	public void setTitle(String wireTitle);

	/**
	 * Set the ordinal for this wire
	 * @param ord the ordinal to be set
	 */
	public void setOrdinal(BigInteger ord);

	/**
	 * Set the target name for this wire
	 * @param name the target name to be set
	 */
	public void setTargetName(String name);

	/**
	 * Set the source name for this wire
	 * @param name the source name to be set
	 */
	public void setSourceName(String name);

	/**
	 * Set the target parameter for this wire
	 * @param name the target parameter to be set
	 */
	public void setTargetParameters(String name);

	/**
	 * Set the source parameter for this wire
	 * @param name the source parameter to be set
	 */
	public void setSourceParameters(String name);
	
	/**
	 * Set the target entity id for this wire
	 * @param name the target entity id to be set
	 */
	public void setTargetEntityId(String name);
	
	/**
	 * Set the source entity id for this wire
	 * @param name the source entity id to be set
	 */
	public void setSourceEntityId(String name);

	/**
	 * Set the WireType for this <b>wire</b>
	 * @param type the wire's type
	 */
	public void setType(  WireType type);

	/**
	 * Validate this wire
	 * @return true if the wire validates properly, else false
	 */
	public boolean validateWire();

	/**
	 * Set the wire's ownerId
	 * @param ownerId
	 */
	public void setOwnerId(  Object ownerId);
	
	/**
	 * Set the id for this wire
	 * @param id
	 */
	public void setId(  String id);
	
	/**
	 * Set whether this wire is for cross-page navigation, or not
	 * @param isCrossPage
	 */
	public void setIsCrossPage( boolean isCrossPage);
}
